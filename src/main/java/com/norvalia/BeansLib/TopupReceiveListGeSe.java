/*
 * Nine string fields with getter and setter pairs and nothing else. The order and topup values are
 * stored independently, so the order amount and the topup amount may differ, and the class does
 * not compare them. Dates and amounts stay as text, and unset fields return null.
 */
package com.norvalia.BeansLib;

/**
 * One topup request or received topup row (firm, order and topup dates and amounts, pay method,
 * wallet, status).
 */
public class TopupReceiveListGeSe {

    private String firmName;
    private String orderDate;
    private String orderAmount;
    private String payMethod;
    private String topupDate;
    private String topupAmount;
    /**
     * Who made the topup is stored as free text, without checking.
     */
    private String topupBy;
    private String walletName;
    /**
     * Status is text, and no set of allowed values is enforced.
     */
    private String status;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
    }

    public String getTopupBy() {
        return topupBy;
    }

    public void setTopupBy(String topupBy) {
        this.topupBy = topupBy;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
