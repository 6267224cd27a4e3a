/*
 * Handles the enrolment reply. Errors are logged and shown as the common error message. A text
 * reply is cut down to its JSON and MRRESP.STCODE is read. A code of 0 clears the mobile field and
 * calls registrationDialog.a(), then either builds an OTP entry with otpView when OTPREQ is 1 or
 * shows STMSG with an EnrollSuccessListener callback. Any other code shows STMSG as an error.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import c.b.e.a_2;
import c.b.g.p;
import c.d.a.a.d_2;

import com.norvalia.BasePage;

import org.json.JSONObject;

class EnrollResponseListener implements p {

    final EnrollClickListener clickListener;
    /**
     * Kept separately because registerMobileInput is cleared below before EnrollSuccessListener
     * reuses the number.
     */
    final String senderMobile;

    EnrollResponseListener(EnrollClickListener clickListener, String senderMobile) {
        this.clickListener = clickListener;
        this.senderMobile = senderMobile;
    }

    @Override
    public void a(a_2 anError) {
        BasePage.closeProgressDialog();
        // A non-zero b() is logged together with a() and c(); with zero, only c() is logged.
        if (anError.b() != 0) {
            Log.d(clickListener.send.logTag, "onError errorCode : " + anError.b());
            Log.d(clickListener.send.logTag, "onError errorBody : " + anError.a());
            Log.d(clickListener.send.logTag, "onError errorDetail : " + anError.c());
        } else {
            Log.d(clickListener.send.logTag, "onError errorDetail : " + anError.c());
        }
        clickListener.send.basePageHelper
                .showError(clickListener.send,clickListener.send.getResources().getString(R.string.common_error));
    }

    @Override
    public void b(String response) {
        JSONObject jsonObj = null;
        Log.d(clickListener.send.logTag, response);
        if (!response.isEmpty()) {
            try {
                // Slices from the first { to the last }, so text around the JSON is dropped:
                // <r>{"MRRESP":{...}}</r> becomes {"MRRESP":{...}}. With no brace, indexOf returns
                // -1 and substring throws into the catch below.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                jsonObj = new JSONObject(response);
                Log.d(clickListener.send.logTag, jsonObj + "");
                jsonObj = jsonObj.getJSONObject("MRRESP");
                int stcode = jsonObj.getInt("STCODE");
                BasePage.closeProgressDialog();
                if (stcode == 0) {
                    int otpRequired = jsonObj.getInt("OTPREQ");
                    // otpMode is set to 1 first and lowered to 0 only in the no-OTP branch.
                    clickListener.send.otpMode = 1;
                    clickListener.send.registerMobileInput.setText("");
                    clickListener.send.registrationDialog.a();
                    // Only OTPREQ 1 takes this branch; any other value shows the message instead.
                    if (otpRequired == 1) {// Enable Otp Dialog
                        clickListener.send.otpMode = 1;
                        // The built object is stored in send.otpDialog before c() is called on it.
                        clickListener.send.otpDialog = new c.f.a.a.a_2.c_2(clickListener.send)
                                .e("Add Customer OTP")
                                .d(com.norvalia.common.AppConfig.getAppTitle())
                                .b(false)
                                .c(clickListener.send.otpView)
                                .a();
                        clickListener.send.otpDialog.c();
                    } else {
                        clickListener.send.otpMode = 0;
                        // EnrollSuccessListener gets this listener so it can reach both send and
                        // senderMobile.
                        d_2 cdd = new d_2(clickListener.send)
                                .m(com.norvalia.common.AppConfig.getDialogTitle())
                                .k(jsonObj.getString("STMSG"))
                                .h(R.color.dialogSuccessBackgroundColor)
                                .j(R.drawable.ic_success, R.color.white)
                                .g(false)
                                .s(clickListener.send.getString(R.string.dialog_ok_button))
                                .u(R.color.dialogSuccessBackgroundColor)
                                .t(R.color.white)
                                .r(new EnrollSuccessListener(this));
                        cdd.n();
                    }
                } else {
                    clickListener.send.basePageHelper
                            .showError(clickListener.send, jsonObj.getString("STMSG"));
                }
            } catch (Exception e) {
                // Covers slicing and JSON failures, so the progress dialog is closed here, because
                // the close in the normal path may not have been reached.
                BasePage.closeProgressDialog();
                clickListener.send.basePageHelper
                        .showError(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
                e.printStackTrace();
            }
        }
    }
}
