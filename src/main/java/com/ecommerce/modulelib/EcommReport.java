/*
 * Lists the e-commerce order report held in the static EcommReportWebService.mlistArray, showing
 * whatever it contains when this screen is created. The options menu matches the home page's:
 * sign-out broadcasts a logout request and closes, recharge status is delegated to BasePage, and
 * Up closes the screen.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.location.LocationPermissionActivity;
import com.ecommerce.modulelib.EcommAdapter.AdapterReport;

public class EcommReport extends LocationPermissionActivity {

    ListView lv;
    AdapterReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_report_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv = (ListView) findViewById(R.id.ecomm_report_list);
        // The adapter reads the static list directly, so the rows come from whichever call last
        // filled it.
        adapter = new AdapterReport(this, R.layout.ecomm_report_row, EcommReportWebService.mlistArray);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members at or above rtlevel get menu_rt; all others get the sign-out menu.
            if (Constants.membertype >= Constants.rtlevel)
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            else
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        } catch (NumberFormatException e) {
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent it=null;
        if (id == com.norvalia.R.id.action_signout) {
            // Sends a local "drawer_menu" broadcast carrying the logout label as menu_name, then
            // finishes.
            it = new Intent("drawer_menu");
            it.putExtra("menu_name",getResources().getString(com.norvalia.R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
            finish();

        } else if (id == com.norvalia.R.id.action_recharge_status) {
            BasePage bp=new BasePage();
            bp.lastRechargeStatus(EcommReport.this);


        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Every item is reported as handled, even unmatched ids.
        return true;
    }


}
