/*
 * Holds one money-transfer record as plain values for display: every text field is kept as a
 * String exactly as supplied, so amounts and fees are not parsed or formatted here. Values are set
 * once through the positional constructor. Only BAMT, BTID, BNO, BUTR and BFEE can be changed
 * afterwards through setters; the rest have getters only. CardPagerAdapter reads the getters to
 * fill a card and passes the transaction ID and recNo into its OTP and refund calls.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

public class CardItem {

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
    private String RecipientMobileNo;
    private String CustomerMobileNo;
    /**
     * Numeric record number, exposed through getRecipientNo rather than a getter named after the
     * field.
     */
    private long recNo;
    private String BAMT;
    private String BTID;
    /**
     * Unlike the other fields this one has no access modifier, so code in the same package can
     * read or write it directly, not only through getBNO and setBNO.
     */
    int BNO;
    private String BUTR;
    private String BFEE;

    /**
     * Arguments are positional and most share the String type, so order matters. The customer
     * mobile number comes before the recipient mobile number here, the reverse of the field
     * declarations; swapping them still compiles but stores each number in the other field.
     */
    public CardItem(String mTransactionId, String mTransactionDate, String mCustomerName, String mRecipientName, String mBankName,
                    String mAccountNo, String mTransactionFee, String mChannel, String mStatus, String mRemarks, String mAmount,
                    String mBankRefNo, String mCustomerMobileNo, String mRecipientMobileNo, long recNo,
                    String BAMT, String BTID, int BNO, String BUTR, String BFEE) {

        TransactionID = mTransactionId;
        TransactionDate = mTransactionDate;
        CustomerName = mCustomerName;
        RecipientName = mRecipientName;
        BankName = mBankName;
        AccountNo = mAccountNo;
        TransactionFee = mTransactionFee;
        Channel = mChannel;
        Status = mStatus;
        Remarks = mRemarks;
        Amount = mAmount;
        BankRefNo = mBankRefNo;
        this.recNo = recNo;
        RecipientMobileNo = mRecipientMobileNo;
        CustomerMobileNo = mCustomerMobileNo;
        this.BAMT = BAMT;
        this.BTID = BTID;
        this.BNO = BNO;
        this.BUTR = BUTR;
        this.BFEE = BFEE;
    }

    public int getBNO() {
        return BNO;
    }

    public void setBNO(int BNO) {
        this.BNO = BNO;
    }

    public String getBAMT() {
        return BAMT;
    }

    public void setBAMT(String BAMT) {
        this.BAMT = BAMT;
    }

    public String getBTID() {
        return BTID;
    }

    public void setBTID(String BTID) {
        this.BTID = BTID;
    }

    public String getBUTR() {
        return BUTR;
    }

    public void setBUTR(String BUTR) {
        this.BUTR = BUTR;
    }

    public String getBFEE() {
        return BFEE;
    }

    public void setBFEE(String BFEE) {
        this.BFEE = BFEE;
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
}
