/*
 * A mutable row of the transaction report, filled field by field through its setters. All eighteen
 * String fields start as "" and RecipientNo, a long, starts at 0. An unset value therefore reads
 * as empty or zero, never null, which matches the batch fields staying empty for a single
 * transfer.
 */
package com.solritra.psfinosuvidhaa.Beans;

/**
 * One money transfer of the transaction report. The B* fields belong to a transfer sent in a batch
 * and stay empty for a single one.
 */
public class PSFReportGeSe {

    /**
     * These fourteen fields are all text, including Amount and TransactionFee. Totals or
     * comparisons over a report need parsing first, and a value such as "100.50" is stored exactly
     * as received.
     */
    private String TransactionID = "", TransactionDate = "", CustomerName = "", CustomerMobileNo = "",
            RecipientName = "", RecipientMobileNo = "", BankName = "", AccountNo = "", Amount = "", BankRefNo = "",
            TransactionFee = "", Channel = "", Status = "", Remarks = "";
    /**
     * The only numeric field of the row, so its setter takes a long rather than text.
     */
    private long RecipientNo;
    /**
     * The batch fields start as "". A caller that only sets them for batch transfers leaves single
     * transfers with empty batch values.
     */
    private String BTrnID = "", BBankRefNo = "", BatchAmount = "", BatchNo = "";

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientName(String recipientName) {
        RecipientName = recipientName;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        RecipientMobileNo = recipientMobileNo;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    /**
     * Returns the stored text unchanged, with no number formatting.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        BankRefNo = bankRefNo;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        TransactionFee = transactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    /**
     * The status is the text the row was given, not a code this class interprets.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public long getRecipientNo() {
        return RecipientNo;
    }

    public void setRecipientNo(long recipientNo) {
        RecipientNo = recipientNo;
    }

    public String getBTrnID() {
        return BTrnID;
    }

    /**
     * The parameter bTrnID maps to the capitalised field BTrnID. The other batch setters follow
     * the same pattern.
     */
    public void setBTrnID(String bTrnID) {
        BTrnID = bTrnID;
    }

    public String getBBankRefNo() {
        return BBankRefNo;
    }

    public void setBBankRefNo(String bBankRefNo) {
        BBankRefNo = bBankRefNo;
    }

    public String getBatchAmount() {
        return BatchAmount;
    }

    public void setBatchAmount(String batchAmount) {
        BatchAmount = batchAmount;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }
}
