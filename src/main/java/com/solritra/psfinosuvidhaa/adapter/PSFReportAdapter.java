/*
 * Shows transaction report cards in a pager and records the CardView behind each live page for
 * callers that use the CardAdapter interface. Items are added with addCardItem, which keeps a list
 * of views parallel to the data. instantiateItem inflates a card, binds it and fills that view
 * slot, and destroyItem empties the slot again. Binding fills the text fields, colours the status
 * and makes the download button print a receipt. A separate method sends a transaction inquiry as
 * a SOAP request and reports the outcome on a loading button and in a dialog.
 */
package com.solritra.psfinosuvidhaa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.solritra.psfinosuvidhaa.PSFBasePage;
import com.talvetia.psPpiClass.CardAdapter;
import com.solritra.psfinosuvidhaa.PSFCardsClass.CardItem;
import com.solritra.psfinosuvidhaa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PSFReportAdapter extends PagerAdapter implements CardAdapter {

    private Context mContext;
    private List<CardItem> mData;
    /**
     * Taken from the first card created. It stays 0 until then, and 0 is also the test for "not
     * yet read".
     */
    private float mBaseElevation;
    /**
     * Index i holds page i's card while that page exists, and null otherwise.
     */
    private List<CardView> mViews;

    public PSFReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews the same length as mData, so the later set(position,
        // ...) calls never go out of bounds.
        mViews.add(null);
        mData.add(item);
    }

    /**
     * Returns 0 until the first page has been created.
     */
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for any page that is not currently created.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the inflated root view, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.psf_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The first card's layout elevation becomes the base. If that elevation is 0, the check
        // runs again for each new card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is eight times the base, so a base of 4 gives 32. This leaves room for a
        // card's elevation to be raised up to that value.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        // Records the live card so getCardViewAt can return it.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt returns null once the page is gone.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnId = view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = view.findViewById(R.id.mt_trndate);
        TextView txtCustName = view.findViewById(R.id.mt_cust_name);
        TextView txtRecName = view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = view.findViewById(R.id.mt_amount);
        TextView txtBankAcMode = view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = view.findViewById(R.id.mt_status);
        TextView txtTrnFee = view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = view.findViewById(R.id.mt_remark);
        Button downloadButton = view.findViewById(R.id.downloadbtn);
        LoadingButton lb_Refund = view.findViewById(R.id.loading_btn);

        txtTrnId.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        // Shown as "Name (mobile)"; the recipient line below uses the same format.
        txtCustName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtAmount.setText(item.getAmount());
        txtRecName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        // Shown as "Bank - Account - Channel".
        txtBankAcMode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Status is compared case-insensitively against fixed words. Any other value keeps the
        // layout's default colour, and a null status throws here.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            // Dark green for success; 204,204,0 below gives a dark yellow for hold.
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        }   else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204, 204, 0));
        }   else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        }  else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        }  else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }

                        // Batch transactions print their batch reference and amount
                        downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A fresh base-page instance is created on each tap only to call
                                // its print helper.
                                PSFBasePage mnc = new PSFBasePage();
                                // An empty batch id means a single transaction and prints its own
                                // reference, id and amount. A null batch id would throw here.
                                if(item.getBTrnID().equals("")) {
                                    mnc.doWebViewPrint(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(),
                                            item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(),
                                            item.getChannel());
                                }
                                else {
                                    mnc.doWebViewPrint(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getCustomerMobileNo(),
                                            item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBatchAmount(), item.getTransactionDate(), item.getStatus(),
                                            item.getChannel());
                                }
                            }
                        });
    }

    /**
     * Checks connectivity, puts the button into its loading state, builds the inquiry request for
     * trnId and posts it asynchronously. The button and a dialog then show success or failure.
     */
    private void CheckTransaction(final String trnId, final LoadingButton lb_Refund) {
        try {
            // When offline it shows an error and returns before startLoading, so the button never
            // starts spinning.
            if (!BasePage.isInternetConnected(mContext)) {
                PSFBasePage psfBasePage = new PSFBasePage();
                psfBasePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                return;
            }
            lb_Refund.startLoading();

            String mrequest = sRequestClass.getNTDRefundRequest("PBPDTINQ", trnId);

            BasePage objbase = new BasePage();
            // Wraps the request in a SOAP envelope for the named operation; the same name is used
            // as the network tag.
            String msoapMsg = objbase.soapRequestdata(mrequest, "PayTMBP_TransactionInquiry");

            // Posted to the service page under the configured base URL with the SOAP 1.2 content
            // type. The body is the message encoded in the platform default charset.
            AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(msoapMsg.getBytes())
                    .setTag("PayTMBP_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener()   {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply is treated as a failure.
                            if (!response.isEmpty()) {
                                try {
                                    // Keeps the text from the first "{" to the last "}" to pull
                                    // the JSON out of the envelope, so "<r>{"MRRESP":{}}</r>"
                                    // becomes "{"MRRESP":{}}". A reply with no braces throws and
                                    // ends in the generic error below.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject InfoObject = new JSONObject(response);
                                    JSONObject object = InfoObject.getJSONObject("MRRESP");

                                    // STCODE 0 means success. Any other code shows the server's
                                    // STMSG as an error.
                                    int ERROR_CODE = object.getInt("STCODE");
                                    if (ERROR_CODE == 0) {
                                        lb_Refund.loadingSuccessful();
                                        // The success state is shown for 3 seconds and then the
                                        // button resets. Failure states are left as they are.
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000);
                                        PSFBasePage psfBasePage = new PSFBasePage();
                                        psfBasePage.showSuccessDialog(mContext, object.getString("STMSG"));
                                    } else {
                                        lb_Refund.loadingFailed();
                                        PSFBasePage psfBasePage = new PSFBasePage();
                                        psfBasePage.showErrorDialog(mContext, object.getString("STMSG"));
                                    }
                                } catch (Exception exe) {
                                    // Bad JSON or a missing MRRESP, STCODE or STMSG ends in the
                                    // generic error message.
                                    exe.printStackTrace();
                                    lb_Refund.loadingFailed();
                                    PSFBasePage psfBasePage = new PSFBasePage();
                                    psfBasePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            } else {
                                lb_Refund.loadingFailed();
                                PSFBasePage psfBasePage = new PSFBasePage();
                                psfBasePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero code means the server answered, so its body is logged
                            // too. A code of 0 means there was no response, so only the detail is
                            // logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d("PSFReport", "onError errorCode : " + anError.getErrorCode());
                                Log.d("PSFReport", "onError errorBody : " + anError.getErrorBody());
                                Log.d("PSFReport", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("PSFReport", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            lb_Refund.loadingFailed();
                            PSFBasePage psfBasePage = new PSFBasePage();
                            psfBasePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            // Exceptions thrown while preparing or sending the request are only printed, and no
            // dialog is shown.
            ex.printStackTrace();
        }
    }
}
