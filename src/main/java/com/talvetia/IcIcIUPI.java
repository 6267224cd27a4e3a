/*
 * Fetches a payment QR code and UPI link for the signed-in mobile number from a SOAP service,
 * shows the QR image, and lets the user open the link in a payment app, save the image to external
 * storage, or send it to one fixed messaging app. onCreate wires three buttons and then calls
 * Getqrcode, whose asynchronous response fills the shared fields strupi and base64. The button
 * handlers only read those fields, so the payment and download buttons do nothing until that
 * response arrives. Download and share both write the same JPEG file through saveToFileAndUri. The
 * options menu depends on the member level and sends sign-out and recharge-status to inherited
 * helpers.
 */
package com.talvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class IcIcIUPI extends BaseActivity  {
    /**
     * strupi holds the payment URI and base64 the Base64-encoded QR image; both stay empty until
     * Getqrcode's response sets them, and the payment and download handlers treat an empty strupi
     * as "nothing loaded yet".
     */
    String strupi = "", base64 = "";
    ImageView ivqrcode;
    /**
     * The file most recently written by saveToFileAndUri, which the share handler exposes through
     * the FileProvider.
     */
    File sharefile;
    BaseActivity baseActivity = new BaseActivity();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciupi);
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_addmoney));

        // These are requested because saveToFileAndUri writes under external storage; the request
        // is not awaited, so the QR fetch at the end of onCreate starts whatever the user answers.
        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        Button btndwldqr = (Button) findViewById(R.id.btndownload);
        Button btnshareqr = (Button) findViewById(R.id.btnshare);
        Button btnupiPayment = (Button) findViewById(R.id.btnupipayment);

        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btnupiPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ACTION_VIEW intent carries the UPI URI, and the chooser lets the user pick
                // among installed apps that handle that scheme.
                Intent upiintent = new Intent();
                if (!strupi.equals("")) {
                    upiintent.setAction(Intent.ACTION_VIEW);
                    upiintent.setData(Uri.parse(strupi));
                    Intent chooser = Intent.createChooser(upiintent, "Pay with...");
                    startActivity(chooser);
                }
            }
        });
        btndwldqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!strupi.equals("")) {
                        try {
                            // The decoded bitmap is discarded here, but invalid Base64 throws at
                            // this point, before any file is touched, and is reported by the catch
                            // below.
                            convertBase64ToBitmap(base64);
                            sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");

                            if ((sharefile.exists()) || (sharefile != null)) {
                                toastValidationMessage(IcIcIUPI.this, "Download Completed Please Check IN Filemeanger", com.norvalia.R.drawable.success);

                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(IcIcIUPI.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnshareqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (base64 != null) {
                        convertBase64ToBitmap(base64);
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");
                        if ((sharefile.exists()) || (sharefile != null)) {
                            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                            whatsappIntent.setType("image/*");
                            // A content URI from the provider registered as the package name plus
                            // ".provider" is used, together with the read-grant flag below, so the
                            // receiving app can open a file that lives under this app's storage
                            // path.
                            whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(IcIcIUPI.this, getPackageName() + ".provider", sharefile));
                            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The send is pinned to one fixed package; when it is not installed,
                            // resolveActivity returns null and the "No App Found" toast is shown
                            // instead of starting anything.
                            whatsappIntent.setPackage("com.whatsapp");
                            try {
                                if (whatsappIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(whatsappIntent);
                                } else {
                                    toastValidationMessage(IcIcIUPI.this, "No  App Found", com.norvalia.R.drawable.error);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The fetch starts only after all listeners are set, so taps made before the response
        // arrives see the initial empty fields.
        Getqrcode();
    }

    /**
     * Builds an MRREQ XML request of type GQC carrying the stored mobile number and SMS password,
     * wraps it with soapRequestdata for the GetQRCode operation, and posts it asynchronously. The
     * progress dialog shown here is closed by the listener on the parse, status-error and
     * network-error paths.
     */
    private void Getqrcode() {
        try {
            // Without a connection it returns early with a toast and no dialog, leaving strupi and
            // base64 empty.
            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }
            showProgressDialog(this);
            String strSOAPRequestData = "<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            // URL holds the full SOAP envelope, not an address; it is sent as the raw request
            // body.
            String URL = soapRequestdata(strSOAPRequestData, "GetQRCode");
            AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(URL.getBytes())
                    .setTag("GetQRCode")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty response is ignored, so no fields change and no message is
                            // shown.
                            if (!response.isEmpty()) {
                                try {
                                    // the JSON payload is wrapped inside the SOAP envelope
                                    response = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);
                                    JSONObject mainObject = null;

                                    mainObject = new JSONObject(response);
                                    JSONObject object = mainObject.getJSONObject("MRRESP");
                                    // STCODE 0 means success, with STMSG an object holding UPI and
                                    // QRC; any other code carries STMSG as a plain text message,
                                    // shown in the else branch.
                                    int stcode = object.getInt("STCODE");
                                    closeProgressDialog();

                                    if (stcode == 0) {
                                        JSONObject subobject = object.getJSONObject("STMSG");
                                        strupi = subobject.getString("UPI");
                                        if (!strupi.equals("")) {
                                            // the service sends '&' in the UPI link as "$$"
                                            strupi = strupi.replace("$$", "&");
                                        }
                                        base64 = subobject.getString("QRC");

                                        // An empty QRC leaves the image view as it was; a string
                                        // that decodes to no image gives a null bitmap, and the
                                        // placeholder drawable is shown instead.
                                        if (!base64.equals("")) {
                                            Bitmap bitmapbarcode = convertBase64ToBitmap(base64);
                                            if (bitmapbarcode != null) {
                                                ivqrcode.setImageBitmap(bitmapbarcode);
                                            } else {
                                                ivqrcode.setImageResource(com.norvalia.R.drawable.imagenotavailable);
                                            }
                                        }

                                    } else {
                                        toastValidationMessage(IcIcIUPI.this, object.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Reached, for example, when the response has no braces:
                                    // indexOf returns -1 and substring(-1, 0) throws, as does any
                                    // missing JSON key.
                                    toastValidationMessage(IcIcIUPI.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    closeProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                            // ErrorChecking turns the network error into a readable message
                            // prefixed with the request name.
                            toastValidationMessage(IcIcIUPI.this, ErrorChecking(IcIcIUPI.this, "GetQRCode", anError), com.norvalia.R.drawable.error);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Checks causes in a fixed order: no connection, then "TimeoutException" in the error detail,
     * then HTTP 404, then "ServerError" in the detail, and otherwise the raw error message. Each
     * result is the request name, two spaces, the cause text and the try-again text; for example,
     * a 404 on GetQRCode with the network up gives "GetQRCode  " plus error_occured and tryAgain.
     * Because of this order, a timeout while offline reports the connection message.
     */
    public static String ErrorChecking(Context mContext, String request, ANError error) {

        if (!isInternetConnected(mContext)) {
            return request + "  " + mContext.getResources().getString(com.norvalia.R.string.checkinternet) + " " + mContext.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (error.getErrorDetail().contains("TimeoutException")) {
            return request + "  " + mContext.getResources().getString(com.norvalia.R.string.timeout) + " " + mContext.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (error.getErrorCode() == 404) {
            return request + "  " + mContext.getResources().getString(com.norvalia.R.string.error_occured) + " " + mContext.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (error.getErrorDetail().contains("ServerError")) {
            return request + "  " + mContext.getResources().getString(com.norvalia.R.string.serverError) + " " + mContext.getResources().getString(com.norvalia.R.string.tryAgain);
        } else {
            return request + "  " + error.getMessage() + " " + mContext.getResources().getString(com.norvalia.R.string.tryAgain);
        }
    }


    /**
     * Decodes the Base64 string, makes sure a folder named by the app name plus "QRCODE" exists
     * under the storage root from GetExternalStorage, deletes any old file of the same name, and
     * writes the bitmap there. ".jpeg" or ".jpg" gives JPEG at quality 90 and ".png" gives PNG;
     * any other type creates the file without writing image data. I/O and decode exceptions
     * propagate to the caller.
     */
    @Override
    public File saveToFileAndUri(String base64String, String filename, String type) throws Exception {
        File file = null;
        Bitmap bitmap = null;
        bitmap = decodeBase64(base64String);
        File sdCard = GetExternalStorage();
        File file1 = new File(sdCard.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
        if (!file1.exists()) {
            if (!file1.mkdirs()) {
                file1.mkdirs();
            }
        }
        file = new File(sdCard.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE/" + filename);
        if (file.exists())
            file.delete();
        file = new File(file1.getAbsolutePath() + "/" + filename);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        if (type.equalsIgnoreCase(".jpeg") || type.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } else if (type.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        }

        fileOutputStream.flush();
        fileOutputStream.close();
        return file;
    }

    /**
     * Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and
     * BitmapFactory returns null when the bytes are not a supported image format.
     */
    private Bitmap convertBase64ToBitmap(String encstring) {
        Bitmap decodedByte = null;
        byte[] encodeByte = Base64.decode(encstring.getBytes(), Base64.DEFAULT);
        decodedByte = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return decodedByte;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Members whose level is at or above rtlevel get menu_rt, and everyone else gets
        // menu_signout.
        if(Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item ) {
        // Only sign-out and recharge-status are handled here, and every other item falls through
        // to the superclass.
        int id = item.getItemId();
        if(id==com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        } else if(id==com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
