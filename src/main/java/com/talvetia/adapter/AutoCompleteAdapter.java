/*
 * Feeds an autocomplete field with firm name and mobile suggestions. The constructor keeps the
 * caller's list as the displayed list and takes a separate snapshot copy of it as the source for
 * filtering. When the typed text reaches three characters, filtering returns a copy of every
 * snapshot entry, and publishing replaces the displayed list with that result. Count, item lookup
 * and row binding all read the displayed list, so what the dropdown shows always follows the last
 * published filter result.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.talvetia.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletetextviewGeSe> implements Filterable {

    private ArrayList<AutocompletetextviewGeSe> fullList;
    private ArrayList<AutocompletetextviewGeSe> mOriginalValues;
    private ArrayFilter mFilter;


    public AutoCompleteAdapter(Context context, int resource, ArrayList<AutocompletetextviewGeSe> autoList) {
        super(context, resource, autoList);
        mOriginalValues = null;
        mFilter = null;
        fullList = autoList;
        // A copy is taken, so later changes to the caller's list do not reach the snapshot that
        // filtering reads.
        mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
    }

    @Override
    public int getCount() {
        // The count follows the displayed list, which publishResults replaces.
        return fullList.size();
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.autocompletetextview_layout,
                    parent, false);
        }

        // Item shown in this row
        AutocompletetextviewGeSe auto = fullList.get(position);
        if (auto != null) {   //if it exists..
            // Fill the firm name and mobile number
            final TextView firmTxtView = (TextView) row.findViewById(R.id.a_firm);
            final TextView mobTxtView = (TextView) row.findViewById(R.id.a_mobno);

            firmTxtView.setText(auto.getAfirm());
            mobTxtView.setText(auto.getAmob());
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for every later request.
        if (mFilter == null)
            mFilter = new ArrayFilter();
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private Object lock;

        @Override
        protected FilterResults performFiltering(CharSequence searchWord) {

            FilterResults result = new FilterResults();

            // The constructor already fills the snapshot, so this rebuild runs only if it has been
            // set back to null.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
                }
            }

            final ArrayList<AutocompletetextviewGeSe> list;

            // Fewer than three characters yields no suggestions: "ab" gives 0 results, while "abc"
            // goes on to autocomplete.
            if (searchWord == null || searchWord.length() < 3 || mOriginalValues == null) {
                list = new ArrayList<AutocompletetextviewGeSe>();
            } else {
                list = autocomplete();
            }

            result.values = list;
            result.count = list.size();

            return result;
        }


        /**
         * Returns a new list holding every snapshot entry in order; the search word is not passed
         * in and no entry is compared against it.
         */
        private ArrayList<AutocompletetextviewGeSe> autocomplete() {

            final ArrayList<AutocompletetextviewGeSe> values = new ArrayList<AutocompletetextviewGeSe>();

            if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
                final ArrayList<AutocompletetextviewGeSe> valArr;
                valArr = mOriginalValues;

                int size = valArr.size();

                if (size >= 1) {
                    for (AutocompletetextviewGeSe value : valArr) {
                        values.add(value);
                    }
                }
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null results become an empty list, so getCount and getItem never read a null list.
            if (results.values != null) {
                Log.d("results", results.values + "");
                fullList = (ArrayList<AutocompletetextviewGeSe>) results.values;
                Log.d("fullist", fullList.toString() + "");

            } else {
                fullList = new ArrayList<AutocompletetextviewGeSe>();
            }
            // A non-empty result redraws the list; an empty one invalidates it, which closes the
            // dropdown.
            if (results.count > 0) {
                Log.d("result count", results.count + "");
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
