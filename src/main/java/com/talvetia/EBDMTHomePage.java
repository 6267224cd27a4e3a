/*
 * Shows a screen titled with the dmr3 string and puts an EBDHorizontalPagerFragment into its
 * frame_container; the activity declares no fields or handlers of its own.
 */
package com.talvetia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.easebuzzdmr.EBDHorizontalPagerFragment;

/**
 * Hosts EBDHorizontalPagerFragment. replace runs only on first creation, so after recreation the
 * restored instance is kept.
 */
public class EBDMTHomePage extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ntd_mt_homepage);
		useupdatetoolbar(getResources().getString(R.string.dmr3));

		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction f = fragmentManager.beginTransaction();
			Fragment fragment = new EBDHorizontalPagerFragment();
			// replace is used rather than add, so anything already in frame_container is removed
			// first.
			f.replace(R.id.frame_container, fragment);
			f.commit();
		}
	}
}
