/*
 * Mutable holder whose six string fields each have one getter and one setter. Nothing is checked
 * or converted, and a field stays null until its setter runs.
 */
package com.norvalia.BeansLib;

/**
 * One admin bank account (bank, account holder, number, branch, IFSC, type) from the login
 * response.
 */
public class AdminBankBeans {

    /**
     * Every value stays a String, so an account number keeps any leading zeros exactly as set.
     */
    private String bankName;
    private String accountName;
    private String accountNo;
    private String branchName;
    /**
     * Reached through getIFSC and setIFSC, whose capitalisation differs from the field name.
     */
    private String ifsc;
    private String accountType;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getIFSC() {
        return ifsc;
    }

    public void setIFSC(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
