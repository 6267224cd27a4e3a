/*
 * Lists vouchers and lets the user delete one after a confirmation dialog. Binding fills six text
 * views per row and attaches a delete-icon listener. Confirming starts an AsyncTaskCommon request
 * named "DeleteVoucherEntry" with that row's voucher number. Its callback reads the shared
 * ResponseString status: code "0" removes the item from the list and refreshes it, and any other
 * code shows the server message as an error toast. The context must be an Activity because
 * inflation casts it.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.R;

import java.util.ArrayList;

public class AdapterVoucherReport extends ArrayAdapter<VoucherGeSe> {
    /**
     * The dialog builder is replaced with a new one on every icon click.
     */
    AlertDialog.Builder builder;
    Context context;
    /**
     * Holds the most recently bound item and is overwritten on every getView call, so listeners
     * must not read it later.
     */
    VoucherGeSe list;
    listHolder holder = null;
    int layoutResourceId;
    ArrayList<VoucherGeSe> data = new ArrayList<VoucherGeSe>();
    public AdapterVoucherReport(Context context, int layoutResourceId,
                                ArrayList<VoucherGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;


        if (row == null) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.vno = (TextView) row.findViewById(R.id.voucherNo);
            holder.firmname = (TextView) row.findViewById(R.id.firmname);
            holder.vdate = (TextView) row.findViewById(R.id.vdate);
            holder.refno = (TextView) row.findViewById(R.id.refNo);
            holder.amount = (TextView) row.findViewById(R.id.amount);
            holder.remarks = (TextView) row.findViewById(R.id.remarks);
            holder.imageIcon = (ImageView) row.findViewById(R.id.cancel_voucher);


            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // The item is taken from the caller's list, which the delete callback also mutates.
        list = data.get(position);


        holder.vno.setText(list.getVoucheNo());
        holder.firmname.setText(list.getFirmName());
        holder.vdate.setText(list.getVoucherDate());
        holder.refno.setText(list.getRefno());
        holder.amount.setText(list.getAmount());
        holder.remarks.setText(list.getRemarks());

        // Keep this row's voucher number view; the shared holder field points at the last bound row
        final TextView rowVoucherNo = holder.vno;

        holder.imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder = new AlertDialog.Builder(context);

                // The voucher number is read from this row's text view when the icon is tapped, so
                // it matches what the row shows at that moment.
                final String voucherno = rowVoucherNo.getText().toString();

                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);

                builder.setMessage("Are you sure you want to delete this?");
                builder.setPositiveButton("CONFIRM",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {
                                    // The callback runs after the request and decides the outcome
                                    // only from ResponseString's static status fields, not from
                                    // the result string it receives.
                                    new AsyncTaskCommon(context, new callback() {
                                        @Override
                                        public void run(String result) {

                                            if (ResponseString.getStcode().equals("0")) {
                                                // The position is the one captured when the row was
                                                // bound; after removal, notifyDataSetChanged rebinds
                                                // every visible row so later positions shift down by
                                                // one.
                                                data.remove(position);
                                                notifyDataSetChanged();
                                            } else {
                                                // A non-zero status keeps the list unchanged and
                                                // shows the server's message.
                                                BasePage.toastValidationMessage(context, ResponseString.getStmsg(),
                                                        com.norvalia.R.drawable.error);
                                            }
                                        }
                                    }, voucherno, "").onPreExecute("DeleteVoucherEntry");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel only closes the dialog; no request is sent.
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        return row;
    }

    static class listHolder {
        TextView vno;
        TextView firmname;
        TextView vdate;
        TextView refno;
        TextView amount;
        TextView remarks;
        ImageView imageIcon;
    }
}
