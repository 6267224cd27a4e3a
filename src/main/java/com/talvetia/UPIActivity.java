/*
 * Shows the payment page in a WebView and waits for the page's JavaScript to report how the
 * payment ended. The page is loaded from the static URL in UpiTrnGese. The page calls
 * paymentResponse or errorResponse through a bridge object named "Interface". Either call sends a
 * SOAP update request that includes the URL, the transaction id, the order id and a status flag.
 * The server's reply is parsed as JSON embedded in the response. It is shown in a dialog that
 * cannot be cancelled and whose OK button opens HomePage.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class UPIActivity extends BaseActivity {

    WebView mWebView;
    Context context;
    /**
     * Static list of UpiTrnGese items.
     */
    public static ArrayList<UpiTrnGese> upiTrnGese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_activity);
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_addmoney));
        // Remote WebView debugging is switched on only when the app is built as debuggable.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        context = this;
        mWebView = findViewById(R.id.payment_webview);
        initWebView();
        // UpiTrnGese.getUrl() must already hold the page address before this screen starts; its
        // order id is read later for the update request.
        mWebView.loadUrl(UpiTrnGese.getUrl());
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be enabled before the bridge is useful; the page reaches the bridge as
        // the global "Interface".
        mWebView.addJavascriptInterface(new WebviewInterface(), "Interface");
    }

    public class WebviewInterface {

        /**
         * Called from the page's JavaScript. result is not used, and nothing happens when
         * responseString is null; otherwise responseString is sent as the transaction id with
         * status flag "1".
         */
        @JavascriptInterface
        public void paymentResponse(String result, String responseString) {

            if (responseString != null) {
                Toast.makeText(context, "Payment has been Done.", Toast.LENGTH_SHORT).show();
                /*Call update transaction api*/
                GetupiPgTrnUpdate(responseString,"1");
            }
        }

        @JavascriptInterface
        public  void errorResponse(){
            Toast.makeText(context, "Transaction Error.", Toast.LENGTH_SHORT).show();
            GetupiPgTrnUpdate("","2");
        }
    }

    /**
     * rpid becomes the transaction id and apst the status flag. The update is sent only when a
     * connection is present, with a progress dialog shown until a reply or error arrives.
     */
    private void GetupiPgTrnUpdate(String rpid,String apst){
        try {
            if (isInternetConnected(UPIActivity.this)) {

                showProgressDialog(UPIActivity.this);
                String requestString;

                // The URL and transaction id pass through escapeXml, so characters such as & or <
                // cannot break the XML; the other values are inserted as they are.
                requestString = "<MRREQ>"
                        + "<REQTYPE>UPIPGTRNU</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                        + "<REQ>" + escapeXml(UpiTrnGese.getUrl()) + "</REQ>"
                        + "<TXNID>"+ escapeXml(rpid) +"</TXNID>"
                        + "<ORDID>" + UpiTrnGese.getOprid() + "</ORDID>"
                        +"<APST>"+apst+"</APST>"
                        + "</MRREQ>";

                String finalSoapRequest = soapRequestdata(requestString, "UPIPG_TransactionUpdate");

                AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalSoapRequest.getBytes())
                        .setTag("UPIPG_TransactionUpdate")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    closeProgressDialog();
                                    try {
                                        // The JSON is cut from the first { to the last }. For
                                        // example, a reply wrapping
                                        // {"MRRESP":{"STCODE":0,"STMSG":"ok"}} yields that object.
                                        // With no { at all, indexOf gives -1, substring throws,
                                        // and the catch below shows the error message.
                                        int start = response.indexOf("{");
                                        int end = response.lastIndexOf("}");
                                        String requiredData = response.substring(start, end + 1);
                                        JSONObject jo = new JSONObject(requiredData);
                                        JSONObject jobj = jo.getJSONObject("MRRESP");
                                        int responsecode = jobj.getInt("STCODE");
                                        String stMsg = jobj.getString("STMSG");

                                        closeProgressDialog();
                                        // STCODE 0 shows the server's message with the success
                                        // icon; any other code shows it with the error icon.
                                        if (responsecode == 0) {
                                            upiresponsetoastMessage(UPIActivity.this, stMsg, com.norvalia.R.drawable.success);
                                        } else {
                                            upiresponsetoastMessage(UPIActivity.this, stMsg, com.norvalia.R.drawable.error);
                                        }
                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(UPIActivity.this,getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
                                        closeProgressDialog();
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(UPIActivity.this,getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
                                }

                            }

                            @Override
                            public void onError(ANError error) {
                                closeProgressDialog();
                                // A network or HTTP failure shows the library error's text to the
                                // user.
                                toastValidationMessage(UPIActivity.this, error.toString(), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(UPIActivity.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the five XML special characters with entities, for example a&b becomes a&amp;b.
     * null becomes an empty string, so a missing value is sent as an empty element.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shows the server message in a dialog titled with the app name. The dialog cannot be
     * dismissed except by OK, which closes it and starts HomePage. A NullPointerException is
     * rethrown, an IllegalStateException is replaced by a new one without a message, and any other
     * exception is only logged.
     */
    public static void upiresponsetoastMessage(final Context ctx, final String strresponsetoast, final int icon) {
        try {
            closeProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(strresponsetoast)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                    Intent ready = new Intent(ctx, HomePage.class);
                                    ctx.startActivity(ready);

                                }
                            });
            builder.setCancelable(false);
            builder.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
