package com.norvalia.AdapterLib;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A spinner of plain strings, each shown in the given text view of the given row layout, also in
 * the drop-down.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, textViewResourceId, items);
        setDropDownViewResource(layoutResourceId);
    }
}
