/*
 * Shows the topup list fetched by AsynctaskTopupList on the previous screen: the total outstanding
 * text and the list rows both come from that task's static fields, read once in onCreate. It must
 * therefore be opened only after the task has filled them, as TopupList does from its callback.
 * Sign-out and recharge status come from the options menu.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterTopupList;

public class TopupListReport extends BaseActivity {
	ListView lv;
	AdapterTopupList mAdapter;
	TextView moutstanding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topupreceivelistreport);

		if( !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) )
		{
			Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(TopupListReport.this) );
		}
		useupdatetoolbar(getResources().getString(com.norvalia.R.string.topuplist));

		moutstanding = (TextView) findViewById(R.id.txt_outstanding);
		 // The outstanding row of the shared report layout stays visible here and shows the task's
		 // static totaloutstanding text.
		 moutstanding.setText(AsynctaskTopupList.totaloutstanding);
		
		lv = (ListView) findViewById(R.id.listTopupReceiveReport);
		mAdapter = new AdapterTopupList(TopupListReport.this,
				R.layout.card_item_topuplist,
				AsynctaskTopupList.listArray);

		lv.setAdapter(mAdapter);

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try {
			MenuInflater inflater = getMenuInflater();
			// Members at or above Constants.rtlevel get menu_rt, all others menu_signout; a
			// NumberFormatException is swallowed and the menu still shows.
			if(Constants.membertype >= Constants.rtlevel)
				inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
			else
				inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

		} catch (NumberFormatException ex) {
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case com.norvalia.R.id.action_signout:

			logout(TopupListReport.this);

			return true;

		case com.norvalia.R.id.action_recharge_status:

			lastRechargeStatus(TopupListReport.this);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
