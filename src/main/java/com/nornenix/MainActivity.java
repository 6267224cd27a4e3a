package com.nornenix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.nornenix.BeansLib.NPResponseString;
import com.nornenix.interface_.WebCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The base of the module's screens. Its helpers also serve adapters that create a detached
 * instance, so they use only the Context they are given.
 */
public class MainActivity extends AppCompatActivity {

    /** STMSG of the last reply CommonWebservice received: the message handed back on logout. */
    private String mastext = "";
    private ProgressDialog progressDialog;

    /**
     * Posts a request of the module's platform: the request goes into a <WAREQ> with the session
     * and access key (a request that brings its own <WAREQ> keeps its content), URL-encoded into a
     * SOAP 1.2 envelope for soapMethod, to the base URL the app passed plus asmx. The reply's JSON
     * (its MRRESP, when it has one) reaches cb.OnSuccess; a failed call shows a toast and reaches
     * cb.OnFailure.
     */
    public void CommonWebservice(String request, String soapMethod, String asmx, Context context, WebCallback cb) {
        String body = request;
        if (body.startsWith("<WAREQ>") && body.endsWith("</WAREQ>")) {
            body = body.substring("<WAREQ>".length(), body.length() - "</WAREQ>".length());
        }
        String wareq = "<WAREQ><SSNID>" + NPResponseString.getNpsesionkey() + "</SSNID><ASKEY>"
                + NPResponseString.getNpacceskey() + "</ASKEY>" + body + "</WAREQ>";
        String envelope;
        try {
            envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<soap12:Body><" + soapMethod + " xmlns=\"http://tempuri.org/\"><sRequest>"
                    + java.net.URLEncoder.encode(wareq, "utf-8")
                    + "</sRequest></" + soapMethod + "></soap12:Body></soap12:Envelope>";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        ProgressDialog dialog = new ProgressDialog(context);
        try {
            dialog.show();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.npprogress_dialog);
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(NPResponseString.getNpURL() + asmx)
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes(StandardCharsets.UTF_8))
                .setTag(soapMethod)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            if (json.has("MRRESP")) {
                                json = json.getJSONObject("MRRESP");
                            }
                        } catch (Exception e) {
                            toastValidationMessagenew(context, context.getString(R.string.nperror_occured), R.drawable.nperror);
                            cb.OnFailure(dialog, response);
                            return;
                        }
                        mastext = json.optString("STMSG");
                        cb.OnSuccess(dialog, json.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        dialog.dismiss();
                        toastValidationMessagenew(context, context.getString(R.string.nperror_occured), R.drawable.nperror);
                        cb.OnFailure(dialog, anError.getErrorDetail());
                    }
                });
    }

    /** A toast with the message beside an icon telling success or error. */
    public void toastValidationMessagenew(Context context, String msg, int iconRes) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(24, 16, 24, 16);
        layout.setBackgroundResource(R.drawable.npwhite_background_border);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon, new LinearLayout.LayoutParams(48, 48));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(context.getResources().getColor(R.color.npblack, null));
        text.setPadding(16, 0, 0, 0);
        layout.addView(text);
        toast.setView(layout);
        toast.show();
    }

    /** The wait dialog of the screens' own server calls. */
    public void showNPProgressDialog(Context c) {
        progressDialog = new ProgressDialog(c);
        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.npprogress_dialog);
        progressDialog.setCancelable(false);
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String getMastext() {
        return mastext;
    }

    public void setGeoaccuracy(String accuracy) {
        NPResponseString.setNpaccuracy(accuracy);
    }

    /** Whether the package (an RD service app) is installed. */
    public boolean packageInstalledOrNot(String pkg) {
        try {
            getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Saves base64 content under <Pictures, or the data directory without external storage>/
     * <app name>/fileName, where AdapterServiceList looks for a service's logo.
     */
    public Uri saveToFileAndUri(String base64, String fileName, String ext) {
        File baseDir = checkExternalStorage()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : Environment.getDataDirectory();
        File dir = new File(baseDir, NPResponseString.npappname);
        File file = new File(dir, fileName.endsWith(ext) ? fileName : fileName + ext);
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
