/*
 * Supplies a ViewPager with one card per transaction record and shows each record's details, with
 * the status text colored by its value. Two lists are kept index-aligned: mData holds the items,
 * and mViews holds the CardView currently shown for each position. addCardItem grows both lists,
 * instantiateItem fills a slot of mViews and destroyItem clears it, so CardAdapter callers can
 * read the live card and the base elevation. The receipt button hands either the single or the
 * batch identifiers to the base page's print routine. A private inquiry method posts a
 * SOAP-wrapped request and reports the reply through a LoadingButton and dialogs.
 */
package com.solritra.dmrcmnmoneytrans.adapter;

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
import com.solritra.dmrcmnmoneytrans.DMRCMNBasePage;
import com.talvetia.psPpiClass.CardAdapter;
import com.talvetia.psPpiClass.CardItem;
import com.solritra.dmrcmnmoneytrans.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DMRCMNReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One slot per entry in mData at the same index; holds null until that page is instantiated
     * and again after it is destroyed.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Zero until the first card is inflated, so getBaseElevation returns 0 before any page exists.
     */
    private float mBaseElevation;
    private Context mContext;
    public DMRCMNReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * Adding a null view slot together with the item keeps mViews the same size as mData, so
     * mViews.set(position) in instantiateItem stays in range.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching and then added explicitly, so the container holds exactly the
        // view that is returned as the key.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.dmrcmnbp_card_mtreport, container, false);

        container.addView(view);

        final CardItem item = mData.get(position);
        bind(item, view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first inflated card sets the base; later cards reuse it. For example, a base of
        // 2 gives every card a max elevation of 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        // Records the live card so getCardViewAt(position) can return it while the page is shown.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView TV_mtTrnID = (TextView) view.findViewById(R.id.mt_trnid);
        TextView TV_mtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView TV_mtSenderName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView TV_mtRecepientName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView TV_mtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView TV_mtBankNameAccRef = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView TV_mtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView TV_mtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView TV_mtRemark = (TextView) view.findViewById(R.id.mt_remark);
        Button btnReceipt = (Button) view.findViewById(R.id.downloadbtn);
        LoadingButton lb_Refund = (LoadingButton) view.findViewById(R.id.loading_btn);

        TV_mtTrnID.setText(item.getTransactionID());
        TV_mtTrnDate.setText(item.getTransactionDate());
        // Name and mobile are joined as "name (mobile)"; bank, account and channel below are
        // joined with " - ".
        TV_mtSenderName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        TV_mtAmount.setText(item.getAmount());
        TV_mtRecepientName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        TV_mtBankNameAccRef.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        TV_mtStatus.setText(item.getStatus());
        TV_mtTrnFee.setText(item.getTransactionFee());
        TV_mtRemark.setText(item.getRemarks());

        // Matching ignores case; any status other than these seven keeps the layout's default text
        // color.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            TV_mtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            TV_mtStatus.setTextColor(Color.rgb(0, 100, 0));

        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            TV_mtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            TV_mtStatus.setTextColor(Color.rgb(204, 204, 0));

        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            TV_mtStatus.setTextColor(Color.MAGENTA);

        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            TV_mtStatus.setTextColor(Color.CYAN);

        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            TV_mtStatus.setTextColor(Color.rgb(200, 51, 2));

        }

        btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DMRCMNBasePage mBaseActivity = new DMRCMNBasePage();
                // An empty batch ID selects the single transaction's bank reference, ID and
                // amount; otherwise the batch reference, batch ID and batch amount are printed,
                // and all other fields are shared.
                if (item.getBTrnID().equals("")) {
                    mBaseActivity.doWebViewPrint(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(),
                            item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(),item.getChannel());
                } else {
                    mBaseActivity.doWebViewPrint(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(),
                            item.getBankName(), item.getAccountNo(), item.getBatchAmount(), item.getTransactionDate(), item.getStatus(),item.getChannel());
                }
            }
        });

    }

    /**
     * Posts a status inquiry for one transaction and drives lb_Refund through loading, success or
     * failure, with a dialog for each outcome.
     */
    private void CheckTransaction(String transactionID, final LoadingButton lb_Refund) {
        try {

            // Returns before startLoading, so when offline the button never enters its loading
            // state.
            if (!BasePage.isInternetConnected(mContext)) {
                DMRCMNBasePage basePage = new DMRCMNBasePage();
                basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
                return;
            }

            lb_Refund.startLoading();
            // The request text built for the inquiry code is then wrapped as a SOAP envelope for
            // the named service method.
            String J_str = sRequestClass.getNTDRefundRequest("PBPDTINQ", transactionID);

            BasePage aBean = new BasePage();
            String xml = aBean.soapRequestdata(J_str, "PayTMBP_TransactionInquiry");

            // Sends the envelope bytes to DMRService.asmx under the configured base URL; the tag
            // matches the method name.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody((xml.getBytes()))
                    .setTag("PayTMBP_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // An empty reply ends loading as failed and shows the common error.
                            if (!response.isEmpty()) {

                                JSONObject jsonObject;
                                try {
                                    // The reply is a SOAP body with JSON embedded, so the text
                                    // from the first "{" to the last "}" inclusive is parsed. With
                                    // no brace, indexOf gives -1, substring throws, and the catch
                                    // below shows the common error.
                                    int first = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    String trimesponse = response.substring(first, last + 1);

                                    jsonObject = new JSONObject(trimesponse);
                                    JSONObject jsonObjectSet = jsonObject.getJSONObject("MRRESP");
                                    // STCODE is read as an int and turned into a string, so only
                                    // code 0 counts as success and any other code shows STMSG as
                                    // an error.
                                    String statusCode = jsonObjectSet.getInt("STCODE") + "";
                                    String Msg = jsonObjectSet.getString("STMSG");

                                    if (statusCode.equalsIgnoreCase("0")) {
                                        lb_Refund.loadingSuccessful();

                                        // The success state is shown for 3000 ms and then reset;
                                        // the failure paths leave the button in its failed state.
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000);

                                        DMRCMNBasePage basePage = new DMRCMNBasePage();
                                        basePage.showSuccessDialog(mContext, Msg);
                                    } else {
                                        lb_Refund.loadingFailed();
                                        DMRCMNBasePage basePage = new DMRCMNBasePage();
                                        basePage.showErrorDialog(mContext, Msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    lb_Refund.loadingFailed();

                                    DMRCMNBasePage basePage = new DMRCMNBasePage();
                                    basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            } else {
                                lb_Refund.loadingFailed();
                                DMRCMNBasePage basePage = new DMRCMNBasePage();
                                basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d("DevUser", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevUser", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            // Both error branches only log; the user always sees the generic error
                            // message.
                            lb_Refund.loadingFailed();
                            DMRCMNBasePage basePage = new DMRCMNBasePage();
                            basePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));


                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for any position whose page is not currently instantiated.
        return mViews.get(position);
    }
}
