/*
 * Lists saved recipients in a RecyclerView, one row per list entry, showing bank, mobile, account
 * number, name, IFSC, last transaction date and status. The row layout is supplied by the caller,
 * so it must contain every id that MyViewHolder looks up. Each row's button hands that recipient's
 * details to the AddBeneficiaryInf callback given to the constructor. The list is stored as
 * passed, so the row count always reflects its current size.
 */
package com.solritra.psfinosuvidhaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.psfinosuvidhaa.Beans.PSFPOLDRecepientDetailGeSe;
import com.solritra.psfinosuvidhaa.Interface.AddBeneficiaryInf;
import com.solritra.psfinosuvidhaa.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {
    private List<PSFPOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    private int resourceLay;
    private AddBeneficiaryInf Addbeneficiaryinf1;


    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text. An id
     * missing from the supplied layout leaves that field null and makes binding throw.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtAccountNo , txtBeneficiaryName, txtBeneficiaryNo, txtIFSCCode, txtVerified,txtltd;
        Button btnadd;



        MyViewHolder(View view) {
            super(view);
            txtBankName = view.findViewById(R.id.txtBankName);
            txtAccountNo = view.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = view.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = view.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = view.findViewById(R.id.txtIFSCCode);
            txtVerified = view.findViewById(R.id.txtVerified);
            txtltd=view.findViewById(R.id.txtlasttrndate);
            btnadd=view.findViewById(R.id.btnadd);


        }
    }


    /**
     * resourceLay is inflated for every row. addbeneficiaryinf receives every button tap, so it
     * must not be null if rows can be tapped.
     */
    public OldBeneficiaryAdapter(Context context, List<PSFPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf addbeneficiaryinf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        Addbeneficiaryinf1=addbeneficiaryinf;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The recipient is captured as final so the click listener reports the data this row was
        // bound with. Each rebind installs a new listener, replacing the old one.
        final int pos = holder.getAdapterPosition();
        final PSFPOLDRecepientDetailGeSe recipient = beneficiaryArray.get(pos);
        holder.txtBankName.setText(recipient.getRecepientBank());
        holder.txtBeneficiaryNo.setText(recipient.getRecepientMob());
        holder.txtAccountNo.setText(recipient.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(recipient.getRecepientName());
        holder.txtIFSCCode.setText(recipient.getRecepientIFSC());
        holder.txtltd.setText(recipient.getLsttrndate());
        // The status text is shown exactly as the recipient bean returns it, with no colouring or
        // mapping.
        holder.txtVerified.setText(recipient.getAPIStatus());
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Five fields are passed in this order: bank, mobile, account number, name, IFSC.
                 // The last transaction date and status are not passed.
                 Addbeneficiaryinf1.bankdetails( recipient.getRecepientBank(), recipient.getRecepientMob(),recipient.getRecepientAcNo(), recipient.getRecepientName(), recipient.getRecepientIFSC() );
            }
        });



    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, and a null list throws here.
        return beneficiaryArray.size();
    }
}
