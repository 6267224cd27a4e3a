/*
 * Shows money-transfer report cards in a ViewPager and also serves their CardViews through
 * RDTCardAdapter. addCardItem appends an item plus an empty slot in mViews. instantiateItem
 * inflates and binds a card and stores its CardView in that slot, and destroyItem clears the slot
 * again. So getCardViewAt returns a view only for pages that are currently built. Each card's
 * loading button posts a SOAP inquiry for that card's transaction ID and shows the result in a
 * dialog.
 */
package com.solritra.rdtmoneytransfer.adapter;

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
import com.solritra.rdtmoneytransfer.R;
import com.solritra.rdtmoneytransfer.RDTBasePage;
import com.solritra.rdtmoneytransfer.RDTMTCardsClass.RDTCardAdapter;
import com.solritra.rdtmoneytransfer.RDTMTCardsClass.RDTCardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RDTMTReportAdapter extends PagerAdapter implements RDTCardAdapter {

    private List<RDTCardItem> mData;
    private float mBaseElevation;
    private Context mContext;
    /**
     * Runs parallel to mData, index for index; an entry is null while its page is not
     * instantiated.
     */
    private List<CardView> mViews;

    public RDTMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(RDTCardItem item) {
        // The null placeholder keeps mViews the same size as mData, so mViews.set(position, ...)
        // in instantiateItem does not throw IndexOutOfBoundsException.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, because instantiateItem returns the inflated view itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.rdt_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // A value of 0 means the base elevation has not been read yet, so it is taken from the
        // first card inflated.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Sets a maximum elevation of eight times the base, so the card reserves space for a
        // shadow up to that height; for example, base 2 gives 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // After this, getCardViewAt returns null for this position, so callers must check for
        // null.
        mViews.set(position, null);
    }

    /**
     * Fills one freshly inflated card from its item and wires the inquiry button for that item's
     * transaction ID.
     */
    private void bind(RDTCardItem item, View view) {
        TextView trnId = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView custName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView recName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView bankAcMode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        TextView refNo = (TextView) view.findViewById(R.id.mt_ref_no);
        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);

        trnId.setText(item.getTransactionID());
        trnDate.setText(item.getTransactionDate());
        // Shown as name followed by mobile in brackets, for example "A (9000000000)".
        custName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        amount.setText(item.getAmount());
        recName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        bankAcMode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnFee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());
        // An empty bank reference is shown as N/A; any other value is shown as it is.
        refNo.setText(item.getBankRefNo().isEmpty() ? "N/A" : "" + item.getBankRefNo());

        // Status is matched ignoring case. Any status not listed keeps the layout's own text
        // colour, and no colour carries over from another item because each card is newly
        // inflated.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        }else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200, 51, 2));
        }

        // The button is shown on every card, whatever the transaction status.
        lb_refund.setVisibility(View.VISIBLE);

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // When offline, a toast is shown and the button's loading is cancelled instead
                    // of sending the request.
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the request text with sRequestClass from a fixed code and the transaction ID, and
     * wraps it in a SOAP envelope for the RDT_TransactionInquiry method. It then posts that
     * envelope to DMRService.asmx under the common base URL. The result arrives later in the
     * callbacks, which move the button into its success or failed state and show a dialog.
     */
    private void CheckTransaction(String TXNID, final LoadingButton lb_Refund)
    {
        try
        {
            if (BasePage.isInternetConnected(mContext)) {
                String reqJsonString;
                // Loading starts before the request; each callback path below ends it in success
                // or failure.
                lb_Refund.startLoading();
                reqJsonString = sRequestClass.getNTDRefundRequest("RDTTINQ", TXNID);

                // A new BasePage is created only to call soapRequestdata.
                BasePage basePage = new BasePage();
                String stringextra22 = basePage.soapRequestdata(reqJsonString, "RDT_TransactionInquiry");

                // The envelope is sent as raw bytes in the platform default charset with the SOAP
                // 1.2 content type; the tag lets the request be found or cancelled by name.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(stringextra22.getBytes())  //pass your xml on bytebody
                        .setTag("RDT_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()                             //calling build to create the object of ANRequest class
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty body ends loading as a failure and shows the common
                                // error.
                                if (!response.isEmpty()) {

                                    JSONObject mainJSONObject = null;

                                    try {
                                        // The JSON sits inside the SOAP XML, so this keeps the
                                        // text from the first "{" through the last "}". For
                                        // example, "<r>{"MRRESP":{}}</r>" gives "{"MRRESP":{}}".
                                        // If there is no brace, indexOf returns -1, substring
                                        // throws, and the catch below shows the common error.
                                        String responseData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jsonObj = new JSONObject(responseData);
                                        mainJSONObject = jsonObj.getJSONObject("MRRESP");

                                        // STCODE 0 means success; any other code shows STMSG in an
                                        // error dialog.
                                        int statuscode = mainJSONObject.getInt("STCODE");
                                        if (statuscode == 0) {
                                            lb_Refund.loadingSuccessful();
                                            // Three seconds after the success state, the button is
                                            // reset to its first state so it can be tapped again.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // reset loading button to initial state
                                                    lb_Refund.reset();
                                                }
                                            }, 3000);
                                            String statusmsg = mainJSONObject.getString("STMSG");
                                            RDTBasePage custom = new RDTBasePage();
                                            custom.showSuccessDialog(mContext, statusmsg);

                                        } else {
                                            lb_Refund.loadingFailed();
                                            RDTBasePage custom = new RDTBasePage();
                                            custom.showErrorDialog(mContext, mainJSONObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        RDTBasePage custom = new RDTBasePage();
                                        custom.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                } else {
                                    lb_Refund.loadingFailed();
                                    RDTBasePage custom = new RDTBasePage();
                                    custom.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code means the server sent an error response. Zero
                                // means the failure happened locally, for example on connection or
                                // parsing. Both cases only differ in what is logged.
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    Log.d("RDTMTReportAdapter", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("RDTMTReportAdapter", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("RDTMTReportAdapter", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // connection ANError, parsing ANError, etc.
                                    Log.d("RDTMTReportAdapter", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                lb_Refund.loadingFailed();
                                RDTBasePage custom = new RDTBasePage();
                                custom.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            } else {
                // In this offline branch loading was never started, so only the dialog is shown.
                RDTBasePage custom = new RDTBasePage();
                custom.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
