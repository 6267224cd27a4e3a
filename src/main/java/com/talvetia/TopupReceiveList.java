/*
 * Collects a from–to date range and a status filter, fetches the topup-receive list for them with
 * AsynctaskTopupReceiveList, and opens TopupReceiveListReport when the shared response status is
 * "0". The range is kept in six static int fields that onCreate resets to the current day and
 * onDateSet overwrites. On submit the fields become two day/month/year strings and the spinner
 * position is mapped to a numeric status code. The report screen reads the task's static
 * listArray, which is why it is launched only from the task callback.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.talvetia.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity implements DatePickerDialog.OnDateSetListener {
	TextView dateFromEdit;
	/**
	 * Static, so every instance shares one range; onCreate resets them to the current day and
	 * months are stored 1-based.
	 */
	private static int fromyear;
	private static int frommonth;
	private static int fromday;
	private static int toyear;
	private static int tomonth;
	private static int today;
	Calendar cal;
	String date, date1,currentdate;
	static int i;
	Button btn_ledgersubmit;
	AutoCompleteTextView memberView;
	ArrayList<TopupReceiveListGeSe> ledger;
	Spinner sp_status;
	Boolean alertdialog=false;
	// Status filter options
	String[] mtStatus = { "All Status", "Accepted", "Rejected", "Pending" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topupreceivelist);

		if( !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) )
		{
			Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(TopupReceiveList.this) );
		}
		useupdatetoolbar(getResources().getString(R.string.topuprcv));

		sp_status = (Spinner) findViewById(R.id.trStatus);
		dateFromEdit = (TextView) findViewById(R.id.FromToDate);

		memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
		// The member picker of the shared topupreceivelist layout is not used on this screen, so
		// it is hidden.
		memberView.setVisibility(View.GONE);
		
		btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
		cal = Calendar.getInstance();
		fromyear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the + 1; the first text is a one-day range with the
		// same day, month and year on both sides.
		frommonth = cal.get(Calendar.MONTH) + 1;
		fromday = cal.get(Calendar.DAY_OF_MONTH);
		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;
		currentdate = fromday + "/" + frommonth + "/" + fromyear + " - "
				+ today + "/" + tomonth + "/" + toyear;
		dateFromEdit.setText(currentdate);

        //Create spinner adapter
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				TopupReceiveList.this, com.norvalia.R.layout.report_status_row,
				mtStatus);
		// Spinner positions follow the order of mtStatus, and the submit handler maps those
		// positions to status codes.
		sp_status.setAdapter(spinnerAdapter);
		
		dateFromEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picker opens on the day cal was read in onCreate; the chosen range arrives
				// in onDateSet.
				DatePickerDialog dpd = DatePickerDialog.newInstance(TopupReceiveList.this,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH));
				dpd.setAutoHighlight(true);

				dpd.setAllowEnterTransitionOverlap(true);
				dpd.setAllowReturnTransitionOverlap(true);

				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});
		
		btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date = fromday + "/" + frommonth + "/" + fromyear;
				date1 = today + "/" + tomonth + "/" + toyear;
				// Position 0 ("All Status") matches no case and keeps -1; Accepted sends 1,
				// Rejected 9 and Pending 0, so reordering mtStatus changes which code is sent.
				int trstatus = -1;
				
				switch (sp_status.getSelectedItemPosition()) {

				case 1:
					trstatus = 1;

					break;
					
				case 2:
					trstatus = 9;

					break;

				case 3:
					trstatus = 0;

					break;
					

				}
				
				
				// Nothing is sent when the BaseActivity date check returns false.
				if (validateDate(TopupReceiveList.this, frommonth, fromyear,
						fromday, tomonth, toyear, today, "validatebothFromToDate")) {

					try {

						if (BasePage.isInternetConnected(TopupReceiveList.this)) {
							TopupReceiveCallback lscallback = new TopupReceiveCallback() {

								@Override
								public void run(ArrayList<TopupReceiveListGeSe> result) {

									// The result list is not read; only the shared ResponseString
									// status code decides between opening the report ("0") and
									// toasting the returned message as an error.
									if (ResponseString.getStcode().equals("0")) {

										Intent i = new Intent(TopupReceiveList.this,
												TopupReceiveListReport.class);
										
										i.putExtra("topupreport", "trlist");
										
										TopupReceiveList.this.startActivity(i);

									} else {

										BasePage.toastValidationMessage(TopupReceiveList.this,
												ResponseString.getStmsg(),
												com.norvalia.R.drawable.error);
									}

								}
							};

							// The dates, the status code and the upper-case names are handed to
							// the task as given; the task is started by calling onPreExecute with
							// the operation name.
							AsynctaskTopupReceiveList obj = new AsynctaskTopupReceiveList(TopupReceiveList.this, lscallback, 
									date, date1, trstatus,
									"ORDERDATE", "ORDERAMT",
									"PAYMENTMODE", "TOPUPDATE","TOPUPAMT", "TOPUPBY", "STATUS");
							obj.onPreExecute("GetTopupReceiveList");
						}

						else {

							BasePage.toastValidationMessage(
									TopupReceiveList.this,
									getResources().getString(
											com.norvalia.R.string.checkinternet),
									com.norvalia.R.drawable.error);
						}

					} catch (Exception e) {
						// Errors while starting the request are only printed; unlike TopupList,
						// the crash handler is not set again here.
						e.printStackTrace();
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

			logout(TopupReceiveList.this);

			return true;

		case com.norvalia.R.id.action_recharge_status:

			lastRechargeStatus(TopupReceiveList.this);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
		@Override
		public void onDateSet(DatePickerDialog view, int year,
				int monthOfYear, int dayOfMonth, int yearEnd,
				int monthOfYearEnd, int dayOfMonthEnd) {
			// Zero-based picker months become 1-based, so monthOfYear 0 is stored as 1, before the
			// new range is written back to the date field.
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
