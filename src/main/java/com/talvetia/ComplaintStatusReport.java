/*
 * Lists complaint-status results. onCreate binds AdapterComplaintStatus to the static
 * AsyncTaskComplaintStatus.mlistArray, so it shows whatever the last lookup from ComplaintStatus
 * left there. Before choosing a menu, the options menu re-reads the member type and RT level from
 * ResponseString into Constants.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterComplaintStatus;

public class ComplaintStatusReport extends BaseActivity {

    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_statusreport);

        // The default handler is replaced only when it is not already an ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_complaint_status));

        lv=findViewById(R.id.listComplaintStatus);
        // The adapter is handed the shared static list directly, not a list fetched for this
        // screen.
        AdapterComplaintStatus adapter=new AdapterComplaintStatus(ComplaintStatusReport.this,R.layout.complaint_status_custom_row,AsyncTaskComplaintStatus.mlistArray);
        lv.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Integer.parseInt throws NumberFormatException if either ResponseString value is not a
        // plain integer, and this method does not catch it.
        Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
        MenuInflater inflater = getMenuInflater();
        // A member type equal to or above the RT level gets menu_rt: with RT level 2, type 3 gets
        // it and type 1 gets the sign-out menu.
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
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(ComplaintStatusReport.this);
            return true;
        }
        if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(ComplaintStatusReport.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
