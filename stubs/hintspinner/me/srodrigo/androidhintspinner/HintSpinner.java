/*
 * Stand-in for Android Hint Spinner (me.srodrigo.androidhintspinner), which no reachable registry
 * serves: only the members this app calls. It puts a HintAdapter on a Spinner, shows the hint
 * until an item is picked, and reports each pick by the item's position in the caller's list.
 */
package me.srodrigo.androidhintspinner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class HintSpinner<T> {

    public interface Callback<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final Spinner spinner;
    private final HintAdapter<T> adapter;
    private final Callback<T> callback;

    public HintSpinner(Spinner spinner, HintAdapter<T> adapter, Callback<T> callback) {
        this.spinner = spinner;
        this.adapter = adapter;
        this.callback = callback;
    }

    public void init() {
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getHintPosition());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != adapter.getHintPosition()) {
                    callback.onItemSelected(position - 1, (T) adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
