/*
 * Holds one wallet-report row as seven strings, each starting empty. Rows of this type make up the
 * list that NPResponseString.getwalletrpt returns.
 */
package com.nornenix.BeansLib;

public class WalletReportGeSe {
    private String trnId = "";
    private String trndate = "";
    private String cumob = "";
    /**
     * The amount is kept as text, so it must be parsed before rows are summed or sorted by value.
     */
    private String amt = "";
    private String brefno = "";
    /**
     * Stored apart from statusmsg, and the two are set independently.
     */
    private String status = "";
    private String statusmsg = "";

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

    public String getCumob() {
        return cumob;
    }

    public void setCumob(String cumob) {
        this.cumob = cumob;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getBrefno() {
        return brefno;
    }

    public void setBrefno(String brefno) {
        this.brefno = brefno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }
}
