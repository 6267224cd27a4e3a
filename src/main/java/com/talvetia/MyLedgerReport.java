/*
 * Shows the ledger rows that MyLedger fetched, in a ListView backed by AdapterLedger. It makes no
 * request of its own: the rows come from the static list in LedgerGeSe, so it must start after
 * LedgerGeSe.setLedgerArray has run. The options menu follows the same member-level rule as
 * MyLedger.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterLedger;

public class MyLedgerReport extends BaseActivity {
	ListView lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myledger_report);
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MyLedgerReport.this));
		useupdatetoolbar(getResources().getString(R.string.lbl_myledger));

		lv = (ListView) findViewById(R.id.listLedger);

		// A message-only STMSG reply stores an empty list, which shows here as an empty list view.
		AdapterLedger dataAdapter = new AdapterLedger(this,R.layout.ledger_custom_row, LedgerGeSe.getLedgerArray());
		lv.setAdapter(dataAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if(Constants.membertype >= Constants.rtlevel){
			// Inflate the menu; this adds items to the action bar if it is present.
			inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		}else{
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
