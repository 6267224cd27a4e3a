/*
 * Fetches an order report from the SOAP service through Volley and turns the JSON inside the reply
 * into ProductGeSe rows. The constructor stores the order id and date in static fields.
 * onPreExecute(method) must then be called: it sets the method name, builds the helpers, resets
 * the shared static list and starts doInBackground. doInBackground posts the envelope. The
 * response listener records the status code and message in ResponseString, appends any rows to
 * mlistArray and then calls the callback, so callers read the rows from mlistArray inside that
 * callback.
 */
package com.ecommerce.modulelib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcommReportWebService {

    private Context context;
    public static String stcode, methodName, resStr, envelope;
    public static String resString = "";
    DatabaseHelper db;
    BasePage ba;
    /**
     * Shared by all instances; each onPreExecute replaces it with an empty list, and the listener
     * appends to whichever list is current when the reply arrives.
     */
    public static ArrayList<ProductGeSe> mlistArray;
    public ProductGeSe mlistSetterGetter;
    callback callback;
    /**
     * Static, so each new instance overwrites the order filter that doInBackground sends.
     */
    public static String order_id, order_date;
    JSONObject jsonObject, object;
    Object objectType;


    /**
     * Only stores its arguments; no request is sent until onPreExecute is called.
     */
    public EcommReportWebService(Context mContext, callback callback, String orderId, String orderDate) {
        this.context = mContext;
        this.callback = callback;
        order_id = orderId;
        order_date = orderDate;
    }

    public void onPreExecute(String method) {
        methodName = method;
        db = new DatabaseHelper(context);
        ba = new BasePage();
        mlistArray = new ArrayList<>();
        doInBackground();
    }

    protected void doInBackground() {
        // The order id and date become the request payload, which BasePage then wraps into a SOAP
        // envelope named after methodName.
        resStr = sRequestClass.getOrderReport(order_id, order_date);
        envelope = ba.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;
        try {

            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest stringReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String resultResponse = response;
                    Log.d("472", resultResponse);
                    resString = resultResponse;
                    // An empty or null reply does nothing: no callback, no toast, and the progress
                    // dialog stays as it is.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // The JSON payload is wrapped inside the SOAP envelope
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // STMSG may be an array, a single object or plain text, so its type is
                            // checked before it is read.
                            objectType = object.get("STMSG");

                            if (stcode.equals("0")) {
                                // With several rows the server sends an array, and each element
                                // becomes one ProductGeSe; with one row it sends a bare object,
                                // handled by the next branch with the same ten fields.
                                if (objectType instanceof JSONArray) {
                                    JSONArray mJSONArrayGroup2 = object.getJSONArray("STMSG");
                                    for (int i = 0; i < mJSONArrayGroup2.length(); i++) {
                                        JSONObject jsonListObject = mJSONArrayGroup2.getJSONObject(i);
                                        mlistSetterGetter = new ProductGeSe();
                                        mlistSetterGetter.setOrderId(jsonListObject.getString("ORDID"));
                                        mlistSetterGetter.setOrderDate(jsonListObject.getString("ORDDATE"));
                                        mlistSetterGetter.setProduct_name(jsonListObject.getString("PRONM"));
                                        mlistSetterGetter.setProduct_mrp(jsonListObject.getString("MRP"));
                                        mlistSetterGetter.setProduct_dealer_price(jsonListObject.getString("DLRPRC"));
                                        mlistSetterGetter.setProduct_shipping_charge(jsonListObject.getString("SHPCHG"));
                                        mlistSetterGetter.setQuantity(jsonListObject.getString("QTY"));
                                        mlistSetterGetter.setTotalAmount(jsonListObject.getString("TAMT"));
                                        mlistSetterGetter.setProduct_discount(jsonListObject.getString("DISC"));
                                        mlistSetterGetter.setStatus(jsonListObject.getString("STATUS"));

                                        mlistArray.add(mlistSetterGetter);
                                    }
                                } else if (objectType instanceof JSONObject) {
                                    JSONObject jsonListObject = object.getJSONObject("STMSG");
                                    mlistSetterGetter = new ProductGeSe();
                                    mlistSetterGetter.setOrderId(jsonListObject.getString("ORDID"));
                                    mlistSetterGetter.setOrderDate(jsonListObject.getString("ORDDATE"));
                                    mlistSetterGetter.setProduct_name(jsonListObject.getString("PRONM"));
                                    mlistSetterGetter.setProduct_mrp(jsonListObject.getString("MRP"));
                                    mlistSetterGetter.setProduct_dealer_price(jsonListObject.getString("DLRPRC"));
                                    mlistSetterGetter.setProduct_shipping_charge(jsonListObject.getString("SHPCHG"));
                                    mlistSetterGetter.setQuantity(jsonListObject.getString("QTY"));
                                    mlistSetterGetter.setTotalAmount(jsonListObject.getString("TAMT"));
                                    mlistSetterGetter.setProduct_discount(jsonListObject.getString("DISC"));
                                    mlistSetterGetter.setStatus(jsonListObject.getString("STATUS"));

                                    mlistArray.add(mlistSetterGetter);
                                }
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            // Runs for both zero and non-zero codes, after the list is filled, so
                            // the callback can branch on the code it receives.
                            callback.run(object.getString("STCODE"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "472" + "  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network failures and timeouts close the progress dialog and show the message
                    // BasePage builds from the VolleyError.
                    VolleyLog.d("472", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "472", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    // String.getBytes() encodes with the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry, with Constants.connectTimeout as the starting timeout in
            // milliseconds.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f));
            // Drops any older request still pending under the same tag, so it cannot deliver
            // after this one.
            AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
            AppController.getInstance().addToRequestQueue(stringReq, "MList_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
