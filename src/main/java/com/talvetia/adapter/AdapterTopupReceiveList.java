/*
 * Shows received top-up records with order date and amount, payment method, top-up date and
 * amount, who made the top-up, wallet name and status. A row is inflated only when the list view
 * has none to recycle. Its eight TextViews are cached in a listHolder set as the row tag, and each
 * call binds all eight from the item at the position. Recycled rows therefore never keep an
 * earlier item's values. Status is shown as plain text, with no colour applied.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.talvetia.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopupReceiveList extends ArrayAdapter<TopupReceiveListGeSe> {

    private Context mContext;
    /**
     * This refers to the same list handed to super, so the positions passed to getView index it
     * directly.
     */
    private List<TopupReceiveListGeSe> feedItemList;
    int layoutResourceId;

    public AdapterTopupReceiveList(Context context, int layoutResourceId, ArrayList<TopupReceiveListGeSe> feedItemList) {
        super(context, layoutResourceId, feedItemList);
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final listHolder holder;
        if (row == null) {
            // The context given to the constructor must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.trndate = (TextView) row.findViewById(R.id.o_date);
            // The field names differ from the content. particulars is the order amount view,
            // credit the pay method, dabit the top-up date and balance the top-up amount.
            holder.particulars = (TextView) row.findViewById(R.id.o_amount);
            holder.credit = (TextView) row.findViewById(R.id.pmode);
            holder.dabit = (TextView) row.findViewById(R.id.tdate);
            holder.balance = (TextView) row.findViewById(R.id.tamount);
            holder.tby = (TextView) row.findViewById(R.id.tby);
            holder.twallet = (TextView) row.findViewById(R.id.twallet);
            holder.tstatus = (TextView) row.findViewById(R.id.tstatus);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }


        // The item is read on every bind, new row or recycled, and every cached view is
        // overwritten below.
        TopupReceiveListGeSe ledgerGetSet = feedItemList.get(position);

        holder.trndate.setText(ledgerGetSet.getOrderDate());
        holder.particulars.setText(ledgerGetSet.getOrderAmount());
        holder.credit.setText(ledgerGetSet.getPayMethod());
        holder.dabit.setText(ledgerGetSet.getTopupDate());
        holder.balance.setText(ledgerGetSet.getTopupAmount());
        holder.tby.setText(ledgerGetSet.getTopupBy());
        holder.twallet.setText(ledgerGetSet.getWalletName());
        // The status is set as plain text only; unlike the complaint and report adapters, no
        // colour is chosen from its value.
        holder.tstatus.setText(ledgerGetSet.getStatus());

        return row;
    }

    static class listHolder {
        TextView trndate;
        TextView particulars;
        TextView credit;
        TextView dabit;
        TextView balance;
        TextView tby;
        TextView twallet;
        TextView tstatus;
    }
}
