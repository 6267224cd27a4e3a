/*
 * An immutable declaration for a holder who has applied for a PAN. Four Strings are set once in
 * the constructor (agricultural income, non-agricultural income, applied date, acknowledgement
 * number) and read back unchanged.
 */
package com.solritra.psfinosuvidhaa.Beans;

/**
 * The declaration of a holder who has applied for a PAN card: incomes, application date and its acknowledgement number.
 */
public class PanAppliedModel {

    /**
     * Both incomes are kept as text, so any numeric check or comparison has to parse them first.
     */
    private final String agriculturalIncome;
    private final String nonAgriculturalIncome;
    private final String appliedDate;
    private final String acknowledgementNo;

    /**
     * Four String parameters taken by position. Passing the two incomes in swapped order compiles
     * and stores them the wrong way round.
     */
    public PanAppliedModel(String agriculturalIncome, String nonAgriculturalIncome, String appliedDate,
            String acknowledgementNo) {
        this.agriculturalIncome = agriculturalIncome;
        this.nonAgriculturalIncome = nonAgriculturalIncome;
        this.appliedDate = appliedDate;
        this.acknowledgementNo = acknowledgementNo;
    }

    public String getAgriculturalIncome() {
        return agriculturalIncome;
    }

    public String getNonAgriculturalIncome() {
        return nonAgriculturalIncome;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public String getAcknowledgementNo() {
        return acknowledgementNo;
    }
}
