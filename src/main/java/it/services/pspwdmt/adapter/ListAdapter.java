/*
 * Shows a filterable list of common items using the common_item_ppi_view row. Row text and a tap
 * handler are bound only when the fragmentName given at construction equals "AddBeneFragment",
 * ignoring case. In that case each row shows a bank name and reports taps through
 * AllClickPPIInterface. Rows for any other name get only the alternating background. filterList
 * swaps in a new list and redraws every row, and setClickInterface must be called before any row
 * is tapped.
 */
package it.services.pspwdmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.services.pspwdmt.R;
import it.services.pspwdmt.interfaces.AllClickPPIInterface;
import it.services.pspwdmt.models.CommonPPIListModel;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
    ArrayList<CommonPPIListModel> commonListModelArrayList;
    AllClickPPIInterface clickInterface;
    /**
     * Decides how rows are bound; it is compared with "AddBeneFragment", ignoring case, on every
     * bind.
     */
    String fragmentName;
    Context context;

    public ListAdapter(ArrayList<CommonPPIListModel> commonListModelArrayList, String fragmentName, Context context) {
        this.commonListModelArrayList = commonListModelArrayList;
        this.fragmentName = fragmentName;
        this.context=context;
    }

    /**
     * Looks up the row's views by id once per inflated row, so later binds reuse them instead of
     * repeating the lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvAccountNumber;
        TextView tvData;
        LinearLayout detailsLayout;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tv_name);
            tvAccountNumber=itemView.findViewById(R.id.tv_account_no);
            tvData=itemView.findViewById(R.id.tv_data);
            detailsLayout=itemView.findViewById(R.id.details_layout);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_ppi_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (fragmentName.equalsIgnoreCase("AddBeneFragment")){
            String bankName=commonListModelArrayList.get(position).getBankName();
            String bankCode=commonListModelArrayList.get(position).getBankCode();
            String ifscCode=commonListModelArrayList.get(position).getIfsc();
            String bankId=commonListModelArrayList.get(position).getBankId();
            holder.tvData.setText(bankName);


            holder.itemView.setOnClickListener(view ->{
                // Sends the whole model with an empty string as the second argument, the slot
                // where BeneAdapterPayWorld passes an amount.
                clickInterface.allClick(commonListModelArrayList.get(position),"");
            });
        }


        // Uses the same alternation as ChargesAdapter but with white_ppi on even rows; clearing
        // the background on odd rows stops recycled views from keeping a shade.
        if (position % 2 == 0) {
            // even list
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_ppi));
        } else {
            // odd list
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return commonListModelArrayList.size();
    }

    /**
     * Replaces the list reference without copying it, then redraws all rows because the new list
     * may differ in size and order; later edits to the passed list show on the next bind.
     */
    public void filterList(ArrayList<CommonPPIListModel> filterllt) {
        commonListModelArrayList = filterllt;
        notifyDataSetChanged();
    }

    public void setClickInterface(AllClickPPIInterface clickInterface){
        this.clickInterface=clickInterface;
    }
}
