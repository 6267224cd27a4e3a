package it.services.pspwdmt.models;

/**
 * One slab of the deposit charges: the amount range and its charge.
 */
public class ChargesPPIModel {
    private String amount, charges;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }
}
