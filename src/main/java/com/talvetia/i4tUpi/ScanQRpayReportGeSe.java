/*
 * Holds one row of the scan-and-pay report as plain get and set pairs. ScanQRPayReportInput
 * creates one per STMSG entry and stores it in its static scanArray.
 */
package com.talvetia.i4tUpi;

public class ScanQRpayReportGeSe
{
    /**
     * Every String field starts as the empty string, so a getter returns null only after its
     * setter was given null.
     */
    private String TransactionID="";
    private String TransactionDate="";
    private String CustomerName="";
    private String CustomerMobileNo="";
    private String RecipientName="";
    private String RecipientMobileNo="";
    /**
     * The batch fields are never set by the parser in ScanQRPayReportInput, so they stay empty for
     * rows built there.
     */
    private String batch_no = "";
    private String batch_amount = "";
    private String batch_id = "";
    private String batch_refno = "";
    private String BankName="";
    private String AccountNo="";
    private String TransactionFee="";
    private String Channel="";
    /**
     * Status holds the STC code, while StatusMsg holds the ST text from the same reply entry.
     */
    private String Status="";
    private String Remarks="";
    /**
     * Amount and the fee are kept as the exact text the server sent; no numeric parsing or
     * rounding happens here.
     */
    private String Amount = "";
    private String BankRefNo = "";
    private String StatusMsg = "";
    /**
     * Defaults to 0 when it is not set; the parser fills it from RNO with getLong.
     */
    private long RecipientNo;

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
    public String getBatch_no()
    {
        return batch_no;
    }

    public void setBatch_no(String batch_no)
    {
        this.batch_no = batch_no;
    }

    public String getBatch_amount() {
        return batch_amount;
    }

    public void setBatch_amount(String batch_amount)
    {
        this.batch_amount = batch_amount;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_refno() {
        return batch_refno;
    }

    public void setBatch_refno(String batch_refno) {
        this.batch_refno = batch_refno;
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

    public String getTransactionFee()
    {
        return TransactionFee;
    }

    public void setTransactionFee(String transactionFee)
    {
        TransactionFee = transactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    /**
     * Returns the STC code, not the display text; use getStatusMsg for that.
     */
    public String getStatus()
    {
        return Status;
    }

    public void setStatus(String status)
    {
        Status = status;
    }

    public String getRemarks()
    {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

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

    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
    }

    /**
     * Returns 0 for a row whose setter was never called, so 0 cannot be told apart from a real
     * value of zero.
     */
    public long getRecipientNo() {
        return RecipientNo;
    }

    /**
     * Stores the value as given; the caller is responsible for converting it from the reply.
     */
    public void setRecipientNo(long recipientNo) {
        RecipientNo = recipientNo;
    }
}
