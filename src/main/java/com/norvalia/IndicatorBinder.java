package com.norvalia;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A working stand-in for the base library's page indicator helper, written for this app: fills a
 * LinearLayout with one dot per ViewPager page, the current page (or, in progress style, every
 * page up to it) with the selected drawable, and follows page changes.
 */
public class IndicatorBinder {

    private Activity activity;
    private ViewPager pager;
    private LinearLayout container;
    private int selectedDrawable;
    private int unselectedDrawable;
    private boolean progressStyle;

    public IndicatorBinder() {
    }

    public IndicatorBinder bind(Activity activity, ViewPager pager, LinearLayout container,
                                int selectedDrawable, int unselectedDrawable) {
        this.activity = activity;
        this.pager = pager;
        this.container = container;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update();
            }
        });
        invalidate();
        return this;
    }

    public void setProgressStyle(boolean progressStyle) {
        this.progressStyle = progressStyle;
        update();
    }

    /** Rebuilds the dots from the pager's current page count. */
    public void invalidate() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            container.addView(dot, lp);
        }
        update();
    }

    private void update() {
        if (container == null) {
            return;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < container.getChildCount(); i++) {
            boolean on = progressStyle ? i <= current : i == current;
            ((ImageView) container.getChildAt(i)).setImageResource(on ? selectedDrawable : unselectedDrawable);
        }
    }
}
