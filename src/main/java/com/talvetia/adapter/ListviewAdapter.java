package com.talvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvetia.Beans.listview_data;
import com.talvetia.R;

/**
 * A menu list over a listview_data array: each row shows the entry's icon and, in R.id.txtTitle,
 * its label, which the screens read back on a click.
 */
public class ListviewAdapter extends ArrayAdapter<listview_data> {
    private final int layoutResourceId;

    public ListviewAdapter(Context context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        listview_data item = getItem(position);
        ((ImageView) row.findViewById(R.id.imgIcon)).setImageResource(item.photo);
        ((TextView) row.findViewById(R.id.txtTitle)).setText(item.name);
        return row;
    }
}
