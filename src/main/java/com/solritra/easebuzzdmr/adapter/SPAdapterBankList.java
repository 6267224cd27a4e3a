/*
 * Lists banks in a RecyclerView, showing each bank's name in a row built from a layout chosen by
 * the caller. Tapping a row hands that bank's ID, master IFSC and name to the SelectedBank
 * callback, which decides what happens next.
 */
package com.solritra.easebuzzdmr.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.R;
import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;
import com.solritra.easebuzzdmr.Interface.SelectedBank;

import java.util.ArrayList;

public class SPAdapterBankList extends RecyclerView.Adapter<SPAdapterBankList.MyViewHolder> {

    /**
     * Held by reference rather than copied, so after changing this list the caller must notify the
     * adapter for the rows to update. It must be non-null, since getItemCount reads its size.
     */
    ArrayList<EBDBankGeSe> data;
    int layoutResourceId;
    private Activity context;
    SelectedBank selectedBank;

    public SPAdapterBankList(Activity context, int layoutResourceId, ArrayList<EBDBankGeSe> data, SelectedBank selectedBank) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.selectedBank = selectedBank;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResourceId, viewGroup, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        final EBDBankGeSe item = data.get(position);
        myViewHolder.txtTitle.setText(item.getBankName());

        // A new listener is set on every bind and captures the item at the position being bound,
        // so a recycled row always reports the bank it currently shows.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBank.callMethod(item.getBankId(), item.getMasterIFSC(), item.getBankName());
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

         TextView txtTitle;
         ImageView imageItem;
         LinearLayout rootLayout;

        MyViewHolder(View view) {
            super(view);
            // R here is com.norvalia.R, so the layout passed as layoutResourceId must contain
            // that desc id.
            txtTitle = (TextView) view.findViewById(R.id.desc);

        }
    }

}
