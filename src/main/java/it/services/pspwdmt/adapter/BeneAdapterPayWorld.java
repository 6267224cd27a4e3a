/*
 * Shows beneficiary records as cards and sends each card's button taps to two callback interfaces
 * that are set after construction. onBindViewHolder fills a card from the BenePPIModel at its
 * position. It chooses which verify label to show from the record's verified flag, and shows the
 * amount field only while the static ServiceActivity.isLoadAndPay flag is true. Pay taps go to
 * AllClickPPIInterface with the record and an amount. Activate, verify and delete taps go to
 * BenePPIInterface with fields read from the same record. Both setters must run before the first
 * tap, because the listeners call the interfaces directly.
 */
package it.services.pspwdmt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.services.pspwdmt.databinding.BenePpiItemBinding;
import it.services.pspwdmt.interfaces.AllClickPPIInterface;
import it.services.pspwdmt.interfaces.BenePPIInterface;
import it.services.pspwdmt.models.BenePPIModel;
import it.services.pspwdmt.ui.ServiceActivity;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import java.util.ArrayList;

public class BeneAdapterPayWorld extends RecyclerView.Adapter<BeneAdapterPayWorld.BeneViewHolder> {
    /**
     * Held by reference as passed to the constructor; getItemCount reads its size on each call, so
     * edits to this list appear once the adapter is notified.
     */
    ArrayList<BenePPIModel> beneModelArrayList;
    /**
     * Used only to show the message dialog when a pay tap has no amount.
     */
    Context context;
    /**
     * Receives activate, verify and delete taps; assigned through setBeneInterface.
     */
    BenePPIInterface beneInterface;
    /**
     * Receives pay taps; assigned through setAllClickInterface.
     */
    AllClickPPIInterface allClickInterface;

    public BeneAdapterPayWorld(ArrayList<BenePPIModel> beneModelArrayList, Context context) {
        this.beneModelArrayList = beneModelArrayList;
        this.context = context;
    }

    public static class BeneViewHolder extends RecyclerView.ViewHolder
    {
        BenePpiItemBinding binding;

        public BeneViewHolder(BenePpiItemBinding binding)
        {
            super(binding.getRoot());
            this.binding=binding;
        }
    }

    @NonNull
    @Override
    public BeneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToParent false because the RecyclerView adds the row view itself.
        BenePpiItemBinding view = BenePpiItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new BeneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeneViewHolder holder, int position) {

        String beneName=beneModelArrayList.get(position).getBeneName();
        String accountNo=beneModelArrayList.get(position).getAccountNo();
        String bankName=beneModelArrayList.get(position).getBankName();
        String bankId=beneModelArrayList.get(position).getBankId();
        String ifsc=beneModelArrayList.get(position).getIfsc();
        String isVerified=beneModelArrayList.get(position).getIsVerified();



        holder.binding.tvBeneName.setText(beneName);
        holder.binding.tvAccountNo.setText(accountNo);
        holder.binding.tvBankName.setText(bankName);
        holder.binding.tvIfsc.setText(ifsc);


        // A flag of "1", in any case, shows the verified label and hides the verify button; any
        // other value, such as "0", does the reverse.
        if (isVerified.equalsIgnoreCase("1")) {
            holder.binding.tvVerified.setVisibility(View.VISIBLE);
            holder.binding.tvVerifyBene.setVisibility(View.GONE);

        } else {
            holder.binding.tvVerified.setVisibility(View.GONE);
            holder.binding.tvVerifyBene.setVisibility(View.VISIBLE);
        }

        // Read on every bind, so rows bound after the flag changes follow the new value, while
        // rows already on screen keep their old visibility until they are rebound.
        if (ServiceActivity.isLoadAndPay){
            holder.binding.etAmount.setVisibility(View.VISIBLE);
        }else {
            holder.binding.etAmount.setVisibility(View.GONE);
        }


        // In load-and-pay mode the trimmed amount typed in this row is passed on, and a blank
        // entry shows a dialog instead of calling back; otherwise the amount sent is always "0".
        holder.binding.tvPay.setOnClickListener(view -> {
            if (ServiceActivity.isLoadAndPay){
                String amount =holder.binding.etAmount.getText().toString().trim();
                if (!TextUtils.isEmpty(amount)){
                    allClickInterface.allClick(beneModelArrayList.get(position), amount);
                }else {
                    CustomPPIDialogs.messageDialog(context,"Please enter amount.");
                }
            }else {
                allClickInterface.allClick(beneModelArrayList.get(position), "0");
            }

        });

        //Setting text view click event here
        holder.binding.tvActivateBene.setOnClickListener(view -> {
            // Sends the id read at tap time together with the name, account, IFSC, bank name and
            // bank id captured at bind time, plus the whole model.
            String beneId=beneModelArrayList.get(position).getBeneId();
            beneInterface.activateBene(beneId, beneName, accountNo, ifsc, bankName, bankId, beneModelArrayList.get(position));
        });

        // Reads every field fresh from the list when tapped; the record's bank type is passed as
        // the transfer mode argument.
        holder.binding.tvVerifyBene.setOnClickListener(view -> {
            String beneName1=beneModelArrayList.get(position).getBeneName();
            String accountNo1=beneModelArrayList.get(position).getAccountNo();
            String transferMode=beneModelArrayList.get(position).getBankType();
            String bankId1=beneModelArrayList.get(position).getBankId();
            String beneId=beneModelArrayList.get(position).getBeneId();
            String ifscCode=beneModelArrayList.get(position).getIfsc();

            beneInterface.verifyBeneficiary(beneName1,accountNo1,ifscCode,bankId1,transferMode,beneId);

        });

        // Sends only the beneficiary id; this adapter does not remove the row from its own list.
        holder.binding.imgDeleteBene.setOnClickListener(view -> {
            String beneId=beneModelArrayList.get(position).getBeneId();
            beneInterface.deleteBene(beneId);
        });
    }

    @Override
    public int getItemCount() {
        return beneModelArrayList.size();
    }

    public void setAllClickInterface(AllClickPPIInterface allClickInterface){
        this.allClickInterface=allClickInterface;
    }

    public void setBeneInterface(BenePPIInterface beneInterface){
        this.beneInterface=beneInterface;
    }

}
