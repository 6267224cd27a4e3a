/*
 * Holds one voucher report row as six text fields, each read and written through a plain getter
 * and setter with no checks or conversion; VoucherReportCallback delivers lists of these rows.
 */
package com.norvalia.BeansLib;

/**
 * One voucher report row (voucher number, firm, date, reference, amount, remarks).
 */
public class VoucherGeSe {

    private String voucheNo;
    private String firmName;
    private String voucherDate;
    private String refno;
    /**
     * The amount is text, not a number, so any parsing or arithmetic is left to the caller; like
     * every field here it is null until its setter runs.
     */
    private String amount;
    private String remarks;

    public String getVoucheNo() {
        return voucheNo;
    }

    public void setVoucheNo(String voucheNo) {
        this.voucheNo = voucheNo;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(String voucherDate) {
        this.voucherDate = voucherDate;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
