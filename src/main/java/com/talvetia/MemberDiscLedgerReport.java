/*
 * Displays the member discount ledger as a list by binding AdapterLedger to the static ledger
 * array held by AsynctaskLedger. The input screen opens this activity only after the ledger
 * request reports success. Menu and sign-out and recharge-status actions match the input screen.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterLedger;

public class MemberDiscLedgerReport extends BaseActivity {
	ListView lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger_report);
		// The crash handler is installed only when the current default is not already this type,
		// so reopening the screen keeps the existing one.
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		useupdatetoolbar(getResources().getString(R.string.lbl_memberdiscledger));
		lv = (ListView) findViewById(R.id.listmLedger);
		AdapterLedger adapter;
		// The adapter takes the array as it is at creation; nothing here refreshes the list
		// afterwards.
		adapter = new AdapterLedger(this, R.layout.ledger_custom_row,
				AsynctaskLedger.ledgerArray);

		lv.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Members at or above rtlevel get the fuller menu; others get sign-out only.
		if(Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		} else {
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		}
		// Inflate the menu; this adds items to the action bar if it is present.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if(id == com.norvalia.R.id.action_signout)
		{
			logout(this);
			return true;
		}
		if(id == com.norvalia.R.id.action_recharge_status)
		{
			lastRechargeStatus(this);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog still open when the screen leaves the foreground.
		closeProgressDialog();

	}
}
