/*
 * Shows transaction report rows in a ListView, with the same role-based toolbar menu and
 * crash-handler setup as the top-up screen.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterTrnReport;

public class TransactionReport extends BaseActivity {

    ListView lv;
    AdapterTrnReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        // Set Crashing Report
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionReport.this));
        }

        useupdatetoolbar(getResources().getString(R.string.trnreport));

        lv = (ListView) findViewById(R.id.listTrnReport);
        // The adapter is built over the static AsynctaskTrnReports.trnreportArray, so the list
        // shows whatever rows that array holds when the screen is created.
        adapter = new AdapterTrnReport(this, com.norvalia.R.layout.trnreport_custom_row, AsynctaskTrnReports.trnreportArray);

        lv.setAdapter(adapter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members whose type is at or above rtlevel get menu_rt and others get menu_signout;
            // the method returns true in either case, so the menu is shown.
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        } catch (NumberFormatException e) {
        }
        return true;
    }

    /**
     * Sign-out and recharge status are consumed here; other items fall through to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }else if(itemId == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
