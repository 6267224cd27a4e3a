package com.talvetia;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytrans.DMRCMNHorizontalPagerFragment;

public class DMRCMNHome extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrcmn_mtransfer_home);

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.mtransfer4));

        // SPTP comes from the launching intent. The extra may be missing, so the comparison
        // below is done on the constant.
        Constants.SPTP = getIntent().getStringExtra("SPTP");
        if ("0".equals(Constants.SPTP))
        {
            // "0" shows a warning and the pager fragment below is not loaded.
            toastValidationMessage(DMRCMNHome.this, "Invalid Moneytransfer Call", com.norvalia.R.drawable.error);
            return;
        }

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces whatever is in frame_container with the money-transfer pager.
            fragmentTransaction.replace(R.id.frame_container, new DMRCMNHorizontalPagerFragment());
            fragmentTransaction.commit();
        }
    }

}
