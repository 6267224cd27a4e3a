/*
 * Shows a dialog where the user types a one-time code and posts it to a validation web service
 * through the app's Volley queue. The submit button reads the field and passes a non-empty code to
 * callWebService, which shows a progress dialog, sends the code as a single form parameter and
 * parses the reply. A reply code of "0" records the login id in the local OTP status table if it
 * is not there yet, then opens HomePage. Any other code, an unparseable reply or a network error
 * closes the progress dialog and shows an error toast. Status text and code travel through the
 * static ResponseString holder, which the success path also reads for the login id.
 */
package com.talvetia;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOTP extends DialogFragment {

    EditText editOTP;
    Button btnCancel,btnSubmit;
    /**
     * Last code read from the field on submit; callWebService gets it as a parameter of the same
     * name, and that parameter is what the request sends.
     */
    String otp;
    BaseActivity baseActivity;

    public LoginOTP()
    {
        // Empty constructor required
        // for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent; the DialogFragment places the returned view in its own dialog.
        View rootView = inflater.inflate(R.layout.login_otp_layout, null, false);

        editOTP = (EditText) rootView.findViewById(R.id.otp);
        btnCancel =(Button) rootView.findViewById(R.id.btnReject);
        btnSubmit = (Button) rootView.findViewById(R.id.btnAccept);

        baseActivity = new BaseActivity();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView has already found the buttons, because
        // onCreateView runs before this callback.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = editOTP.getText().toString();
                // Only a completely empty field is rejected; the text is not trimmed, so spaces
                // count as a code. Focus goes back to the field and no request is sent.
                if(otp.length()<=0){
                    editOTP.requestFocus();
                    return;
                }

                callWebService(otp);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no request is made.
                getDialog().dismiss();
            }
        });

    }

    public void callWebService(final String otp) {
        // Each reply branch and the error listener below close this progress dialog.
        BasePage.showProgressDialog(getActivity());

        try{
            StringRequest eloRequest = new StringRequest(Request.Method.POST,
                    "https://www.payportal.example/mRechargeWSA/service.asmx/ValidateOTP",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Once any reply arrives, other requests still queued under the same
                            // "Send_Login" tag are cancelled.
                            AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                            if (response != null && !response.isEmpty()) {
                                try {

                                    // Only the text from the first "{" to the last "}" is parsed,
                                    // so a JSON object wrapped in other text, such as an XML
                                    // envelope, still parses. With no "{" at all indexOf gives -1,
                                    // substring throws, and the catch below shows the
                                    // inconvenience message.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    Log.d("jsonObject",""+jsonObject);
                                    // Status is read from MRRESP's STMSG and STCODE; a missing key
                                    // throws JSONException and lands in the same catch.
                                    JSONObject jsMARTRESP = jsonObject.getJSONObject("MRRESP");
                                    ResponseString.setStmsg(jsMARTRESP.getString("STMSG"));
                                    ResponseString.setStcode(jsMARTRESP.getString("STCODE"));


                                    // "0" is the only code treated as success.
                                    if (ResponseString.getStcode().equals("0")) {

                                        BasePage.closeProgressDialog();

                                        DatabaseHelper db = new DatabaseHelper(getActivity());
                                        Cursor otpresult = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", ResponseString.getLoginId());
                                        // A row with status "0" is saved only when no OTP status
                                        // row exists yet for this login id, so a repeated
                                        // successful login adds no duplicate.
                                        if (otpresult != null && otpresult.getCount() <= 0) {
                                            db.saveOTPStatus(DatabaseHelper.sqtable_OTPStatus, ResponseString.getLoginId(), "0");
                                        }
                                        otpresult.close();

                                        // HomePage is started from the hosting activity; the
                                        // dialog itself is not dismissed on this path.
                                        Intent in = new Intent(getActivity(), HomePage.class);
                                        getActivity().startActivity(in);

                                    } else {
                                        // For any other code the server's own STMSG text is shown.
                                        BaseActivity.closeProgressDialog();
                                        BaseActivity.toastValidationMessage(getActivity(),
                                                ResponseString.getStmsg(),
                                                com.norvalia.R.drawable.error);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BaseActivity.closeProgressDialog();
                                    BaseActivity.toastValidationMessage(getActivity(),
                                            getActivity().getResources().getString(com.norvalia.R.string.inconvinience),
                                            com.norvalia.R.drawable.error);
                                }
                            } else {
                                BaseActivity.closeProgressDialog();
                                BaseActivity.toastValidationMessage(getActivity(),
                                        getActivity().getResources().getString(com.norvalia.R.string.inconvinience),
                                        com.norvalia.R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached on timeouts and HTTP failures once the retries set below are
                            // used up.
                            BaseActivity.closeProgressDialog();
                            BaseActivity.toastValidationMessage(getActivity(),
                                    getActivity().getResources().getString(com.norvalia.R.string.error_occured),
                                    com.norvalia.R.drawable.error);
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {

                    // The whole request goes as one form field named by Constants.REQUESTATTR,
                    // whose value sRequestClass.getValidateOTP builds from the code.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.REQUESTATTR, sRequestClass.getValidateOTP(otp));
                    return params;
                }
            };

            // Each attempt waits Constants.connectTimeout milliseconds; Volley's default retry
            // count and backoff multiplier apply after that.
            eloRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The tag is what lets the response handler cancel same-tagged requests.
            AppController.getInstance().addToRequestQueue(eloRequest, "Send_Login");
        }catch(Exception ex){
            // Only failures while building or enqueueing the request reach this catch; reply
            // problems are handled in the listeners.
            ex.printStackTrace();
        }
    }
}
