package it.services.pspwdmt.models;

import java.io.Serializable;

/**
 * One bank of the bank list. Serializable, as the list travels in a Bundle; the bank's id is kept as
 * its code.
 */
public class CommonPPIListModel implements Serializable {
    private String bankName, bankCode, ifsc;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankId() {
        return bankCode;
    }
}
