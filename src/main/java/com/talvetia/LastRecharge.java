/*
 * Shows the last-recharge report as a list whose adapter is built from the static
 * lastrechargeArray held by AsynctaskLastRecharge, so the list shows whatever that array holds
 * when onCreate runs. It installs the crash handler, hides the button row, and uses the same
 * level-dependent options menu and handlers as the other payment screens.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;

public class LastRecharge extends BaseActivity {

    ListView lv;
    String retunPage;
    AdapterLastRecharge madapter;
    LinearLayout btnLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge_report);

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so re-creating this screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LastRecharge.this));
        }

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.ministatement));


        Intent i = getIntent();
        retunPage = i.getStringExtra("returnPage");

        lv = (ListView) findViewById(R.id.listLastRecharge);

        btnLayout=(LinearLayout)findViewById(R.id.btnLayout);
        // The report layout's button row is not used on this screen, so it is hidden.
        btnLayout.setVisibility(View.GONE);

        madapter = new AdapterLastRecharge(LastRecharge.this,com.norvalia.R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
        lv.setAdapter(madapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Members at or above rtlevel get the recharge menu, and the others get only sign-out.
        if(Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item ) {
        int id = item.getItemId();
        if(id==com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        } else if(id==com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
