/*
 * Hosts a tabbed pager of utility service categories, where each of the six pages is a UBFragment
 * created for its tab index. The SpinningTabStrip shows one icon per tab and swaps it between
 * selected and unselected drawables as the strip reports selection changes. The options menu
 * either broadcasts a logout request locally or opens the last recharge status through the
 * BasePage helper.
 */
package com.norvalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.spinningtab.SpinningTabStrip;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;

public class OSerDynamicOpt extends BasePage {

    ViewPager pager;
    SpinningTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.utilityservices);
        useupdatetoolbar("Utility Services");

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SpinningTabStrip) findViewById(R.id.tabs);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        // FragmentStatePagerAdapter can destroy off-screen fragments and recreate them through
        // getItem. Pages must therefore be rebuildable from their index alone, which UBFragment
        // does through its arguments bundle.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        tabs.setSelected(true);
        tabs.setViewPager(pager);

        // Converts 4 dp to pixels for the current display; at density 2.0 this gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setSelected(true);
        pager.setCurrentItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Logout is sent as a local broadcast with action "drawer_menu" and the logout label
            // as menu_name. A receiver decides what happens next; this activity does not finish
            // itself.
            Intent int_logout = new Intent("drawer_menu");
            int_logout.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(int_logout);
        }else if (id == R.id.action_recharge_status) {
            lastRechargeStatus(OSerDynamicOpt.this);
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter implements SpinningTabStrip.CustomTabProvider {
        /**
         * The three arrays are indexed by the same tab position and must keep the same length and
         * order, because getCount uses TITLES alone.
         */
        private final String[] TITLES = {"Electricity", "Landline", "Internet", "Gas", "Insurance", "Water"};
        private final int[] UNSELECTED_ICONS = {R.drawable.electricity_unselected,
                R.drawable.landline_unselected, R.drawable.internet_unselected, R.drawable.gas_unselected,
                R.drawable.insurance_unselected, R.drawable.water_unselected};
        private final int[] SELECTED_ICONS = {R.drawable.electricity_selected,
                R.drawable.landline_selected, R.drawable.internet_selected, R.drawable.gas_selected,
                R.drawable.insurance_selected, R.drawable.water_selected};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // making objects of our fragments
            UBFragment ub = UBFragment.newInstance(position);
            return ub;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Tabs start with the unselected icon; the strip's selection callbacks swap the image
            // afterwards.
            ImageView tab = new ImageView(OSerDynamicOpt.this);
            Picasso.get()
                    .load(UNSELECTED_ICONS[position])
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(tab);
            return tab;
        }

        @Override
        public void onCustomTabViewSelected(View view, int position, boolean selected) {
            // Selection swaps the drawable directly with setImageResource rather than through
            // Picasso, so the change is immediate.
            if (view instanceof ImageView)
            ((ImageView) view).setImageResource(SELECTED_ICONS[position]);
        }

        @Override
        public void onCustomTabViewUnselected(View view, int position, boolean selected) {
            if (view instanceof ImageView)
            ((ImageView) view).setImageResource(UNSELECTED_ICONS[position]);

        }

    }


}
