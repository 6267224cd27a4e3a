/*
 * Base activity that screens extend to share logout, the navigation-drawer actions, the push-token
 * upload, the news ticker fetch, recharge payment dialogs and file viewing. In onCreate it
 * registers local broadcast receivers keyed by action names ("token_send", "drawer_menu",
 * "goBack"), and other code reaches these flows by sending those broadcasts. Network calls use
 * three paths: Volley for logout, a SOAP post through AndroidNetworking for news, and async task
 * helpers for balance, recharge and cancel. Results move through static state in ResponseString,
 * Constants and this class, such as stcode, newsArray, newsInfo and selectedWallet. Many helpers
 * cast the passed Context to Activity or clearControl, so callers must pass a matching activity.
 */
package com.talvetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends BasePage {

	/**
	 * Builds the news ticker text; it is recreated at the start of each NewsWebServiceCall.
	 */
	StringBuilder sb;
	/**
	 * Static, so every screen shares the latest news list; each NewsWebServiceCall replaces it
	 * with a new empty list before the request is sent.
	 */
	public static ArrayList<String> newsArray;
	String news, newsId, msg;
	public static String stcode, mOpcode;
	Object objectType;
	SessionManage session;
	/**
	 * Form field name under which the logout request string is posted.
	 */
	public static final String REQUESTATTR = "sRequest";
	public static Boolean required = true, required1 = true, isDisplayrtype = true, isDTHDisplayrtype = false;
	public static final int getContact_requestcode = 3;
	public static final int level = 3;
	DatabaseHelper db;
	/**
	 * One-based wallet choice, shared across activities because it is static; the single-choice
	 * dialog index is this value minus one.
	 */
	static int selectedWallet = 1;
	/**
	 * Static, so levelDialog always refers to the most recently created payment dialog.
	 */
	static AlertDialog toastDialog, levelDialog;
	public static final String MAINURL = "https://www.rechargeportal.example/mRechargeWSA/";
	public static final String TAG = "PayUMoneySDK Sample";

	public static String mSMSTo = "9999999999";
	public static String DBNAME = "easyplus";
	public static String DB_PATH = "/data/data/com.talvetia/databases/";
	/**
	 * Ticker text that NewsWebServiceCall joins together; it stays unchanged when the server
	 * returns an empty response.
	 */
	public static String newsInfo = "";
	static String footer_url = "https://www.rechargeportal.example/", tcLink = "";
	/**
	 * The crash handler is installed only when the current default is not already an
	 * ExceptionHandler, so a new activity does not replace the one already in place. After that,
	 * the three receivers are registered under their action names.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup handler for uncaught exceptions.
		if ( !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, "BaseActivity"));

		registerBroadCast(this, token_send, "token_send");
		registerBroadCast(this, drawer_broadcast, "drawer_menu");
		registerBroadCast(this, logout_txt, "goBack");
	}

	/**
	 * Any "goBack" broadcast runs the full server logout.
	 */
	BroadcastReceiver logout_txt = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			logout(context);
		}
	};

	/**
	 * Fetches the current Firebase Messaging token, stores it in the session and uploads it; the
	 * intent extras control whether a success dialog and a progress indicator are shown.
	 */
	BroadcastReceiver token_send = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							// On failure nothing is stored, and the server keeps whatever token it
							// had before.
							if (!task.isSuccessful()) {
								Toast.makeText(context,"Token Fetch Failed",Toast.LENGTH_SHORT).show();
								return;
							}

							// Get new FCM registration token
							String token  = task.getResult();
							// The token is saved before the upload, so it stays in the session
							// even if sendTokenToServer throws.
							session  = new SessionManage(context);
							session.setToken(token);
							try
							{
								sendTokenToServer(BaseActivity.this, session, intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
							} catch (Exception e) {
								e.printStackTrace();
								toastValidationMessage(BaseActivity.this, getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
							}
						}
					});
		}
	};

	/**
	 * Routes a drawer selection by comparing the "menu_name" extra with localized labels. The
	 * checks are separate ifs, not else-ifs, so a name equal to two labels would run both. The
	 * extra must be present, because equals is called on it.
	 */
	BroadcastReceiver drawer_broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			String menuname  =intent.getStringExtra("menu_name");

			if(menuname.equals(getResources().getString(com.norvalia.R.string.home_page)))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				Intent intent_ = new Intent(context, HomePage.class);
				// The transition is set before startActivity, so it depends on how the platform
				// applies a pending override to the next transition.
				overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
				startActivity(intent_);
				// Only the home entry finishes the current screen; the other entries leave it on
				// the back stack.
				finish();
			}
			if(menuname.equals(getResources().getString(com.norvalia.R.string.trnstatus)))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				Intent intent_ = new Intent(context, TransactionStatus.class);
				overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
				startActivity(intent_);
			}
			if(menuname.equals(getResources().getString(com.norvalia.R.string.contactus)))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				Intent intent_ = new Intent(context, ContactUs.class);
				overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
				startActivity(intent_);
			}
			// The chat label comes from server data in ResponseString, not from resources.
			if(menuname.equals(ResponseString.getChatTitle()))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				Intent intent_ = new Intent(context, Chat_main_Activity.class);
				overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
				startActivity(intent_);
			}
			if(menuname.equals(getResources().getString(com.norvalia.R.string.notification_txt)))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				Intent intent_ = new Intent(context, NotificationList.class);
				startActivity(intent_);
			}
			if(menuname.equals(getResources().getString(com.norvalia.R.string.btn_logout)))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				logout(BaseActivity.this);
			}

			if(menuname.equals(getResources().getString(com.norvalia.R.string.ministatement)))
			{
				fullLayout.closeDrawer(GravityCompat.START);
				try {

					// Connectivity is checked first, so offline users get a toast and no request.
					if (BasePage.isInternetConnected(BaseActivity.this)) {

						LastRechargeCallback ministatementcall = new LastRechargeCallback() {

							@Override
							public void run(ArrayList<LastRechargeGeSe> arlHistory) {
								// A status code of "0" means success, and only then does
								// LastRecharge open; otherwise the server's message is shown. The
								// arlHistory argument is not read here.
								if (ResponseString.getStcode().equals("0")) {

									Intent intent_ = new Intent(context, LastRecharge.class);
									overridePendingTransition(com.norvalia.R.anim.pull_in_right,
											com.norvalia.R.anim.push_out_left);
									intent_.putExtra("returnPage","home");
									startActivity(intent_);

								} else {
									BasePage.toastValidationMessage(context,ResponseString.getStmsg(), com.norvalia.R.drawable.error);
								}
							}

						};

						// The string arguments name the response fields the task extracts.
						// onPreExecute is called directly with the web method name and starts the
						// request.
						new AsynctaskLastRecharge(BaseActivity.this,ministatementcall, "TRNNO", "SERNAME", "CUSTNO",
								"AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG",
								"SERID", "SERTYPE")
								.onPreExecute("GetLastRecharge");
					} else {
						BasePage.toastValidationMessage(context,
								getResources().getString(com.norvalia.R.string.checkinternet),
								com.norvalia.R.drawable.error);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Posts a logout to the server with Volley. Success and failure both clear the cached
	 * Constants arrays, disable the network receiver and restart at LoginEnquiryTab with NEW_TASK
	 * and CLEAR_TOP. The error path also finishes the context, so context must be an Activity
	 * there or the cast throws.
	 */
	public void logout(final Context context) {

		// The request payload is built once, before the request object, and getParams reads this
		// captured value.
		final String resStr = sRequestClass.getLogout();

		showProgressDialog(context);
		StringRequest myReq = new StringRequest(Request.Method.POST,
				"https://www.rechargeportal.example/mRechargeWSA/service.asmx/DoLogout",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
						Log.d(TAG, response);

						// These shared arrays are cleared here and again in the error listener, so
						// cached data does not survive into the next login.
						Constants.finalArray=null;
						disabledReceiver(context);
						// Cancels any other queued request tagged "Logout", which matches the tag
						// used when this request is enqueued.
						AppController.getInstance().getRequestQueue().cancelAll("Logout");
						closeProgressDialog();
						Constants.finalArraytwo=null;
						Intent intent = new Intent(context, LoginEnquiryTab.class);
						// NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP
						// removes any copy of LoginEnquiryTab left on the stack above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				Constants.finalArray=null;
				Constants.finalArraytwo=null;
				disabledReceiver(context);
				AppController.getInstance().getRequestQueue().cancelAll("Logout");
				closeProgressDialog();
				Intent intent = new Intent(context, LoginEnquiryTab.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity)context).finish();
			}
		}) {
			/**
			 * Form parameters of the request
			 * */
			@Override
			protected Map<String, String> getParams() {
				// The server receives a single form field, REQUESTATTR, set to the prepared logout
				// string.
				final Map<String, String> reqParam = new HashMap<>();
				reqParam.put(REQUESTATTR, resStr);
				return reqParam;
			}

		};
		// Uses the inherited connectTimeout as the timeout, with one retry and a backoff
		// multiplier of 1, so the retry waits the same length of time.
		myReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1));
		AppController.getInstance().addToRequestQueue(myReq, "Logout");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		item.getItemId();
		// The item id is not acted on; every item is passed to the parent handler.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns the manifest-declared NetworkStateReceiver back on. DONT_KILL_APP keeps the app's
	 * process running while the component state changes.
	 */
	public static void enabledReceiver(Context context) {
		ComponentName receiver = new ComponentName(context,NetworkStateReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Counterpart of enabledReceiver, called at logout so the receiver stops getting
	 * network-change broadcasts until it is enabled again.
	 */
	public static void disabledReceiver(Context context) {
		ComponentName receiver = new ComponentName(context,NetworkStateReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Posts the message on the UI thread, but only while toastDialog exists and is not already
	 * visible. When toastDialog is null, nothing is shown.
	 */
	public void callAlertBox(final Context c, final String msg) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (toastDialog != null) {

					if (!toastDialog.isShowing()) {

						// post error message
						toastValidationMessage(c, msg,com.norvalia.R.drawable.error);
					}

				}
			}
		});
	}

	@Override
	protected void onPause() {
		// token_send is unregistered here and registered again in onResume, so token requests are
		// handled only while this screen is in the foreground.
		unregisterBroadCast(this, token_send);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		registerBroadCast(this, token_send, "token_send");
		super.onResume();
	}

	/**
	 * Fetches the news list from the SOAP service and fills newsArray and newsInfo. The XML
	 * request carries the stored mobile number and SMS password, both trimmed. Offline, the method
	 * returns after clearing sb and newsArray and sends no request.
	 */
	public void NewsWebServiceCall(final Context context) {
		sb = new StringBuilder();
		newsArray = new ArrayList<>();

		try {
			if (isInternetConnected(context)) {

				final String method = "GetNewsList";
				String requestData = soapRequestdata("<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>"
						+ ResponseString.getMobno().trim()
						+ "</MOBILENO><SMSPWD>"
						+ ResponseString.getSmspwd().trim()
						+ "</SMSPWD></MRREQ>", method);

				AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/service.asmx")
						.setContentType("application/soap+xml")
						.addByteBody(requestData.getBytes())
						.setTag(method)
						.setPriority(Priority.HIGH)
						.build()
						.getAsString(new StringRequestListener() {
							@Override
							public void onResponse(String response) {

								if (!response.isEmpty()) {

									try {
										// Takes the JSON between the first "{" and the last "}" of
										// the reply. If the reply has no "{", substring gets -1
										// and throws, and the catch shows the error toast.
										JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
										jsonObject = jsonObject.getJSONObject("MRRESP");

										stcode = jsonObject.getString("STCODE");
										ResponseString.setStcode(stcode);

										objectType = jsonObject.get("STMSG");

										// STMSG is an array when several news items come back and
										// an object for a single item. A plain string value
										// matches neither branch and leaves newsInfo empty.
										if (objectType instanceof JSONArray) {

											JSONArray nJsonArray = jsonObject.getJSONArray("STMSG");
											for (int i = 0; i < nJsonArray.length(); i++) {

												JSONObject jsonObject1 = nJsonArray.getJSONObject(i);

												newsId = jsonObject1.getString("NEWSID");
												news = jsonObject1.getString("NEWS");

												// Items are joined with ".." after each one; for
												// example, news "A" then "B" gives "A..B..".
												sb.append(news).append("..");
												newsArray.add(news);
											}

										} else if (objectType instanceof JSONObject) {

											// A single object counts as news only when the status
											// is "0"; otherwise its text is stored as the status
											// message.
											if (stcode.equals("0")) {
												JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");

												newsId = jsonObject1.getString("NEWSID");
												news = jsonObject1.getString("NEWS");

												sb.append(news).append("..");
												newsArray.add(news);

											} else {
												ResponseString.setStmsg(jsonObject.getString("STMSG"));
											}

										}

										newsInfo = sb.toString();
									} catch (Exception e) {
										e.printStackTrace();
										toastValidationMessage(BaseActivity.this, TAG + "  " + getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
									}
								}

							}

							@Override
							public void onError(ANError anError) {

								if (anError.getErrorCode() != 0) {
									// received ANError from server
									// error.getErrorCode() - the ANError code from server
									// error.getErrorBody() - the ANError body from server
									// error.getErrorDetail() - just an ANError detail

									Log.d("Robin", "onError errorCode : " + anError.getErrorCode());
									Log.d("Robin", "onError errorBody : " + anError.getErrorBody());
									Log.d("Robin", "onError errorDetail : " + anError.getErrorDetail());

								} else {
									// error.getErrorDetail() : connectionError, parseError, requestCancelledError
									Log.d("Robin", "onError errorDetail : " + anError.getErrorDetail());
								}
								// The error toast is shown for both kinds of error; the logging
								// above is the only difference between them.
								toastValidationMessage(BaseActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
							}
						});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lets the user pay from the wallet or online. Index 0 runs RechargesWebServiceCall with the
	 * caller's method name, and index 1 runs OnlinePaymentWebServiceCall with the fixed
	 * "PGPaymentProcess" method.
	 */
	public void paymentOption(final Context activity, final String custMobno, final double txtAmount, final String msgtype, final String methodname, final String oprcode) {
		// The wallet label shows the balance cached in ResponseString when the dialog is built,
		// not a freshly fetched value.
		final CharSequence[] planList = {"Wallet Rs " + ResponseString.getBal(), "Online Payment"};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Select Payment Option");
		// -1 preselects no item, so the first tap makes the choice and closes the dialog at once.
		builder.setSingleChoiceItems(planList, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						RechargesWebServiceCall(activity, custMobno, txtAmount, msgtype, methodname, oprcode);
						break;
					case 1:
						OnlinePaymentWebServiceCall(activity, custMobno, txtAmount, msgtype, "PGPaymentProcess", oprcode);
						break;
				}
				levelDialog.dismiss();
			}
		});
		// The static field must be set before any click, because the click listener dismisses
		// through levelDialog.
		levelDialog = builder.create();
		levelDialog.show();
	}

	/**
	 * Runs the recharge through AsynctaskgetBalance; context must implement clearControl. On
	 * status "0" it refreshes the home UI and shows the server message, and OK calls
	 * onClearControl. On any other status it calls selectCall(0) and shows the message as an
	 * error.
	 */
	public void RechargesWebServiceCall(final Context context, String custMobno, double txtAmount, String msgtype, String methodname, final String oprcode) {

		final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(context);

		try {
			if (isInternetConnected(context)) {

				AsynctaskgetBalance asynctaskgetBalance;

				asynctaskgetBalance = new AsynctaskgetBalance(context, new callback() {

					@Override
					public void run(String result) {
						if (ResponseString.getStcode().equals("0")) {
							infoBuilder.setTitle(R.string.app_name);

							// Setting Dialog Message
							infoBuilder.setMessage(ResponseString.getStmsg());

							// On pressing OK button
							infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									((clearControl) context).onClearControl();
								}
							});

							// Showing Alert Message
							BasePage.updateHomeUI(context);
							infoBuilder.show();

						} else {
							((clearControl) context).selectCall(0);
							BasePage.toastValidationMessage(context, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

						}
					}

				}, custMobno, txtAmount, 0, msgtype, oprcode, "BALANCE", "DISCOUNT", "TRUE");
				// onPreExecute is called directly with the web method name, which starts the
				// request.
				asynctaskgetBalance.onPreExecute(methodname);

			} else {
				Toast.makeText(context, getResources().getString(com.norvalia.R.string.checkinternet), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void OnlinePaymentWebServiceCall(Context context, String custMobno, double txtAmount, String msgtype, String methodname, String oprcode) {

		try {

			isInternetConnected(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the cancel request for the given transaction id. The callback ignores the server
	 * result and always shows statusMsg as an error toast.
	 */
	public void cancelWebserviceCall(final Context c, String method_name, String transid, final String statusMsg) {
		try {

			if (isInternetConnected(c)) {
				AsyncTaskCommon asyncTaskCommon;

				asyncTaskCommon = new AsyncTaskCommon(c, new callback() {

					@Override
					public void run(String result) {
						BasePage.toastValidationMessage(c, statusMsg, com.norvalia.R.drawable.error);
					}

				}, transid, statusMsg);
				asyncTaskCommon.onPreExecute(method_name);

			} else {
				BasePage.toastValidationMessage(c, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no view in the given activity has focus. The InputMethodManager comes from
	 * this activity, but the window token comes from the focused view.
	 */
	public void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the wallet list with the saved choice preselected. OK reports the one-based choice
	 * through clearControl.selectCall, so context must implement clearControl.
	 */
	public void walletSelection(final Context context, final CharSequence[] cs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Wallet Selection");
		// Not cancelable, so the user has to close the dialog with OK or Cancel.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((clearControl) context).selectCall(selectedWallet);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel resets the shared choice to the first wallet, so the next dialog opens
				// with the first wallet selected.
				selectedWallet = 1;
				dialog.dismiss();
			}
		});
		// For example, a selectedWallet of 2 preselects list index 1.
		builder.setSingleChoiceItems(cs, (selectedWallet - 1), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Tapping index 0 stores 1, keeping the field one-based.
				selectedWallet = which + 1;
			}
		});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}

	/**
	 * context must be an Activity. The type is chosen by a case-sensitive substring of the whole
	 * path, so "a.jpg.txt" opens as an image and "a.PDF" falls through to setData. A null file
	 * throws NullPointerException from FileProvider.getUriForFile, which the second catch reports.
	 * The viewer reads the file through the app's FileProvider, which is granted to it.
	 */
	public void showFile(File file, Context context) {
		Uri path;
		try {
			// The authority is the package name plus ".provider", and it must match the
			// FileProvider declared for the app or getUriForFile throws.
			path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (file.toString().contains(".jpeg") || file.toString().contains(".jpg") || file.toString().contains(".png")) {
				intent.setDataAndType(path, "image/*");
			} else if (file.toString().contains(".pdf")) {
				intent.setDataAndType(path, "application/pdf");
			} else {
				// With no MIME type set, the system picks a viewer from the URI alone.
				intent.setData(path);
			}
			((Activity) context).startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			toastValidationMessage(context, "File supported application is not installed in your device", com.norvalia.R.drawable.error);
		} catch (NullPointerException e) {
			e.printStackTrace();
			toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
		}
	}
}
