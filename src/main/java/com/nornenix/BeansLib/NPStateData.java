/*
 * Holds one state as an id and a name, both strings. Each starts empty, so a getter returns null
 * only after a null is set.
 */
package com.nornenix.BeansLib;

public class NPStateData {
    private String stateID = "";
    private String stateName = "";

    public String getStateID() {
        return stateID;
    }

    public void setStateID(String stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
