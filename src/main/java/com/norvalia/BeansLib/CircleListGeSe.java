/*
 * Single-field holder. The name reads as null until setCircleName is called.
 */
package com.norvalia.BeansLib;

/**
 * One telecom circle name.
 */
public class CircleListGeSe {

    private String circleName;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
