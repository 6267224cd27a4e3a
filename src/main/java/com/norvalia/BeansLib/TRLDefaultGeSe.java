/*
 * A group row that holds its firm and amount as strings, beside a list of child requests.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * One topup request list group (firm, amount) with its child requests.
 */
public class TRLDefaultGeSe {

    private String firmName;
    private String amount;
    /**
     * setItems stores the list reference it is given, and getItems returns that same reference.
     * Adding to the list therefore changes the group's contents. It is null until set.
     */
    private ArrayList<TRl_ChildGeSe> items;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ArrayList<TRl_ChildGeSe> getItems() {
        return items;
    }

    public void setItems(ArrayList<TRl_ChildGeSe> items) {
        this.items = items;
    }
}
