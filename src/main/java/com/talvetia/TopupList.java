/*
 * Lets the user pick a member from an autocomplete list and a from–to date range, then fetches
 * that member's topup list for the range and opens TopupListReport when the response succeeds. The
 * range is kept in six static int fields: onCreate resets them to the current day, onDateSet
 * overwrites them, and the submit handler turns them into two day/month/year strings for
 * AsynctaskTopupList. Clicking a suggestion stores that member's code in selectedMcode, which the
 * submit handler passes to the task. The report screen reads its rows from the task's static
 * listArray, so it is opened only from the task callback after the status code is checked.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {
	TextView dateFromEdit;
	/**
	 * Static, so every instance of this screen shares one range; onCreate resets all six fields to
	 * the current day, and months are stored 1-based (Calendar month + 1).
	 */
	private static int fromyear;
	private static int frommonth;
	private static int fromday;
	private static int toyear;
	private static int tomonth;
	private static int today;
	Calendar cal;
	String date, date1,currentdate;
	String selectedMob,selectedbal,selectedFirm;
	static int i;
	Button btn_ledgersubmit;
	AutoCompleteTextView memberView;
	ArrayList<TopupReceiveListGeSe> ledger;
	Spinner sp_status;
	Boolean alertdialog=false;
	
	//the list of members offered by the AutoCompleteTextView
	ArrayList<AutocompletetextviewGeSe> name = null;

	private AutoCompleteAdapter2 mAdapter;
	AutoCompleteAdapter2 adapter;
	
	/**
	 * Stays empty until a suggestion is clicked; if the user submits without picking one, the
	 * empty string is passed to the task unchanged.
	 */
	String selectedMcode="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topupreceivelist);

		// Installs the crash handler only when the current default is not already an
		// ExceptionHandler, so reopening the screen does not replace one that is in place.
		if( !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) )
		{
			Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(TopupList.this) );
		}
		useupdatetoolbar(getResources().getString(com.norvalia.R.string.topuplist));

		dateFromEdit = (TextView) findViewById(R.id.FromToDate);

		sp_status = (Spinner) findViewById(R.id.trStatus);
		// This screen shares the topupreceivelist layout but never reads the status spinner, so it
		// is hidden.
		sp_status.setVisibility(View.GONE);
		
		
		
		memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
		memberView.requestFocus();
		
		name = new ArrayList<AutocompletetextviewGeSe>();
		
		btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
		cal = Calendar.getInstance();
		fromyear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so month index 0 is stored as 1; day 5 of month index 0
		// first shows as 5/1/<year> - 5/1/<year>, a one-day range.
		frommonth = cal.get(Calendar.MONTH) + 1;
		fromday = cal.get(Calendar.DAY_OF_MONTH);
		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;
		currentdate = fromday + "/" + frommonth + "/" + fromyear + " - "
				+ today + "/" + tomonth + "/" + toyear;
		dateFromEdit.setText(currentdate);

		dateFromEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picker opens on the day cal was read in onCreate, not on the range chosen so
				// far, because cal is never updated; the chosen range comes back through
				// onDateSet.
				DatePickerDialog dpd = DatePickerDialog.newInstance(TopupList.this,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH));
				dpd.setAutoHighlight(true);

				dpd.setAllowEnterTransitionOverlap(true);
				dpd.setAllowReturnTransitionOverlap(true);

				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});
		

		// GetList is a BaseActivity helper; the adapter is attached only when it returns a
		// non-null list, otherwise the field offers no suggestions.
		name = GetList(this,"");

		if (name != null) {
			adapter = new AutoCompleteAdapter2(this,
					R.layout.autocompletetextview_layout, name);
			
	// Suggestions appear only after three characters have been typed.
	memberView.setThreshold(3);
	//set adapter to AutoCompleteTextView
	memberView.setAdapter(adapter);
			
		}
		
		
		//set item select listener for AutoCompleteTextView
		memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {

				// The clicked row is read only when the adapter holds items; the values from
				// getAfirm, getAmob and getAmcode are kept, and of these only selectedMcode is
				// later sent to the task.
				if (adapter.getCount() > 0) {
					closeKeyboard(TopupList.this);

				AutocompletetextviewGeSe model = adapter.getItem(position);

				
				selectedFirm = model.getAfirm();
				selectedMob = model.getAmob();
				selectedMcode = model.getAmcode();
				
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		
		btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the static fields at click time, so the request uses the last range
				// set in onDateSet, or the current day if none was picked.
				date = fromday + "/" + frommonth + "/" + fromyear;
				date1 = today + "/" + tomonth + "/" + toyear;
				
				
				// validateDate is a BaseActivity check on both ends of the range; nothing is sent
				// when it returns false.
				if (validateDate(TopupList.this, frommonth, fromyear,
						fromday, tomonth, toyear, today, "validatebothFromToDate")) {

					try {

						if (BasePage.isInternetConnected(TopupList.this)) {
							TopupReceiveCallback lscallback = new TopupReceiveCallback() {

								@Override
								public void run(ArrayList<TopupReceiveListGeSe> result) {

									// The result list argument is not read; success is judged only
									// by the shared ResponseString status code, where "0" opens
									// the report and any other code shows the returned message as
									// an error toast.
									if (ResponseString.getStcode().equals("0")) {

										Intent i = new Intent(TopupList.this,
												TopupListReport.class);
										
										i.putExtra("topupreport", "tlist");
										
										TopupList.this.startActivity(i);

									} else {

										BasePage.toastValidationMessage(TopupList.this,
												ResponseString.getStmsg(),
												com.norvalia.R.drawable.error);
									}

								}
							};

							// Besides the member code and the two date strings, the upper-case
							// names are handed to the task as given.
							AsynctaskTopupList obj = new AsynctaskTopupList(TopupList.this, lscallback, selectedMcode,
									date, date1,
									"FIRMNAME","MEMBERCODE",
									"ORDERDATE","ORDERAMT","PAYMENTMODE","TOPUPDATE","TOPUPAMT"
									);
							// The task is started by calling onPreExecute directly with the
							// operation name.
							obj.onPreExecute("GetTopupList");
						}

						else {

							BasePage.toastValidationMessage(
									TopupList.this,
									getResources().getString(
											com.norvalia.R.string.checkinternet),
									com.norvalia.R.drawable.error);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Errors while starting the request are printed and the crash handler is
						// set again; the screen stays open.
						Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(TopupList.this) );
					}

				}
			}
		});
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try {
			MenuInflater inflater = getMenuInflater();
			// Members whose type is at or above Constants.rtlevel get menu_rt, all others
			// menu_signout; a NumberFormatException is swallowed and true is still returned so the
			// menu is shown.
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

			logout(TopupList.this);

			return true;

		case com.norvalia.R.id.action_recharge_status:

			lastRechargeStatus(TopupList.this);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
		@Override
		public void onDateSet(DatePickerDialog view, int year,
				int monthOfYear, int dayOfMonth, int yearEnd,
				int monthOfYearEnd, int dayOfMonthEnd) {
			// The picker reports zero-based months, so 1 is added to both ends to match the form
			// set in onCreate; monthOfYear 11 is stored as 12.
			fromday = dayOfMonth;
			frommonth = monthOfYear + 1;
			fromyear = year;
			today = dayOfMonthEnd;
			tomonth = monthOfYearEnd + 1;
			toyear = yearEnd;

			String dateText = fromday + "/" + frommonth + "/" + fromyear
					+ " - " + today + "/" + tomonth + "/" + toyear;
			dateFromEdit.setText(dateText);

		}

	
	




}
