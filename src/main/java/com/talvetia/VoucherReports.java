/*
 * Lists voucher rows in a ListView through AdapterVoucherReport, reading them from the static
 * AsynctaskVoucher.voucherArray, so the screen shows whatever that list holds when it is created.
 * The action-bar menu and its sign-out and recharge-status handling match VoucherEntry.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterVoucherReport;

public class VoucherReports extends BaseActivity
{
    ListView lv;
    AdapterVoucherReport madapter;
    String activity_name =null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherreports);
        // Installs ExceptionHandler only when it is not already the default handler, so reopening
        // the screen leaves an existing one in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_vouchersummary));
        activity_name = getIntent().getStringExtra("activity_name");

        lv=(ListView) findViewById(R.id.listVoucher);

        madapter = new AdapterVoucherReport(VoucherReports.this, R.layout.voucher_custom_row, AsynctaskVoucher.voucherArray);
        lv.setAdapter(madapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater mnuinflater = getMenuInflater();
        // Members whose type is at least rtlevel get menu_rt; all others get menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            mnuinflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            mnuinflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
