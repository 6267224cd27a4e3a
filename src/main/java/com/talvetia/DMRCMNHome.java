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

        // SPTP comes from the launching intent. If the extra is missing, the equals call below
        // throws NullPointerException.
        Constants.SPTP = getIntent().getStringExtra("SPTP");
        if (Constants.SPTP .equals("0"))
        {
            // "0" only shows a warning; the pager fragment below is still loaded.
            toastValidationMessage(DMRCMNHome.this, "Invalid Moneytransfer Call", com.norvalia.R.drawable.error);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in frame_container with the money-transfer pager.
        fragmentTransaction.replace(R.id.frame_container, new DMRCMNHorizontalPagerFragment());
        fragmentTransaction.commit();
    }

}
