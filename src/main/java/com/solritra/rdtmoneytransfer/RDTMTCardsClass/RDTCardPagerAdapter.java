/*
 * Shows money-transfer transaction records as swipeable cards in a ViewPager and lets the user
 * resend a refund OTP or submit a refund from each card. Items are added with addCardItem, and
 * mViews is kept index-aligned with mData so RDTCardAdapter callers can read the live CardView and
 * base elevation for a page. bind fills each inflated card and wires two click handlers: resend
 * calls ResendOTP, and the refund button calls NTDMTRefund with the typed OTP. Both requests POST
 * a SOAP envelope to the DMR service, cut a JSON object out of the reply, and read STCODE and
 * STMSG from its MRRESP object. A successful refund hands control back to the hosting context,
 * which must implement onSendListener.
 */
package com.solritra.rdtmoneytransfer.RDTMTCardsClass;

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
import com.solritra.rdtmoneytransfer.Interface.onSendListener;
import com.solritra.rdtmoneytransfer.R;
import com.solritra.rdtmoneytransfer.RDTBasePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RDTCardPagerAdapter extends PagerAdapter implements RDTCardAdapter {

    /**
     * Items in page order; position N in the pager shows mData.get(N).
     */
    private List<RDTCardItem> mData;
    /**
     * Elevation read from the first inflated card; stays 0 until a page is instantiated.
     */
    private float mBaseElevation;
    /**
     * Parallel to mData, holding a CardView only while that page is attached and null otherwise.
     */
    private List<CardView> mViews;
    /**
     * Used for connectivity checks, resources, dialogs and toasts, and cast to onSendListener
     * after a successful refund.
     */
    private Context mContext;


    public RDTCardPagerAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * Appends a null view slot with every item so mViews.set(position, ...) in instantiateItem
     * always has an index to write to. The adapter does not notify the pager here, so items are
     * expected to be added before the pager reads getCount.
     */
    public void addCardItem(RDTCardItem item) {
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
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added by hand, so the returned object is the page
        // view itself, which isViewFromObject relies on.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.rdt_mt_card_fragment_adapter, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The first card's elevation becomes the base. If the layout's elevation is 0, this check
        // stays true and runs again for every card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Reserves shadow room for up to eight times the base elevation; for example, a base of 2
        // allows raising a card to 16 without the card changing size.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt returns null for a page the pager has removed.
        mViews.set(position, null);
    }

    private void bind(final RDTCardItem item, View view) {
        TextView trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView cust_name = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView rec_name = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView bank_ac_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = (LoadingButton)view.findViewById(R.id.loading_btn);
        TextView resend = (TextView)view.findViewById(R.id.otp_resend);
        LinearLayout otpLayout = (LinearLayout)view.findViewById(R.id.otpLayout);
        EditText edit_otp = (EditText)view.findViewById(R.id.edit_otp);

        trnid.setText(item.getTransactionID());
        trndate.setText(item.getTransactionDate());
        cust_name.setText(item.getCustomerName());
        amount.setText(item.getAmount());
        rec_name.setText(item.getRecipientName());
        // Joins three fields into one line, for example bank "X", account "123" and channel "IMPS"
        // display as "X - 123 - IMPS".
        bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnfee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());

        // Colours the status by case-insensitive match, so "success" and "SUCCESS" both turn dark
        // green rgb(0, 100, 0). Any other text keeps the layout's default colour, and each card is
        // freshly inflated, so no colour carries over from another item.
        if (item.getStatus().equalsIgnoreCase("PENDING"))
            status.setTextColor(Color.BLUE);
        else if (item.getStatus().equalsIgnoreCase("Success"))
            status.setTextColor(Color.rgb(00, 100, 00));
        else if (item.getStatus().equalsIgnoreCase("Failed"))
            status.setTextColor(Color.RED);
        else if (item.getStatus().equalsIgnoreCase("Hold"))
            status.setTextColor(Color.rgb(204, 204, 00));
        else if (item.getStatus().equalsIgnoreCase("Refunded"))
            status.setTextColor(Color.MAGENTA);
        else if (item.getStatus().equalsIgnoreCase("Under Queue"))
            status.setTextColor(Color.CYAN);
        else if (item.getStatus().equalsIgnoreCase("Initiated"))
            status.setTextColor(Color.rgb(200, 51, 02));

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Connectivity is checked here and again inside ResendOTP; exceptions from the
                    // click are only printed.
                    if (BasePage.isInternetConnected(mContext)) {
                        ResendOTP(item.getTransactionID(), item.getRecipientNo());
                    } else {
                        new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = edit_otp.getText().toString();
                // An empty OTP stops here before the button starts loading. Whitespace still
                // counts as input and is sent as typed.
                if (otp.isEmpty()) {
                    new RDTBasePage().showErrorDialog(mContext, "Enter OTP");
                    return;
                } else {
                    // Loading starts before the connectivity check, which is why the offline
                    // branch below has to cancel it again.
                    lb_refund.startLoading();
                }

                try {

                    if (BasePage.isInternetConnected(mContext)) {
                        // The button is passed down so the network callbacks can show success or
                        // failure on it.
                        NTDMTRefund(item.getTransactionID(), otp,lb_refund);
                    } else {
                        new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends a resend-OTP request for one transaction and shows the server's message as a toast.
     * The request uses the stored mobile number and SMS password, trimmed, plus the transaction
     * id.
     */
    private void ResendOTP(String tid, long recNo) {
        try {

            // Returning before showProgressDialog means no progress dialog is left open when
            // offline.
            if (!BasePage.isInternetConnected(mContext)) {
                new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                return;
            }
            BasePage.showProgressDialog(mContext);

            String requestData = "<MRREQ><REQTYPE>NRRO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + tid + "</TID></MRREQ>";
            String strMethodName = "RDT_ResendRefundOTP";

            // Wraps the XML payload in a SOAP envelope for the named service method.
            String soapRequestData = new BasePage().soapRequestdata(requestData, strMethodName);

            // The service file name is appended directly, so the configured base URL must already
            // end with a path separator.
            String outputGen = CommonSettingGeSe.getURL();
            outputGen = outputGen + "DMRService.asmx";

            AndroidNetworking.post(outputGen)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("RDT_ResendRefundOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP envelope, so the text from the
                                    // first '{' to the last '}' is parsed. If the reply has no
                                    // brace, both indexes are -1, so substring(-1, 0) throws and
                                    // the catch below shows the generic error.
                                    int startCut = response.indexOf("{");
                                    int endCut = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(startCut, endCut + 1);
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    Log.d("Tobin", "" + jsonObject);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                    // The value is discarded, but getInt still throws when STCODE
                                    // is missing or not numeric, which sends the flow to the error
                                    // dialog.
                                    jsonObject1.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STMSG is shown as a toast whatever STCODE holds, so the
                                    // server's text alone tells the user the outcome.
                                    Toast.makeText(mContext, jsonObject1.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The progress dialog is closed first on every network failure, before
                            // logging and the generic error dialog.
                            BasePage.closeProgressDialog();
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d("Tobin", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Tobin", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Tobin", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("Tobin", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Only failures while building or queueing the request reach here; callback failures
            // are handled inside the listener.
            e.printStackTrace();

        }
    }

    /**
     * Submits a refund with the transaction id and user-entered OTP, and reports the result on the
     * loading button and in a dialog.
     */
    private void NTDMTRefund(String tid, String otp,final LoadingButton lb_refund) {
        try {

            if (!BasePage.isInternetConnected(mContext)) {
                new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                return;
            }

            BasePage.showProgressDialog(mContext);
            // The request body comes from sRequestClass with request type NTREFS, then gets the
            // same SOAP wrapping and endpoint as the resend call.
            String requestData = sRequestClass.getNTDRefund("NTREFS", tid, otp);
            String strMethodName = "RDT_TransactionRefundSubmit";

            String soapRequestData = new BasePage().soapRequestdata(requestData, strMethodName);

            String outputGen = CommonSettingGeSe.getURL();
            outputGen = outputGen + "DMRService.asmx";

            AndroidNetworking.post(outputGen)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("RDT_TransactionRefundSubmit")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    // Same extraction as the resend reply: the JSON object is cut
                                    // from the first '{' to the last '}' of the SOAP text.
                                    int startCut = response.indexOf("{");
                                    int endCut = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(startCut, endCut + 1);
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    Log.d("Tobin", "" + jsonObject);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 is handled as a completed refund; any other code
                                    // shows STMSG as an error.
                                    int STCODE = jsonObject1.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (STCODE == 0) {
                                        // Shows the success state, disables the button against a
                                        // second submission, and posts a reset on the button's own
                                        // view queue 1000 ms later.
                                        lb_refund.loadingSuccessful();
                                        lb_refund.setEnabled(false);
                                        lb_refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_refund.reset();
                                            }
                                        }, 1000);
                                        // Not cancelable, so the only way out of the dialog is the
                                        // OK button, which triggers the callback below.
                                        new AwesomeSuccessDialog(mContext)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(jsonObject1.getString("STMSG"))
                                                .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                                                .setCancelable(false)
                                                .setPositiveButtonText(mContext.getString(com.norvalia.R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // Throws ClassCastException if the hosting context
                                                        // does not implement onSendListener.
                                                        onSendListener onSendListener = (onSendListener) mContext;
                                                        onSendListener.selectRecepient(0);
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // A non-zero code marks the button failed and shows the
                                        // server's own message rather than the generic text.
                                        lb_refund.loadingFailed();
                                        new RDTBasePage().showErrorDialog(mContext, jsonObject1.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    // A malformed reply or missing MRRESP, STCODE or STMSG lands
                                    // here; the dialog closes and the button shows failure.
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    lb_refund.loadingFailed();
                                    new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            } else {
                                // An empty body is treated as a failure, the same way as a parse
                                // error.
                                BasePage.closeProgressDialog();
                                lb_refund.loadingFailed();
                                new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a transport or HTTP error, the progress dialog and button state
                            // are cleared before the details are logged.
                            BasePage.closeProgressDialog();
                            lb_refund.loadingFailed();
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d("Tobin", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Tobin", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Tobin", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("Tobin", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            new RDTBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

}
