/*
 * Carries one beneficiary of the sender between the list screens, with strings for the identifiers
 * and account details and an int for the verification flag. onSendListener passes lists of it
 * after a beneficiary is verified or deleted.
 */
package com.solritra.rdtmoneytransfer.Beans;

/**
 * A beneficiary of the sender: its number and id at the server, name, mobile and bank account.
 * APIStatus 1 means the account has been verified.
 */
public class RDTRecepientDetailGeSe {

    /**
     * Each string starts as "", so an unset getter yields "" rather than null. The server's
     * identifiers are kept as text, not parsed.
     */
    private String RecepientNo = "", RecepientId = "", RecepientName = "", RecepientMob = "",
            RecepientBank = "", RecepientIFSC = "", RecepientAcNo = "";
    /**
     * Unlike the String status of RDTOLDRecepientDetailGeSe, this is an int, so a status from the
     * search needs converting before it can be stored here. It stays 0 until setAPIStatus runs.
     */
    private int APIStatus;

    public String getRecepientNo() {
        return RecepientNo;
    }

    public void setRecepientNo(String recepientNo) {
        RecepientNo = recepientNo;
    }

    public String getRecepientId() {
        return RecepientId;
    }

    public void setRecepientId(String recepientId) {
        RecepientId = recepientId;
    }

    public String getRecepientName() {
        return RecepientName;
    }

    public void setRecepientName(String recepientName) {
        RecepientName = recepientName;
    }

    public String getRecepientMob() {
        return RecepientMob;
    }

    public void setRecepientMob(String recepientMob) {
        RecepientMob = recepientMob;
    }

    public String getRecepientBank() {
        return RecepientBank;
    }

    public void setRecepientBank(String recepientBank) {
        RecepientBank = recepientBank;
    }

    public String getRecepientIFSC() {
        return RecepientIFSC;
    }

    public void setRecepientIFSC(String recepientIFSC) {
        RecepientIFSC = recepientIFSC;
    }

    public String getRecepientAcNo() {
        return RecepientAcNo;
    }

    public void setRecepientAcNo(String recepientAcNo) {
        RecepientAcNo = recepientAcNo;
    }

    public int getAPIStatus() {
        return APIStatus;
    }

    public void setAPIStatus(int APIStatus) {
        this.APIStatus = APIStatus;
    }
}
