/*
 * Fills a spinner from an array of name and photo pairs, using one custom row for both the closed
 * view and the drop-down. The entry at index 0 is never shown as data; that row shows the operator
 * hint instead.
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

import com.talvetia.Beans.listview_data;
import com.talvetia.R;
import com.squareup.picasso.Picasso;

public class SPAdapter extends ArrayAdapter<listview_data> {
    private Activity context;
    listview_data data[] = null;
    int layoutResourceId;

    public SPAdapter(Activity context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so listHolder only groups the
     * two views locally and is never cached as a tag.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);

        listHolder holder = new listHolder();
        holder.imgIcon = (ImageView) row.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);

        listview_data temp = data[position];

        // First entry is the "select operator" hint
        if (position == 0) {
            // Index 0 hides the icon and shows the hint label, so data[0] is skipped. With four
            // entries, only indexes 1 to 3 show names and photos.
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(com.norvalia.R.string.lbl_operator));
            return row;
        }

        holder.txtTitle.setText(temp.name);
        // Picasso loads the photo asynchronously into the icon, with no placeholder set.
        Picasso.get().load(temp.photo).into(holder.imgIcon);

        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }

}
