/*
 * Each row is reused when one is offered, or inflated from the given layout. Its title and icon
 * are then set from the item at that position. BasePage reads the title back from R.id.title when
 * a row is clicked, so the text set here is what a click acts on.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * The drawer's rows: each shows a menu title under R.id.title, which BasePage reads back on a
 * click, and its icon.
 */
public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {

    /**
     * Kept so that getView can inflate the row layout itself.
     */
    private final int layoutResourceId;

    public DrawerListAdapter(Context context, int layoutResourceId, ArrayList<drawer_listview_item> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing the offered row keeps scrolling cheap; both fields are overwritten, so no value
        // from an earlier item stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        drawer_listview_item item = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getDrawerMenuTitle());
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.getDrawerMenuIcon());
        return row;
    }
}
