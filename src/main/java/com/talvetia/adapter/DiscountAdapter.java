/*
 * Binds discount rows to a list, each showing a service name and its discount with the discount
 * type. getView recycles rows through listHolder and colours the discount text by its sign: green
 * above zero, red below zero, black at zero.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvetia.DiscountMatrix.discountMatrixGeSe;
import com.talvetia.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<discountMatrixGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<discountMatrixGeSe> data = null;
    /**
     * This field is overwritten on every getView call, so it only holds the value parsed for the
     * row bound most recently.
     */
    double discount;
    String  url;

    public DiscountAdapter(Context context, int layoutResourceId,
                           ArrayList<discountMatrixGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        if (row == null) {
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException when the first row is inflated.
            Activity activity = ((Activity) context);
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtDiscount = (TextView) row.findViewById(R.id.discount);
            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }

        discountMatrixGeSe list = data.get(position);
        holder.txtService.setText(list.getServiceName());
        // The discount arrives as a string and is parsed only to choose a colour, so a null or
        // non-numeric value throws here. The text shown is the original string, so "2.50" is
        // displayed as "2.50", not as 2.5.
        discount = Double.parseDouble(list.getDiscount());
        // Example: "5" with type "%" shows green "5 %"; "-1.5" shows in red; "0" and "0.00" both
        // parse to zero and show in black.
        if (discount > 0) {
            holder.txtDiscount.setTextColor(Color.GREEN);
            holder.txtDiscount.setText(list.getDiscount()+ " " + list.getDiscountType());
        } else if (discount < 0) {
            holder.txtDiscount.setTextColor(Color.RED);
            holder.txtDiscount.setText(list.getDiscount()+ " " + list.getDiscountType());
        } else {
            holder.txtDiscount.setTextColor(Color.BLACK);
            holder.txtDiscount.setText(list.getDiscount()+ " " + list.getDiscountType());
        }

        return row;
    }

    static class listHolder {

        TextView txtService;
        TextView txtDiscount;

    }
}
