/*
 * Holds a label and an amount as a pair of strings. Both start empty, so the getters return null
 * only after a null is set.
 */
package com.nornenix.BeansLib;

public class NPBillAvenueGeSe {
    private String amtname = "";
    private String amtvalue = "";

    public String getAmtname() {
        return amtname;
    }

    public void setAmtname(String amtname) {
        this.amtname = amtname;
    }

    public String getAmtvalue() {
        return amtvalue;
    }

    public void setAmtvalue(String amtvalue) {
        this.amtvalue = amtvalue;
    }
}
