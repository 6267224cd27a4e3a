/*
 * Shows a list of CardItem transactions as swipeable cards through PagerAdapter, and exposes each
 * live page's CardView through CardAdapter. Items are appended with addCardItem; instantiateItem
 * inflates a card, fills it through bind and records its CardView at the same index, while
 * destroyItem clears that slot again. mData and mViews grow together so their indices always
 * match, and mBaseElevation is captured once from the first card created. Each card has a receipt
 * button that prints either the transaction's own details or its batch details.
 */
package com.talvetia.psPpiClass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.talvetia.R;

import java.util.ArrayList;
import java.util.List;

public class PSMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Items in page order; getCount reports its size, so every added item becomes one page.
     */
    private List<CardItem> mData;
    /**
     * Stays 0 until the first card is instantiated, then holds that card's elevation as the base
     * for every later card's maximum elevation.
     */
    private float mBaseElevation;
    /**
     * Parallel to mData: index i holds page i's CardView while that page is instantiated and null
     * otherwise.
     */
    private List<CardView> mViews;
    /**
     * Passed to BasePage for the connectivity check, the toast and the receipt printing in bind.
     */
    private Context mContext;

    public PSMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;

    }
    
    public PSMTReportAdapter(Context context, boolean isRight) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;

    }

    
    /**
     * Adds a null view slot alongside the item so instantiateItem can later call set on that index
     * without going out of bounds. A pager that already uses this adapter only sees new items
     * after notifyDataSetChanged.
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
        // Returns null for a page the pager has not instantiated yet or has already destroyed.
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
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false so the view is added explicitly just below and can then be
        // returned as the key.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ps_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Zero means no card has been created yet, so the first card's layout elevation becomes
        // the base; with a base of 2 and the factor of 8, every card's maximum elevation is 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR);
        // Records the card so getCardViewAt can reach it while the page is live.
        mViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot instead of removing it so later positions keep their indices and mViews
        // stays as long as mData.
        mViews.set(position, null);
    }

    /**
     * Fills the card views with the transaction details and wires up its buttons.
     */
    private void bind(final CardItem item, View view) {
        // Each card is freshly inflated, so the text, colours and visibility set below never carry
        // over from another item.
        TextView trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView cust_name = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView rec_name = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amount = (TextView) view.findViewById(R.id.mt_amount);
        final TextView bankac_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        final TextView status = (TextView) view.findViewById(R.id.mt_status);
        final TextView trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        final TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        final LoadingButton bt_showalert = (LoadingButton) view.findViewById(R.id.download_btn);

        trnid.setText(item.getTransactionID());
        trndate.setText(item.getTransactionDate());
        // Shows the name followed by the mobile number in parentheses, e.g. "A (123)"; a null part
        // prints as the text null.
        cust_name.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        amount.setText(item.getAmount());
        rec_name.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        bankac_mode.setText(item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnfee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());

        // getStatus must not be null. Matching ignores case; a status outside these seven keeps
        // the layout's default colour, and only the Success branch makes the receipt button
        // visible.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            bt_showalert.setVisibility(View.VISIBLE);
            status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200, 51, 2));
        }

        // The refund button is hidden on every card; its listener only checks connectivity and,
        // when offline, shows a toast and stops the button's loading state.
        lb_refund.setVisibility(View.GONE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if(!BasePage.isInternetConnected(mContext))
                    {
                        BasePage.toastValidationMessage(mContext, mContext.getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        lb_refund.cancelLoading();
                        return;
                    }
                }
                catch(Exception e)
                {
                    // Any exception from the check is printed, and the click otherwise has no
                    // effect.
                    e.printStackTrace();
                }
            }
        });

        bt_showalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new BasePage is created on each click only to call doWebViewPrintMT.
                BasePage bP = new BasePage();
                // An empty batch number selects the transaction's own reference, ID, amount and
                // status; any other value prints the batch reference, ID, amount and status with
                // the same customer, recipient, bank and channel details. getBatchNo must not be
                // null.
                if (item.getBatchNo().equals("")) {
                    bP.doWebViewPrintMT(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(),
                            item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(),
                            item.getAmount(), item.getTransactionDate(), item.getStatus(), item.getChannel());
                } else {
                    bP.doWebViewPrintMT(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(),
                            item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(),
                            item.getBatchAmount(), item.getTransactionDate(), item.getBatch_Status(), item.getChannel());
                }
            }
        });

    }


}
