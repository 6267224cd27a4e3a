/*
 * Plain holder of one beneficiary's eight text fields, filled through setters and read through
 * getters with no checks, so each getter returns null until its setter has run.
 */
package it.services.pspwdmt.models;

/**
 * One beneficiary of the remitter, as the beneficiary list returns it.
 */
public class BenePPIModel {
    /**
     * All eight are Strings, even the yes-or-no isVerified and the ids, so a reader must compare
     * them as text with equals, not as numbers or booleans.
     */
    private String beneId, beneName, accountNo, bankId, bankName, ifsc, isVerified, bankType;

    public String getBeneId() {
        return beneId;
    }

    public void setBeneId(String beneId) {
        this.beneId = beneId;
    }

    public String getBeneName() {
        return beneName;
    }

    public void setBeneName(String beneName) {
        this.beneName = beneName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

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

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * Returns isVerified exactly as it was set; nothing here maps it to true or false.
     */
    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }
}
