/*
 * Binds complaint records to list rows, showing the id, type, date, prefixed description and
 * reply, plus a status whose text colour depends on its value. getView inflates a row only when
 * the list view offers no recycled view. It caches the row's TextViews in a listHolder stored as
 * the row tag. It then fills every field from the item at the given position, so a reused row
 * never keeps an earlier item's values.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.talvetia.R;

import java.util.ArrayList;

public class AdapterComplaintStatus extends ArrayAdapter<ComplaintStatusGeSe> {
    Context context;
    int layoutResourceId;
    /**
     * The constructor replaces this with the same list handed to super, so getView indexes exactly
     * the list the adapter counts.
     */
    ArrayList<ComplaintStatusGeSe> data = new ArrayList<ComplaintStatusGeSe>();

    public AdapterComplaintStatus(Context context, int layoutResourceId,
                            ArrayList<ComplaintStatusGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final listHolder holder;
        if (row == null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here on the first inflation.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.cid = (TextView) row.findViewById(R.id.c_id);
            holder.ctype = (TextView) row.findViewById(R.id.c_type);
            holder.cdate = (TextView) row.findViewById(R.id.cdate);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.status = (TextView) row.findViewById(R.id.status);
            // These colours are captured right after lookup, before any colour is applied, so they
            // are the layout's own colours. The fallback branch uses them to undo a colour left by
            // an earlier binding of a recycled row.
            holder.defaultStatusColors = holder.status.getTextColors();
            holder.reply = (TextView) row.findViewById(R.id.reply);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }


        ComplaintStatusGeSe ComplaintGetSet = data.get(position);

        holder.cid.setText(ComplaintGetSet.getCid());
        holder.ctype.setText(ComplaintGetSet.getCtype());
        // The labels are joined in code, so a null description shows as the word null after the
        // label.
        holder.description.setText("Description :" + ComplaintGetSet.getCdescription());
        holder.cdate.setText(ComplaintGetSet.getCdate());

        holder.reply.setText("Reply :" + ComplaintGetSet.getReply());

        // Matching ignores case, so "pending" and "Pending" both turn blue. getCstatus() must be
        // non-null because equalsIgnoreCase is called on it.
        if ( ComplaintGetSet.getCstatus().equalsIgnoreCase("PENDING")){
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(ComplaintGetSet.getCstatus());
        } else if (ComplaintGetSet.getCstatus().equalsIgnoreCase("COMPLETED")){
            holder.status.setTextColor(Color.GREEN);
            holder.status.setText(ComplaintGetSet.getCstatus());
        } else if (ComplaintGetSet.getCstatus().equalsIgnoreCase("REJECTED")){
            holder.status.setTextColor(Color.RED);
            holder.status.setText(ComplaintGetSet.getCstatus());
        } else{
            // Example: a row that showed a blue PENDING item and is recycled for a status such as
            // "OPEN" lands here and gets the default colours back instead of staying blue.
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.status.setText(ComplaintGetSet.getCstatus());
        }


        return row;
    }

    /**
     * Static, so it keeps no reference to the adapter. There is one instance per inflated row,
     * retrieved again through the row's tag.
     */
    static class listHolder {
        TextView cid;
        TextView ctype;
        TextView cdate;
        TextView description;
        TextView status;
        TextView reply;
        ColorStateList defaultStatusColors;
    }
}
