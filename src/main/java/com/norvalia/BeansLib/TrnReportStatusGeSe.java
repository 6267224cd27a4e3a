/*
 * Holds the fields of one transaction report row as instance strings plus an int icon, each with a
 * plain setter and getter and no checks. Unlike ResponseString, each object keeps its own values,
 * so separate rows need separate instances.
 */
package com.norvalia.BeansLib;

/**
 * This is a Bean class for Transaction Report
 */
public class TrnReportStatusGeSe {

    /**
     * Every string is null until its setter runs.
     */
    private String trnno, trndate, service, custmob, statustext, amount, oprid;
    private String discount_p, discount_R, service_type, imageOpr, serviceId, statusMsg;
    /**
     * 0 until setIcon is called.
     */
    private int icon;

    public void setTrnNo(String no) {
        this.trnno = no;
    }

    //	Transaction number
    public String getTrnNo() {
        return this.trnno;
    }

    public void setTrnDate(String date) {
        this.trndate = date;
    }

    //	Transaction date
    public String getTrnDate() {
        return this.trndate;
    }

    public void setService(String service) {
        this.service = service;
    }

    // Service name
    public String getService() {
        return this.service;
    }

    public void setCustomerMob(String mobile) {
        this.custmob = mobile;
    }

    // Customer mobile number
    public String getCustomerMob() {
        return this.custmob;
    }

    public void setStatusText(String text) {
        this.statustext = text;
    }

    // Status
    public String getStatusText() {
        return this.statustext;
    }

    public void setAmount(String amt) {
        this.amount = amt;
    }

    // Amount
    public String getAmount() {
        return this.amount;
    }

    /**
     * Writes oprid, which getOPRID returns.
     */
    public void setOPRID(String oprid) {
        this.oprid = oprid;
    }

    // OPRID
    public String getOPRID() {
        return this.oprid;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    // Icon
    public int getIcon() {
        return this.icon;
    }

    /**
     * Stores into discount_p. setRTDiscountR uses a separate field, discount_R.
     */
    public void setRTDiscountP(String discount) {
        this.discount_p = discount;
    }

    /**
     * Returns the value from setRTDiscountP, or null if it was never set.
     */
    public String getRTDiscountP() {
        return this.discount_p;
    }

    public void setRTDiscountR(String discount) {
    	this.discount_R = discount;
    }

    // Discount Rs
    public String getRTDiscountR() {
        return this.discount_R;
    }

    public void setServiceType(String serviceType) {
        this.service_type = serviceType;
    }

    // Service Type
    public String getServiceType() {
        return this.service_type;
    }

    /**
     * Stores a string, not an int like icon.
     */
    public void setImageOpr(String image) {
        this.imageOpr = image;
    }

    // Image Opertor
    public String getImageOpr() {
        return this.imageOpr;
    }

    public void setServiceId(String id) {
        this.serviceId = id;
    }

    // Transaction service ID
    public String getServiceId() {
        return this.serviceId;
    }
    
    /**
     * Writes statusMsg, kept apart from statustext set by setStatusText.
     */
    public void setStatusMsg(String Msg) {
        this.statusMsg = Msg;
    }
    
    // Status Msg
    public String getStatusMsg() {
        return this.statusMsg;
    }
    
}
