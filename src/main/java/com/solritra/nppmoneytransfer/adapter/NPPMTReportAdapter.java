/*
 * Shows money-transfer report entries as swipeable cards, and lets each card query the server for
 * that transaction's status or print a receipt. Callers add CardItem objects with addCardItem
 * before the pager asks for pages. mData and mViews grow in step, so each position has a slot for
 * its CardView; instantiateItem fills that slot and destroyItem clears it. bind copies an item's
 * fields into the card's text views, colours the status and wires two buttons. The refund button
 * calls CheckTransaction, which posts a SOAP request, parses the JSON inside the reply and drives
 * the button's loading state and a success or error dialog.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardAdapter;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Through the CardAdapter interface, getBaseElevation and getCardViewAt expose the cached
 * elevation and the live CardView at a position.
 */
public class NPPMTReportAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    /**
     * Stays 0 until the first card is instantiated, then holds that card's elevation as set by the
     * layout.
     */
    private float mBaseElevation;
    /**
     * Kept parallel to mData; an entry is null while its page is not instantiated.
     */
    private List<CardView> mViews;
    private Context mContext;

    public NPPMTReportAdapter(Context mContext) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext=mContext;
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews the same size as mData, so mViews.set(position, ...)
        // in instantiateItem never goes out of range.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page the pager has not created yet or has already destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated root view itself
        // as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.npp_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base elevation is taken once, from the first card created; if the layout's elevation
        // is itself 0, the check repeats for each later card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is eight times the base, so a base of 2 gives 16, leaving room to raise a
        // card above its resting elevation.
        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is cleared rather than removed so that indexes stay aligned with mData.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        TextView mt_trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView mt_trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView mt_cust_name = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView mt_rec_name = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView mt_amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView mt_bank_ac_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView mt_status = (TextView) view.findViewById(R.id.mt_status);
        TextView mt_trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView mt_utr = (TextView) view.findViewById(R.id.mt_utr);
        TextView mt_remark = (TextView) view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);

        LoadingButton download_btn = (LoadingButton) view.findViewById(R.id.download_btn);

        mt_trnid.setText(item.getTransactionID());
        mt_trndate.setText(item.getTransactionDate());
        // Both the customer and recipient lines read as the name followed by the mobile number in
        // parentheses.
        mt_cust_name.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        mt_amount.setText(item.getAmount());
        mt_rec_name.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        // Bank name, account number and channel are joined with " - " on one line.
        mt_bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        mt_status.setText(item.getStatus());
        mt_trnfee.setText(item.getTransactionFee());
        mt_remark.setText(item.getRemarks());
        mt_utr.setText(item.getBankRefNo());

        // Matching ignores case, and a status not listed keeps the layout's default colour. Only
        // Success makes the download button visible; otherwise its visibility stays as the layout
        // sets it.
        if (item.getStatus().equalsIgnoreCase("PENDING"))
            mt_status.setTextColor(Color.BLUE);
        else if (item.getStatus().equalsIgnoreCase("Success")){
            download_btn.setVisibility(View.VISIBLE);
            mt_status.setTextColor(Color.rgb(0,100,0));
        }else if (item.getStatus().equalsIgnoreCase("Failed"))
            mt_status.setTextColor(Color.RED);
        else if (item.getStatus().equalsIgnoreCase("Hold"))
            mt_status.setTextColor(Color.rgb(204, 204, 0));
        else if (item.getStatus().equalsIgnoreCase("Refunded"))
            mt_status.setTextColor(Color.MAGENTA);
        else if (item.getStatus().equalsIgnoreCase("Under Queue"))
            mt_status.setTextColor(Color.CYAN);
        else if (item.getStatus().equalsIgnoreCase("Initiated"))
            mt_status.setTextColor(Color.rgb(200, 51, 2));

        // The inquiry button is shown on every card, whatever the status.
        lb_refund.setVisibility(View.VISIBLE);

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Offline, a toast is shown and cancelLoading puts the button back to idle;
                    // online, CheckTransaction takes over the button's loading state.
                    if (BasePage.isInternetConnected(mContext)){
                        // item and lb_refund come from the enclosing bind call, so each card's
                        // listener acts on its own transaction id and button.
                        CheckTransaction(item.getTransactionID(),lb_refund);
                    }else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NPPBasePage basePage = new NPPBasePage();
                // A BNO above 0 selects the B-prefixed values (BTID, BAMT, BUTR) for the receipt;
                // otherwise the transaction id, amount and bank reference are used. In both calls
                // the channel is passed twice.
                if (item.getBNO() > 0)
                    basePage.doWebViewPrint(mContext, item.getBTID(),item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBAMT(),
                            item.getChannel(), item.getTransactionDate(), item.getBUTR(), item.getStatus(), item.getChannel());
                else
                    basePage.doWebViewPrint(mContext, item.getTransactionID(),item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(),
                            item.getChannel(), item.getTransactionDate(), item.getBankRefNo(), item.getStatus(), item.getChannel());
            }
        });

    }

    /**
     * Sends an "NTINQ" inquiry for trans_id. The request string from sRequestClass is wrapped by
     * soapRequestdata under the NPP_TransactionInquiry action, then posted to DMRService.asmx at
     * the configured base URL. The callbacks end the button's loading state and show a dialog.
     */
    private void CheckTransaction(String trans_id, LoadingButton lb_Refund) {
        try {
            // Connectivity is checked again here; when offline, an error dialog is shown and the
            // button is not put into loading.
            if (!BasePage.isInternetConnected(mContext)){
                NPPBasePage basePage=new NPPBasePage();
                basePage.showErrorDialog(mContext,mContext.getResources().getString(com.norvalia.R.string.checkinternet));
            }else {
                lb_Refund.startLoading();

                String saverequest = sRequestClass.getNTDRefundRequest("NTINQ",trans_id);
                BasePage bp = new BasePage();
                String request_xml = bp.soapRequestdata(saverequest,"NPP_TransactionInquiry");

                // The SOAP XML goes out as raw bytes in the platform's default charset; the tag
                // names the request so it can be cancelled by that name.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request_xml.getBytes())
                        .setTag("NPP_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body ends loading as failed and shows the common error
                                // dialog.
                                if (!response.isEmpty()) {
                                    try {
                                        // the JSON payload is wrapped inside the SOAP envelope
                                        response=response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);
                                        JSONObject main = new JSONObject(response);
                                        JSONObject refResp=main.getJSONObject("MRRESP");
                                        // getJSONObject and getInt throw if MRRESP or STCODE is
                                        // missing, which also ends in the common error dialog.
                                        int STCODE = refResp.getInt("STCODE");
                                        // Only STCODE 0 counts as success; any other code shows
                                        // the server's STMSG as an error.
                                        if (STCODE == 0) {
                                            lb_Refund.loadingSuccessful();
                                            // After 3000 ms the button returns to idle so it can
                                            // be tapped again; failure paths leave it in the
                                            // failed state.
                                            long handlerVal = 3000;
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_Refund.reset();
                                                }
                                            }, handlerVal);
                                            NPPBasePage basePage = new NPPBasePage();
                                            basePage.showSuccessDialog(mContext, refResp.getString("STMSG"));
                                        } else {
                                            lb_Refund.loadingFailed();
                                            NPPBasePage basePage = new NPPBasePage();
                                            basePage.showErrorDialog(mContext, refResp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        NPPBasePage basePage = new NPPBasePage();
                                        basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                } else {
                                    lb_Refund.loadingFailed();
                                    NPPBasePage basePage = new NPPBasePage();
                                    basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Code 0 logs only the error detail, while any other code also
                                // logs the code and body. In both cases the button fails and the
                                // common error dialog is shown.
                                if (anError.getErrorCode() == 0)
                                    Log.d("DevTag", "onError errorDetail : " + anError.getErrorDetail());
                                else {
                                    Log.d("DevTag", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("DevTag", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("DevTag", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                lb_Refund.loadingFailed();
                                NPPBasePage basePage = new NPPBasePage();
                                basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            }
        }catch (Exception e){
            // Exceptions thrown while the request is built or sent are only printed; if
            // startLoading had already run, the button stays in its loading state.
            e.printStackTrace();
        }
    }



}
