/*
 * Holds one money-transfer transaction record as plain values. The constructor sets every field
 * once, there are no setters, and callers read the record through the getters. All fields are
 * Strings except the long record number, so the class does no parsing, formatting or validation.
 */
package com.solritra.easebuzzdmr.EBDMTCardsClass;

public class CardItem {

    private String TransactionID;
    private String TransactionDate;
    private String CustomerName;
    private String RecipientName;
    private String BankName;
    private String AccountNo;
    /**
     * The fee and amount fields are kept as raw text, so callers must parse them before doing any
     * arithmetic.
     */
    private String TransactionFee;
    private String Channel;
    private String Status;
    private String Remarks;
    private String Amount;
    private String BankRefNo;
    /**
     * This is the only numeric field. It is read back through getRecipientNo.
     */
    private long recNo;

    private String RecipientMobileNo;
    private String CustomerMobileNo;

    /**
     * Arguments are positional and the order differs from the field order. The customer mobile
     * number comes before the recipient mobile number, and recNo comes last. Swapping two String
     * arguments still compiles but stores the values in the wrong fields.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName, String bankName, String AccountNo, String transactionFee, String channel, String status, String remarks, String amount, String bankrefNo, String CustomerMobileNo, String RecipientMobileNo,long recNo) {

        this.TransactionID = transactionID;
        this.TransactionDate = transactionDate;
        this.CustomerName = customerName;
        this.RecipientName = recipientName;
        this.BankName = bankName;
        this.AccountNo = AccountNo;
        this.TransactionFee = transactionFee;
        this.Channel = channel;
        this.Status = status;
        this.Remarks = remarks;
        this.Amount = amount;
        this.BankRefNo = bankrefNo;
        this.recNo=recNo;

        this.RecipientMobileNo=RecipientMobileNo;
        this.CustomerMobileNo=CustomerMobileNo;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemarks() {
        return Remarks;
    }

    /**
     * This returns recNo, not RecipientMobileNo. Use getRecipientMobileNo for the phone number.
     */
    public long getRecipientNo(){
        return this.recNo;
    }

    /**
     * The amount is returned exactly as it was passed in, without formatting.
     */
    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }
    public String getCustomerMobileNo(){
        return  CustomerMobileNo;
    }
    public String getRecipientMobileNo(){
        return RecipientMobileNo;
    }
}
