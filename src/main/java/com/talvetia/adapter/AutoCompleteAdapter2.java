/*
 * Supplies an autocomplete dropdown of members showing firm, mobile number and member code. The
 * displayed list starts empty and is filled only by MemberFilter's results. An empty query returns
 * the whole original member list. Any other text is passed, with the context, to BaseActivity's
 * GetList, and the list it returns is shown. Publishing copies the results into the displayed
 * list, so the count and items always reflect the last filtered query rather than the
 * constructor's list.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.talvetia.BaseActivity;
import com.talvetia.R;

import java.util.ArrayList;

public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {

    /**
     * Starts empty, so getCount is 0 and no rows appear until a filter result is published.
     */
    private ArrayList<AutocompletetextviewGeSe> filteredBank = new ArrayList<AutocompletetextviewGeSe>();

    // Original member data
    private final ArrayList<AutocompletetextviewGeSe> memberArray;

    // Layout xml file reference
    private int layoutResource;

    private Context context;
    BaseActivity ba;

    public AutoCompleteAdapter2(Context context, int layoutResource, ArrayList<AutocompletetextviewGeSe> memberArray) {

        super(context, layoutResource, memberArray);

        this.context = context;
        this.memberArray = memberArray;

        this.layoutResource = layoutResource;
        // The BaseActivity instance is used only for its GetList lookup during filtering.
        ba = new BaseActivity();
    }

    /**
     * Returns the live displayed list, not a copy; the next publish clears and refills this same
     * object.
     */
    public ArrayList<AutocompletetextviewGeSe> getFilteredBank() {
        return filteredBank;
    }

    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {

        // Create a new Filter
        return new MemberFilter(this, memberArray);
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Any exception during binding is printed, and the convertView passed in is returned
        // unchanged.
        try {
            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResource, parent, false);

                holder = new ViewHolder();
                holder.firm = (TextView) convertView.findViewById(R.id.a_firm);
                holder.mob = (TextView) convertView.findViewById(R.id.a_mobno);
                holder.mcode = (TextView) convertView.findViewById(R.id.a_mcode);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }


            // Reads from the displayed list, so the position indexes the last published results.
            AutocompletetextviewGeSe obj = this.filteredBank.get(position);

            if (obj != null) {
                holder.firm.setText(obj.getAfirm());
                holder.mob.setText(obj.getAmob());
                holder.mcode.setText(obj.getAmcode());
            }
            return convertView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        TextView firm;
        TextView mob;
        TextView mcode;
    }

    class MemberFilter extends Filter {

        // Reference to the owning adapter
        AutoCompleteAdapter2 adapter;

        // Full member list (original)
        ArrayList<AutocompletetextviewGeSe> originalList;

        // Current filtered members
        ArrayList<AutocompletetextviewGeSe> filteredList;
        private Object lock;

        public MemberFilter(AutoCompleteAdapter2 adapter, ArrayList<AutocompletetextviewGeSe> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            // This starting copy is replaced on the first performFiltering call.
            this.filteredList = new ArrayList<AutocompletetextviewGeSe>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            filteredList = new ArrayList<AutocompletetextviewGeSe>();
            FilterResults results = new FilterResults();

            // A null or empty query shows every original member.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {

                // Non-empty text is handed to GetList together with the context, and the list it
                // returns becomes the result as is.
                filteredList = ba.GetList(context, constraint.toString());
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The displayed list is always cleared first; when results are empty it stays empty
            // and no change notification is sent.
            adapter.filteredBank.clear();

            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<AutocompletetextviewGeSe>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
