/*
 * Drives the home-screen grid in a RecyclerView. Each HomepageGeSe becomes a cell with a title and
 * an icon, and tapping a cell picks an action by matching the cell's name against string
 * resources. Most matches start an Activity, some with extras; others pass a number to a
 * clearControl, show a dialog, open a chat link, or show a "Coming Soon" message. The top-up
 * request list and member outstanding entries first run a request, and open their screen only when
 * the shared ResponseString status code is "0".
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.OSerDynamicOpt;
import com.talvetia.ADDMoneyRoboticsActivity;
import com.talvetia.BankDetails;
import com.talvetia.ComplaintRegister;
import com.talvetia.ComplaintStatus;
import com.talvetia.ContactUs;
import com.talvetia.CustomDialogRedeemActivity;
import com.talvetia.DMRCMNHome;
import com.talvetia.DMRUPIActivity;
import com.talvetia.DTHActivation_connection;
import com.talvetia.EBDMTHomePage;
import com.talvetia.EPScanQRBarcodeActivity;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.MemberOutstanding;
import com.talvetia.NPPMoneyTransferHome;
import com.talvetia.New_KYCUpload;
import com.talvetia.PSFHome;
import com.talvetia.R;
import com.talvetia.RDTMoneyTransferHome;
import com.talvetia.Registration;
import com.talvetia.ReportList;
import com.talvetia.TopupRequest;
import com.talvetia.TopupRequestList;
import com.talvetia.TopupTransfer;
import com.talvetia.TransactionStatus;
import com.talvetia.VoucherEntry;
import com.talvetia.VoucherReportsInput;
import com.talvetia.i4tUpi.ScanQRBarcodeActivity;
import com.talvetia.memberdebit;
import com.talvetia.settingList;
import com.ecommerce.modulelib.EcommBasePage;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.easebuzzdmr.EBDMTReport;

import java.util.ArrayList;

public class GridviewAdapter
        extends RecyclerView.Adapter<GridviewAdapter.MyViewHolder> {
    /**
     * Used for resources and for starting activities. Several click branches cast it to Activity
     * and two cast it to clearControl, so those branches only work when the host is both.
     */
    Context context;
    /**
     * The adapter keeps the caller's list rather than a copy and reads it on every bind and every
     * click, so changes need a notify call to show.
     */
    ArrayList<HomepageGeSe> data;
    int layoutResourceId;
    /**
     * Anchor view for the Snackbar messages shown by the Coming Soon entries.
     */
    private RelativeLayout rootlayout;
    /**
     * Some entries call selectCall on this field, while others cast the context and call it there,
     * so both must be set up.
     */
    clearControl control;

    public GridviewAdapter(Context context, int layoutResourceId,
                           ArrayList<HomepageGeSe> data, RelativeLayout rootlayout, clearControl control) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.rootlayout = rootlayout;
        this.control = control;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses gridview_row whatever the viewType, since getItemViewType is not
        // overridden and all cells share one kind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        HomepageGeSe homepageGeSe = data.get(position);

        holder.txtTitle.setText(homepageGeSe.getName());
        // A drawable id of 0 marks a blank cell, and both its title and icon are hidden. Both
        // branches set visibility explicitly because a recycled holder may still carry the state
        // of the cell it showed before.
        if (homepageGeSe.getDrawableId() != 0) {
            holder.imageItem.setImageResource(homepageGeSe.getDrawableId());
            holder.txtTitle.setVisibility(View.VISIBLE);
            holder.imageItem.setVisibility(View.VISIBLE);
        } else {
            holder.txtTitle.setVisibility(View.GONE);
            holder.imageItem.setVisibility(View.GONE);
        }
        // The name is read from data again at click time, using the position captured when the
        // cell was bound.
        holder.itemView.setOnClickListener(view -> {

            // Entries are matched by their exact display text against string resources in the
            // current locale, and the first match wins. A name that matches none does nothing.
            // Every comparison uses equals except the top-up request list, which uses
            // equalsIgnoreCase.
            String action = data.get(position).getName();
            if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_postpaid))) {
                Intent intent = new Intent(context, OperatorGrid.class);
                // The TAG extra carries the entry's own label, so one OperatorGrid screen serves
                // the lbl_postpaid, lbl_prepaid, lbl_gas, lbl_fastag, electrical_city, lbl_dth and
                // lbl_loan entries.
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_postpaid));
                // Only the postpaid entry applies a slide transition after starting its screen,
                // and that step needs an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_prepaid))) {
                Intent intent = new Intent(context,
                        OperatorGrid.class);
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_prepaid));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_gas))) {
                Intent intent = new Intent(context,
                        OperatorGrid.class);
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_gas));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_fastag))) {
                Intent intent = new Intent(context,
                        OperatorGrid.class);
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_fastag));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(R.string.dmr3_rep))) {
                Intent intent = new Intent(context,
                        EBDMTReport.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.ps_ppi_wallet))) {
                // The ps_ppi_wallet entry passes 607 through the control field, while the lbl_aeps
                // entry below casts the context itself and passes -1.
                control.selectCall(607);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_aeps))) {
                ((clearControl) context).selectCall(-1);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_bbps))) {
                // lbl_bbps passes 0 through the control field; the liveservice entry further down
                // also passes 0, but through the context cast.
                control.selectCall(0);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.electrical_city))) {
                Intent intent = new Intent(context,
                        OperatorGrid.class);
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.electrical_city));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_dth))) {
                Intent intent = new Intent(context,
                        OperatorGrid.class);
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_dth));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_loan))) {
                Intent intent = new Intent(context,
                        OperatorGrid.class);
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_loan));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_addmoney))) {
                Intent intent = new Intent(context, ADDMoneyRoboticsActivity.class);
                // Add money follows the same TAG extra pattern as the operator entries, carrying
                // its own label.
                intent.putExtra("TAG", context.getResources().getString(com.norvalia.R.string.lbl_addmoney));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(R.string.txt_reports))) {
                // Reports and most of the later entries start their screen with no extras.
                Intent intent = new Intent(context,
                        ReportList.class);
                context.startActivity(intent);

            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_complaint))) {
                Intent intent = new Intent(context,
                        ComplaintRegister.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_mdebit))) {
                Intent intent = new Intent(context,
                        memberdebit.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_complaint_status))) {
                Intent intent = new Intent(context,
                        ComplaintStatus.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_Registration))) {
                Intent intent = new Intent(context,
                        Registration.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_topup))) {
                Intent intent = new Intent(context,
                        TopupTransfer.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_voucher))) {
                Intent intent = new Intent(context,
                        VoucherEntry.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.trnstatus))) {
                Intent intent = new Intent(context,
                        TransactionStatus.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_vouchersummary))) {
                Intent intent = new Intent(context,
                        VoucherReportsInput.class);
                // The activity_name extra tells VoucherReportsInput that it was opened from
                // "Homepage".
                intent.putExtra("activity_name", "Homepage");
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.offlineservices))) {
                Intent intent = new Intent(context,
                        OSerDynamicOpt.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.setting))) {
                Intent intent = new Intent(context,
                        settingList.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.mtransfer5))) {
                Intent intent = new Intent(context,
                        DMRUPIActivity.class);
                // SPTP is sent as a string: this entry sends "7" to DMRUPIActivity, and the
                // mtransfer4 entry sends "4" to DMRCMNHome.
                intent.putExtra("SPTP", "7");
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.liveservice))) {
                ((clearControl) context).selectCall(0);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.topuprequest))) {
                Intent intent = new Intent(context,
                        TopupRequest.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.txt_customercare))) {

                // The chat number is read from the shared ResponseString state at tap time. The
                // ACTION_VIEW intent lets whichever installed app handles the link open it, and
                // startActivity throws ActivityNotFoundException if none does.
                String number = ResponseString.getChatTitle();
                String url = "https://wa.me/" + number;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.redeem))) {
                // The redeem dialog is shown through the platform android.app FragmentManager
                // under the tag "dialog", which needs an Activity context.
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                CustomDialogRedeemActivity customDialog = new CustomDialogRedeemActivity();
                customDialog.show(fragmentManager, "dialog");
            } else if (action.equalsIgnoreCase(context.getResources().getString(com.norvalia.R.string.topuprequestlist))) {
                // Passes the adapter's own context, so inside TRLcallwebService homePage and
                // this.context refer to the same object.
                TRLcallwebService(context);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.bus_st))) {
                // The Snackbar entries need rootlayout to be a view attached to the screen.
                Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.bus_private))) {
                Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(R.string.dth_activation))) {
                Intent intent = new Intent(context,
                        DTHActivation_connection.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.flightbooking))) {
                Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.hotelbooking))) {
                Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.mtransfer))) {
                Intent intent = new Intent(context,
                        NPPMoneyTransferHome.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.mtransfer2))) {
                Intent intent = new Intent(context,
                        RDTMoneyTransferHome.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.mtransfer3))) {
                Intent intent = new Intent(context,
                        EBDMTHomePage.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.mtransfer4))) {
                Intent intent = new Intent(context,
                        DMRCMNHome.class);
                intent.putExtra("SPTP", "4");
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.mtransfer7))) {
                Intent intent = new Intent(context,
                        PSFHome.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.lbl_credit_card))) {
                // The credit card entry uses a Toast instead of a Snackbar, so it does not depend
                // on rootlayout.
                Toast.makeText(context, "Coming Soon...", Toast.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.irctc_booking))) {
                Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.movie_booking))) {
                Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.ecommerce))) {
                // Hands off to the e-commerce module, passing the hosting Activity.
                EcommBasePage.startHomeActivity((Activity) context);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.kyc_upload))) {
                Intent intent = new Intent(context,
                        New_KYCUpload.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.contactus))) {
                Intent intent = new Intent(context,
                        ContactUs.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.bank_details))) {
                Intent intent = new Intent(context,
                        BankDetails.class);
                context.startActivity(intent);

            } else if (action.equals(context.getResources().getString(R.string.outstanding))) {
                // The screen shows what AsynctaskMemberOutstanding holds: all members' outstanding
                // is loaded first, as the top-up request list is.
                new AsynctaskMemberOutstanding(context, list -> {
                    // The outcome is read from the shared ResponseString status rather than from
                    // the list passed in. A status of "0" opens MemberOutstanding, and any other
                    // status shows the message from getStmsg.
                    if (ResponseString.getStcode().equals("0")) {
                        context.startActivity(new Intent(context, MemberOutstanding.class));
                    } else {
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }, "", 1, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING")
                        .onPreExecute("GetMemberOutstanding");
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.scanqr))) {
                Intent intent = new Intent(context,
                        EPScanQRBarcodeActivity.class);
                context.startActivity(intent);
            } else if (action.equals(context.getResources().getString(com.norvalia.R.string.i4t_upi))) {
                Intent intent = new Intent(context,
                        ScanQRBarcodeActivity.class);
                context.startActivity(intent);
            }

        });

    }

    /**
     * Loads the top-up request list before opening its screen. With no connection it only shows
     * the checkinternet message; otherwise it starts AsynctaskTopupRequestList with the column
     * names to read. Any exception thrown while setting this up is printed and dropped, so the tap
     * then shows nothing.
     */
    private void TRLcallwebService(Context homePage) {
        try {
            if (BasePage.isInternetConnected(homePage)) {

                AsynctaskTopupRequestList asynctaskTopupRequestList = new AsynctaskTopupRequestList(homePage, new trlCallback() {
                    @Override
                    public void run(ArrayList<TRLDefaultGeSe> Details) {
                        // As with the outstanding entry, success is judged by the shared status
                        // code, not by the Details list; a status of "0" opens TopupRequestList
                        // and anything else shows the server message.
                        if (ResponseString.getStcode().equals("0")) {
                            Intent intent = new Intent(homePage, TopupRequestList.class);
                            GridviewAdapter.this.context.startActivity(intent);
                        } else {
                            BasePage.toastValidationMessage(homePage, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");
                asynctaskTopupRequestList.onPreExecute("GetTopupRequestList");

            } else {
                BasePage.toastValidationMessage(homePage, homePage.getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including blank ones with drawable id 0, so hidden cells still take
        // a grid slot.
        return data.size();
    }

    /**
     * Looks up the title and icon views once per holder, so binding only has to set their
     * contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        ImageView imageItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imageItem = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }


}
