/*
 * Eight string fields with getter and setter pairs and no checks. Unset fields return null.
 */
package com.norvalia.BeansLib;

/**
 * One downline member (id, code, name, firm, mobile, commission, balances).
 */
public class MemebrListGeSe {

    private String memberId;
    private String memberCode;
    private String memberName;
    private String firmName;
    private String mobileNo;
    /**
     * Commission is plain text, and no percentage or amount form is enforced.
     */
    private String commision;
    private String balance;
    /**
     * A second balance kept apart from balance and reached through getDMRBal and setDMRBal.
     * Neither balance is ever updated from the other.
     */
    private String dmrBal;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemebrName(String memberName) {
        this.memberName = memberName;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDMRBal() {
        return dmrBal;
    }

    public void setDMRBal(String dmrBal) {
        this.dmrBal = dmrBal;
    }
}
