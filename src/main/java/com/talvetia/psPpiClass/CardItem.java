/*
 * Holds one transaction record for the report cards as display strings plus a numeric record
 * number, with a second set of batch values that the receipt path reads instead when a batch
 * number is present. Every value is set through the constructor; afterwards only the batch ID,
 * amount, number and status can be changed through setters.
 */
package com.talvetia.psPpiClass;

public class CardItem {
	
    /**
     * Transaction values are kept as strings and shown verbatim by the report card; nothing is
     * parsed, formatted or validated here.
     */
    private String TransactionID;
    private String TransactionDate;
    private String CustomerName;
    private String RecipientName;
    private String BankName;
    private String AccountNo;
    private String TransactionFee;
    private String Channel;
    private String Status;
    private String Remarks;
    private String Amount;
    private String BankRefNo;
    /**
     * The only numeric field; getRecipientNo returns this value.
     */
    private long recNo;
    private String RecipientMobileNo;
    private String CustomerMobileNo;
    /**
     * The batch values are read in place of the single-transaction reference, ID, amount and
     * status when getBatchNo is non-empty, as the receipt button in PSMTReportAdapter decides.
     */
    private String batch_refno;
    private String batch_id;
    private String batch_amount;
    private String batch_no;
    private String batch_Status;

    
    /**
     * Parameter order differs from field order: customer mobile comes before recipient mobile, and
     * recNo follows them ahead of the batch values. Swapping adjacent String arguments still
     * compiles, so check each position when calling.
     */
    public CardItem(String _TransactionID,String _TransactionDate,String _CustomerName,String _RecipientName,
    		String _BankName,String _AccountNo,String _TransactionFee,String _Channel,String _Status,String _Remarks,
    		String _Amount,String _BankRefNo,String _CustomerMobileNo,String _RecipientMobileNo,long _recNo,
    		String _batch_refno,String _batch_id,String _batch_amount,String _batch_no,String _batch_Status) {
    	TransactionID = _TransactionID;
        TransactionDate = _TransactionDate;
        CustomerName = _CustomerName;
        RecipientName = _RecipientName;
        BankName = _BankName;
        AccountNo = _AccountNo;
        TransactionFee = _TransactionFee;
        Channel = _Channel;
        Status = _Status;
        Remarks = _Remarks;
        Amount = _Amount;
        BankRefNo = _BankRefNo;
        recNo = _recNo;
        RecipientMobileNo = _RecipientMobileNo;
        CustomerMobileNo = _CustomerMobileNo;
        batch_refno = _batch_refno;
        batch_id = _batch_id;
        batch_amount = _batch_amount;
        batch_no = _batch_no;
        batch_Status = _batch_Status;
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
    
    public long getRecipientNo() {
        return recNo;
    }
    
    public String getAmount() {
        return Amount;
    }
    
    public String getBankRefNo() {
        return BankRefNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }
    
    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }
    
    /**
     * Returns the batch reference, which the receipt uses in place of getBankRefNo for batched
     * items.
     */
    public String getBBankRefNo() {
        return batch_refno;
    }

    /**
     * Only the batch ID, amount, number and status have setters; the other values stay as the
     * constructor set them.
     */
    public void setBTrnID(String _BTrnID) {
        batch_id = _BTrnID;
    }
    
    public String getBTrnID() {
        return batch_id;
    }
    
    public void setBatchAmount(String _BAmount) {
    	batch_amount = _BAmount;
    }
    
    public String getBatchAmount() {
        return batch_amount;
    }

    public void setBatchNo(String _BatchNo) {
    	batch_no = _BatchNo;
    }
    
    public String getBatchNo() {
        return batch_no;
    }
    
    public String getBatch_Status() {
        return batch_Status;
    }

    public void setBatch_Status(String _B_TrnStatus) {
    	batch_Status = _B_TrnStatus;
    }
}
