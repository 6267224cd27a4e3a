/*
 * Binds a list of RofferGeSe offers to rows of the layout given in the constructor, filling each
 * row's amount and description text views from its offer.
 */
package com.talvetia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * The R-offer list: each row shows an offer's amount and description.
 */
public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {
    private final int layoutResourceId;

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> offers) {
        super(context, layoutResourceId, offers);
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and only its texts are replaced; a new row is inflated without
        // being attached, since the list adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        RofferGeSe offer = getItem(position);
        ((TextView) row.findViewById(R.id.amount)).setText(offer.getAmount());
        ((TextView) row.findViewById(R.id.description)).setText(offer.getDescription());
        return row;
    }
}
