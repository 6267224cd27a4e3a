/*
 * Screen for sending money to a payee ID typed by hand or read from a scanned code. A camera
 * preview feeds a barcode detector, which fills the payee ID and name fields. A verify link asks
 * the server for the payee name and fills it in. Submit checks the form and the PIN, asks the
 * server for the charge, shows it in a confirmation dialog, and sends the transaction through
 * GetFinalData only on Yes. Each of the three server calls sends XML wrapped by soapRequestdata
 * and reads the JSON object inside the reply, where MRRESP.STCODE of 0 means success, while
 * getlocation stores the coordinates in ResponseString for the verify and transaction requests.
 */
package com.talvetia;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionListener so that the location request made through PermissionHelper reports
 * back to onPermissionsGranted and onPermissionsDenied.
 */
public class DMRUPIActivity extends BasePage implements PermissionListener {

    int trnMode;
    private CameraSource cameraSource;
    private SurfaceHolder.Callback surfaceCallback;
    SurfaceView surfaceView;
    EditText edtsendmobno, edtsendname, edtupiid, edtupiname, et_amount;
    TextView txtBarcodeValue,tv_verify;
    RecyclerView recyclerview;
    Button btn_submit;
    /**
     * intentData holds the raw text of the last scanned code, and upiid holds the payee ID cut
     * from it. The click handlers read the form fields instead, through local variables of the
     * same name that shadow this field.
     */
    String intentData = "", upiid = "";
    LinearLayout layout_scandata, layout_scantext;
    /**
     * Created once in onCreate and reused for every success dialog in GetFinalData. Each use sets
     * the title, icon, message and button again before show.
     */
    AlertDialog.Builder builder;
    ImageView imgclose;
    EditText pin;
    /**
     * The permission set most recently asked for. onCreate and getlocation replace it, and
     * onPermissionsGranted compares its length with the list of granted permissions.
     */
    String[] PERMISSIONS;
    private EasyLocationUtility locationUtility;
    /**
     * Starts true and is set false by the scan handler after the first scan that contains a payee
     * ID.
     */
    Boolean scanboolen = true;
    /**
     * The last amount parsed from the amount field. The confirmation closure reads this field when
     * Yes is tapped, so it holds whatever the latest Submit parsed.
     */
    double amount;
    /**
     * Charge text taken from STMSG of a successful charge reply and shown in the confirmation
     * dialog. It is reset to empty when the server refuses.
     */
    String TrnCharge = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_upi);
        getSupportActionBar();
        useupdatetoolbar(getResources().getString(R.string.mtransfer5));
        // Stored in a static so that getVerify, the charge request and GetFinalData all send the
        // same SPTP value that came with the launching intent.
        Constants.SPTPUPI = getIntent().getStringExtra("SPTP");
        // When no coordinates are stored yet, the location permissions are asked for together with
        // the camera; otherwise only the camera is asked for. Request code 1 routes the answer to
        // onRequestPermissionsResult, which calls getlocation.
        if (ResponseString.getLongitude().isEmpty() || ResponseString.getLattitude().isEmpty()) {
            PERMISSIONS = new String[]{
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
                    CAMERA
            };
            if (!hasPermissions(DMRUPIActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(DMRUPIActivity.this, PERMISSIONS, 1);
            }else{
                // The permissions are already held, so there is no result callback to wait for and
                // the coordinates are read at once.
                getlocation();
            }
        } else {

            PERMISSIONS = new String[]{
                    CAMERA
            };
            if (!hasPermissions(DMRUPIActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(DMRUPIActivity.this, PERMISSIONS, 1);
            }
        }
        builder = new AlertDialog.Builder(this);
        surfaceView = findViewById(R.id.surfaceView);
        edtsendmobno = findViewById(R.id.sender_mobile);
        edtsendname = findViewById(R.id.sender_name);
        edtupiid = findViewById(R.id.et_upi);
        et_amount = findViewById(R.id.et_amount);
        tv_verify = findViewById(R.id.tv_verify);
        edtupiname = findViewById(R.id.et_name);
        recyclerview = findViewById(R.id.recyclerview);
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        btn_submit = findViewById(R.id.btnSubmit);
        layout_scandata = findViewById(R.id.layout_scandata);
        layout_scantext = findViewById(R.id.layout_scantext);
        imgclose = findViewById(R.id.imgclose);
        pin = findViewById(R.id.pPin);
        // The scan text row and the close icon swap visibility between the collapsed row and the
        // scan area. A successful scan performs the same swap as the close icon.
        layout_scantext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_scandata.setVisibility(View.VISIBLE);
                layout_scantext.setVisibility(View.GONE);
            }
        });

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_scandata.setVisibility(View.GONE);
                layout_scantext.setVisibility(View.VISIBLE);
            }
        });
       // scanboolen still has its initial value true here, so the verify link starts clickable.
       if(scanboolen){
           tv_verify.setClickable(true);
       }
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Verification needs only the sender mobile, the sender name and a payee ID
                // containing '@'. The checks stop at the first empty or invalid field and move
                // focus to it; for example, a payee ID of 'shop' passes the three emptiness checks
                // and then fails the '@' check.
                String upiid = edtupiid.getText().toString();
                String SName = edtsendname.getText().toString();
                String mbno = edtsendmobno.getText().toString();
               if (mbno.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", R.drawable.error);
                    edtsendmobno.requestFocus(0);
                    return;
                }  else if (SName.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Name", R.drawable.error);
                    edtsendname.requestFocus(0);
                    return;
                } else if (upiid.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter UPI ID", R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                } else if (!upiid.contains("@")) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                } else {

                    // Runs only when all four checks pass. getVerify then checks the connection
                    // before it builds any request.
                    getVerify(upiid,SName,mbno);
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String SName = edtsendname.getText().toString();
                String mbno = edtsendmobno.getText().toString();
                String upiid = edtupiid.getText().toString();
                String upiname = edtupiname.getText().toString();
                // An amount that does not parse, such as '12a', is rejected before any other field
                // is checked. A value that does parse stays in the amount field even if a later
                // check fails.
                if(!et_amount.getText().toString().isEmpty()){
                    try {
                        amount = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                        et_amount.requestFocus(0);
                        return;
                    }
                }
                // The checks run in the same order as for the verify link, then cover the payee
                // name (at least three characters, so 'Al' fails), the amount and finally the PIN.
                if (mbno.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", R.drawable.error);
                    edtsendmobno.requestFocus(0);
                    return;
                } else if (SName.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Name", R.drawable.error);
                    edtsendname.requestFocus(0);
                    return;
                } else if (upiid.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter UPI ID", R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                } else if (!upiid.contains("@")) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                } else if (upiname.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Name", R.drawable.error);
                    edtupiname.requestFocus(0);
                    return;
                } else if (upiname.length()<3) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Name", R.drawable.error);
                    edtupiname.requestFocus(0);
                    return;
                }  else if (et_amount.getText().toString().isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    et_amount.requestFocus(0);
                    return;
                } else {
                    // The amount is parsed again here. Double.parseDouble accepts forms such as
                    // '1e3' (1000.0), while '0' and '-5' parse and then fail the positive check.
                    amount = Double.parseDouble(et_amount.getText().toString());
                    if (amount <= 0) {
                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                        et_amount.requestFocus(0);
                        return;
                    } else {
                        String getPin = pin.getText().toString();

                                // checkSMSPin decides whether the typed PIN is accepted. If it is
                                // rejected, nothing is sent.
                                if (!checkSMSPin(DMRUPIActivity.this, getPin)) {
                                    toastValidationMessage(DMRUPIActivity.this, ErrorSMSPin, R.drawable.error);
                                    pin.requestFocus();
                                    return;
                                }else {
                                    try {
                                        // The progress dialog stays up until onResponse or onError
                                        // closes it.
                                        showProgressDialog(DMRUPIActivity.this);
                                        // This request asks for the charge only, with RNO 0 and
                                        // MODE 6. amount is a double, so an entered '150' is sent
                                        // as 150.0. Of the form values, only the sender mobile is
                                        // HTML-encoded here.
                                        String requestXml = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + TextUtils.htmlEncode(edtsendmobno.getText().toString()) + "</CM><RNO>0</RNO><AMT>" + amount + "</AMT><MODE>6</MODE><SPTP>" + Constants.SPTPUPI + "</SPTP></MRREQ>";
                                        String soapreq = soapRequestdata(requestXml, "DMRCMN_GetTransactionCharge");

                                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                                .setContentType("application/soap+xml")
                                                .addByteBody(soapreq.getBytes())
                                                .setTag("DMRCMN_GetTransactionCharge")
                                                .setPriority(Priority.HIGH)
                                                .build()
                                                .getAsString(new StringRequestListener() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        if (!response.isEmpty()) {
                                                            try {
                                                                // The reply is SOAP text with a JSON object inside,
                                                                // and everything from the first '{' to the last '}'
                                                                // inclusive is parsed. In a reply without '{',
                                                                // indexOf returns -1, substring throws, and the
                                                                // catch below shows the common error.
                                                                String returnstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                                JSONObject jsonObject2 = new JSONObject(returnstring);
                                                                Log.d(AppController.TAG, jsonObject2 + "");
                                                                JSONObject js = jsonObject2.getJSONObject("MRRESP");
                                                                int StatusCode = js.getInt("STCODE");
                                                                // Closed before the branch, so both the confirmation
                                                                // dialog and the refusal toast appear after the
                                                                // progress dialog has gone.
                                                                closeProgressDialog();
                                                                if (StatusCode == 0) {
                                                                    if(trnMode == 0){
                                                                        // On success, STMSG carries the charge text shown in
                                                                        // the dialog.
                                                                        TrnCharge = js.getString("STMSG");
                                                                    }else{
                                                                        TrnCharge = js.getString("STMSG");
                                                                    }
                                                                    // The dialog shows the values read when Submit was
                                                                    // tapped. Its closures capture those locals, so
                                                                    // later edits to the form do not change what Yes
                                                                    // sends.
                                                                    AwesomeInfoDialog dialog = new AwesomeInfoDialog(DMRUPIActivity.this)
                                                                            .setTitle(getResources().getString(R.string.app_name))
                                                                            .setMessage("UPI ID : " + upiid +"\n"+ "Name : " + upiname +"\n"+ "Amount :" +amount +"\n"+ "Charge :" + TrnCharge).setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                                            .setCancelable(true);
                                                                    dialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                            .setPositiveButtonTextColor(R.color.white)
                                                                            .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                            .setNegativeButtonTextColor(R.color.white)
                                                                            .setPositiveButtonClick(new Closure() {
                                                                                @Override
                                                                                public void exec() {
                                                                                    // The amount is sent as String.valueOf of the amount
                                                                                    // field at the moment Yes is tapped, so 150.0
                                                                                    // becomes "150.0". No just closes the dialog without
                                                                                    // a request.
                                                                                    GetFinalData(String.valueOf(amount),upiid,mbno,SName,upiname);
                                                                                }
                                                                            })
                                                                            .setNegativeButtonClick(new Closure() {
                                                                                @Override
                                                                                public void exec() {
                                                                                }
                                                                            })
                                                                            .show();

                                                                } else {
                                                                    // On a refusal, STMSG is shown as the error text and
                                                                    // the stored charge is cleared.
                                                                    toastValidationMessage(DMRUPIActivity.this, js.getString("STMSG"), R.drawable.error);
                                                                    TrnCharge = "";
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                closeProgressDialog();
                                                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                            }
                                                        } else {
                                                            closeProgressDialog();
                                                            toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {
                                                        // When an error code is set, the code, body and
                                                        // detail are logged; otherwise only the detail is
                                                        // logged. In both cases the progress dialog closes
                                                        // and the generic error toast is shown.
                                                        if (anError.getErrorCode() != 0) {
                                                            Log.d(AppController.TAG, "onError errorCode : " + anError.getErrorCode());
                                                            Log.d(AppController.TAG, "onError errorBody : " + anError.getErrorBody());
                                                            Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());

                                                        } else {
                                                            Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                        }
                                                        closeProgressDialog();
                                                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                    }
                                                });


                                    } catch (Exception r) {
                                        // A failure while building or queuing the request closes
                                        // the progress dialog so the screen is not left blocked.
                                        // No message is shown.
                                        closeProgressDialog();
                                        r.printStackTrace();
                                    }
                                }
                    }
                }



            }
        });

    }

    /**
     * Builds a new barcode detector and camera source and binds them to the preview surface.
     * onResume calls it every time, paired with the release in onPause. The camera starts either
     * in surfaceCreated or, when the surface already exists, directly at the end of this method.
     */
    private void initialiseDetectorsAndSources() {
        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        // ALL_FORMATS lets any supported code be read. The parser below acts only on text that
        // contains 'pa='.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(DMRUPIActivity.this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        cameraSource = new CameraSource.Builder(DMRUPIActivity.this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // Removes the callback added on an earlier resume. Without this step, callbacks would pile
        // up and each surfaceCreated would start the camera once for every callback.
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // On API level 34 the camera starts here when the permission is already held.
                    if (Build.VERSION.SDK_INT == 34 && ActivityCompat.checkSelfPermission(DMRUPIActivity.this,
                            CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                        return;
                    }
                    if (ActivityCompat.checkSelfPermission(DMRUPIActivity.this,
                            CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // Request permission from the user
                        String[] PERMISSIONS = {
                                CAMERA
                        };
                        if (!hasPermissions(DMRUPIActivity.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(DMRUPIActivity.this, PERMISSIONS, 1);
                        }
                        // After asking for the permission the callback returns without starting
                        // the camera. The preview starts on a later surfaceCreated or resume while
                        // the permission is held.
                        return;

                    }else{
                        cameraSource.start(surfaceView.getHolder());

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stops the preview when the surface goes away. The camera source itself is
                // released in onPause.
                cameraSource.stop();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        // Detections arrive off the main thread, so the view updates are posted to the UI thread
        // through txtBarcodeValue.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Frames with no code are ignored, and when one frame holds several codes only the
                // first entry is used. The detector keeps running, so a code held in view is
                // parsed again on every frame.
                if (barcodes.size() != 0) {

                    txtBarcodeValue.post(new Runnable() {

                        @Override
                        public void run() {
                            intentData = barcodes.valueAt(0).displayValue;
                            String firstPart = "pa=";
                            // Example: 'x?pa=shop@bank&pn=Shop%20One&am=5' splits on 'pa=' into a
                            // second part 'shop@bank&pn=Shop%20One&am=5'. The payee ID is
                            // 'shop@bank'. The text after '&pn=' is 'Shop%20One&am=5', which is
                            // cut at '&' to 'Shop%20One', and '%20' becomes a space, giving 'Shop
                            // One'. Text without 'pa=' leaves the form unchanged.
                            String[] parts = intentData.split(firstPart);
                            if (parts.length >= 2) {
                                String sub = parts[1].trim();
                                upiid = sub.split("&")[0];
                                // The payee name may be absent after the address
                                String[] nameParts = sub.split("&pn=");
                                String sub1 = nameParts.length >= 2 ? nameParts[1] : "";
                                String sub2 = sub1.split("&")[0];
                                String str;
                                // Only '%20' is turned back into a space. Other percent escapes
                                // are shown as they arrive.
                                if (sub2.contains("%20")) {
                                    str = sub2.replace("%20", " ");
                                } else {
                                    str = sub2;
                                }

                                // Filling the fields does not start verification. The scanned name
                                // goes straight into the payee name field.
                                edtupiid.setText(upiid);
                                edtupiname.setText(str);
                                layout_scandata.setVisibility(View.GONE);
                                layout_scantext.setVisibility(View.VISIBLE);
                                // After a scan with a payee ID, the verify link is made
                                // non-clickable.
                                scanboolen = false;
                                if (!scanboolen) {
                                    tv_verify.setClickable(false);
                                }

                            }
                        }
                    });

                }
            }
        });

        // On a resume where the surface already exists, adding a callback does not fire
        // surfaceCreated again. So the camera is started here directly, provided the camera
        // permission is held.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()
                && ActivityCompat.checkSelfPermission(this, CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always runs before onPause, so cameraSource is set by this point. The released
        // source is not reused, because the next onResume builds a new one.
        cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the scanner on every resume, including the first one after onCreate.
        initialiseDetectorsAndSources();
    }

    /**
     * Sends the transaction after the user has confirmed the charge. User-entered values are
     * HTML-encoded so that characters such as '&' or '<' cannot break the XML, and the coordinates
     * and accuracy come from ResponseString as getlocation stored them. On success, a
     * non-cancelable dialog shows the server message, and OK clears the form and updates the
     * stored balance.
     */
    private void GetFinalData(final String amount, final String UpiiD, final String SenderMob, final String SenderName, final String Bname) {
        String requestXml = "<MRREQ><REQTYPE>UPITR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CUMOB>" + TextUtils.htmlEncode(SenderMob) + "</CUMOB><CUNM>" + TextUtils.htmlEncode(SenderName) + "</CUNM><UPIID>" + TextUtils.htmlEncode(UpiiD) + "</UPIID><BNM>" + TextUtils.htmlEncode(Bname) + "</BNM><AMT>" + TextUtils.htmlEncode(amount) + "</AMT><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurcy() + "</GAC><TMOD>APP</TMOD><SPTP>" + Constants.SPTPUPI + "</SPTP></MRREQ>";
        String soapReq = soapRequestdata(requestXml, "DMRCMN_UPITransaction");
        showProgressDialog(this);
        // This request and the verify request go to a fixed address, while the charge request uses
        // the base URL from CommonSettingGeSe.
        AndroidNetworking.post("https://www.upi-gateway.example/mRechargeWSA/AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapReq.getBytes())
                .setTag("DMRCMN_UPITransaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Closed first, so every outcome below ends with the progress dialog gone.
                        // An empty body shows nothing at all.
                        closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                String returnstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject2 = new JSONObject(returnstring);
                                JSONObject js = jsonObject2.getJSONObject("MRRESP");
                                int StatusCode = js.getInt("STCODE");
                                String StatusMsg = js.getString("STMSG");
                                if (StatusCode == 0) {
                                    builder.setTitle(R.string.app_name);
                                    builder.setIcon(R.drawable.success);
                                    builder.setMessage(StatusMsg);
                                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Button bt = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                            bt.setClickable(false);
                                            dialog.dismiss();
                                            // Clears the sender, payee and amount fields so the
                                            // next transfer starts from an empty form.
                                            edtsendmobno.setText("");
                                            edtsendname.setText("");
                                            edtupiid.setText("");
                                            edtupiname.setText("");
                                            et_amount.setText("");

                                            try {
                                                // The balance is updated only when the reply carries
                                                // BALANCE. js is the reply object captured from the
                                                // response.
                                                if(js.has("BALANCE")){
                                                    ResponseString.setBal(js.getString("BALANCE"));
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Not cancelable, so the form is cleared only through the OK
                                    // button.
                                    builder.setCancelable(false);
                                    builder.show();
                                } else {
                                    // A non-zero STCODE shows STMSG as the error. The form keeps
                                    // its values.
                                    toastValidationMessage(DMRUPIActivity.this, StatusMsg, R.drawable.error);
                                    closeProgressDialog();
                                }
                                closeProgressDialog();
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // When an error code is set, the code, body and detail are logged on one
                        // line; otherwise only the detail is logged. The user then sees the
                        // error_occured message.
                        if (anError.getErrorCode() != 0) {
                            Log.d(AppController.TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                        } else {
                            Log.d(AppController.TAG, anError.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    /**
     * Asks the server for the payee name that belongs to a payee ID, and sends nothing when there
     * is no connection. On STCODE 0, the payee name field is overwritten with RNM, or emptied when
     * RNM is missing, and the toast says successful or pending accordingly. Any other code shows
     * STMSG.
     */
    private void getVerify(String UPIID, String SENDNAME, String SENDMOB) {
        try {
            if (!isInternetConnected(DMRUPIActivity.this)) {
                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);

            } else {
                String requestXml = "<MRREQ><REQTYPE>UPIVR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CUMOB>" + TextUtils.htmlEncode(SENDMOB) + "</CUMOB><CUNM>" + TextUtils.htmlEncode(SENDNAME) + "</CUNM><UPIID>" + TextUtils.htmlEncode(UPIID) + "</UPIID><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurcy() + "</GAC><TMOD>APP</TMOD><SPTP>" + Constants.SPTPUPI + "</SPTP></MRREQ>";
                // The envelope is built through a new BasePage instance here, whereas the other
                // two requests call soapRequestdata on this activity.
                String soapreq = new BasePage().soapRequestdata(requestXml, "DMRCMN_UPIVerify");
                showProgressDialog(DMRUPIActivity.this);
                AndroidNetworking.post("https://www.upi-gateway.example/mRechargeWSA/AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapreq.getBytes())
                        .setTag("DMRCMN_UPIVerify")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Closed at the start, so an empty body ends with no message.
                                closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        String returnstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject2 = new JSONObject(returnstring);
                                        JSONObject jsonObjectMRRESP = jsonObject2.getJSONObject("MRRESP");
                                        int StatusCode = jsonObjectMRRESP.getInt("STCODE");
                                        String StatusMsg = jsonObjectMRRESP.getString("STMSG");
                                        closeProgressDialog();
                                        String NAME="";
                                        String LIMIT;
                                        Log.d("UPIVerify", jsonObjectMRRESP.toString());
                                        if (StatusCode == 0) {
                                            // When RNM is present, the name was resolved. When it
                                            // is absent, NAME stays empty, so the field is cleared
                                            // and the toast reports pending.
                                            if(jsonObjectMRRESP.has("RNM")){
                                                NAME = jsonObjectMRRESP.getString("RNM");
                                            }
                                            if(jsonObjectMRRESP.has("LIMIT")){
                                                LIMIT =jsonObjectMRRESP.getString("LIMIT");
                                            }
                                            edtupiname.setText(NAME);
                                            if(jsonObjectMRRESP.has("RNM")){
                                                toastValidationMessage(DMRUPIActivity.this, "Verify Successful \n"+StatusMsg , R.drawable.success);
                                            }else{
                                                toastValidationMessage(DMRUPIActivity.this, "Verify Pending \n"+StatusMsg , R.drawable.success);
                                            }
                                        } else {
                                            toastValidationMessage(DMRUPIActivity.this, StatusMsg, R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network failure only closes the dialog and shows the common
                                // error.
                                closeProgressDialog();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });
            }
        } catch (Exception r) {
            // Covers failures before the request is queued. Nothing is shown to the user.
            r.printStackTrace();
        }
    }

    /**
     * Reads the coordinates only when both fine and coarse permissions are held; otherwise it
     * returns without doing anything, which is what happens after a denied request. A last known
     * fix is stored at once as strings, so a latitude of 12.5 becomes "12.5".
     */
    private void getlocation()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // Passing false lets disabled providers be chosen as well, so the last known fix read
            // next may be null.
            String provider = mlocManager.getBestProvider(criteria, false);
            Location location = mlocManager.getLastKnownLocation(provider);
            if (location != null)
            {
                ResponseString.setLattitude("" + location.getLatitude());
                ResponseString.setLongitude("" + location.getLongitude());
                ResponseString.setAccurcy("" + location.getAccuracy());
            } else {
                // When there is no last known fix, a single update is requested from the
                // provider, and fine location is asked for through the permission helper.
                LocationPermissionActivity.requestSingleFix(mlocManager, provider, loc -> {
                    ResponseString.setLattitude("" + loc.getLatitude());
                    ResponseString.setLongitude("" + loc.getLongitude());
                    ResponseString.setAccurcy("" + loc.getAccuracy());
                });
                locationUtility = new EasyLocationUtility(DMRUPIActivity.this);
                PERMISSIONS = new String[]{
                        ACCESS_FINE_LOCATION,
                };
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * Asks only when some of the given permissions are missing. The request itself goes through
     * PermissionHelper for the LOCATION group with code 5000, and its result arrives in
     * onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPermission(String[] permissions) {

        if (!hasPermissions(this, permissions)) {
            PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build()
                    .requestPermissions();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // Only passes the call to the parent class.
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate and the surface callback both use request code 1. Either way getlocation runs
        // and makes its own permission check, so a camera-only grant or a denial reads no
        // location.
        if (requestCode == 1) {
            getlocation();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissions) {

        // When the number of granted permissions equals the size of PERMISSIONS, requestPermission
        // runs again. It asks only if hasPermissions still reports a permission missing.
        if (PERMISSIONS.length == permissions.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * A denial changes nothing, and the stored coordinates keep whatever values they had.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissions) {

    }
}
