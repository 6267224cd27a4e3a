/*
 * Hosts NPPHorizontalPagerFragment in frame_container under a toolbar titled from R.string.dmr1.
 * The fragment is added only on a fresh start; after recreation, the fragment manager restores the
 * one already in place.
 */
package com.talvetia;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.nppmoneytransfer.NPPHorizontalPagerFragment;

public class NPPMoneyTransferHome extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npp_mt_homepage);
		useupdatetoolbar(getResources().getString(R.string.dmr1));

		if (savedInstanceState == null) {
			FragmentManager mManager = getSupportFragmentManager();
			FragmentTransaction mTransaction = mManager.beginTransaction();
			NPPHorizontalPagerFragment mHomeCard = new NPPHorizontalPagerFragment();
			// replace() clears whatever the container held. A recreated activity keeps its
			// restored fragment.
			mTransaction.replace(R.id.frame_container, mHomeCard);
			mTransaction.commit();
		}
	}
}
