package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the AsyncLib tasks share: the request goes out as a SOAP call to service.asmx through the
 * app's Volley queue, the JSON inside the reply is cut out, STCODE (and STMSG on an error) goes
 * into ResponseString, and the task reads the rows of a "0" reply before calling its callback.
 */
abstract class AsyncSoapTask {

    final Context context;
    String methodName;

    AsyncSoapTask(Context context) {
        this.context = context;
    }

    /** Sends the request of methodName; the progress dialog shows while it runs. */
    void send(String request, boolean showProgress) {
        final BasePage basePage = new BasePage();
        final String envelope = basePage.soapRequestdata(request, methodName);
        if (showProgress) {
            BasePage.showProgressDialog(context);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                response -> {
                    BasePage.closeProgressDialog();
                    try {
                        JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                .getJSONObject("MRRESP");
                        String stcode = resp.getString("STCODE");
                        ResponseString.setStcode(stcode);
                        Object stmsg = resp.get("STMSG");
                        if (stmsg instanceof String) {
                            ResponseString.setStmsg((String) stmsg);
                        }
                        if (stcode.equals("0")) {
                            onSuccess(stmsg);
                        } else {
                            onFailure(String.valueOf(stmsg));
                        }
                    } catch (Exception e) {
                        Log.e(methodName, "reply", e);
                        BasePage.toastValidationMessage(context, methodName + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                },
                error -> {
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, basePage.ErrorChecking(context, methodName, error), R.drawable.error);
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // A payment must not go out twice, so a request is never retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, methodName);
    }

    /** STCODE "0": STMSG is an object, an array of rows, or a text (then also in ResponseString). */
    abstract void onSuccess(Object stmsg) throws JSONException;

    /** Any other STCODE: ResponseString holds STMSG, the error text. */
    abstract void onFailure(String stmsg);

    /** The rows of a STMSG: one row may come as an object; a text holds none. */
    static JSONArray rows(Object stmsg) {
        if (stmsg instanceof JSONArray) {
            return (JSONArray) stmsg;
        }
        JSONArray array = new JSONArray();
        if (stmsg instanceof JSONObject) {
            array.put(stmsg);
        }
        return array;
    }

    /** A field of a row, "" when it is missing. */
    static String field(JSONObject row, String key) {
        return row.optString(key, "");
    }
}
