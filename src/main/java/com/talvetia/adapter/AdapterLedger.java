/*
 * Shows ledger entries (particulars, transaction date, credit, debit and balance) in list rows.
 * getView inflates a row only when no recycled view is offered and caches the five TextViews in a
 * listHolder set as the row tag. On every call it copies the item's values into those views, so
 * recycled rows always show the current item.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.talvetia.R;

import java.util.ArrayList;

public class AdapterLedger extends ArrayAdapter<LedgerGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<LedgerGeSe> data = new ArrayList<LedgerGeSe>();

    public AdapterLedger(Context context, int layoutResourceId,
                            ArrayList<LedgerGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final listHolder holder;
        if (row == null) {
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.particulars = (TextView) row.findViewById(R.id.particulars);
            holder.trndate = (TextView) row.findViewById(R.id.trndate);
            holder.credit = (TextView) row.findViewById(R.id.credit);
            holder.debit = (TextView) row.findViewById(R.id.debit);
            holder.balance = (TextView) row.findViewById(R.id.bal);
            row.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was inflated, because only this
            // adapter creates rows for this list.
            holder = (listHolder) row.getTag();
        }


        // data is the same list passed to super, so the positions the list view requests index it
        // directly.
        LedgerGeSe ledgerGetSet = data.get(position);

        // Each getter's result goes straight to setText with no formatting, and all five views are
        // set on every call.
        holder.particulars.setText(ledgerGetSet.getParticulars());
        holder.trndate.setText(ledgerGetSet.getTrnDate());
        holder.credit.setText(ledgerGetSet.getCredit());
        holder.debit.setText(ledgerGetSet.getDebit());
        holder.balance.setText(ledgerGetSet.getBalance());

        return row;
    }

    static class listHolder {
        TextView particulars;
        TextView trndate;
        TextView credit;
        TextView debit;
        TextView balance;

    }
}
