/*
 * Shows a list of transaction report rows, binding each TrnReportStatusGeSe item's number, date,
 * mobile, amounts, discounts, service and status into a recycled row layout. Each row's status
 * text is coloured by its value, and the complaint icon appears only for successful transactions.
 * Three click handlers per row open a chat link, print a receipt through BasePage, or open a
 * complaint dialog. The adapter keeps the caller's list by reference and reads it at bind time and
 * again on complaint clicks. Its context must be an Activity, because both inflation and the
 * complaint dialog cast it to one.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.CustomComplaintDialog;
import com.norvalia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterTrnReport extends ArrayAdapter<TrnReportStatusGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<TrnReportStatusGeSe> data;
    private BasePage baseP;
    private File extBaseDir;

    public AdapterTrnReport(Context context, int layoutResourceId,
                            ArrayList<TrnReportStatusGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // The BasePage made here is the one the download button calls for printing; the external
        // storage directory is fetched once at construction.
        this.baseP = new BasePage();
        this.extBaseDir = baseP.GetExternalStorage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new holder is built only when no recycled row exists; otherwise the holder stored in
        // the row's tag is reused, so findViewById runs once per inflated row.
        listHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to get its inflater; any other Context type throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.imgComplaint = (ImageView) row.findViewById(R.id.cmplnt_image);
            holder.imgIcon = (ImageView) row.findViewById(R.id.opr_image);
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trnNo);
            holder.txtMobNo = (TextView) row.findViewById(R.id.mobNo);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trndate);
            holder.txtAmount = (TextView) row.findViewById(R.id.trnamount);
            holder.txtStatus = (TextView) row.findViewById(R.id.trnstatus);
            // The status view's original colours are captured before any bind changes them, so a
            // recycled row can be reset when its new status is not one of the coloured values.
            holder.defaultStatusColors = holder.txtStatus.getTextColors();
            holder.txtoprid = (TextView) row.findViewById(R.id.oprid);
            holder.txtDiscR = (TextView) row.findViewById(R.id.disc_R);
            holder.txtDiscP = (TextView) row.findViewById(R.id.disc_P);
            holder.txtStatusmsg = (TextView) row.findViewById(R.id.statusmsg);
            holder.txtoprname = (TextView) row.findViewById(R.id.txt_opername);
            holder.imgwsp = (ImageView) row.findViewById(R.id.whatsapp);
            holder.imgdownload = (ImageView) row.findViewById(R.id.download_image);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // Declared final so the click listeners below can capture this row's item for the print
        // call.
        final TrnReportStatusGeSe list = data.get(position);

        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        holder.txtAmount.setText("Rs : " + list.getAmount());
        holder.txtoprid.setText(list.getOPRID());
        holder.txtDiscR.setText("Rs : " + list.getRTDiscountR());
        holder.txtDiscP.setText(list.getRTDiscountP() + "%");
        holder.txtStatusmsg.setText(list.getStatusMsg());
        holder.txtoprname.setText(list.getService());

        // Status matching ignores case, so "success" and "SUCCESS" both get the dark green
        // rgb(0,100,0); only the colour differs between branches, and the text is always the raw
        // status.
        if (list.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));//DARK GREEN
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        } else {
            // Unmatched statuses restore the saved default colours; without this, a recycled row
            // that last showed "Failed" would keep red text.
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(list.getStatusText());
        }

        // A positive icon value is passed to Picasso as a drawable resource id; zero or negative
        // falls back to the not-available image.
        if (list.getIcon() > 0)
            Picasso.get().load(list.getIcon()).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);
        else
            Picasso.get().load(R.drawable.imagenotavailable).fit().error(R.drawable.imagenotavailable).into(holder.imgIcon);


        // Visibility is set in both branches because rows are recycled; a row that was "Success"
        // would otherwise keep the complaint icon.
        if (list.getStatusText().equalsIgnoreCase("Success"))
            holder.imgComplaint.setVisibility(View.VISIBLE);
        else
            holder.imgComplaint.setVisibility(View.GONE);


        holder.imgwsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chat link is built from the chat title held in ResponseString when the icon
                // is clicked, not at bind time, and is opened with an ACTION_VIEW intent.
                String chatTitle = ResponseString.getChatTitle();

                String url = "https://wa.me/" + chatTitle;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getContext().startActivity(i);
            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the values of the item captured at bind time to the print routine.
                baseP.doWebViewPrint(context, list.getTrnNo(), list.getTrnDate(), list.getService(), list.getCustomerMob(), list.getStatusText(), list.getAmount());

            }
        });

        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    // The item is looked up again by position at click time, so the dialog gets
                    // whatever is at that index in the list when the user taps.
                    CustomComplaintDialog alert = new CustomComplaintDialog(context, data.get(position).getTrnNo(), data.get(position).getCustomerMob());
                    alert.show(fm, "dialog");
                } catch (Exception ex) {
                    // Any failure while showing the dialog is printed and the click does nothing
                    // further.
                    ex.printStackTrace();
                }
            }
        });

        return row;
    }

    /**
     * Caches one row's views plus its default status colours, stored in the row tag.
     */
    static class listHolder {
        ImageView imgComplaint;
        ImageView imgIcon;
        ImageView imgwsp;
        ImageView imgdownload;
        TextView txtTrnNo;
        TextView txtTrnDate;
        TextView txtMobNo;
        TextView txtAmount;
        TextView txtStatus;
        ColorStateList defaultStatusColors;
        TextView txtoprid;
        TextView txtDiscR;
        TextView txtDiscP;
        TextView txtStatusmsg;
        TextView txtoprname;
    }
}
