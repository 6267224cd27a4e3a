/*
 * Thirteen string fields, each with a getter and setter and nothing else. Every value is kept as
 * text with no parsing, including the amount, the status and both discounts. Callers must convert
 * these before comparing or summing them, and unset fields read as null.
 */
package com.norvalia.BeansLib;

/**
 * One row of the last recharge list (transaction, customer, service, operator, amount, status,
 * discounts).
 */
public class LastRechargeGeSe {

    private String trnNo;
    /**
     * The leading l carries into the accessor names getLTrnDate and setLTrnDate.
     */
    private String lTrnDate;
    private String serviceName;
    private String serviceId;
    private String serviceType;
    private String customerno;
    private String amount;
    /**
     * status and statusMsg are separate fields, so setting one leaves the other unchanged.
     */
    private String status;
    private String operatorId;
    /**
     * The operator image is stored as a String, unlike the int image fields of other beans in this
     * package.
     */
    private String imageOpr;
    /**
     * The two discount values sit side by side, and their P and R suffixes carry into
     * getRTDiscountP and getRTDiscountR. The class keeps no relation between them or to the
     * amount.
     */
    private String rtDiscountP;
    private String rtDiscountR;
    private String statusMsg;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getLTrnDate() {
        return lTrnDate;
    }

    public void setLTrnDate(String lTrnDate) {
        this.lTrnDate = lTrnDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCustomerno() {
        return customerno;
    }

    public void setCustomerno(String customerno) {
        this.customerno = customerno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getImageOpr() {
        return imageOpr;
    }

    public void setImageOpr(String imageOpr) {
        this.imageOpr = imageOpr;
    }

    public String getRTDiscountP() {
        return rtDiscountP;
    }

    public void setRTDiscountP(String rtDiscountP) {
        this.rtDiscountP = rtDiscountP;
    }

    public String getRTDiscountR() {
        return rtDiscountR;
    }

    public void setRTDiscountR(String rtDiscountR) {
        this.rtDiscountR = rtDiscountR;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
