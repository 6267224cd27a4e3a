/*
 * Shows circle names in an ArrayAdapter list with one TextView per row. Rows are recycled, and
 * each row's holder is kept in its tag.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists circle names. Ids come from com.norvalia.R, so the row layout must contain a TextView
 * with that package's desc id.
 */
public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {
    private File extBaseDir;
    int layoutResourceId;
    private Activity context;
    ArrayList<CircleListGeSe> data = null;
    /**
     * Shared across calls, this field points at the holder of the row bound last; getView
     * reassigns it before every use.
     */
    listHolder holder = null;
    private BasePage baseP;
    /**
     * Like holder, this only keeps the item bound most recently.
     */
    CircleListGeSe list;

    public MplanCircleAdapter(Activity context, int layoutResourceId, ArrayList<CircleListGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without adding the row to it, which the list does itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.CircleName = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // Each row shows only getCircleName, and the position must lie within the size of data.
        list = data.get(position);
        holder.CircleName.setText(list.getCircleName());

        return row;

    }

    static class listHolder {
        TextView CircleName;
        TextView CircleId;
    }

}
