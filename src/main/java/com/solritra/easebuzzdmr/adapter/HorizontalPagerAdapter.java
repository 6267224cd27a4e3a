/*
 * Supplies two fixed menu pages to a ViewPager, each inflated from one item layout and filled by
 * Utils.setupItem from an entry in LIBRARIES. Tapping a page starts the send-money screen for
 * position 0 or the transaction report screen for position 1, so the array order and the switch
 * cases must stay in step. The context is cast to Activity to start these screens, so the adapter
 * must be built with an Activity.
 */
package com.solritra.easebuzzdmr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.easebuzzdmr.EBDMTReport;
import com.solritra.easebuzzdmr.EBDMTSend;
import com.solritra.easebuzzdmr.R;
import com.solritra.psfinosuvidhaa.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Both the page count and each page's content come from this array; its index is the page
     * position that the click switch tests.
     */
    private final Utils.LibraryObject[] LIBRARIES = {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")};

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Return true if the View associated with the page is the same as ViewObject
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(itemView, LIBRARIES[position]);
        final int currentPosition = position;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (currentPosition) {
                    case 0:
                        Intent sendMoneyIntent = new Intent(mContext, EBDMTSend.class);
                        ((Activity) mContext).startActivity(sendMoneyIntent);
                        break;
                    case 1:
                        Intent transactionReportIntent = new Intent(mContext, EBDMTReport.class);
                        ((Activity) mContext).startActivity(transactionReportIntent);
                        break;
                    default:
                        break;
                }

            }
        });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate
        // all pages instead of keeping the existing ones.
        return POSITION_NONE;
    }
}
