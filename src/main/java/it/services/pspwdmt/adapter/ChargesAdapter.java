/*
 * Lists charge slabs as rows that pair an amount range with its charge, shading alternate rows.
 * The two lists are read side by side by position, so they must share one order. amountSlabList
 * needs at least as many entries as chargesList, since getItemCount uses only chargesList's size.
 */
package it.services.pspwdmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.ChargesPpiItemBinding;

import java.util.ArrayList;

public class ChargesAdapter extends RecyclerView.Adapter<ChargesAdapter.ChargesViewHolder> {
    ArrayList<String> chargesList, amountSlabList;
    Context context;

    public ChargesAdapter(ArrayList<String> chargesList, ArrayList<String> amountSlab, Context context) {
        this.chargesList = chargesList;
        this.amountSlabList = amountSlab;
        this.context = context;
    }

    public static class ChargesViewHolder extends RecyclerView.ViewHolder
    {
        ChargesPpiItemBinding binding;

        public ChargesViewHolder(ChargesPpiItemBinding binding)
        {
            super(binding.getRoot());
            this.binding=binding;
        }
    }

    @NonNull
    @Override
    public ChargesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChargesPpiItemBinding view = ChargesPpiItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ChargesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChargesViewHolder holder, int position) {

        String amountSlab=amountSlabList.get(position);
        String commission=chargesList.get(position);



        holder.binding.tvAmount.setText(amountSlab);
        // Prefixes the charge with the rupee sign and a space, so "10" shows as the rupee sign
        // followed by " 10".
        holder.binding.tvCharges.setText("\u20b9 "+commission);

        // Positions 0, 2, 4 and so on get the off-white shade, and odd positions clear it. Both
        // branches set a value so that a recycled row never keeps the shade from its previous
        // position.
        if (position % 2 == 0) {
            // even list
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.off_white_ppi));
        } else {
            // odd list
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return chargesList.size();
    }

}
