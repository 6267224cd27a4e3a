/*
 * Shows three fixed tiles, each with an icon and a label, in a horizontal pager, and opens a
 * screen when a tile is tapped. instantiateItem inflates each page, fills it through
 * Utils.setupItem, attaches a click listener chosen by the page's position and adds the page to
 * the container. destroyItem removes it again. The constructor's context must be an Activity,
 * because the click handler casts it to one.
 */
package com.solritra.psfinosuvidhaa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.psfinosuvidhaa.PSFBMTRefund;
import com.solritra.psfinosuvidhaa.PSFBMTSend;
import com.solritra.psfinosuvidhaa.PSFMTReport;
import com.solritra.psfinosuvidhaa.R;
import com.solritra.psfinosuvidhaa.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Array order sets both the page order and the screen each tap opens, since the click handler
     * branches on the same index, so reordering entries means changing the position branches to
     * match.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[] {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")};
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        // One inflater is built from the constructor's context and reused for every page.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false so the item view itself is returned; it is added to the container
        // explicitly further down.
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(itemView, LIBRARIES[position]);

        itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Position 0 opens sending, 1 refund and 2 the report; any other index does
                    // nothing. The Activity cast throws ClassCastException if the adapter was
                    // built with a non-Activity context.
                    if (position == 0) {
                        Intent intent = new Intent(mContext, PSFBMTSend.class);
                        ((Activity) mContext).startActivity(intent);
                    } else if (position == 1) {
                        Intent intent = new Intent(mContext, PSFBMTRefund.class);
                        ((Activity) mContext).startActivity(intent);
                    } else if (position == 2) {
                        Intent intent = new Intent(mContext, PSFMTReport.class);
                        ((Activity) mContext).startActivity(intent);
                    }
                }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches its key only
        // when the key is that same view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged makes the pager destroy and recreate every page
        // instead of keeping existing ones.
        return POSITION_NONE;
    }
}
