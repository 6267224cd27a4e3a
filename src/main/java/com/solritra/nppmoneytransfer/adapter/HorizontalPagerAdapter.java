/*
 * Supplies a ViewPager with three fixed cards, each built from a drawable and a label, that open
 * the send, refund and report screens when tapped. instantiateItem inflates a card, fills it
 * through Utils.setupItem, attaches a click listener keyed on the page position and adds the card
 * to the container. destroyItem removes it again. Because getItemPosition returns POSITION_NONE,
 * every page is rebuilt when the data set is reported as changed.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.nppmoneytransfer.NPPMTRefund;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.R;
import com.solritra.psfinosuvidhaa.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * The array order fixes both the page order and the screen each tap opens: indexes 0, 1 and 2
     * match the branches in instantiateItem's click listener.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[] {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report"),
    };

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The context must be an Activity, since the click listener casts it to Activity to start the
     * next screen; any other Context would throw ClassCastException on the first tap.
     */
    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is created, so tapping page 1 always
                // opens the refund screen; a position above 2 would match no branch and do
                // nothing.
                if (position==0){
                    Intent i=new Intent(mContext, NPPMTSend.class);
                    ((Activity) mContext).startActivity(i);
                }else if (position==1){
                    Intent i=new Intent(mContext, NPPMTRefund.class);
                    ((Activity) mContext).startActivity(i);
                }else if (position==2){
                    Intent i=new Intent(mContext, NPPMTReport.class);
                    ((Activity) mContext).startActivity(i);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every item has moved, so notifyDataSetChanged
        // destroys and re-creates all pages instead of keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }
}
