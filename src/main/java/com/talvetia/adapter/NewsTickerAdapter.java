package com.talvetia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.talvetia.R;

import java.util.ArrayList;

/**
 * The news and notification list: one text per row, in R.id.txtTitle of the row layout.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {

    public NewsTickerAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, R.id.txtTitle, items);
    }
}
