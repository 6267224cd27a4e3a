/*
 * Fills the AppCompat spinner with a hint followed by the given values, through a plain
 * ArrayAdapter that uses the platform's stock spinner layouts.
 */
package com.norvalia.CustomSpinners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A spinner of plain strings whose first entry is a hint, such as "--- Select Remark ---".
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeStringValues(String[] values, String hint) {
        ArrayList<String> items = new ArrayList<>();
        // The hint sits at position 0, so values[i] appears at position i + 1.
        items.add(hint);
        items.addAll(Arrays.asList(values));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each call installs a new adapter, replacing any earlier list.
        setAdapter(adapter);
    }
}
