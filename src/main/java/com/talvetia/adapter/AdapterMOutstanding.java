/*
 * Fills list rows with per-member outstanding figures: firm name, member code, received, refill,
 * debit and outstanding. A row is inflated only when the list view has none to recycle, and its
 * six TextViews are looked up once into a listHolder kept as the row tag. Every bind then sets all
 * six views from the item at the position, so recycled rows carry no stale values.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.talvetia.R;

import java.util.ArrayList;

public class AdapterMOutstanding extends ArrayAdapter<MOutstandingGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<MOutstandingGeSe> data = new ArrayList<MOutstandingGeSe>();

    public AdapterMOutstanding(Context context, int layoutResourceId,
                                   ArrayList<MOutstandingGeSe> data) {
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
            // The cast assumes the constructor's context is an Activity; any other Context fails
            // with ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            // A row layout missing any of these ids makes findViewById return null for that field,
            // and the matching setText below then throws.
            holder.firm = (TextView) row.findViewById(R.id.firm);
            holder.received = (TextView) row.findViewById(R.id.receivedValue);
            holder.refill = (TextView) row.findViewById(R.id.refillValue);
            holder.debit = (TextView) row.findViewById(R.id.debitvalue);
            holder.mcode = (TextView) row.findViewById(R.id.mcode);
            holder.outstanding = (TextView) row.findViewById(R.id.outstandingValue);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }


        // MemberList is a single item at this position, not a list; its six getters feed the six
        // cached views.
        MOutstandingGeSe MemberList = data.get(position);
        holder.firm.setText(MemberList.getFirmName());
        holder.received.setText(MemberList.getReceived());
        holder.refill.setText(MemberList.getRefill());
        holder.debit.setText(MemberList.getDebit());
        holder.outstanding.setText(MemberList.getOutstanding());
        holder.mcode.setText(MemberList.getMemberCode());


        return row;
    }

    /**
     * Static holder with one instance per inflated row, reached again through getTag when the row
     * is recycled.
     */
    static class listHolder {
        TextView firm;
        TextView mcode;
        TextView received;
        TextView refill;
        TextView debit;
        TextView outstanding;
    }
}
