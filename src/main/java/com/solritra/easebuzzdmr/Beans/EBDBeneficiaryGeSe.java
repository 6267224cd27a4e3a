package com.solritra.easebuzzdmr.Beans;

/**
 * An account a sender has paid before: the holder's name, the account number, its IFSC and bank.
 */
public class EBDBeneficiaryGeSe {

    private String AccountNM = "", Accountno = "", MasterIFSC = "", Bankid = "";

    public String getAccountNM() {
        return AccountNM;
    }

    public void setAccountNM(String accountNM) {
        AccountNM = accountNM;
    }

    public String getAccountno() {
        return Accountno;
    }

    public void setAccountno(String accountno) {
        Accountno = accountno;
    }

    public String getMasterIFSC() {
        return MasterIFSC;
    }

    public void setMasterIFSC(String masterIFSC) {
        MasterIFSC = masterIFSC;
    }

    public String getBankid() {
        return Bankid;
    }

    public void setBankid(String bankid) {
        Bankid = bankid;
    }
}
