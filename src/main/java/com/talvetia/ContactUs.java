/*
 * Shows contact details by copying values from ResponseString getters into six text views in
 * onCreate: mobile, email, site, a three-line address, city and state. Nothing is fetched here, so
 * the screen shows whatever ResponseString holds when it opens. The menu follows the same rule as
 * the other screens: menu_rt when Constants.membertype is at least Constants.rtlevel, and the
 * sign-out menu otherwise.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;

public class ContactUs extends BaseActivity {
    /**
     * Views bound in onCreate to the mobile, email, site, address, city and state ids, in that
     * order of the names.
     */
    TextView cum, cue, cuw, cua, cus, cuc;
    String cumobile, cuemail, cusite, cuadd1, cuadd2, cuadd3, cucity, custate, mergeAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);

        // The default handler is replaced only when it is not already an ExceptionHandler, so it
        // is installed once however many screens open.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        // the below line shows the ActionBar in customized way
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.contactus));

        cum = findViewById(R.id.cumobile);
        cue = findViewById(R.id.cuemail);
        cuw = findViewById(R.id.cusite);
        cua = findViewById(R.id.cuaddress);
        cuc = findViewById(R.id.cucity);
        cus = findViewById(R.id.custate);

        cumobile = ResponseString.getCUmobile();
        cuemail = ResponseString.getCUemail();
        cusite = ResponseString.getCUsite();
        cuadd1 = ResponseString.getCUadd1();
        cuadd2 = ResponseString.getCUadd2();
        cuadd3 = ResponseString.getCUadd3();
        cucity = ResponseString.getCUcity();
        custate = ResponseString.getCUstate();

        cum.setText(cumobile);
        cue.setText(cuemail);
        cuw.setText(cusite);
        // The three address parts are joined with newlines into one text view. A null part shows
        // as the word "null", because Java string concatenation converts null that way.
        mergeAddress = (cuadd1 + "\n" + cuadd2 + "\n" + cuadd3);
        cua.setText(mergeAddress);
        cuc.setText(cucity);
        cus.setText(custate);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Constants values are used as they are; this screen does not refresh them from
        // ResponseString.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        int itemId = item.getItemId();
        // Sign-out and recharge-status are handled here; other items fall through to the
        // superclass.
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(ContactUs.this);
            return true;
        }
        if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(ContactUs.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
