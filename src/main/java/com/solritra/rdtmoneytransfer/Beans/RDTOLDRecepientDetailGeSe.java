/*
 * Holds one row of the old-beneficiary search as plain strings. RDTAddRecipient.getoldbeneficiary
 * fills each row from the BN, BKN, IFS, ACN, VER and LTD keys of the reply, and
 * OldBeneficiaryAdapter then lists the rows.
 */
package com.solritra.rdtmoneytransfer.Beans;

/**
 * A beneficiary found by account number among those added before (the old-beneficiary search):
 * name, bank, IFSC, account, mobile, its verification status and the date of its last transfer.
 */
public class RDTOLDRecepientDetailGeSe {

    /**
     * Each field starts as the empty string, so a getter returns "" rather than null until its
     * setter runs. APIStatus and Lsttrndate keep the server's text as given, with no parsing to a
     * number or a date.
     */
    private String RecepientName = "", RecepientBank = "", RecepientIFSC = "", RecepientAcNo = "",
            RecepientMob = "", APIStatus = "", Lsttrndate = "";

    public String getRecepientName() {
        return RecepientName;
    }

    public void setRecepientName(String recepientName) {
        RecepientName = recepientName;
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

    public String getRecepientMob() {
        return RecepientMob;
    }

    public String getAPIStatus() {
        return APIStatus;
    }

    public void setAPIStatus(String APIStatus) {
        this.APIStatus = APIStatus;
    }

    public String getLsttrndate() {
        return Lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        Lsttrndate = lsttrndate;
    }
}
