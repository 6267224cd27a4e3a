/*
 * Shows topup requests in an expandable list backed by AsynctaskTopupRequestList's static
 * groupArray, and acts as the DialogClickListener for an edit dialog. The adapter is kept in a
 * static field so the static refereshActivity can redraw the list from outside the activity;
 * onCreate sets it and onDestroy clears it. When the edit dialog finishes, the shared
 * ResponseString status chooses between a confirmation alert and an error toast.
 */
package com.talvetia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.talvetia.adapter.TRLExpandListAdapter;

public class TopupRequestList extends BaseActivity implements DialogClickListener {
	
	/**
	 * Static so refereshActivity and onRequestPermissionsResult can reach it; it holds the adapter
	 * of the last instance created.
	 */
	private static TRLExpandListAdapter ExpAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topuprequestlist);

		useupdatetoolbar(getResources().getString(com.norvalia.R.string.topuprequestlist));
		
		ExpandableListView expandList = (ExpandableListView) findViewById(R.id.exp_list);
        // Built over the task's static groupArray, so the list shows whatever the last fetch
        // stored there.
        ExpAdapter = new TRLExpandListAdapter(TopupRequestList.this,
        		AsynctaskTopupRequestList.groupArray);
        expandList.setAdapter(ExpAdapter);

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

			logout(TopupRequestList.this);

			return true;

		case com.norvalia.R.id.action_recharge_status:

			lastRechargeStatus(TopupRequestList.this);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Needs onCreate to have run first. Before that, or after onDestroy, ExpAdapter is null and this call does nothing.
	 */
	public static void refereshActivity() {
		if (ExpAdapter != null)
			ExpAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1 and 2 are ImageDownload's storage requests for a receipt image and PDF.
		if (requestCode == 1 || requestCode == 2)
			ExpAdapter.imageDownload.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field keeps refereshActivity from notifying the adapter of a
		// destroyed screen.
		ExpAdapter = null;
	}


	@Override
	public void onFinishEditDialog() {
		
		// Status "0" shows the returned message in an alert whose OK button dismisses it and calls
		// onReferesh on a new TRLExpandListAdapter built with no arguments; any other status shows
		// the message as an error toast.
		if (ResponseString.getStcode().equals("0")) 
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					TopupRequestList.this);

			// Setting Dialog Title
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage(ResponseString.getStmsg());
			// Setting "OK" Button
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

							new TRLExpandListAdapter().onReferesh();
						
						}

					});


			alertDialog.show();
		} 
		
		else 
		{
			BasePage.toastValidationMessage(TopupRequestList.this,
					ResponseString.getStmsg(),
					com.norvalia.R.drawable.error);
		}
	}

}
