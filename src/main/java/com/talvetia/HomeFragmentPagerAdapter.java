package com.talvetia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvalia.BeansLib.ResponseString;

/**
 * Provides the appropriate {@link Fragment} for a view pager.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    public HomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages are numbered from 1, so position 0 gives HomeFragment.newInstance(1).
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return HomeFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // Member types 1 and 2 get a single page.
        int count = 2;
        // Member types are compared as strings, so "01" gets two pages. This is read again each
        // time the count is requested.
        if (ResponseString.getMemberType().equals ("1") || ResponseString.getMemberType().equals ("2")) {
          return 1;
        }
        else {
            return count;
        }

    }

}
