/*
 * Lists top-up records with order date and amount, payment method, top-up date and amount, firm
 * name and wallet name. getView inflates a row only when the list view gives no recycled one, and
 * caches the seven TextViews in a listHolder stored as the row tag. It then writes all seven
 * fields from the item at the position, so a recycled row never shows values from its previous
 * item.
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

public class AdapterTopupList extends ArrayAdapter<TopupReceiveListGeSe> {

    private Context mContext;
    /**
     * This holds the same list passed to super, kept as a List; getView reads from it directly by
     * position.
     */
    private List<TopupReceiveListGeSe> feedItemList;
    int layoutResourceId;

    public AdapterTopupList(Context context, int layoutResourceId, ArrayList<TopupReceiveListGeSe> feedItemList) {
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
            // mContext must be an Activity for this cast, or inflation throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.trndate = (TextView) row.findViewById(R.id.o_date);
            // Holder names do not follow the data. particulars holds the order amount, credit the
            // pay method, dabit the top-up date and balance the top-up amount, as the binding
            // below shows.
            holder.particulars = (TextView) row.findViewById(R.id.o_amount);
            holder.credit = (TextView) row.findViewById(R.id.pmode);
            holder.dabit = (TextView) row.findViewById(R.id.tdate);
            holder.balance = (TextView) row.findViewById(R.id.tamount);
            holder.firm = (TextView) row.findViewById(R.id.fname);
            holder.twallet = (TextView) row.findViewById(R.id.twallet);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }


        // The item is fetched on every call, whether the row is new or recycled, and each of the
        // seven views is overwritten.
        TopupReceiveListGeSe ledgerGetSet = feedItemList.get(position);

        holder.trndate.setText(ledgerGetSet.getOrderDate());
        holder.particulars.setText(ledgerGetSet.getOrderAmount());
        holder.credit.setText(ledgerGetSet.getPayMethod());
        holder.dabit.setText(ledgerGetSet.getTopupDate());
        holder.balance.setText(ledgerGetSet.getTopupAmount());
        // The firm name is the field that sets this adapter apart from the receive-list variant,
        // which shows the top-up initiator and status instead.
        holder.firm.setText(ledgerGetSet.getFirmName());
        holder.twallet.setText(ledgerGetSet.getWalletName());

        return row;
    }

    static class listHolder {
        TextView trndate;
        TextView particulars;
        TextView credit;
        TextView dabit;
        TextView balance;
        TextView firm;
        TextView twallet;
    }
}
