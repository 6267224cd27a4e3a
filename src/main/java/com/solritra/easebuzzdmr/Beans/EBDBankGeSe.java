package com.solritra.easebuzzdmr.Beans;

/**
 * A bank of the EBD bank list: its id and code, name, master IFSC, whether its IFSC is needed,
 * the channels it takes and whether its accounts can be verified by name.
 */
public class EBDBankGeSe {

    private String BankId = "", Bankcode = "", BankName = "", MasterIFSC = "";
    private int IFSCStatus, Channels;
    private boolean Verification;

    public String getBankId() {
        return BankId;
    }

    public void setBankId(String bankId) {
        BankId = bankId;
    }

    public void setBankcode(String bankcode) {
        Bankcode = bankcode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getMasterIFSC() {
        return MasterIFSC;
    }

    public void setMasterIFSC(String masterIFSC) {
        MasterIFSC = masterIFSC;
    }

    public void setIFSCStatus(int IFSCStatus) {
        this.IFSCStatus = IFSCStatus;
    }

    public void setChannels(int channels) {
        Channels = channels;
    }

    public boolean isVerification() {
        return Verification;
    }

    public void setVerification(boolean verification) {
        Verification = verification;
    }
}
