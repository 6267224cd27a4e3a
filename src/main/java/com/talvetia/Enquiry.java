/*
 * Collects a membership enquiry from a form, checks the fields in a fixed order, and posts them to
 * the MembershipEnquiry web service through the shared Volley queue. On a submit click every field
 * is copied into the string fields; the first failing check shows a toast, focuses that field and
 * stops. If all checks pass, the values go into a request string from sRequestClass.getEnquiry,
 * which is sent as the single sRequest form parameter. The response listener cuts the JSON out of
 * the reply and stores its status in ResponseString. It then either shows a thank-you dialog that
 * clears the form or toasts the server message, and each transport error type gets its own toast.
 */
package com.talvetia;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Enquiry extends LocationPermissionActivity {
    /**
     * Copies of the form, refreshed on each submit click; mtype holds the label shown in txtMtype
     * and is used only for validation, while the request carries mtypeNo instead.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", mtype = "", city="", refmob="";
    EditText editFname, editLname, editMobile, editEmail, editFirm, editCity, editRefmob;
    /**
     * Static, so it can be reached without an instance of this activity; validation treats the
     * text R.string.mtype as no selection, and the success dialog puts that text back.
     */
    public static TextView txtMtype;
    Button btnSubmit;
    BaseActivity baseActivity;
    /**
     * Sent to the server as the member type; nothing in this class assigns it, so it holds
     * whatever was last stored there, empty by default.
     */
    public static String mtypeNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        txtMtype = (TextView) findViewById(R.id.enquiry_mtype);
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editRefmob = (EditText) findViewById(R.id.ref_mobile);
        editCity = (EditText) findViewById(R.id.city);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Used as a helper object for email validation, the progress dialog and the connect
        // timeout.
        baseActivity = new BaseActivity();
        txtMtype.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the member type picker as a dialog fragment on the platform fragment
                // manager.
                FragmentManager fm = getFragmentManager();
                CustomDialogEnquiryActivity dialogFragment = new CustomDialogEnquiryActivity ();
                dialogFragment.show(fm, "dialog");
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fname = (editFname.getText().toString());
                lname = (editLname.getText().toString());
                firm = editFirm.getText().toString();
                email = (editEmail.getText().toString());
                mobile = (editMobile.getText().toString());
                refmob = (editRefmob.getText().toString());
                city = (editCity.getText().toString ());
                mtype = (txtMtype.getText().toString());

                // First check in the else-if chain: an empty label or the placeholder text both
                // count as no member type chosen.
                if (txtMtype.getText().toString().length() == 0 || mtype.equals(getResources().getString(R.string.mtype))) {
                    BasePage.toastValidationMessage(Enquiry.this,  getResources().getString(R.string.plsselectmtype), com.norvalia.R.drawable.error);
                    txtMtype.requestFocus();
                    return;
                }
                else if (editFirm.getText().toString().length () == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }
                else if (editFname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }
                else  if (editLname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
                    editLname.requestFocus();
                    return;
                }
                else if (editMobile.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                else if (editMobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                else  if (editCity.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentergroup), com.norvalia.R.drawable.error);
                    editCity.requestFocus();
                    return;
                }
                else  if (editRefmob.getText().toString().length() > 0) {
                    if ((editRefmob.getText().toString().length() != 10)) {
                        BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                        editRefmob.requestFocus();
                        return;
                    }
                }
                // Email is optional and checked only when present; it sits outside the else-if
                // chain, so it runs after the reference mobile check.
                if (editEmail.getText().toString().length() > 0) {
                    Boolean result = baseActivity.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }
                try {
                    // The progress dialog opened here is closed again in every response and error
                    // branch below.
                    baseActivity.showProgressDialog(Enquiry.this);
                    String url = CommonSettingGeSe.getURL() + "service.asmx/MembershipEnquiry";

                    final String TAG = "Enquiry";
                    final String stringreq = "Enquiry_Req";

                    String resString = null;
                    // Argument order is fname, firm, lname, mobile, email, refmob, city, mtypeNo;
                    // it has to line up with the getEnquiry parameters when fields are added.
                    resString = sRequestClass.getEnquiry(fname, firm, lname, mobile, email, refmob, city, mtypeNo);
                    // Final copy so the anonymous getParams override below can read it.
                    final String resStr = resString;
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,url , new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            // Cancels any other request still queued under the same tag, such as
                            // one added by a second tap on submit.
                            AppController.getInstance().getRequestQueue().cancelAll(stringreq);

                            try {

                                // Keeps only the text from the first '{' to the last '}'; for
                                // "ab{"x":1}cd" start is 2 and end is 8, giving substring(2, 9).
                                // With no brace, start or end is -1, substring throws, and the
                                // catch below shows the generic message.
                                int start = response.indexOf("{");
                                int end = response.lastIndexOf("}");
                                String jsonresponse = response.substring(start, end + 1);
                                JSONObject jsonObject = new JSONObject(jsonresponse);
                                Log.d("jsonObject", ""+jsonObject);
                                // The status lives under MRRESP; a missing key throws
                                // JSONException and also ends in the generic error toast. The
                                // values are kept in ResponseString's static fields.
                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStmsg(jobj.getString("STMSG"));
                                ResponseString.setStcode(jobj.getString("STCODE"));
                                // STCODE "0" is the success case; any other code shows the
                                // server's STMSG as an error toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    baseActivity.closeProgressDialog();

                                    AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(Enquiry.this);

                                    builder.setTitle(R.string.app_name)
                                            .setMessage( "Thank you. \n We will get back to you soon")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Clearing every field and restoring the placeholder
                                                    // label means a new submit must pass all the checks
                                                    // again, including choosing a member type.
                                                    editEmail.setText ("");
                                                    editFirm.setText ("");
                                                    editFname.setText ("");
                                                    editLname.setText ("");
                                                    editMobile.setText ("");
                                                    editRefmob.setText ("");
                                                    txtMtype.setText (R.string.mtype);
                                                    editCity.setText ("");
                                                    editFirm.requestFocus();
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                                else {
                                    baseActivity.closeProgressDialog();
                                    BasePage.toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }

                            } catch (Exception e) {
                                baseActivity.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry " + " Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                            }


                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            baseActivity.closeProgressDialog();

                            // In Volley NoConnectionError is a subclass of NetworkError, so it has
                            // to be tested before NetworkError or it would get the general network
                            // message.
                            if (error instanceof TimeoutError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " +getResources().getString(com.norvalia.R.string.timeout) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            }
                            else if (error instanceof NoConnectionError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " +getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                            }
                            else if (error instanceof AuthFailureError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " +getResources().getString(com.norvalia.R.string.networkAuth) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            }
                            else if (error instanceof ServerError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " +getResources().getString(com.norvalia.R.string.serverError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            }
                            else if (error instanceof NetworkError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " +getResources().getString(com.norvalia.R.string.networkError)+ " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            } else {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " +getResources().getString(com.norvalia.R.string.error_occured)+ " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);

                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {

                            // Volley sends this map as the form-encoded POST body, so the whole
                            // request string travels in the one sRequest field.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", resStr);

                            return params;
                        }
                    };
                    // Add the request to the RequestQueue.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(baseActivity.connectTimeout, 1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The retry policy set just above allows one retry after a timeout of
                    // baseActivity.connectTimeout, with Volley's default backoff multiplier. The
                    // tag is what onResponse uses to cancel matching requests.
                    AppController.getInstance().addToRequestQueue(stringRequest, stringreq);
                }
                catch (Exception e)
                {
                    // Exceptions while building or queuing the request are only printed; no toast
                    // is shown for them.
                    e.printStackTrace();
                }
            }
        });
    }

}
