/*
 * Mutable holder for one report row about a transfer: sender and recipient details, bank, amount,
 * fee, channel, status and a group of batch fields. Every value except RecipientNo is a String
 * that starts empty, so amounts and fees are carried as text and no getter or setter parses,
 * checks or formats anything. Rows are built with the no-argument constructor and filled through
 * setters, and each getter returns exactly what was last set.
 */
package com.talvetia.Beans;

public class PSMTReportGeSe {

    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String CustomerMobileNo = "";
    private String RecipientName = "";
    private String RecipientMobileNo = "";
    /**
     * The one numeric field; it defaults to 0 rather than an empty string, so an unset row cannot
     * be told apart from a real recipient number of zero.
     */
    private long RecipientNo;
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    /**
     * Held as text: a value such as "1,250.00" or "abc" is stored unchanged, so any arithmetic
     * must parse it where it is used.
     */
    private String Amount = "";
    private String BankRefNo = "";
    /**
     * The Batch fields form a second group, with getters listed before setters; they are
     * independent of the per-transaction fields, and nothing here keeps them consistent with
     * Amount, TransactionFee or Status.
     */
    private String BatchAMT = "";
    private String BatchUTR = "";
    private String BatchFee = "";
    private String BatchNo = "";
    private String BatchTrnNo = "";
    private String BatchStatus = "";

    /**
     * Leaves every field at its declared default: empty strings, and 0 for RecipientNo.
     */
    public PSMTReportGeSe() {
    }

    public void setTransactionID(String transactionID) {
        // Setters store the argument as given, including null; after setTransactionID(null) the
        // getter returns null instead of the empty default, and the same holds for each String
        // setter.
        TransactionID = transactionID;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setRecipientName(String recipientName) {
        RecipientName = recipientName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        RecipientMobileNo = recipientMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    public void setRecipientNo(long recipientNo) {
        RecipientNo = recipientNo;
    }

    public long getRecipientNo() {
        return RecipientNo;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setTransactionFee(String transactionFee) {
        TransactionFee = transactionFee;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getChannel() {
        return Channel;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatus() {
        return Status;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAmount() {
        return Amount;
    }

    public void setBankRefNo(String bankRefNo) {
        BankRefNo = bankRefNo;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public String getBatchAMT() {
        return BatchAMT;
    }

    public void setBatchAMT(String batchAMT) {
        BatchAMT = batchAMT;
    }

    public String getBatchUTR() {
        return BatchUTR;
    }

    public void setBatchUTR(String batchUTR) {
        BatchUTR = batchUTR;
    }

    public String getBatchFee() {
        return BatchFee;
    }

    public void setBatchFee(String batchFee) {
        BatchFee = batchFee;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public String getBatchTrnNo() {
        return BatchTrnNo;
    }

    public void setBatchTrnNo(String batchTrnNo) {
        BatchTrnNo = batchTrnNo;
    }

    public String getBatchStatus() {
        return BatchStatus;
    }

    public void setBatchStatus(String batchStatus) {
        BatchStatus = batchStatus;
    }
}
