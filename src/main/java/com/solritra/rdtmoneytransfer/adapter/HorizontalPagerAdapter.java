/*
 * Shows three fixed pages in a ViewPager, one each for sending money, refunds and reports. Each
 * page is inflated from the same item layout and filled by Utils.setupItem from one icon and title
 * pair in LIBRARIES. Tapping a page starts the activity that matches its position. The click
 * handler casts the stored context to Activity, so the adapter must be built with an Activity.
 */
package com.solritra.rdtmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.rdtmoneytransfer.R;
import com.solritra.rdtmoneytransfer.RDTMTRefund;
import com.solritra.rdtmoneytransfer.RDTMTReport;
import com.solritra.rdtmoneytransfer.RDTMTSend;
import com.solritra.psfinosuvidhaa.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The order of these entries matters: indexes 0, 1 and 2 match the branches in the click
     * handler, so an entry added here without a matching branch gives a page that does nothing
     * when tapped.
     */
    private final Utils.LibraryObject[] LIBRARIES = {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container by hand below, and that
        // same view is returned as the page key.
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        Utils.setupItem(itemView, LIBRARIES[position]);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is captured from this instantiateItem call, so each page keeps its own
                // target; the Activity cast throws ClassCastException if the adapter was built
                // with a non-Activity context.
                if (position == 0) {
                    Intent sendRequest = new Intent(mContext, RDTMTSend.class);
                    ((Activity) mContext).startActivity(sendRequest);
                } else if (position == 1) {
                    Intent refundIntentRequest = new Intent(mContext, RDTMTRefund.class);
                    ((Activity) mContext).startActivity(refundIntentRequest);
                } else if (position == 2) {
                    Intent refundIntentRequest = new Intent(mContext, RDTMTReport.class);
                    ((Activity) mContext).startActivity(refundIntentRequest);
                }
            }
        });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the inflated view itself as the page key.
        return view.equals(o);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so it
        // destroys all pages and builds them again rather than keeping the old views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
