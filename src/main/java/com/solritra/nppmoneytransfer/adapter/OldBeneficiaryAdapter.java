/*
 * Lists a sender's earlier beneficiaries in a RecyclerView, one row per entry of the given list.
 * Each row shows bank, mobile, account, name, IFSC, last transaction date and API status. A row's
 * add button passes its bank, mobile, account number, name and IFSC to the AddBeneficiaryInf
 * callback, which fills the add-beneficiary form. The adapter keeps the caller's list itself, so
 * later changes show only after the adapter is notified.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.nppmoneytransfer.Beans.NPPOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.nppmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<NPPOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    private int resourceLay;
    private AddBeneficiaryInf Addbeneficiaryinf1;

    /**
     * resourceLay is the row layout and must contain every id MyViewHolder looks up, btnadd
     * included.
     */
    public OldBeneficiaryAdapter(Context context, List<NPPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf Addbeneficiaryinf){
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.Addbeneficiaryinf1 = Addbeneficiaryinf;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The item is final so the click listener below keeps the entry that was bound when the
        // row was shown.
        final NPPOLDRecepientDetailGeSe list = beneficiaryArray.get(holder.getAdapterPosition());
        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments follow the order of bankdetails: bank name, mobile, account number,
                // account name, IFSC. Reordering them would hand the form the wrong fields.
                Addbeneficiaryinf1.bankdetails(list.getRecepientBank(),list.getRecepientMob(), list.getRecepientAcNo(),list.getRecepientName(),list.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName,txtAccountNo,txtBeneficiaryName,txtBeneficiaryNo,txtIFSCCode,txtVerified,txtltd;
        Button btnadd;

        /**
         * Each view is looked up once per holder, so a rebind only sets text and the listener.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtBankName = itemView.findViewById(R.id.txtBankName);
            txtAccountNo = itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = itemView.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = itemView.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = itemView.findViewById(R.id.txtIFSCCode);
            txtVerified = itemView.findViewById(R.id.txtVerified);
            txtltd = itemView.findViewById(R.id.txtlasttrndate);
            btnadd = itemView.findViewById(R.id.btnadd);
        }
    }
}
