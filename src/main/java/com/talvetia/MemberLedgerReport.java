/*
 * Shows the member ledger rows in a list, taking them from the static ledgerArray of
 * AsynctaskLedger rather than from the Intent. MemberLedger opens this screen from its ledger
 * callback after a status code of "0". The list therefore shows whatever that field holds when
 * onCreate runs.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterLedger;

public class MemberLedgerReport extends BaseActivity  {

    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        // Installed only if a handler of this type is not already the process-wide default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(R.string.lbl_memberledger));
        lv = (ListView) findViewById(R.id.listmLedger);
        // The adapter is built once here, and each entry is drawn with ledger_custom_row.
        AdapterLedger adapter = new AdapterLedger(this, R.layout.ledger_custom_row, AsynctaskLedger.ledgerArray);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();			//Using Menu Inflater to get the menu from Resource
        // Member types at or above rtlevel get menu_rt; others get the sign-out menu.
        if (com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);

        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;					//And boolean is return is denoting whether to show the menu or not (true is for show)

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
