/*
 * Feeds a bank list to a spinner or list view, using one custom row for both the normal and the
 * dropdown view. Each row shows an EKOBankGeSe item's bank name, followed by " - " and its bank
 * code, unless the name is "select". Rows use a one-field view holder stored in the row tag, and
 * inflation casts the context to Activity.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.R;

import java.util.ArrayList;

public class BankAdapter extends ArrayAdapter<EKOBankGeSe> {

    Context context;
    int layoutResourceId;
    String url;

    ArrayList<EKOBankGeSe> data;

    public BankAdapter(Context context, int layoutResourceId,
                       ArrayList<EKOBankGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed view and the dropdown entries share getCustomView, so both show the same
        // text.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        EKOBankGeSe list = data.get(position);
        // A "select" entry, matched ignoring case, shows only its name; any other bank named
        // "Alpha" with code "12" shows "Alpha - 12".
        if (list.getBankName().equalsIgnoreCase("select")) {
            holder.txtTitle.setText(list.getBankName());
        } else {
            holder.txtTitle.setText(list.getBankName() + " " + "-" + " " + list.getBankcode());
        }

        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
