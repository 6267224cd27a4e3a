/*
 * Keeps a scrolling row of tabs in step with a ViewPager. setViewPager hooks page changes and
 * builds the tabs, notifyDataSetChanged rebuilds them from the adapter, and select is the single
 * path that moves the highlight. selectedPosition is the state they share, and child i of
 * tabsContainer is always the tab of page i. setViewPager must run before notifyDataSetChanged,
 * which reads the pager.
 */
package com.norvalia.spinningtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A working stand-in for the spinning-tab library's strip, written for this app: a horizontally
 * scrolling row with one tab per ViewPager page. When the pager's adapter is a CustomTabProvider
 * its views are the tabs, otherwise each tab shows the page title. Tapping a tab selects its
 * page; a page change marks its tab selected (calling the provider's hooks) and scrolls it into
 * view.
 */
public class SpinningTabStrip extends HorizontalScrollView {

    /** Supplies the tab views and is told when they are selected or unselected. */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);

        void onCustomTabViewSelected(View view, int position, boolean selected);

        void onCustomTabViewUnselected(View view, int position, boolean selected);
    }

    /**
     * The scroll view's only child; tabs are added in page order, which is what lets a page
     * position double as a child index.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int selectedPosition = -1;

    public SpinningTabStrip(Context context) {
        this(context, null);
    }

    public SpinningTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the row to the strip's width when the tabs are narrower, so the weight of 1 on
        // each tab can share out the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have an adapter.");
        }
        // Swipes and setCurrentItem calls both reach select through this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Reset because the old tabs are gone; otherwise select would return early when the
        // current page equals the old index, and the rebuilt tab would stay unselected.
        selectedPosition = -1;
        PagerAdapter adapter = pager.getAdapter();
        // 12dp in pixels: on a screen of density 2 this is 24.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(tabsContainer, i);
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                title.setSingleLine();
                tab = title;
            }
            // Replaces any horizontal padding the provider set and clears top and bottom padding.
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select ignores a repeat of the selected position, so reaching it both here
                    // and through onPageSelected changes the tab once.
                    pager.setCurrentItem(position);
                    select(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            // Every tab starts unselected, so the provider sees the unselected hook once per tab
            // before select marks one.
            unselect(tab, i);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // Returns for the tab already selected and for a position with no tab, such as 0 when the
        // adapter has no pages.
        if (position == selectedPosition || position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < tabsContainer.getChildCount()) {
            unselect(tabsContainer.getChildAt(selectedPosition), selectedPosition);
        }
        selectedPosition = position;
        final View tab = tabsContainer.getChildAt(position);
        tab.setSelected(true);
        tab.setAlpha(1f);
        if (pager.getAdapter() instanceof CustomTabProvider) {
            ((CustomTabProvider) pager.getAdapter()).onCustomTabViewSelected(tab, position, true);
        }
        // Posted so it runs after layout, when getLeft and getWidth hold measured sizes. It
        // centres the tab: a 100px tab at left 600 in a 400px strip scrolls to 600 - 150 = 450,
        // and smoothScrollTo clamps targets past either end.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    private void unselect(View tab, int position) {
        tab.setSelected(false);
        tab.setAlpha(0.6f);
        if (pager.getAdapter() instanceof CustomTabProvider) {
            ((CustomTabProvider) pager.getAdapter()).onCustomTabViewUnselected(tab, position, false);
        }
    }
}
