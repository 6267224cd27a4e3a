/*
 * Renders offline transaction report rows with transaction number and date, customer mobile and
 * name, amount, service, bill number and a colour-coded status. Each row also has two icons: one
 * opens a chat address through an ACTION_VIEW intent, and the other passes the row's transaction
 * details to BasePage.doWebViewPrint. Rows are inflated only when none is recycled, their views
 * are cached in a listHolder set as the tag, and on every call all text, colour and click
 * listeners are reset from the item at the position. The listeners are replaced on each bind, so a
 * click on a recycled row acts on the item it currently shows.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.talvetia.BaseActivity;
import com.talvetia.R;

import java.util.ArrayList;

public class AdapterOfflineReport extends ArrayAdapter<OfflineReportGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<OfflineReportGeSe> data;
    /**
     * One BasePage is created per adapter and shared by every row's download listener.
     */
    private BasePage baseP;
    BaseActivity baseActivity;

    public AdapterOfflineReport(Context context, int layoutResourceId,
                                ArrayList<OfflineReportGeSe> data) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        baseP = new BasePage();
        baseActivity = new BaseActivity();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final listHolder holder;
        if (row == null) {
            // The context must be an Activity; the cast throws ClassCastException otherwise.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();

            holder.txtTrnNo = (TextView) row.findViewById(R.id.trn_id);
            holder.txtMobNo = (TextView) row.findViewById(R.id.cust_mobileno);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trn_date);
            holder.txtAmount = (TextView) row.findViewById(R.id.amount);
            holder.txtStatus = (TextView) row.findViewById(R.id.status);
            // Captured right after lookup, before any status colour is set, so the final else
            // branch can restore the layout's own colours on a recycled row.
            holder.defaultStatusColors = holder.txtStatus.getTextColors();
            holder.txtServiceName = (TextView) row.findViewById(R.id.service_name);
            holder.txtBillNo = (TextView) row.findViewById(R.id.bill_no);
            holder.txtCustNo = (TextView) row.findViewById(R.id.cust_no);
            holder.txtCustName = (TextView) row.findViewById(R.id.cust_name);
            // These two ids come from the norvalia R class. The row layout must therefore
            // include the library's whatsapp and download_image views.
            holder.imgwsp = (ImageView) row.findViewById(com.norvalia.R.id.whatsapp);
            holder.imgdownload = (ImageView) row.findViewById(com.norvalia.R.id.download_image);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }


        final OfflineReportGeSe list = data.get(position);

        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        holder.txtAmount.setText(list.getAmount());
        holder.txtServiceName.setText(list.getService());
        // txtCustNo and txtMobNo show the same value, since both read getCustomerMob().
        holder.txtCustNo.setText(list.getCustomerMob());
        holder.txtCustName.setText(list.getCustomerName());
        holder.txtBillNo.setText(list.getBillNo());
        // Comparison ignores case, and getStatusText() must be non-null. Six statuses get fixed
        // colours; Success uses rgb(0,100,0), a darker green than Color.GREEN.
        if( list.getStatusText().equalsIgnoreCase("PENDING")){
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Success")){
            holder.txtStatus.setTextColor(Color.rgb(0,100,0));
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Failed")){
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Hold")){
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Refunded")){
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Under Queue")){
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        } else{
            // Example: a row last bound to a red Failed item and now showing an unlisted status
            // gets its original colours back here instead of staying red.
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(list.getStatusText());
        }


        holder.imgwsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is built only from ResponseString.getChatTitle() and not from this
                // row's data, so every row opens the same target.
                String contactNumber = "https://wa.me/" + (ResponseString.getChatTitle());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(contactNumber));
                // getContext() returns the context passed to super, which the inflation cast
                // already requires to be an Activity. The intent can therefore start without a
                // new-task flag.
                getContext().startActivity(intent);
            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list is the final local captured for this bind. The print call receives that
                // item's transaction number, date, service, customer mobile, status and amount, in
                // that order.
                baseP.doWebViewPrint(context, list.getTrnNo(), list.getTrnDate(), list.getService(), list.getCustomerMob(), list.getStatusText(), list.getAmount());
            }
        });

        return row;
    }

    /**
     * The holder is static and created once per inflated row. It is found again through the row
     * tag when the list view recycles the row.
     */
    static class listHolder {
        TextView txtMobNo;
        Button download_receipt;
        TextView txtTrnNo;
        TextView txtTrnDate;
        TextView txtAmount;
        TextView txtStatus;
        TextView txtServiceName;
        ImageView imgdownload;
        ImageView imgwsp;
        TextView txtBillNo;
        TextView txtCustNo;
        TextView txtCustName;
        ColorStateList defaultStatusColors;

    }
}
