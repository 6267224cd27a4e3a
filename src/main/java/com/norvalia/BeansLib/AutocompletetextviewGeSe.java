/*
 * Four string fields with paired accessors and no logic. A field that is never set reads as null.
 */
package com.norvalia.BeansLib;

/**
 * One member suggestion for auto-complete fields: firm, mobile, member code and balance.
 */
public class AutocompletetextviewGeSe {

    private String afirm;
    private String amob;
    private String amcode;
    /**
     * The balance is held as text, so callers must parse it before doing any arithmetic.
     */
    private String bal;

    public String getAfirm() {
        return afirm;
    }

    public void setAfirm(String afirm) {
        this.afirm = afirm;
    }

    public String getAmob() {
        return amob;
    }

    public void setAmob(String amob) {
        this.amob = amob;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setAmcode(String amcode) {
        this.amcode = amcode;
    }

    public String getBal() {
        return bal;
    }

    public void setBal(String bal) {
        this.bal = bal;
    }
}
