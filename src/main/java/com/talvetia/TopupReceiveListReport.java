/*
 * Lists the topup-receive records fetched by AsynctaskTopupReceiveList, reading the task's static
 * listArray once in onCreate. It uses the same layout as TopupListReport but hides the outstanding
 * row. It must be opened only after the task has filled listArray, as TopupReceiveList does from
 * its task callback.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterTopupReceiveList;

public class TopupReceiveListReport extends BaseActivity {
	ListView lv;
	AdapterTopupReceiveList adapter;
	LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topupreceivelistreport);

		if( !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) )
		{
			Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(TopupReceiveListReport.this) );
		}
		useupdatetoolbar(getResources().getString(R.string.topuprcv));

		ll = (LinearLayout) findViewById(R.id.outstandinglayout);
		// Only TopupListReport fills the outstanding row of this shared layout, so it is hidden
		// here.
		ll.setVisibility(View.GONE);
		
		lv = (ListView) findViewById(R.id.listTopupReceiveReport);
		// The rows are whatever the last AsynctaskTopupReceiveList run left in its static
		// listArray.
		adapter = new AdapterTopupReceiveList(TopupReceiveListReport.this,
				R.layout.card_item_topupreceivelist,
				AsynctaskTopupReceiveList.listArray);

		lv.setAdapter(adapter);

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try {
			MenuInflater inflater = getMenuInflater();
			// Members at or above Constants.rtlevel get menu_rt, all others menu_signout; a
			// NumberFormatException is swallowed.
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

			logout(TopupReceiveListReport.this);

			return true;

		case com.norvalia.R.id.action_recharge_status:

			lastRechargeStatus(TopupReceiveListReport.this);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
