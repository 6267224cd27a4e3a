/*
 * Serves a fixed three-page menu to a ViewPager, each page showing an icon and a label. Tapping a
 * page starts the send, refund or report screen chosen by the page's position. A fresh view is
 * built for each page, and none is cached.
 */
package com.solritra.dmrcmnmoneytrans.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.dmrcmnmoneytrans.DMRCMNBMTRefund;
import com.solritra.dmrcmnmoneytrans.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytrans.DMRCMNMTReport;
import com.solritra.dmrcmnmoneytrans.R;
import com.solritra.psfinosuvidhaa.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Array order fixes each page's position, which the click handler maps to a screen: 0 send, 1
     * refund, 2 report. Reordering entries here needs the same change there.
     */
    private final Utils.LibraryObject[] LIBRARIES = {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")};
    private  Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        // The final position is captured per page. Casting mContext to Activity requires the
        // adapter to be built with an Activity context; any other Context throws
        // ClassCastException on tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    Intent i = new Intent(mContext, DMRCMNBMTSend.class);
                    ((Activity) mContext).startActivity(i);
                }
               else if (position == 1) {
                    Intent i = new Intent(mContext, DMRCMNBMTRefund.class);
                    ((Activity) mContext).startActivity(i);
                }
                else if (position == 2) {
                    Intent i = new Intent(mContext, DMRCMNMTReport.class);
                    ((Activity) mContext).startActivity(i);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }
}
