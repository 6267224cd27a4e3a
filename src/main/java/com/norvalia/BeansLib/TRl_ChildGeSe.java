/*
 * Eleven string fields and one int, each with a getter and setter and no checks. Values are stored
 * as given, with strings defaulting to null and receiptStatus to 0.
 */
package com.norvalia.BeansLib;

/**
 * One topup request of a topup request list group (id, member, amounts, bank, mode, discounts,
 * date, wallet, receipt status).
 */
public class TRl_ChildGeSe {

    private String id;
    /**
     * amount and topup are separate text fields. The class never derives one from the other or
     * from the discounts.
     */
    private String amount;
    private String mcode;
    private String topup;
    private String bank;
    private String pmode;
    /**
     * discPer and discRs hold two discount values side by side as text. No rule links them to each
     * other or to amount.
     */
    private String discPer;
    private String discRs;
    private String date;
    /**
     * The wallet name and type are stored apart, so one can change without the other.
     */
    private String walletName;
    private String walletType;
    /**
     * The only int field. Any value is accepted and returned unchanged.
     */
    private int receiptStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getTopup() {
        return topup;
    }

    public void setTopup(String topup) {
        this.topup = topup;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getPmode() {
        return pmode;
    }

    public void setPmode(String pmode) {
        this.pmode = pmode;
    }

    public String getDiscPer() {
        return discPer;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getWalletType() {
        return walletType;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }
}
