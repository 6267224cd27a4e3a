package com.solritra.rdtmoneytransfer.Beans;

/**
 * A bank a beneficiary can be added at: its id, name, master IFSC, and whether accounts there can
 * be verified by name (1) or not (0).
 */
public class RDTBankGeSe {

    private int BankId;
    private String BankName = "";
    private String IFSCCode = "";
    private int AccountVerification;

    public int getBankId() {
        return BankId;
    }

    public void setBankId(int bankId) {
        BankId = bankId;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    public int getAccountVerification() {
        return AccountVerification;
    }

    public void setAccountVerification(int accountVerification) {
        AccountVerification = accountVerification;
    }
}
