/*
 * Backs a card-style ViewPager of money-transfer report entries. Callers append CardItem records
 * with addCardItem, and the pager requests pages through instantiateItem, which inflates a card
 * layout, fills it via bind and records its CardView. mData and mViews are kept as parallel lists
 * of equal length, so the CardAdapter methods can look up the attached CardView and the shared
 * base elevation for any position. A separate helper posts a SOAP transaction inquiry for a
 * transaction ID, parses the JSON carried in the reply, and updates a LoadingButton and a success
 * or error dialog from the result.
 */
package com.solritra.easebuzzdmr.adapter;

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
import com.solritra.easebuzzdmr.EBDBasePage;
import com.solritra.easebuzzdmr.EBDMTCardsClass.CardItem;
import com.solritra.easebuzzdmr.Interface.CardAdapter;
import com.solritra.easebuzzdmr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EBDMTReportAdapter extends PagerAdapter implements CardAdapter {
    /**
     * Card records in pager order; the list index is the page position.
     */
    private List<CardItem> mData;
    /**
     * Zero until a card has been inflated, then the elevation read from that card's layout; see
     * instantiateItem.
     */
    private float mBaseElevation;
    /**
     * One slot per item, null while that page is not attached; filled by instantiateItem and
     * cleared by destroyItem.
     */
    private List<CardView> mViews;
    private Context mContext;

    public EBDMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // Adds a null slot alongside the item so that mViews.set(position, ...) in instantiateItem
        // never goes past the end of the list.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for positions whose page has not been created yet or has been destroyed,
        // because the slot is only filled while the page is attached.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity is enough because instantiateItem returns the inflated root view itself as the
        // page key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ebd_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base elevation is captured once, from the first card with a nonzero elevation; if
        // the layout's elevation is 0, this check repeats on every page and the value stays 0.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Sets each card's maximum elevation to eight times the base, e.g. a base of 2 gives 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from handing out a card that is no longer in the
        // container.
        mViews.set(position, null);
    }

    /**
     * Copies one record's fields into the card's text views and picks a status colour; every id
     * looked up here must exist in the card layout, otherwise findViewById returns null and the
     * setText call throws.
     */
    private void bind(final CardItem item, View view) {
        TextView mt_trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView mt_trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView mt_custname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView mt_recname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView mt_amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView mt_bank_acc_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView mt_status = (TextView) view.findViewById(R.id.mt_status);
        TextView mt_trfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView mt_remark = (TextView) view.findViewById(R.id.mt_remark);

        mt_trnid.setText(item.getTransactionID());
        mt_trndate.setText(item.getTransactionDate());
        // Name and mobile are joined as "name (mobile)"; string concatenation prints a null field
        // as the text null.
        mt_custname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        mt_amount.setText(item.getAmount());
        mt_recname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        // Shown as bank - account - channel, separated by spaced hyphens.
        mt_bank_acc_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        mt_status.setText(item.getStatus());
        mt_trfee.setText(item.getTransactionFee());
        mt_remark.setText(item.getRemarks());

        // Matching ignores case, so "pending" and "PENDING" both turn blue; a status that matches
        // none of the branches keeps the layout's default colour, and a null status throws on this
        // first comparison.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            mt_status.setTextColor(Color.BLUE);

        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            mt_status.setTextColor(Color.rgb(0, 100, 0));

        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            mt_status.setTextColor(Color.RED);

        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            mt_status.setTextColor(Color.rgb(204, 204, 0));

        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            mt_status.setTextColor(Color.MAGENTA);

        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            mt_status.setTextColor(Color.CYAN);

        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            mt_status.setTextColor(Color.rgb(200, 51, 2));
        }


    }

    /**
     * Needs a live internet connection first: without one it shows an error dialog and returns
     * before the button starts loading. Otherwise it puts the button into its loading state,
     * builds the inquiry request for trnID, wraps it as a SOAP body for the NTD_TransactionInquiry
     * operation and posts it asynchronously. The button's final success or failed state is set
     * from the listener callbacks.
     */
    private void CheckTransaction(String trnID, LoadingButton lb_Refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                EBDBasePage bp = new EBDBasePage();
                bp.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                return;
            }
            lb_Refund.startLoading();
            String sb = sRequestClass.getNTDRefundRequest("NTINQ", trnID);

            String soapResult = new BasePage().soapRequestdata(sb, "NTD_TransactionInquiry");
            // The endpoint is the configured base URL with DMRService.asmx appended; the tag lets
            // AndroidNetworking cancel this request by name.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapResult.getBytes())
                    .setTag("NTD_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body is handled the same way as a failed parse: the button
                            // is marked failed and the common error is shown.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON payload is embedded inside the SOAP envelope
                                    String startstring = "{";
                                    String endstring = "}";

                                    int firstvalue = response.indexOf(startstring);

                                    int lastvalue = response.lastIndexOf(endstring);

                                    // Keeps everything from the first { to the last } inclusive,
                                    // e.g. a reply of <r>{"MRRESP":{...}}</r> becomes
                                    // {"MRRESP":{...}}; if no { is found, indexOf gives -1,
                                    // substring throws and the catch below reports the common
                                    // error.
                                    response = response.substring(firstvalue, lastvalue + 1);

                                    JSONObject jObject = new JSONObject(response);
                                    // The reply must hold an MRRESP object with an integer STCODE
                                    // and a string STMSG; a missing key throws JSONException into
                                    // the catch below. STCODE 0 means success, and any other value
                                    // is shown as an error using the server's STMSG.
                                    JSONObject js = jObject.getJSONObject("MRRESP");
                                    int reqStatus = js.getInt("STCODE");
                                    if (reqStatus == 0) {
                                        //Success
                                        lb_Refund.loadingSuccessful();
                                        Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        };
                                        // After 3000 ms the success state is cleared and the
                                        // button returns to its initial state; the failed branches
                                        // schedule no such reset.
                                        lb_Refund.postDelayed(runnable, 3000);

                                        EBDBasePage bp = new EBDBasePage();
                                        bp.showSuccessDialog(mContext, js.getString("STMSG"));
                                    } else {
                                        lb_Refund.loadingFailed();
                                        EBDBasePage bp = new EBDBasePage();
                                        bp.showErrorDialog(mContext, js.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    lb_Refund.loadingFailed();
                                    EBDBasePage bp = new EBDBasePage();
                                    bp.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            } else {
                                lb_Refund.loadingFailed();
                                EBDBasePage bp = new EBDBasePage();
                                bp.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            // The two branches differ only in what they log; afterwards every
                            // error ends with the failed button state and the common error
                            // message.
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server

                                Log.d("Meera", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Meera", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Meera", "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("Meera", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            lb_Refund.loadingFailed();
                            EBDBasePage bp = new EBDBasePage();
                            bp.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });


        } catch (Exception exception) {
            // Only exceptions thrown while setting up the request land here; errors during the
            // network call arrive through onError instead.
            exception.printStackTrace();
            return;
        }
    }
}
