/*
 * Binds each beneficiary to a row of the given layout and finds its bank name by matching the
 * beneficiary's bank id against the bank list passed in. The adapter keeps the caller's two lists
 * themselves, not copies, so changes to them show only after the adapter is notified. A tap on a
 * row passes its details to the BeneficiaryInf callback.
 */
package com.solritra.easebuzzdmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;
import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;
import com.solritra.easebuzzdmr.Interface.BeneficiaryInf;
import com.solritra.easebuzzdmr.R;

import java.util.List;

/**
 * The accounts a sender paid before, each row with the holder, account, IFSC and the bank's name
 * (from the loaded banks); a tap hands the row to the send form.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.MyViewHolder> {

    private List<EBDBeneficiaryGeSe> beneficiaryArray;
    private Context context;
    /**
     * This layout is inflated for every holder and must contain the four view ids that
     * MyViewHolder looks up.
     */
    private int resourceLay;
    private BeneficiaryInf beneficiaryInf;
    private List<EBDBankGeSe> bankArray;

    public BeneficiaryAdapter(Context context, List<EBDBeneficiaryGeSe> beneficiaryArray, int resourceLay,
                              BeneficiaryInf beneficiaryInf, List<EBDBankGeSe> bankArray) {
        this.context = context;
        this.beneficiaryArray = beneficiaryArray;
        this.resourceLay = resourceLay;
        this.beneficiaryInf = beneficiaryInf;
        this.bankArray = bankArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final EBDBeneficiaryGeSe item = beneficiaryArray.get(position);
        holder.txtName.setText(item.getAccountNM());
        holder.txtAccountNo.setText(item.getAccountno());
        holder.txtIFSC.setText(item.getMasterIFSC());
        // Cleared first because holders are recycled; without this, a row whose bank id matches no
        // bank would keep the previous row's bank name.
        holder.txtBankName.setText("");
        // The loop does not stop at a match, so with duplicate bank ids the last one wins; an id
        // with no match leaves the name blank.
        for (EBDBankGeSe bank : bankArray) {
            if (bank.getBankId().equals(item.getBankid())) {
                holder.txtBankName.setText(bank.getBankName());
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments follow the interface order: bank id, account number, IFSC, then
                // holder name.
                beneficiaryInf.beneficiarydetails(item.getBankid(), item.getAccountno(), item.getMasterIFSC(),
                        item.getAccountNM());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtAccountNo, txtIFSC, txtBankName;

        /**
         * Looks up the four views once per inflated row, so binding only has to set their text.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.mt_rec_name);
            txtAccountNo = itemView.findViewById(R.id.accountno);
            txtIFSC = itemView.findViewById(R.id.ifsccode);
            txtBankName = itemView.findViewById(R.id.mt_bankname);
        }
    }
}
