/*
 * Each instance is one row with five string fields. The static ledgerArray is one list shared by
 * the whole process. setLedgerArray replaces it whole, and getLedgerArray returns that same
 * reference, so any change made through it is seen by every reader.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * One ledger row (date, particulars, credit, debit, balance); also holds the last fetched ledger
 * list.
 */
public class LedgerGeSe {

    /**
     * Null until setLedgerArray runs, so callers must check for null before iterating.
     */
    private static ArrayList<LedgerGeSe> ledgerArray;

    private String trnDate;
    private String particulars;
    private String credit;
    private String debit;
    private String balance;

    public static ArrayList<LedgerGeSe> getLedgerArray() {
        return ledgerArray;
    }

    public static void setLedgerArray(ArrayList<LedgerGeSe> ledgerArray) {
        LedgerGeSe.ledgerArray = ledgerArray;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
