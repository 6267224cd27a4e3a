/*
 * Sends a forgot-password request for a 10-digit mobile number, with an SMS PIN and an optional
 * email, to the ForgotPassword web service through the shared Volley queue. The click handler
 * checks the mobile length and, when one is typed, the email format. It then builds the request
 * string with sRequestClass.getPasswordRequest and posts it as the sRequest form field. On STCODE
 * "0" the server message appears in a dialog whose OK finishes the activity with RESULT_OK; other
 * codes, parse failures and transport errors become toasts. The crash handler is set at creation,
 * and the progress dialog is closed whenever the activity pauses.
 */
package com.talvetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.location.LocationPermissionActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwd  extends LocationPermissionActivity {

    public String resString=null;
    BaseActivity baseActivity;
    Button forgotButton;
    EditText mobileno,email,smspin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgotpwd);

        // Install the crash report handler unless it is already set.

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.talvetia.CrashingReport.ExceptionHandler)) {
            // Sets the process-wide handler for uncaught exceptions on every thread; the
            // instanceof check keeps a recreated activity from installing a fresh instance over an
            // existing one.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }

        baseActivity=new BaseActivity();
        forgotButton = (Button)findViewById(R.id.btn_forgot);
        mobileno=(EditText)findViewById(R.id.mobileno);
        smspin=(EditText)findViewById(R.id.smspin);
        email=(EditText)findViewById(R.id.email);
        // Hides the SMS PIN field when the base service URL contains any of the listed host names
        // and shows it otherwise; either way its text is still read into the request below.
        if ("https://www.rechargeportal.example/mRechargeWSA/".contains("www.partnerone") || "https://www.rechargeportal.example/mRechargeWSA/".contains("www.partnertwo") || "https://www.rechargeportal.example/mRechargeWSA/".contains("www.partnerthree")) {
            smspin.setVisibility(View.GONE);
        } else {
            smspin.setVisibility(View.VISIBLE);
        }
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty mobile and a wrong length get different messages; "12345" passes this
                // check and fails the length check next.
                if(mobileno.getText().toString().length()==0)
                {
                    BasePage.toastValidationMessage(ForgetPwd.this,getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    mobileno.requestFocus();
                    return;

                }
                else  if(mobileno.getText().toString().length()!=10)
                {
                    BasePage.toastValidationMessage(ForgetPwd.this,getResources().getString(com.norvalia.R.string.plsenterdigitmobno), com.norvalia.R.drawable.error);
                    mobileno.requestFocus();
                    return;

                }

                // Stays empty when no email is typed, so the request then carries an empty email.
                String sEmail = "";
                if (email.getText().toString().length() != 0) {
                    sEmail = email.getText().toString();
                    Boolean isemailvalid = baseActivity.isValidEmail(sEmail);

                    if (!isemailvalid) {
                        BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                        email.requestFocus();
                        return;
                    }
                }

                try {

                    // Each response and error branch below, and onPause, call closeProgressDialog.
                    BasePage.showProgressDialog(ForgetPwd.this);
                    String url = "https://www.rechargeportal.example/mRechargeWSA/" + "service.asmx/ForgotPassword";
                    final String TAG = "ForgetPwd";
                    final String stringreq = "ForgetPwd_Req";

                    // Argument order is mobile, SMS PIN, email; this local resString shadows the
                    // field of the same name.
                    String resString = sRequestClass.getPasswordRequest(mobileno.getText().toString(),smspin.getText().toString(),sEmail );
                    final String resStr = resString;
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,url , new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            // Cancels any other request still queued under the same tag, such as
                            // one from a second tap on the button.
                            AppController.getInstance().getRequestQueue().cancelAll(stringreq);
                            try {
                                // Keeps only the text from the first '{' to the last '}'; with no
                                // brace the index is -1, substring throws, and the catch shows the
                                // inconvenience message.
                                int start = response.indexOf("{");
                                int end = response.lastIndexOf("}");
                                String jsonresponse = response.substring(start, end + 1);
                                JSONObject jsonObject = new JSONObject(jsonresponse);
                                Log.d("jsonObject", ""+jsonObject);
                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStmsg(jobj.getString("STMSG"));
                                ResponseString.setStcode(jobj.getString("STCODE"));



                                // STCODE "0" is success and shows STMSG in a dialog; any other
                                // code shows STMSG as an error toast instead.
                                if (ResponseString.getStcode().equals("0")) {
                                    baseActivity.closeProgressDialog();
                                    AlertDialog.Builder builder;

                                    builder = new AlertDialog.Builder(ForgetPwd.this);
                                    builder.setTitle(R.string.app_name)
                                            .setMessage(ResponseString.getStmsg())
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // RESULT_OK tells a caller that started this screen
                                                    // for a result that the request went through, before
                                                    // the screen closes.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            })
                                            .show();



                                } else {
                                    baseActivity.closeProgressDialog();
                                    BasePage.toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }


                            } catch (Exception e) {
                                baseActivity.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd " + getResources().getString(com.norvalia.R.string.inconvinience), com.norvalia.R.drawable.error);
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            baseActivity.closeProgressDialog();

                            // In Volley NoConnectionError is a subclass of NetworkError, so it is
                            // tested first to get the check-internet message rather than the
                            // general network one.
                            if (error instanceof TimeoutError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(com.norvalia.R.string.timeout) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            } else if (error instanceof NoConnectionError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                            } else if (error instanceof AuthFailureError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(com.norvalia.R.string.networkAuth) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            } else if (error instanceof ServerError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(com.norvalia.R.string.serverError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            } else if (error instanceof NetworkError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(com.norvalia.R.string.networkError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            } else {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(com.norvalia.R.string.error_occured) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Sent as the form-encoded POST body, with the whole request string in
                            // the one sRequest field.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", resStr);
                            return params;
                        }
                    };
                    // Add the request to the RequestQueue.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(baseActivity.connectTimeout, 1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The retry policy set just above allows one retry after a timeout of
                    // baseActivity.connectTimeout, with Volley's default backoff multiplier; the
                    // tag lets onResponse cancel matching requests.
                    AppController.getInstance().addToRequestQueue(stringRequest, stringreq);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the activity leaves the foreground, so it does not stay
        // up over another screen while a reply is pending.
        baseActivity.closeProgressDialog();
    }
    /**
     * Starts the login screen from the given activity and finishes that activity; the transition
     * animation is requested on this activity, not on parentActivity.
     */
    public void logout(Activity parentActivity)
    {
        Intent i=new Intent(parentActivity,LoginActivity.class);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
        parentActivity.finish();
        parentActivity.startActivity(i);
    }
}
