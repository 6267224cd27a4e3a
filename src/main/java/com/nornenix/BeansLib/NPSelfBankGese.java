package com.nornenix.BeansLib;

/** A bank of the AEPS bank list: its IIN and name. */
public class NPSelfBankGese {
    private Long bankId;
    private String bankName;

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /** The name, which the bank field's filter matches the typed text against. */
    @Override
    public String toString() {
        return bankName == null ? "" : bankName;
    }
}
