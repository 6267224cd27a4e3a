/*
 * Binds each recharge record from the list to a recycled row. The row shows transaction number,
 * date, customer number, amount, operator id and discount values, with the status text coloured by
 * its value. A row view is inflated once, and its child views are cached in a listHolder stored as
 * the view tag, so later calls only rebind data. Each row wires three taps: a WhatsApp chat link,
 * a print call into BasePage, and a complaint dialog offered only for successful recharges. The
 * operator icon comes from a bundled drawable, then from a cached file in external storage, and
 * otherwise a download is requested through BasePage.
 */
package com.norvalia.AdapterLib;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.CustomComplaintDialog;
import com.norvalia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterLastRecharge extends ArrayAdapter<LastRechargeGeSe> {

    private int layoutResourceId;
    private Context context;
    private ArrayList<LastRechargeGeSe> data = new ArrayList<LastRechargeGeSe>();
    /**
     * Helper page instance used for its external-storage lookup, print and image-download methods;
     * it is constructed directly here, not obtained from a running activity.
     */
    private BasePage baseP;
    /**
     * Base external-storage directory, resolved once in the constructor and reused to build the
     * cached icon path for every row.
     */
    private File extBaseDir;

    /**
     * The same list is handed to the superclass and kept in data, so getView reads from the list
     * whose size ArrayAdapter reports.
     */
    public AdapterLastRecharge(Context context, int layoutResourceId, ArrayList<LastRechargeGeSe> data) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.baseP = new BasePage();
        this.extBaseDir = this.baseP.GetExternalStorage();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;
        String imgFlag = "";

        if (row == null) {

            // The context must be an Activity, because both the inflater here and the complaint
            // dialog's fragment manager are obtained by casting it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.imgComplaint = (ImageView) row.findViewById(R.id.cmplnt_image);
            holder.imgIcon = (ImageView) row.findViewById(R.id.opr_image);
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trnNo);
            holder.txtMobNo = (TextView) row.findViewById(R.id.mobNo);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trndate);
            holder.txtAmount = (TextView) row.findViewById(R.id.trnamount);
            holder.txtStatus = (TextView) row.findViewById(R.id.trnstatus);
            // The layout's original status colours are captured once per inflated row. When a
            // recycled row that was tinted earlier is rebound to an unknown status, the fallback
            // branch below can reset it.
            holder.defaultStatusColors = holder.txtStatus.getTextColors();
            holder.txtoprid = (TextView) row.findViewById(R.id.oprid);
            holder.txtDiscR = (TextView) row.findViewById(R.id.disc_R);
            holder.txtDiscP = (TextView) row.findViewById(R.id.disc_P);
            holder.discount_layout = (LinearLayout) row.findViewById(R.id.disc_layout);
            holder.imgwsp = (ImageView)row.findViewById(R.id.whatsapp);
            holder.imgdownload = (ImageView)row.findViewById(R.id.download_image);
            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }

        // If the configured URL contains any of the four listed hosts, the discount block is
        // hidden; the check runs again on every bind.
        if (CommonSettingGeSe.getURL().contains("www.partner-one.example") || CommonSettingGeSe.getURL().contains("www.partner-two.example") || CommonSettingGeSe.getURL().contains("www.partner-three.example") || CommonSettingGeSe.getURL().contains("www.partner-four.example"))
            holder.discount_layout.setVisibility(View.GONE);

        // rechargeItem is final so the click listeners below can capture it. Every listener is
        // replaced on each bind, so a recycled row always acts on its current item.
        final LastRechargeGeSe rechargeItem = data.get(position);
        holder.txtTrnNo.setText(rechargeItem.getTrnNo());
        holder.txtTrnDate.setText(rechargeItem.getLTrnDate());
        holder.txtMobNo.setText(rechargeItem.getCustomerno());
        holder.txtAmount.setText("Rs : " + rechargeItem.getAmount());
        holder.txtoprid.setText(rechargeItem.getOperatorId());

        holder.txtDiscR.setText("Rs : " + rechargeItem.getRTDiscountR());
        holder.txtDiscP.setText(rechargeItem.getRTDiscountP() + "%");

        // Status matching ignores case. Any other status is shown in the layout's default colour.
        if (rechargeItem.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(rechargeItem.getStatus());
        } else if (rechargeItem.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(rechargeItem.getStatus());
        } else if (rechargeItem.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(rechargeItem.getStatus());
        } else if (rechargeItem.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(rechargeItem.getStatus());
        } else if (rechargeItem.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(rechargeItem.getStatus());
        } else if (rechargeItem.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(rechargeItem.getStatus());
        } else {
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(rechargeItem.getStatus());
        }

        // The complaint icon is shown only for a success status, compared ignoring case: "SUCCESS"
        // shows it, while "Pending" or "Hold" hide it.
        if (rechargeItem.getStatus().equalsIgnoreCase("Success")) {
            holder.imgComplaint.setVisibility(View.VISIBLE);
        } else {
            holder.imgComplaint.setVisibility(View.GONE);
        }

        holder.imgwsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat target is whatever ResponseString.getChatTitle() returns, appended to
                // the wa.me path and opened with ACTION_VIEW by whichever app handles the link.
                String url = "https://wa.me/" + ResponseString.getChatTitle();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);


            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is fetched here; every value the print needs is read from the captured
                // item at tap time.
                baseP.doWebViewPrint(context,rechargeItem.getTrnNo(),rechargeItem.getLTrnDate(),rechargeItem.getServiceName(),rechargeItem.getCustomerno(),rechargeItem.getStatus(),rechargeItem.getAmount());


            }
        });


        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from the Activity cast or from showing the dialog is printed and
                // swallowed, so the tap simply has no effect.
                try {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    // Looks the record up again by the captured position, so this relies on data
                    // still holding the same record at that index when the icon is tapped.
                    CustomComplaintDialog customComplaintDialog = new CustomComplaintDialog(context, data.get(position).getTrnNo(), data.get(position).getCustomerno());
                    customComplaintDialog.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        File store_img_folder;
        // The service type code picks a prefix for the operator image name. For example, type "2"
        // with image operator "7" gives "d7", which is then looked up as drawable d7 or as file
        // d7.jpg. Unknown types use the placeholder name.
        switch (rechargeItem.getServiceType()){
            case "1":
                imgFlag = "pr"+rechargeItem.getImageOpr();
                break;
            case "2":
                imgFlag = "d"+rechargeItem.getImageOpr();
                break;
            case "3":
                imgFlag = "po"+rechargeItem.getImageOpr();
                break;
            default:
                imgFlag = "imagenotavailable";
        }
        // The path is the external base directory, then the app name, then imgFlag plus ".jpg";
        // the file is only checked for existence here, never created.
        store_img_folder = new File(this.extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + imgFlag + ".jpg");
        // getIdentifier returns 0 when no drawable with that name is bundled, which sends control
        // on to the file checks.
        int resID = context.getResources().getIdentifier(imgFlag, "drawable", context.getPackageName());

        if (resID != 0) {
            Picasso.get()
                    .load(resID)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }else if(store_img_folder.exists()){
            Picasso.get()
                    .load(store_img_folder)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }else {
            try {
                // A download is requested only for a real operator image name. This branch loads
                // nothing into imgIcon itself; a later bind that finds the saved file will show
                // it.
                if (!imgFlag.equalsIgnoreCase("imagenotavailable")) {
                    baseP.requestForImageDownload(context, rechargeItem.getServiceId(), imgFlag, "269");
                } else {
                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .fit()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.imgIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;

    }


    /**
     * Caches the row's child views and its original status colours, so rebinding skips repeated
     * findViewById lookups.
     */
    static class listHolder {
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscP, txtDiscR;
        ImageView imgIcon, imgComplaint, imgwsp, imgdownload;
        LinearLayout discount_layout;
        ColorStateList defaultStatusColors;
    }
}
