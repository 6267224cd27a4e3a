/*
 * Holds one credit-card transaction row as ten strings: id, date, mobile, card number, IFSC,
 * amount, bank reference, bank name, status and status message. The class only stores and returns
 * them. Every field starts empty, so a getter returns null only after a null is set.
 */
package com.nornenix.BeansLib;

public class NpIpCreditcardGese {
    /**
     * Kept as text, so ids are compared as strings and not as numbers.
     */
    private String trnId = "";
    /**
     * The date stays in whatever text form it was given, and nothing here parses or checks it.
     */
    private String trndate = "";
    private String creditmob = "";
    private String credicardNo = "";
    private String creditifsc = "";
    /**
     * The amount is kept as text, so it must be parsed before it is summed or compared by value.
     */
    private String creditamt = "";
    private String creditbankrefno = "";
    private String creditbankname = "";
    /**
     * Status and its message are stored separately, and nothing keeps the two consistent.
     */
    private String creditstatus = "";
    private String creditstatusmsg = "";

    public String getTrnId() {
        return trnId;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getCreditmob() {
        return creditmob;
    }

    public void setCreditmob(String creditmob) {
        this.creditmob = creditmob;
    }

    public String getCredicardNo() {
        return credicardNo;
    }

    public void setCredicardNo(String credicardNo) {
        this.credicardNo = credicardNo;
    }

    public String getCreditifsc() {
        return creditifsc;
    }

    public void setCreditifsc(String creditifsc) {
        this.creditifsc = creditifsc;
    }

    public String getCreditamt() {
        return creditamt;
    }

    public void setCreditamt(String creditamt) {
        this.creditamt = creditamt;
    }

    public String getCreditbankrefno() {
        return creditbankrefno;
    }

    public void setCreditbankrefno(String creditbankrefno) {
        this.creditbankrefno = creditbankrefno;
    }

    public String getCreditbankname() {
        return creditbankname;
    }

    public void setCreditbankname(String creditbankname) {
        this.creditbankname = creditbankname;
    }

    public String getCreditstatus() {
        return creditstatus;
    }

    public void setCreditstatus(String creditstatus) {
        this.creditstatus = creditstatus;
    }

    public String getCreditstatusmsg() {
        return creditstatusmsg;
    }

    public void setCreditstatusmsg(String creditstatusmsg) {
        this.creditstatusmsg = creditstatusmsg;
    }
}
