/*
 * Opens the money-transfer home screen: sets the layout and toolbar title, then puts the
 * horizontal pager fragment in the frame container.
 */
package com.talvetia;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.rdtmoneytransfer.RDTHorizontalPagerFragment;

public class RDTMoneyTransferHome extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.npp_mt_homepage);
        useupdatetoolbar(getResources().getString(R.string.dmr2));

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, new RDTHorizontalPagerFragment());
            fragmentTransaction.commit();
        }

    }

}
