/*
 * Fetches one transaction's receipt from a SOAP service and saves the file inside it to device
 * storage. The constructor stores the context, the callback and the transaction number.
 * onPreExecute records the method name, shows a progress dialog and calls doInBackground, which
 * builds the request and queues it through Volley, so the result arrives later on the response
 * listener. That listener parses the JSON in the reply, writes the status into ResponseString,
 * saves an image through BasePage or a PDF through savePDF, closes the dialog and passes the saved
 * File to the callback. When write permission is missing it is requested instead, and
 * onRequestPermissionsResult carries the save on after a grant.
 */
package com.norvalia.AsyncLib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.norvalia.R;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LocationPermissionActivity so it can override onRequestPermissionsResult. It is built
 * with new and uses the passed context, not itself, for dialogs, toasts and permission requests.
 */
public class ImageDownload extends LocationPermissionActivity {
    // Permission request codes for image and PDF saving
    private static final int REQUEST_WRITE_PERMISSION = 1;
    private static final int REQUEST_PDF_WRITE_PERMISSION = 2;

    /**
     * Static, like the other public fields below, so all instances share one value and a newer
     * download overwrites the one before. Holds the SOAP envelope built in doInBackground.
     */
    public static String envelope;

    /**
     * Payload from sRequestClass.getReceipt. If methodName matches neither case in doInBackground,
     * this keeps its earlier value (or null) and that is what gets wrapped.
     */
    public static String resStr;

    public static String methodName;
    /**
     * Transaction number from the constructor, passed to getReceipt.
     */
    public static String Trnid;
    /**
     * fileType and fileName come from FT and FN in a successful reply. They are kept so
     * onRequestPermissionsResult can still save after a permission prompt, and savePDF names its
     * output from fileName.
     */
    public static String fileType;
    public static String fileName;
    /**
     * Base64 content from FI, kept per instance for the same delayed save.
     */
    private String base64String;
    /**
     * Used as the log tag and placed in front of the error toast text.
     */
    final String TAG = "252";
    private Context context;
    /**
     * The static stcode is never written in this class, because the response handler declares a
     * local of the same name. resString holds the raw reply text.
     */
    public static String stcode, resString = "";
    /**
     * Receives the saved File, or the earlier finalFile when nothing was saved.
     */
    fileCallback replyBack;
    BasePage baseP;
    /**
     * jsonObject is the whole parsed reply and object is its MRRESP member.
     */
    JSONObject jsonObject;

    JSONObject object ;

    /**
     * Stays null until a save succeeds, and keeps that earlier result when a later reply saves
     * nothing.
     */
    File finalFile = null;

    /**
     * Does not send anything; onPreExecute must be called next. Trnid is static, so a second
     * instance changes the number any instance sends afterwards.
     */
    public ImageDownload(Context context, fileCallback callBack, String TrnStatusNo){
        this.context = context;
        this.replyBack = callBack;
        Trnid = TrnStatusNo;
    }

