/*
 * Stand-in for Android Hint Spinner (me.srodrigo.androidhintspinner), which no reachable registry
 * serves: only the members this app calls. An adapter of the caller's items with the hint text
 * shown first; the hint is not itself an item that can be picked.
 */
package me.srodrigo.androidhintspinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HintAdapter<T> extends ArrayAdapter<Object> {

    public HintAdapter(Context context, String hint, List<T> data) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<>(data));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        insert(hint, 0);
    }

    /** The position of the hint in the spinner. */
    public int getHintPosition() {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != getHintPosition();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setEnabled(isEnabled(position));
        return view;
    }
}
