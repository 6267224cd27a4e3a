/*
 * Lists saved recipients in a RecyclerView, one row per entry of a caller-supplied list, with a
 * row layout also chosen by the caller. Each row shows bank, mobile, account, name, IFSC code,
 * last transaction date and API status. The row's add button passes five of those fields to an
 * AddBeneficiaryInf callback. The list is stored by reference, so the caller's later edits show
 * after it notifies the adapter.
 */
package com.solritra.dmrcmnmoneytrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytrans.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytrans.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<DMRCMNPOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    /**
     * The layout must contain all eight ids that MyViewHolder looks up; a missing id leaves a null
     * field, and binding then throws.
     */
    private int resourceLay;
    private AddBeneficiaryInf Addbeneficiaryinf1;

    public OldBeneficiaryAdapter(Context context, List<DMRCMNPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf addbeneficiaryinf1) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.Addbeneficiaryinf1 = addbeneficiaryinf1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The recipient is read through getAdapterPosition and captured as final, so a tap reports
        // the row bound at that moment. The listener is replaced on every bind because holders are
        // recycled.
        final DMRCMNPOLDRecepientDetailGeSe recepient = beneficiaryArray.get(holder.getAdapterPosition());
        holder.txtBankName.setText(recepient.getRecepientBank());
        holder.txtBeneficiaryNo.setText(recepient.getRecepientMob());
        holder.txtAccountNo.setText(recepient.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(recepient.getRecepientName());
        holder.txtIFSCCode.setText(recepient.getRecepientIFSC());
        holder.txtltd.setText(recepient.getLsttrndate());
        holder.txtVerified.setText(recepient.getAPIStatus());


        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only bank, mobile, account, name and IFSC code are passed; last transaction date
                // and API status are display-only.
                Addbeneficiaryinf1.bankdetails(recepient.getRecepientBank(),
                        recepient.getRecepientMob(), recepient.getRecepientAcNo(), recepient.getRecepientName(), recepient.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

   /**
    * Looks up each row's views once per inflation, so later binds reuse the cached references
    * instead of searching the layout again.
    */
   static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName;
        TextView txtBeneficiaryNo;
        TextView txtAccountNo;
        TextView txtBeneficiaryName;
        TextView txtIFSCCode;
        TextView txtVerified;
        TextView txtltd;
        Button btnadd;


        MyViewHolder(View view) {
            super(view);
            txtBankName = (TextView) view.findViewById(R.id.txtBankName);
            txtAccountNo = (TextView) view.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = (TextView) view.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = (TextView) view.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = (TextView) view.findViewById(R.id.txtIFSCCode);
            txtVerified = (TextView) view.findViewById(R.id.txtVerified);
            txtltd = (TextView) view.findViewById(R.id.txtlasttrndate);
            btnadd = (Button) view.findViewById(R.id.btnadd);

        }
    }
}
