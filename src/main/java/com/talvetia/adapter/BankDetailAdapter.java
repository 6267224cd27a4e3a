/*
 * Passes the context and text view resource to ArrayAdapter with an initially empty list of
 * BankDetails items.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.talvetia.BankDetails;

public class BankDetailAdapter extends ArrayAdapter<BankDetails> {


    public BankDetailAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

}
