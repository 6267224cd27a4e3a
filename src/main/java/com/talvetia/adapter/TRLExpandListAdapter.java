/*
 * Feeds an ExpandableListView of top-up requests: each group row shows a firm name and an amount,
 * and each child row shows one request's details with a top-up button and an optional
 * receipt-download button. The context, group list and last clicked positions are static, so every
 * instance shares them and the newest two-argument constructor call wins. A top-up click records
 * the row's positions and opens a TRLCustomDialogActivity dialog, and onReferesh later removes the
 * group at the recorded group position and asks TopupRequestList to refresh. A receipt click
 * checks connectivity, then fetches the file through ImageDownload and either shows it or shows a
 * toast.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.InterfaceLib.fileCallback;
import com.talvetia.BaseActivity;
import com.talvetia.R;
import com.talvetia.TRLCustomDialogActivity;
import com.talvetia.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

public class TRLExpandListAdapter extends BaseExpandableListAdapter  {

    /**
     * Static and shared by every adapter instance; the top-up click casts it to Activity, so it
     * must be one.
     */
    static Context context;
    static ArrayList<TRLDefaultGeSe> groups;
    /**
     * Overwritten by each getChildView call, so it holds only the last bound child; the click
     * handlers fetch their own child again before using it.
     */
    TRl_ChildGeSe child;
    /**
     * Positions of the last clicked child; onReferesh removes the group at fetchGroupPos.
     */
    static int fetchGroupPos=0, fetchChildPos=0;
    /**
     * Created directly with new rather than obtained from the system, and used only for showFile.
     */
    BaseActivity baseActivity;
    /** The last receipt download; the host activity hands it the storage permission result. */
    public ImageDownload imageDownload;

    /**
     * Leaves the static fields untouched, so an instance made this way sees whatever context and
     * groups the last two-argument constructor set.
     */
    public TRLExpandListAdapter(){}

    public TRLExpandListAdapter(Context context, ArrayList<TRLDefaultGeSe> topupreqGeSe){
        TRLExpandListAdapter.context = context;
        TRLExpandListAdapter.groups = topupreqGeSe;
        baseActivity = new BaseActivity();
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the group's item list; each item becomes one child row.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id occurs in every group that
        // has that many children.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        groupListHolder holder;
        TRLDefaultGeSe group = (TRLDefaultGeSe) getGroup(groupPosition);

        // Inflates a new row only when the list offers no recycled view; a recycled row is simply
        // refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_default_item, parent, false);
        }

        // A fresh holder is built on every call and never stored as a tag, so findViewById runs
        // each time.
        holder = new groupListHolder();
        holder.txtamount1 = convertView.findViewById(R.id.trl_amount);
        holder.txtfirm = convertView.findViewById(R.id.trl_firm);

        // An amount of 500 shows as "Rs. 500".
        holder.txtamount1.setText("Rs. " + group.getAmount());
        holder.txtfirm.setText(group.getFirmName());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        child = (TRl_ChildGeSe) getChild(groupPosition, childPosition);
        childListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_child_item, parent, false);
        }

        holder = new childListHolder();
        holder.txtId = convertView.findViewById(R.id.trl_oid);
        holder.txtamount = convertView.findViewById(R.id.trl_amount);
        holder.txtMcode = convertView.findViewById(R.id.trl_mcode);
        holder.txtTopup = convertView.findViewById(R.id.trl_topup);
        holder.txtBank = convertView.findViewById(R.id.trl_bankValue);
        holder.txtPmode = convertView.findViewById(R.id.trl_pmode);
        holder.txtDiscper = convertView.findViewById(R.id.trl_discper);
        holder.txtDiscrs = convertView.findViewById(R.id.trl_discrs);
        holder.txtDate = convertView.findViewById(R.id.trl_date);
        holder.btnTopup = convertView.findViewById(R.id.btntopup);
        holder.walletTopup = convertView.findViewById(R.id.trl_wallet);
        holder.download_receipt=convertView.findViewById(R.id.download_receipt);

        holder.txtId.setText(child.getId());
        holder.txtamount.setText(child.getAmount());
        holder.txtMcode.setText(child.getMcode());
        holder.txtTopup.setText(child.getTopup());
        holder.txtBank.setText(child.getBank());
        holder.txtPmode.setText(child.getPmode());
        // A percent of 2 and an amount of 10 show as "2%" and "Rs. 10".
        holder.txtDiscper.setText(child.getDiscPer()+"%");
        holder.txtDiscrs.setText("Rs. "+child.getDiscRs());
        holder.txtDate.setText(child.getDate());
        holder.walletTopup.setText(child.getWalletName());
        // The button is hidden for status 0 and shown for any other value; both branches set it
        // because a recycled row keeps its previous visibility.
        if(child.getReceiptStatus() == 0){
            holder.download_receipt.setVisibility(View.GONE);
        }
        else{
            holder.download_receipt.setVisibility(View.VISIBLE);
        }
        holder.btnTopup.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0) {

                // Records this row as the last clicked one so onReferesh can later remove its
                // group.
                fetchGroupPos = groupPosition;
                fetchChildPos = childPosition;

                // Looked up again from the captured positions, since the shared field may now hold
                // a child bound later.
                child = (TRl_ChildGeSe) getChild(fetchGroupPos,fetchChildPos);
                // Throws ClassCastException if the adapter was built with a context that is not an
                // Activity.
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                TRLCustomDialogActivity newFragment = new TRLCustomDialogActivity(context,child.getTopup(),child.getId(),child.getWalletType());
                newFragment.show(fragmentManager, "dialog");
            }
        });

        holder.download_receipt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0) {
                try {
                    fetchGroupPos = groupPosition;
                    fetchChildPos = childPosition;

                    child = (TRl_ChildGeSe) getChild(fetchGroupPos, fetchChildPos);
                    // Without a connection no download starts and the check-internet toast is
                    // shown instead.
                    boolean isNetConnected = BasePage.isInternetConnected(context);
                    if (isNetConnected) {
                        // Each click replaces the previous download object held in the field.
                        imageDownload = new ImageDownload(context, new fileCallback() {
                            @Override
                            public void run(File file) {
                                // Status code "0" counts as success, and the file is shown only if
                                // it was also saved; any other code shows the server's message.
                                if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                                    if (file != null) {
                                        baseActivity.showFile(file, context);
                                    } else {
                                        BasePage.toastValidationMessage(context, "File Not Save Successfully", com.norvalia.R.drawable.error);
                                    }

                                } else {
                                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            }
                        }, child.getId());
                        imageDownload.onPreExecute("GetTopupRequestReceipt");
                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    }
                }catch(Exception e)
                {
                    // Any exception while setting up the download is printed and the click then
                    // does nothing more.
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    public void onReferesh() {
        // Removes the whole group at the recorded position, not just the clicked child, then has
        // TopupRequestList rebuild its screen.
        groups.remove(fetchGroupPos);
        TopupRequestList.refereshActivity();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected, so they react only through their buttons.
        return false;
    }

    static class childListHolder {
        TextView txtBank, txtPmode,txtId, txtMcode, txtTopup, txtDiscper,txtamount, txtDate, walletTopup, txtDiscrs;
        Button btnTopup,download_receipt;
    }

    static class groupListHolder {
        TextView txtamount1, txtfirm;
    }
}
