/*
 * Two-field holder with paired accessors. stateID reads as 0 and stateName as null until they are
 * set.
 */
package com.norvalia.BeansLib;

/**
 * One state: its numeric id and name.
 */
public class StateData {

    private int stateID;
    private String stateName;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
