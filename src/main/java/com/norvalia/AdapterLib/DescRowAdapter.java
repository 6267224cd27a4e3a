/*
 * Every row is reused or inflated from the same layout. Its R.id.desc text comes from the
 * subclass's text(item), and the drop-down builds its rows the same way.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;

import java.util.ArrayList;

/**
 * A spinner whose rows show one text of each item in R.id.desc of the row layout, also in the
 * drop-down.
 */
public abstract class DescRowAdapter<T> extends ArrayAdapter<T> {

    /**
     * Kept here because getView inflates the layout itself rather than using ArrayAdapter's own
     * row building.
     */
    private final int layoutResourceId;

    public DescRowAdapter(Context context, int layoutResourceId, ArrayList<T> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    /**
     * Returns the text of one item; each subclass picks the field.
     */
    protected abstract String text(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is replaced.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(text(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows therefore use the same layout and text as the closed spinner.
        return getView(position, convertView, parent);
    }
}
