/*
 * Shows admin bank accounts, binding six fields of each AdminBankBeans item (bank name, account
 * name, account number, branch, IFSC code and account type) into an admin_banks_row view. The
 * count comes from the list passed in, held by reference. Rows are recycled, but child views are
 * looked up again on every bind.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.AdminBankBeans;
import com.talvetia.R;

import java.util.ArrayList;

public class AdminBanksAdapter extends BaseAdapter {

    private Context activity;
    private ArrayList<AdminBankBeans> data;
    /**
     * Each adapter holds its own inflater, taken from the context it was created with.
     */
    private LayoutInflater inflater = null;

    public AdminBanksAdapter(Context a, ArrayList<AdminBankBeans> d) {
        activity = a;
        data = d;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position as an Integer rather than the bank item, so callers get an index and
     * must look the bean up in the list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.admin_banks_row, null);

        // Without a view holder, all six lookups repeat on every call, including for recycled
        // rows.
        TextView txtBName = (TextView) vi.findViewById(R.id.txtBName);
        TextView txtAName = (TextView) vi.findViewById(R.id.txtAName);
        TextView txtANo = (TextView) vi.findViewById(R.id.txtANo);
        TextView txtBrName = (TextView) vi.findViewById(R.id.txtBrName);
        TextView txtIFSC = (TextView) vi.findViewById(R.id.txtIFSC);
        TextView txtACType = (TextView) vi.findViewById(R.id.txtACType);

        txtBName.setText(data.get(position).getBankName());
        txtAName.setText(data.get(position).getAccountName());
        txtANo.setText(data.get(position).getAccountNo());
        txtBrName.setText(data.get(position).getBranchName());
        txtIFSC.setText(data.get(position).getIFSC());
        txtACType.setText(data.get(position).getAccountType());

        return vi;
    }
}
