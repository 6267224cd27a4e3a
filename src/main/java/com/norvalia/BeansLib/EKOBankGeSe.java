/*
 * Mixed-type holder of three strings, two ints and a boolean, each with plain accessors and no
 * checks. Unset values read as null, 0 and false.
 */
package com.norvalia.BeansLib;

/**
 * One bank of the money transfer bank list (id, name, code, IFSC status, channels, verification
 * need).
 */
public class EKOBankGeSe {

    private String bankId;
    private String bankName;
    private String bankcode;
    /**
     * Reached via getIFSCStatus and setIFSCStatus. Any int is accepted.
     */
    private int ifscStatus;
    private int channels;
    /**
     * The boolean getter is named isVerifyNeed, which follows the JavaBeans form for booleans.
     */
    private boolean verifyNeed;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public int getIFSCStatus() {
        return ifscStatus;
    }

    public void setIFSCStatus(int ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public boolean isVerifyNeed() {
        return verifyNeed;
    }

    public void setVerifyNeed(boolean verifyNeed) {
        this.verifyNeed = verifyNeed;
    }
}
