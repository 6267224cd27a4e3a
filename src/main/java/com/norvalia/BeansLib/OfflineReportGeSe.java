/*
 * Eight string fields, each with a getter and setter and no other behaviour. The transaction date,
 * amount and status stay as the text given, so sorting or totals must convert them first. A field
 * that is never set returns null.
 */
package com.norvalia.BeansLib;

/**
 * One row of the offline services report (transaction, customer, bill, service, amount, status).
 */
public class OfflineReportGeSe {

    private String trnNo;
    private String trnDate;
    private String service;
    /**
     * The customer mobile and name are separate fields, and neither is checked for format or
     * length.
     */
    private String customerMob;
    private String customerName;
    private String billNo;
    private String amount;
    /**
     * Status is held only as text, and this class has no numeric status field beside it.
     */
    private String statusText;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCustomerMob() {
        return customerMob;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
