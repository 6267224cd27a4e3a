/*
 * Binds operator entries to rows that show the service name and an icon, reusing inflated rows
 * through a listHolder kept in the view tag. The icon comes from a per-service JPEG in external
 * storage when that file exists. Otherwise the placeholder is shown and BasePage is asked to
 * download the image, which a later bind picks up from the same path.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterUtilityServices extends ArrayAdapter<OperatorListGeSe> {

    int layoutResourceId;
    Context context;
    ArrayList<OperatorListGeSe> data = new ArrayList<OperatorListGeSe>();
    BasePage baseP;
    /**
     * tempfile is reassigned on every getView call and only read within that call.
     */
    File extBaseDir, tempfile;

    public AdapterUtilityServices(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

        this.baseP = new BasePage();
        this.extBaseDir = this.baseP.GetExternalStorage();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.img);
            holder.txtTitle = (TextView) row.findViewById(R.id.heading);
            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }

        OperatorListGeSe res = data.get(position);
        holder.txtTitle.setText(res.getServiceName());

        // Builds the path from the external base directory, the app name and the service id plus
        // ".jpg"; UBFragment checks this same path before it requests downloads.
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + res.getServiceId() + ".jpg");
        if (tempfile.exists()) {
            Picasso.get()
                    .load(tempfile)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        } else {
            try {
                // The placeholder is loaded before the request so the row shows something
                // meanwhile. An exception from either call is printed, and the row is still
                // returned.
                Picasso.get()
                        .load(R.drawable.imagenotavailable)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imgIcon);

                baseP.requestForImageDownload(context, res.getServiceId(), "0", "959");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;
    }

    static class listHolder {
        TextView txtTitle;
        ImageView imgIcon;
    }
}
