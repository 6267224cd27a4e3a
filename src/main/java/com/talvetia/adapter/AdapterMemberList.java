/*
 * Lists members with firm name, member name, code, mobile number, commission and balance. An extra
 * DMR balance row appears only when ResponseString.getDMR() returns 2. As in the other adapters
 * here, a row is inflated only when none is recycled, its views are cached in a listHolder set as
 * the tag, and the item at the position is bound on every call. The DMR flag is read twice: once
 * at inflation to show or hide the row, and once at bind to decide whether to fill its value.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.talvetia.R;

import java.util.ArrayList;

public class AdapterMemberList extends ArrayAdapter<MemebrListGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<MemebrListGeSe> data = new ArrayList<MemebrListGeSe>();

    public AdapterMemberList(Context context, int layoutResourceId,
                                 ArrayList<MemebrListGeSe> data) {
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
            // The constructor's context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.fname = (TextView) row.findViewById(R.id.firmname);
            holder.mname = (TextView) row.findViewById(R.id.membername);
            holder.mcode = (TextView) row.findViewById(R.id.membercode);
            holder.mobno = (TextView) row.findViewById(R.id.mobNo);
            holder.discount = (TextView) row.findViewById(R.id.discount);
            holder.balance = (TextView) row.findViewById(R.id.balance);
            holder.dmr = (TextView) row.findViewById(R.id.dmr_bal);
            holder.dmr_row = (TableRow) row.findViewById(R.id.dmr_row);

            // Visibility is decided only when a row is inflated. A flag of 2 shows the DMR row,
            // and any other value hides it with GONE so it takes no space in the layout.
            if(ResponseString.getDMR() == 2) {
                holder.dmr_row.setVisibility(View.VISIBLE);
            } else {
                holder.dmr_row.setVisibility(View.GONE);
            }
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }


        MemebrListGeSe MemberList = data.get(position);

        holder.fname.setText(MemberList.getFirmName());
        holder.mcode.setText(MemberList.getMemberCode());
        holder.mname.setText(MemberList.getMemberName());
        holder.mobno.setText(MemberList.getMobileNo());
        // The discount view is filled from getCommision(); the holder name and the getter name
        // differ, but this is the same value.
        holder.discount.setText(MemberList.getCommision());
        holder.balance.setText(MemberList.getBalance());
        // The DMR balance is written only when the flag is 2. Otherwise the hidden view is left
        // untouched.
        if(ResponseString.getDMR() == 2) {
            holder.dmr.setText(MemberList.getDMRBal());
        }

        return row;
    }

    /**
     * The holder keeps the TableRow itself as well as its TextView, so visibility can be set on
     * the whole row.
     */
    static class listHolder {
        TextView fname;
        TextView mcode;
        TextView mname;
        TextView mobno;
        TextView discount;
        TextView balance;
        TextView dmr;
        TableRow dmr_row;
    }
}
