/*
 * Lets the member pick a from-date and a to-date, checks the range, and fetches their ledger for
 * that period from a SOAP endpoint over Volley. The two date pickers write into static day, month
 * and year fields, and the submit handler passes those fields to validateDate. A valid range
 * either opens a wallet choice, when ResponseString.getDMR() is 2, or calls webServiceCalling with
 * wallet 1 right away. The response handler turns the JSON inside the SOAP reply into LedgerGeSe
 * rows and stores them with LedgerGeSe.setLedgerArray. It then opens MyLedgerReport, which reads
 * that same list.
 */
package com.talvetia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLedger extends BaseActivity implements clearControl {
	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;
	static int i;
	/**
	 * Month fields hold 1 to 12, not Calendar's 0 to 11. They are static, so every MyLedger
	 * instance shares them, and each onCreate resets them to the current date.
	 */
	private static int fromyear;
	private static int frommonth;
	private static int fromday;
	private static int toyear;
	private static int tomonth;
	private static int today;
	TextView dateFromEdit, dateToEdit;
	Button btn_ledgersubmit;
	/**
	 * Trimmed from-date and to-date label text, set by the submit handler and read by
	 * webServiceCalling when it builds the request body.
	 */
	String date, date1;
	Calendar c;
	String currentdate;
	Boolean alertdialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myledger);
		// Installs a new crash handler only when the current default is not already an
		// ExceptionHandler, so opening this screen again does not replace one that is already in
		// place.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MyLedger.this));

		useupdatetoolbar(getResources().getString(R.string.lbl_myledger));
		// selectedWallet is static on BaseActivity and is shared with other screens, so it is set
		// to wallet 1 here before any choice is made.
		selectedWallet = 1;
		dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
		dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);

		btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

		c = Calendar.getInstance();
		fromyear = c.get(Calendar.YEAR);
		// The +1 converts Calendar's 0-based month; in March Calendar.MONTH is 2, so frommonth
		// becomes 3.
		frommonth = c.get(Calendar.MONTH) + 1;
		fromday = c.get(Calendar.DAY_OF_MONTH);
		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;
		// Builds d/m/y with no zero padding; for example day 5 and month 3 give "5/3/" followed by
		// the year.
		currentdate = "" + fromday + "/" + frommonth + "/" + fromyear + "";
		dateFromEdit.setText(currentdate);
		dateToEdit.setText(currentdate);

		dateFromEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens on the last chosen from-date; frommonth - 1 converts back to
				// the 0-based month that DatePickerDialog expects.
				fromDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						fromday = dayOfMonth;
						// monthOfYear is 0-based, so picking March gives 2 and frommonth becomes
						// 3.
						frommonth = monthOfYear + 1;
						fromyear = year;
						// The trailing space added here is removed by trim() in the submit
						// handler.
						dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(" "));
					}
				}, fromyear, frommonth - 1, fromday);
				fromDatePickerDialog.show();
			}
		});

		dateToEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the from-date picker but reads and writes only the to-date fields.
				toDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						today = dayOfMonth;
						tomonth = monthOfYear + 1;
						toyear = year;
						dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear).append(" "));
					}
				}, toyear, tomonth - 1, today);
				toDatePickerDialog.show();
			}
		});

		btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each empty label shows a toast and stops before any validation or request.
				if (dateFromEdit.getText().toString().length() == 0) {
					BasePage.toastValidationMessage(MyLedger.this, getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
					return;
				}
				if (dateToEdit.getText().toString().length() == 0) {
					BasePage.toastValidationMessage(MyLedger.this, getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
					return;
				}

				// trim() drops the trailing space that the pickers append, so the request carries
				// plain d/m/y text.
				date = dateFromEdit.getText().toString().trim();
				date1 = dateToEdit.getText().toString().trim();

				// The range check uses the numeric static fields, while the request sends the
				// label text, so the pickers must keep both in step.
				if (validateDate(MyLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
					try {

						// When getDMR() returns 2, the user chooses between the two listed wallets
						// and the request is left to that choice flow; for any other value, wallet
						// 1 is used at once.
						if (ResponseString.getDMR() == 2) {
							final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
							walletSelection(MyLedger.this,items);
						} else {
							selectedWallet = 1;
							webServiceCalling(selectedWallet);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void selectCall(int position) {
		try {
			webServiceCalling(selectedWallet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog, wraps the getmledger body in a GetMemberLedger SOAP call via
	 * soapRequestdata, and queues a POST tagged MyLedger_Req. Both the response listener and the
	 * error listener close the progress dialog on each of their paths; selectedWallet is reset to
	 * 1 only when parsing completes without throwing.
	 */
	private void webServiceCalling(int selectedWallet) throws Exception {
		try {
			showProgressDialog(MyLedger.this);
			final String mRequestBody = soapRequestdata(sRequestClass.getmledger(date, date1, "", selectedWallet), "GetMemberLedger");
			StringRequest sr = new StringRequest(Request.Method.POST, "https://www.rechargeportal.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("MyLedger", response);
					// Cancels other queued requests with the same tag, so a duplicate submit that
					// is still in flight is dropped.
					AppController.getInstance().getRequestQueue().cancelAll("MyLedger_Req");

					try {
						// the JSON payload is embedded in the SOAP response
						String mRechargeResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

						// Only the text from the first { to the last } is parsed. If the reply has
						// no {, indexOf returns -1, substring throws, and the generic catch shows
						// the try-later toast.
						JSONObject jsonObject = new JSONObject(mRechargeResult);
						Log.d("jsonObject", "" + jsonObject);
						JSONObject mRecharge = jsonObject.getJSONObject("MRRESP");
						// STCODE is kept in ResponseString; "0" is the only code that leads to the
						// report.
						ResponseString.setStcode(mRecharge.getString("STCODE"));

						if (ResponseString.getStcode().equals("0")) {
							ArrayList<LedgerGeSe> ledgerArrayList = new ArrayList<>();
							// STMSG may be an array of rows, a single row object or a plain
							// message. The first two become LedgerGeSe entries, so one object
							// yields a one-item list. A message leaves the list empty but still
							// opens the report.
							if (mRecharge.get("STMSG") instanceof JSONArray) {
								JSONArray stmsgArray = mRecharge.getJSONArray("STMSG");
								for (int i = 0; i < stmsgArray.length(); i++) {
									JSONObject getJsonObject = stmsgArray.getJSONObject(i);

									LedgerGeSe objBean = new LedgerGeSe();

									objBean.setTrnDate(getJsonObject.getString("TRNDATE"));
									objBean.setParticulars(getJsonObject.getString("PARTICULARS"));
									objBean.setCredit(getJsonObject.getString("CRAMT"));
									objBean.setDebit(getJsonObject.getString("DRAMT"));
									objBean.setBalance(getJsonObject.getString("BALANCE"));
									ledgerArrayList.add(objBean);
								}
							} else if (mRecharge.get("STMSG") instanceof JSONObject) {
								JSONObject getJsonObject = mRecharge.getJSONObject("STMSG");

								LedgerGeSe objBean = new LedgerGeSe();

								objBean.setTrnDate(getJsonObject.getString("TRNDATE"));
								objBean.setParticulars(getJsonObject.getString("PARTICULARS"));
								objBean.setCredit(getJsonObject.getString("CRAMT"));
								objBean.setDebit(getJsonObject.getString("DRAMT"));
								objBean.setBalance(getJsonObject.getString("BALANCE"));
								ledgerArrayList.add(objBean);
							} else {
								ResponseString.setStmsg(mRecharge.getString("STMSG"));
							}

							// The list must be stored before MyLedgerReport starts, because that
							// screen reads it in its onCreate.
							LedgerGeSe.setLedgerArray(ledgerArrayList);
							BasePage.closeProgressDialog();
							Intent a2 = new Intent(MyLedger.this, MyLedgerReport.class);
							startActivityForResult(a2, 23);
							overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
						} else {
							BasePage.closeProgressDialog();
							ResponseString.setStmsg(mRecharge.getString("STMSG"));
							BasePage.toastValidationMessage(MyLedger.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
						}
						// Resets the shared wallet choice after both a success and a server-side
						// failure code, but not when parsing throws.
						BaseActivity.selectedWallet = 1;

					} catch (JSONException e) {
						BasePage.closeProgressDialog();

						e.printStackTrace();
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);

					} catch (Exception e) {
						BasePage.closeProgressDialog();

						e.printStackTrace();
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("MyLedger", "Error: " + error.getMessage());
					BasePage.closeProgressDialog();

					// Order matters: Volley's NoConnectionError extends NetworkError, so it must
					// be tested first to get its own message. Any unmatched error gets the generic
					// text.
					if (error instanceof TimeoutError) {
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.timeout) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
					} else if (error instanceof NoConnectionError) {
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
					} else if (error instanceof AuthFailureError) {
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.networkAuth) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
					} else if (error instanceof ServerError) {
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.serverError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
					} else if (error instanceof NetworkError) {
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.networkError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
					} else {
						BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.error_occured) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
					}
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					// getBytes() encodes with the platform default charset.
					return mRequestBody.getBytes();
				}

				@Override
				public String getBodyContentType() {
					// Replaces Volley's default form content type with the SOAP 1.2 media type.
					return "application/soap+xml";
				}

			};
			// The timeout comes from BaseActivity.connectTimeout; the retry count and backoff
			// multiplier are Volley's defaults.
			sr.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// This tag is the one that cancelAll uses in onResponse.
			AppController.getInstance().addToRequestQueue(sr, "MyLedger_Req");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Members at or above rtlevel get menu_rt; all others get only the sign-out menu.
		if (Constants.membertype >= Constants.rtlevel) {
			// Inflate the menu; this adds items to the action bar if it is present.
			inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		} else {
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles sign-out and last recharge status; any other id goes to the base class.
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

	@Override
	public void onClearControl() {

	}
}
