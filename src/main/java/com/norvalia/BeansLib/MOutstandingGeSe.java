/*
 * Seven string fields with paired accessors and no logic. Received, refill, debit, outstanding and
 * balance are all held as text. Each keeps whatever value was set, or null if it was never set.
 */
package com.norvalia.BeansLib;

/**
 * One member outstanding row (firm, member code, received, refill, debit, outstanding, balance).
 */
public class MOutstandingGeSe {

    private String firmName;
    private String memberCode;
    private String received;
    private String refill;
    private String debit;
    /**
     * Outstanding is set directly. It is never computed here from received, refill or debit, so
     * keeping the figures consistent is up to whoever fills the row.
     */
    private String outstanding;
    private String balance;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
