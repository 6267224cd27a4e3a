/*
 * Shows the results of the last transaction status lookup in a list. It reads the static result
 * array that AsynctaskTrnStatus holds, so that lookup must have finished before this screen opens.
 * The menu depends on the Constants values stored by the status screen.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity {

    ListView lv;
    AdapterTrnReport adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) {

        } else {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.trnstatus));

        lv = (ListView) findViewById(R.id.listTrnReport);

        // The adapter is given the static trnreportArray as it is when this screen is created.
        adapter = new AdapterTrnReport(this, com.norvalia.R.layout.trnreport_custom_row, AsynctaskTrnStatus.trnreportArray);
        lv.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Uses the member type and RT level already stored in Constants; this screen does not
        // parse them itself.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Sign out and last recharge status are handled here; any other item goes to the base
        // class.
        int itemId = menuItem.getItemId();
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(TransactionStatusReport.this);
            return true;
        } else if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(TransactionStatusReport.this);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }

    }
}
