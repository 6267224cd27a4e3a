/*
 * Fills an operator spinner from OperatorListGeSe items, with a hint row at index 0 in place of
 * the first item. Every other row resolves its icon in three steps: first a bundled drawable named
 * prefix plus operator id, then a cached JPEG of that name under the app's external storage
 * folder, and finally a placeholder while a download is requested. The prefix is used as given, so
 * DTH gets no special drawable name here.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.talvetia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge extends ArrayAdapter<OperatorListGeSe> {
    private Activity context;
    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    private BasePage baseP;
    private File extBaseDir;
    private String prefix;

    /**
     * tag becomes the prefix for every drawable, file and download name. extBaseDir is read once
     * here from a BasePage instance that is otherwise used only for download requests.
     */
    public SPAdapterRecharge(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String tag) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        baseP = new BasePage();
        prefix = tag;
        extBaseDir = baseP.GetExternalStorage();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Nullable
    @Override
    public OperatorListGeSe getItem(int position) {
        // Reads straight from the list passed in, so getItem(0) returns the item stored at index 0
        // even though that row shows the hint.
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);

        listHolder holder = new listHolder();
        holder.imgIcon = (ImageView) row.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);

        OperatorListGeSe temp = data.get(position);

        // First entry is the "select operator" hint
        if (position == 0) {
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(com.norvalia.R.string.lbl_operator));
            return row;
        }

        holder.txtTitle.setText(temp.getServiceName());

        File tempfile;

        // For example, prefix pr and operator id 7 give the drawable name pr7 and the file
        // <appName>/pr7.jpg.
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/"
                + CommonSettingGeSe.getAppName() + "/" + prefix + temp.getOprID() + ".jpg");
        String edited_oprid = prefix + temp.getOprID();

        int imageid = context.getResources().getIdentifier(edited_oprid, "drawable", context.getPackageName());

        if (imageid != 0) {
            // fit() sizes the image to the ImageView once that view has been measured.
            Picasso.get().load(imageid).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                    .error(com.norvalia.R.drawable.imagenotavailable)
                    .into(holder.imgIcon);

            return row;
        } else {
            if (tempfile.exists()) {
                // The cached file goes through Picasso, which decodes it off the main thread and
                // shows the error image if it cannot be read.
                Picasso.get().load(tempfile).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                        .error(com.norvalia.R.drawable.imagenotavailable)
                        .into(holder.imgIcon);
            } else {
                try {
                    Picasso.get().load(com.norvalia.R.drawable.imagenotavailable).fit()
                            .placeholder(com.norvalia.R.drawable.imagenotavailable)
                            .error(com.norvalia.R.drawable.imagenotavailable)
                            .into(holder.imgIcon);
                    // The download name passed has the same stem as the file looked up, e.g. pr7.
                    // Any exception is printed and the row is still returned.
                    baseP.requestForImageDownload(context, temp.getServiceId(), prefix + temp.getOprID(), "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }

}