    /**
     * Entry point after construction. baseP is created here because doInBackground and savePDF
     * both use it, so calling them first would hit a null field. doInBackground runs on the
     * calling thread; only the network call is asynchronous, through the Volley queue.
     */
    public void onPreExecute(String methodName1) {
        methodName = methodName1;
        baseP = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        switch (methodName) {
            case "GetOfflineTransactionReceipt":
                // Each case asks getReceipt for the payload, using its own request code plus the
                // transaction number.
                resStr = sRequestClass.getReceipt("OFFTRNREC", Trnid);
                break;
            case "GetTopupRequestReceipt":
                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;
        }
        // Copied to a local because getBody reads it every time Volley sends the request,
        // including retries.
        envelope = baseP.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        try {
            // The base URL from settings gets service.asmx appended directly, with no separator
            // added.
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    // Cancels any other requests queued under the same tag this request is added
                    // with at the end of the method.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                    resString = response;
                    // A null or empty reply skips all handling, so the progress dialog stays open
                    // and the callback does not run.
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // The JSON is cut from the first '{' to the last '}', dropping any
                            // SOAP wrapper. For example, <r>{"MRRESP":{...}}</r> yields
                            // {"MRRESP":{...}}. With no '{' the index is -1, substring throws, and
                            // the generic catch below shows the error toast.
                            int beginIndex = resString.indexOf("{");
                            int endIndex = resString.lastIndexOf("}");
                            String json_string = resString.substring(beginIndex, endIndex + 1);

                            jsonObject = new JSONObject(json_string);
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");

                            // Stored for every parsed reply, success or not, so other code can
                            // read the latest status through ResponseString.getStcode.
                            ResponseString.setStcode(stcode);

                            // Status "0" means STMSG is an object holding FN, FT (an extension
                            // with its leading dot) and FI (base64 content). Any other status
                            // means STMSG is plain text.
                            if(stcode.equals("0"))
                            {

                                JSONObject dataobj = object.getJSONObject("STMSG");

                                fileName = dataobj.getString("FN");
                                fileType = dataobj.getString("FT");
                                base64String = dataobj.getString("FI");

                                // Matching ignores case, so ".PNG" also saves as an image. Any
                                // type other than these three or .pdf saves nothing, and the
                                // callback still gets the earlier finalFile.
                                if(fileType.equalsIgnoreCase(".jpeg")||fileType.equalsIgnoreCase(".jpg")||fileType.equalsIgnoreCase(".png")) {

                                try {
                                    // context must be an Activity, because it is cast for the
                                    // rationale check and the request. Any other context throws
                                    // ClassCastException, which is caught below and shown as the
                                    // error toast. When permission is missing nothing is saved in
                                    // this pass, so the callback after this branch gets finalFile
                                    // unchanged.
                                    if (ContextCompat.checkSelfPermission(context,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            ActivityCompat.requestPermissions((Activity) context,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    REQUEST_WRITE_PERMISSION);
                                        } else {
                                            ActivityCompat.requestPermissions((Activity) context,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    REQUEST_WRITE_PERMISSION);
                                        }
                                    } else {
                                        finalFile =  baseP.saveToFileAndUri(base64String,fileName,fileType);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(context,"252  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                                } else if (fileType.equalsIgnoreCase(".pdf")) {

                                    try {

                                        if (ContextCompat.checkSelfPermission(context,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ActivityCompat.requestPermissions((Activity) context,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        REQUEST_PDF_WRITE_PERMISSION);
                                            } else {
                                                ActivityCompat.requestPermissions((Activity) context,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        REQUEST_PDF_WRITE_PERMISSION);
                                            }
                                        } else {
                                            // Written by savePDF under the static fileName.
                                            finalFile =  savePDF(base64String);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(context,"252  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                }

                            }
                            else
                            {
                                // For a non-zero status STMSG is read as a string and stored for
                                // callers to show.
                                String stmsg = object.getString("STMSG");
                                ResponseString.setStmsg(stmsg);
                            }

                            // Reached for every reply that parses, including a failure status and
                            // the permission-request path. The callback therefore runs even when
                            // no file was written.
                            BasePage.closeProgressDialog();
                            replyBack.run(finalFile);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"252  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"252  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the dialog closes and the message from
                    // BasePage.ErrorChecking is shown. The callback is not called on this path.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();

                    String errmsg = baseP.ErrorChecking(context,TAG, error);
                    BasePage.toastValidationMessage(context,errmsg, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Encoded with the platform default charset, which is UTF-8 on Android.
                    return requestBody.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // The initial timeout comes from Constants.connectTimeout, while the retry count and
            // backoff multiplier are Volley defaults. A timed-out request is sent again with the
            // same body.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(retryPolicy);
            AppController.getInstance().addToRequestQueue(request, "TrnStatus_Req");
        } catch (Exception e) {
            // Failures while building or queuing the request are only printed, and the dialog
            // opened in onPreExecute stays shown.
            e.printStackTrace();
        }
    }

    /**
     * Decodes the base64 text and writes it as fileName inside an app-named folder under
     * BasePage.GetExternalStorage(), replacing any file already there, then returns that File. It
     * throws on a name that leads outside the folder or on a write error; both callers catch this
     * and show the error toast.
     */
    private File savePDF(String image64String) throws Exception {

        System.currentTimeMillis();
        byte[] imageAsBytes = null;
        // A null string leaves imageAsBytes null, and the write below then throws after the output
        // file has already been opened.
        if (image64String != null) {
            imageAsBytes = Base64.decode(image64String, Base64.DEFAULT);
        }
        File downloadpath = baseP.GetExternalStorage();

        final File dir = new File(downloadpath.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!dir.exists()) {
            boolean isCreate = dir.mkdirs();
            if (!isCreate) {
                dir.mkdirs();
            }
        }

        File fileDelete = new File(downloadpath.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/"
                + fileName);

        // Canonical paths resolve "..", so a name like ../x.pdf falls outside dir and is rejected
        // before anything is deleted or written. The trailing separator also rejects a sibling
        // folder whose name only begins with dir's name.
        if (!fileDelete.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name");
        }

        // Removes an existing file of the same name so the new content replaces it.
        if (fileDelete.exists()) {
            fileDelete.delete();
        }

        // Names the same location as fileDelete, so the returned File points at the bytes just
        // written.
        String newPDFPath = dir.getAbsolutePath() + "/" + fileName;
        FileOutputStream os = new FileOutputStream(newPDFPath);
        try {
            os.write(imageAsBytes);
            os.flush();
        } finally {
            // Runs in finally so the stream is released even when write throws.
            os.close();
        }

        return fileDelete;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION:
                // An empty grantResults counts as denied. Only the first entry is checked because
                // one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                          finalFile =  baseP.saveToFileAndUri(base64String,fileName,fileType);
                          BasePage.closeProgressDialog();
                          // Calls the callback again with the new file, after the call already
                          // made in onResponse.
                          replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context,"252  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    // On denial only a toast is shown and nothing is saved.
                    BasePage.toastValidationMessage(context,"Permission Compulsary for Image Save", R.drawable.error);

                }
                break;

            case REQUEST_PDF_WRITE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                         finalFile =  savePDF(base64String);
                         BasePage.closeProgressDialog();
                         // Same pattern as the image case: a second callback, now with the written
                         // PDF.
                         replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context,"252  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    BasePage.toastValidationMessage(context,"Permission Compulsary for PDF Save", R.drawable.error);

                }
                break;
        }
    }
}
