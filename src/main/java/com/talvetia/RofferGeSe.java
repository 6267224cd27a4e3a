package com.talvetia;

/**
 * An offer of the R-offer list: its amount and what it gives.
 */
public class RofferGeSe {
    private String amount;
    private String description;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
