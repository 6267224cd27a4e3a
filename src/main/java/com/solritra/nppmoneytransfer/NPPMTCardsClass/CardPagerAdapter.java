/*
 * Feeds a ViewPager with one card per CardItem, each showing the transaction details with a
 * colour-coded status, an OTP resend link and an OTP-gated refund button. Items are appended with
 * addCardItem. instantiateItem inflates a card, binds the item's values and click listeners, and
 * records the CardView in a list kept parallel to the data so getCardViewAt can hand it out;
 * destroyItem clears that slot again. Both actions check connectivity, post a SOAP-wrapped request
 * to the DMRService endpoint, parse a JSON object embedded in the reply and report the MRRESP
 * status message in a toast or dialog, and a successful refund calls back into the hosting
 * context, which must implement onSendListener.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Cards by position, parallel to mData: a slot holds the CardView only while that page is
     * instantiated and is null otherwise, so getCardViewAt can return null.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Elevation of the first inflated card, captured lazily; 0 means not yet known.
     */
    private float mBaseElevation;
    /**
     * Used for connectivity checks, dialogs, toasts and resources, and cast to onSendListener
     * after a successful refund.
     */
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mContext = context;
        this.mData = new ArrayList<>();
        this.mViews = new ArrayList<>();
    }

    /**
     * Adds a null view slot together with the item so both lists keep the same size and index;
     * instantiateItem relies on that slot already existing when it calls set(position, ...).
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a position whose page is not currently instantiated, and throws
        // IndexOutOfBoundsException for a position never added.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false and then added explicitly, because a PagerAdapter is
        // responsible for adding its page view to the container.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.npp_mt_card_fragment_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);

        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card sets the base, so later cards cannot shift it; if the layout's card
        // elevation is itself 0, the value is read again on every inflate.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is eight times the base, e.g. a base of 2 gives a maximum of 16; the base is
        // also what getBaseElevation reports.
        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        // Fills the slot created by addCardItem for this position.
        mViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt no longer hands out a view that has left the container.
        mViews.set(position, null);
    }

    /**
     * Copies the item's values into the card's views and wires the resend and refund listeners;
     * the anonymous listeners capture item, editOtp and lb_refund, so each card acts on its own
     * transaction and its own OTP field.
     */
    private void bind(final CardItem item, View view) {

        TextView txtTransactionID = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTransaactionDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustomerName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecepientName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBankAcMode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtTransactionStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTransactionFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtTransactionRemark = (TextView) view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        TextView otp_resend = (TextView) view.findViewById(R.id.otp_resend);
        LinearLayout otpLayout = (LinearLayout) view.findViewById(R.id.otpLayout);
        final EditText editOtp = (EditText) view.findViewById(R.id.edit_otp);

        txtTransactionID.setText(item.getTransactionID());
        txtTransaactionDate.setText(item.getTransactionDate());
        txtCustomerName.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecepientName.setText(item.getRecipientName());
        // Joins three fields into one line, e.g. bank "B", account "123" and channel "C" show as
        // "B - 123 - C".
        txtBankAcMode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txtTransactionStatus.setText(item.getStatus());
        txtTransactionFee.setText(item.getTransactionFee());
        txtTransactionRemark.setText(item.getRemarks());

        // Status matching ignores case, so "success" and "SUCCESS" both turn dark green. A status
        // not in this list keeps the layout's default colour, and a null status throws here
        // because equalsIgnoreCase is called on it.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtTransactionStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtTransactionStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtTransactionStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtTransactionStatus.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtTransactionStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtTransactionStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtTransactionStatus.setTextColor(Color.rgb(200, 51, 2));
        }

        otp_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checked here and again inside ResendOTP, so an offline tap shows the
                    // connectivity dialog without starting a request.
                    if (BasePage.isInternetConnected(mContext)) {
                        ResendOTP(item.getTransactionID(), item.getRecipientNo());
                    } else {
                        new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = editOtp.getText().toString();
                // An empty OTP stops before the loading animation starts, so the button needs no
                // reset on this path.
                if (otp.isEmpty()) {
                    new NPPBasePage().showErrorDialog(mContext, "Enter OTP");
                    return;
                } else {
                    // Loading starts before the connectivity check, which is why the offline
                    // branch below must cancel it; on the online path the response and error
                    // callbacks in NTDMTRefund end the animation.
                    lb_refund.startLoading();
                }
                try {
                    if (BasePage.isInternetConnected(mContext)) {
                        NTDMTRefund(item.getTransactionID(), otp, lb_refund);
                    } else {
                        new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the service to resend the refund OTP for transaction trinno, identifying the user by
     * the mobile number and SMS password held in ResponseString. The server's message is shown as
     * a toast whatever its status code, and the progress dialog opened here is closed on every
     * callback path.
     */
    private void ResendOTP(String trinno, long recipientNo) {
        try {
            if (BasePage.isInternetConnected(mContext)) {

                BasePage.showProgressDialog(mContext);
                String Mobileno = ResponseString.getMobno().trim();
                String SMSPWD = ResponseString.getSmspwd().trim();

                String TransactionReference = trinno;

                // Plain XML request of type NRRO built by concatenation, then wrapped into a SOAP
                // envelope for the NPP_ResendRefundOTP operation.
                String request = "<MRREQ>"
                        + "<REQTYPE>NRRO</REQTYPE>"
                        + "<MOBILENO>" + Mobileno + "</MOBILENO>"
                        + "<SMSPWD>" + SMSPWD + "</SMSPWD>"
                        + "<TID>" + TransactionReference + "</TID>"
                        + "</MRREQ>";

                String wrappedRequest = new BasePage().soapRequestdata(request, "NPP_ResendRefundOTP");

                // The tag names the request within AndroidNetworking, which can cancel requests by
                // tag.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(wrappedRequest.getBytes())
                        .setTag("NPP_ResendRefundOTP")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    try {
                                        // The reply is a SOAP envelope carrying JSON text, so
                                        // everything from the first { to the last } inclusive is
                                        // cut out, e.g. <r>{"MRRESP":{...}}</r> becomes
                                        // {"MRRESP":{...}}. A reply with no braces makes substring
                                        // throw, which lands in the catch and shows the common
                                        // error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlToJSONObj = new JSONObject(response);
                                        Log.d("CardPager", "" + xmlToJSONObj);

                                        JSONObject jsonMRRESP = xmlToJSONObj.getJSONObject("MRRESP");

                                        // getInt throws into the catch when STCODE is absent or
                                        // not numeric, so a reply without it shows the common
                                        // error instead of STMSG.
                                        jsonMRRESP.getInt("STCODE");
                                        String STMSG = jsonMRRESP.getString("STMSG");

                                        BasePage.closeProgressDialog();
                                        Toast.makeText(mContext, STMSG, Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                // A non-zero code means an HTTP status came back, so the body is
                                // logged too; with a zero code only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("CardPager", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("CardPager", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("CardPager", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("CardPager", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            } else {
                new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the refund of transactionID with the user's OTP and drives lb_refund to its end
     * state: loadingSuccessful on STCODE 0, and loadingFailed on any other code, a parse failure,
     * an empty reply or a network error. The progress dialog is closed before any of these
     * outcomes is shown.
     */
    private void NTDMTRefund(String transactionID, String otp, final LoadingButton lb_refund) {
        try {
            if (BasePage.isInternetConnected(mContext)) {

                BasePage.showProgressDialog(mContext);

                String stringrequest = sRequestClass.getNTDRefund("NTREFS", transactionID, otp);
                String wrappedRequest = new BasePage().soapRequestdata(stringrequest, "NPP_TransactionRefundSubmit");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(wrappedRequest.getBytes())
                        .setTag("NPP_TransactionRefundSubmit")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    try {

                                        // Same extraction as in ResendOTP: the JSON between the
                                        // first { and the last } of the SOAP reply.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlToJSONObj = new JSONObject(response);
                                        Log.d("CardPager", "" + xmlToJSONObj);

                                        JSONObject jsonMRRESP = xmlToJSONObj.getJSONObject("MRRESP");

                                        int STCODE = jsonMRRESP.getInt("STCODE");

                                        BasePage.closeProgressDialog();

                                        // Zero is the only success code; any other value shows the
                                        // server's STMSG as an error.
                                        if (STCODE == 0) {
                                            lb_refund.loadingSuccessful();

                                            // Disabled so further taps on this card do nothing;
                                            // reset is posted to run 1000 ms later, after the
                                            // success state has been shown.
                                            lb_refund.setEnabled(false);
                                            lb_refund.postDelayed(new Runnable() {
                                                public void run() {
                                                    lb_refund.reset();
                                                }

                                            }, 1000);

                                            // Not cancelable, so the user must press OK. That runs
                                            // selectRecepient(0) on mContext, which throws
                                            // ClassCastException if the context does not implement
                                            // onSendListener.
                                            new AwesomeSuccessDialog(mContext)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage(jsonMRRESP.getString("STMSG"))
                                                    .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(mContext.getString(com.norvalia.R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            ((onSendListener) mContext).selectRecepient(0);
                                                        }
                                                    })
                                                    .show();

                                        } else {
                                            lb_refund.loadingFailed();
                                            new NPPBasePage().showErrorDialog(mContext, jsonMRRESP.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        lb_refund.loadingFailed();
                                        new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    lb_refund.loadingFailed();
                                    new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                lb_refund.loadingFailed();
                                if (anError.getErrorCode() != 0) {
                                    Log.d("CardPager", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("CardPager", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("CardPager", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("CardPager", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            } else {
                new NPPBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
