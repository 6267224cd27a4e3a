/*
 * Shows a member's total outstanding amount above a list of outstanding rows. Both values are read
 * from static fields of AsynctaskMemberOutstanding, so the screen displays whatever those fields
 * hold when it is created. Menu handling matches the other member screens and depends on the
 * member type.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterMOutstanding;

public class MemberOutstanding extends BaseActivity {

    ListView lv;
    TextView moutstanding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberoutstanding);
        // Installed only when the current process-wide handler is not already of this type.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(R.string.moutstanding));
        moutstanding = (TextView) findViewById(R.id.txt_ttloutstanding);

        // The total is set before the list is built, so it is still shown if building the adapter
        // throws.
        moutstanding.setText(AsynctaskMemberOutstanding.totalOutStanding);
        lv = (ListView) findViewById(R.id.listMoutstanding);
        try {
            // Each row uses moutstanding_custom_layout; an exception here is printed and the list
            // gets no adapter.
            AdapterMOutstanding adapter = new AdapterMOutstanding(this, R.layout.moutstanding_custom_layout, AsynctaskMemberOutstanding.outstandingArray);
            lv.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();            //Using Menu Inflater to get the menu from Resource
        // Member types at or above rtlevel get menu_rt; others get the sign-out menu.
        if (com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);

        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;                    //And boolean is return is denoting whether to show the menu or not (true is for show)

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // Sign-out and recharge status are handled here; other items go to the base class.
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;

        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
