/*
 * Lists saved UPI recipients with name, mobile number, account text and a verified flag. A tap on
 * a row's Select button is reported back to the caller through OnItemClickListener. filterData
 * swaps in another list and redraws all rows.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetia.Beans.UpiRecModel;
import com.talvetia.R;

import java.util.ArrayList;

public class RecepientAdapter extends RecyclerView.Adapter<RecepientAdapter.MyViewHolder> {
    private ArrayList<UpiRecModel> list;
    private Context context;

    private OnItemClickListener listener;

    public RecepientAdapter(Context context, ArrayList<UpiRecModel> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying into it, then redraws every row. The adapter
     * keeps reading whichever list was passed last.
     */
    public void filterData(ArrayList<UpiRecModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(UpiRecModel itemData);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_upi_recipient, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UpiRecModel data = list.get(position);
        // Concatenating with "" turns any getter value into text, so a null shows as the word
        // null.
        holder.tvName.setText("" + data.getRecepientName());
        holder.tvMob.setText("" + data.getRecepientMob());
        holder.tvUPI.setText("" + data.getRecepientAcNo());

        // Only status 1 counts as verified; any other value, e.g. 0 or 2, shows Not Verified in
        // red.
        if (data.getAPIStatus() == 1) {
            holder.tvVerified.setText("Verified");
            holder.tvVerified.setTextColor(context.getColor(R.color.google_green));
        } else {
            holder.tvVerified.setText("Not Verified");
            holder.tvVerified.setTextColor(context.getColor(R.color.google_red));
        }

        // The lambda captures the bind position and reads the list at click time. A null listener
        // makes the button do nothing.
        holder.btnSelect.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvMob, tvUPI, tvVerified;
        Button btnSelect;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMob = itemView.findViewById(R.id.tvMob);
            tvUPI = itemView.findViewById(R.id.tvUpi);
            tvVerified = itemView.findViewById(R.id.tvVerify);
            btnSelect = itemView.findViewById(R.id.btn_select);
        }
    }
}
