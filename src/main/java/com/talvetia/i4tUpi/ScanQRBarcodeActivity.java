/*
 * Scans a UPI QR code with the camera, fills a payout form with the payee ID and name, and sends
 * verify, sender-lookup and transfer requests as SOAP posts whose replies carry a JSON object.
 * onCreate asks for location and camera permissions and wires up the form, onResume builds a fresh
 * barcode detector and camera source, and onPause releases the camera again. A successful verify
 * stores the confirmed UPI ID in verifiedId, which the text watcher, the beneficiary picker and
 * the transfer request all compare against to decide whether the current ID counts as verified.
 * getLocation writes the device position into ResponseString, and the customer-lookup and transfer
 * requests read coordinates and accuracy back from there.
 */
package com.talvetia.i4tUpi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.talvetia.BaseActivity;
import com.talvetia.Beans.UpiRecModel;
import com.talvetia.R;
import com.talvetia.adapter.RecepientAdapter;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LocationListener so the activity itself can be passed to requestLocationUpdates in
 * getLocation and unregistered in onDestroy.
 */
public class ScanQRBarcodeActivity extends BaseActivity implements LocationListener {
    SurfaceView surfaceView;
    EditText edtsendmobno, edtsendname, edtupiid, edtupiname, et_amount;
    TextView txtBarcodeValue, tv_verify;
    Calendar calendar;
    /**
     * Static, so every instance of this activity shares them; onCreate overwrites them with
     * today's day, 1-based month and year each time it runs.
     */
    private static int fromyear, frommonth, fromday, today, toyear, tomonth;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private SurfaceHolder.Callback surfaceCallback;
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    /**
     * intentData keeps the raw displayValue of the last barcode read; upiid keeps the part of it
     * that followed "pa=".
     */
    String currentdate, intentData = "";
    String upiid = "";
    String upiname = "";
    Button btn_submit;
    AlertDialog.Builder builder;
    Location location; // location
    double amount;
    // Declaring a Location Manager
    protected LocationManager locationManager;
    // flags for GPS status
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for whether a location can be obtained
    boolean canGetLocation = false;
    ImageView imgclose, ivVerified;
    View contentView;
    boolean isverify = false;
    EditText etSmsPin;

    /**
     * UPI ID last confirmed either by a successful verify reply or by picking a recipient whose
     * API status is 1; empty means nothing is verified yet, and it stays set until another verify
     * or pick replaces it.
     */
    String verifiedId = "";

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * layout_scandata holds the camera preview and layout_scantext the tap target; the click
     * handlers and a successful scan always set them to opposite visibilities.
     */
    LinearLayout layout_scandata;
    LinearLayout layout_scantext;
    RecyclerView recyclerview;
    Button btnCheckBene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.scan_qrbarcocde);

        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA};
        // When any of the three permissions is missing the request is shown and getLocation is not
        // called here, so ResponseString keeps whatever coordinates it already had.
        if (!hasPermissions(ScanQRBarcodeActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(ScanQRBarcodeActivity.this, PERMISSIONS, 1);
        } else {
            getLocation();
        }

        // Kept as a field because the success dialog in GetFinalData reuses this one builder for
        // every transfer.
        builder = new AlertDialog.Builder(this);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the first month yields 0 and is stored as 1.
        frommonth = 1 + calendar.get(Calendar.MONTH);
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Built without zero padding, so day 5 of month 3 begins "5/3/" before the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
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
        btnCheckBene = findViewById(R.id.btnCheckBene);
        imgclose = findViewById(R.id.imgclose);
        etSmsPin = findViewById(R.id.et_pin);
        ivVerified = findViewById(R.id.iv_verified);

        // Passes the trimmed sender mobile currently typed so the dialog opens prefilled with it.
        btnCheckBene.setOnClickListener(view -> showBeneficiaryDialog(edtsendmobno.getText().toString().trim()));

        // Tapping the text area reveals the camera preview; the close icon below reverses this.
        layout_scantext.setOnClickListener(v -> {
            layout_scandata.setVisibility(View.VISIBLE);
            layout_scantext.setVisibility(View.GONE);
        });

        imgclose.setOnClickListener(v -> {
            layout_scandata.setVisibility(View.GONE);
            layout_scantext.setVisibility(View.VISIBLE);
        });

        // Keeps the verify link and the verified tick in step with whether the typed ID still
        // matches the one the server confirmed.
        edtupiid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before any verification verifiedId is empty and typing leaves both views as they
                // are.
                if (!verifiedId.isEmpty()) {
                    String verifyId = charSequence.toString().trim();
                    if (!verifyId.isEmpty()) {
                        // Exact, case-sensitive match: with verifiedId "abc@xyz", typing "abc@xy"
                        // shows the verify link, and typing the last letter back shows the tick
                        // again.
                        if (verifiedId.equals(verifyId)) {
                            tv_verify.setVisibility(View.GONE);
                            ivVerified.setVisibility(View.VISIBLE);
                        } else {
                            tv_verify.setVisibility(View.VISIBLE);
                            ivVerified.setVisibility(View.GONE);
                        }
                    } else {
                        tv_verify.setVisibility(View.VISIBLE);
                        ivVerified.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Name checks run only when the amount field is empty; with an amount typed, the amount is
        // parsed into the field and the name is sent as it stands.
        tv_verify.setOnClickListener(view -> {
            if (!et_amount.getText().toString().isEmpty()) {
                amount = Double.parseDouble(et_amount.getText().toString());
            } else {
                if (edtupiname.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Name", com.norvalia.R.drawable.error);
                    edtupiname.requestFocus(0);
                    return;
                }
                // An empty name already returned above, so this catches names of one or two
                // characters, for example "Al".
                if (edtupiname.getText().toString().length() < 3) {
                    BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Name", com.norvalia.R.drawable.error);
                    edtupiname.requestFocus(0);
                    return;
                }
            }
            String tranName = edtupiname.getText().toString();
            String tranAmount = et_amount.getText().toString();
            String tranUpiId = edtupiid.getText().toString();
            // Sends the untrimmed UPI ID text; on success that exact string becomes verifiedId.
            getVerify(tranName, tranUpiId);
        });

        // Checks run in a fixed order and the first failure shows its message and stops, so only
        // one problem is reported per tap.
        btn_submit.setOnClickListener(view -> {
            // Parsed before the checks so the amount <= 0 test further down sees the current
            // value; if the field is empty the field keeps its old value, but the empty-amount
            // check returns before it is used.
            if (!et_amount.getText().toString().isEmpty())
                amount = Double.parseDouble(et_amount.getText().toString());
            if (edtsendmobno.getText().toString().isEmpty()) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Sender Mobile No", com.norvalia.R.drawable.error);
                edtsendmobno.requestFocus();
                return;
            }
            if (edtsendname.getText().toString().isEmpty()) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Sender Name", com.norvalia.R.drawable.error);
                edtsendname.requestFocus();
                return;
            }
            // An ID of spaces passes this check because the text is not trimmed here.
            if (edtupiid.getText().toString().equals("")) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter UPI ID", com.norvalia.R.drawable.error);
                edtupiid.requestFocus();
                return;
            }
            if (edtupiname.getText().toString().isEmpty()) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Name", com.norvalia.R.drawable.error);
                edtupiname.requestFocus(0);
                return;
            }
            if (edtupiname.getText().toString().length() < 3) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Name", com.norvalia.R.drawable.error);
                edtupiname.requestFocus(0);
                return;
            }
            if (et_amount.getText().toString().isEmpty()) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                return;
            }
            // Inputs such as "0" or "0.00" parse to 0 and are rejected here, after the empty check
            // has passed.
            if (amount <= 0) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                return;
            }

            if (etSmsPin.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter SMS PIN", com.norvalia.R.drawable.error);
                etSmsPin.requestFocus(0);
                return;
            }
            // The typed PIN must equal the stored value exactly after trimming; the same stored
            // value is later sent in the request as SMSPWD.
            if (!etSmsPin.getText().toString().trim().equals(ResponseString.getSmspwd())) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Correct SMS PIN", com.norvalia.R.drawable.error);
                etSmsPin.requestFocus(0);
                return;
            }
            // These trimmed locals shadow the double field amount and are what the transfer
            // request sends; the confirmation text below shows the untrimmed field contents.
            String amount = et_amount.getText().toString().trim();
            String upiId = edtupiid.getText().toString().trim();
            String customerName = edtsendname.getText().toString().trim();
            String mobile = edtsendmobno.getText().toString().trim();
            String benename = edtupiname.getText().toString().trim();
            String Message = "UPi ID : " + edtupiid.getText().toString() + "\nName : " + edtupiname.getText().toString() + "\nAmount :" + et_amount.getText().toString();

            // Nothing is sent until the user confirms; the positive button starts the transfer and
            // the negative one only closes the dialog.
            new AwesomeInfoDialog(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(Message)
                    .setColoredCircle(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(com.norvalia.R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                    .setNegativeButtonText(getString(com.norvalia.R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(com.norvalia.R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            GetFinalData(amount, upiId, mobile, customerName, benename);
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    })
                    .show();
        });

    }

    /**
     * Runs on every onResume, so each resume builds a new detector and camera source; the previous
     * camera was released in onPause.
     */
    private void initialiseDetectorsAndSources() {
        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        // ALL_FORMATS lets any barcode type through; only values containing "pa=" are used by the
        // processor below.
        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // Asks for a 1920 by 1080 preview with autofocus; the camera picks the closest size it
        // supports.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // Removes the callback from the previous resume so only one callback, holding the current
        // cameraSource, reacts to surface events.
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Starts the preview when the camera permission is granted, or on any device
                    // whose SDK level is exactly UPSIDE_DOWN_CAKE.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE || ActivityCompat.checkSelfPermission(ScanQRBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    }
                } catch (IOException | RuntimeException e) {
                    // A failed start is only printed, leaving the preview blank with no message to
                    // the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                // Stops frame delivery when the preview surface goes away; the camera is released
                // separately in onPause.
                cameraSource.stop();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        // The processor receives detections off the main thread, so every view change it makes is
        // posted to the UI thread.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Frames with no barcode produce an empty array and are ignored, so scanning
                // continues.
                if (barcodes.size() != 0) {
                    txtBarcodeValue.post(new Runnable() {

                        @Override
                        public void run() {
                            // Only the first detected barcode is read when several are in view.
                            intentData = barcodes.valueAt(0).displayValue;
                            // UPI QR payload: upi://pay?pa=<upi id>&pn=<payee name>&...
                            String[] arrOfStr1 = intentData.split("pa=");
                            // A code without "pa=" returns here and the camera keeps running, so
                            // the next frame is tried.
                            if (arrOfStr1.length < 2) {
                                return;
                            }
                            String id = arrOfStr1[1].trim();
                            String[] idParts = id.split("&");
                            upiid = idParts[0];
                            // Whatever parameter comes right after pa= is taken as the name with
                            // "pn=" removed; with no "&" the name is empty.
                            String name = idParts.length > 1 ? idParts[1].replace("pn=", "") : "";
                            // Only %20 is turned into a space; any other percent escape stays in
                            // the name as written.
                            if (name.contains("%20")) {
                                name = name.replace("%20", " ");
                            }
                            edtupiid.setText(upiid);
                            edtupiname.setText(name);
                            layout_scandata.setVisibility(View.GONE);
                            layout_scantext.setVisibility(View.VISIBLE);
                            // Releasing the camera after a good read stops further detections, so
                            // later frames cannot overwrite the filled fields; the next onResume
                            // builds a new one.
                            cameraSource.release();
                        }
                    });
                }
            }
        });

        // A callback added after the surface already exists gets no surfaceCreated call, so on
        // resume the preview is started directly when the surface is valid.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera built in the last onResume; initialiseDetectorsAndSources must have
        // run first, which the activity lifecycle ensures.
        cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in getLocation; locationManager stays null when
        // getLocation never ran because permissions were missing.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Sends the payout request after the user confirms and, on success, clears the form and
     * refreshes the balance.
     */
    private void GetFinalData(String amount, String upiId, String customerMobile, String customerName, String benename) {
        // ISVERIFY is 1 only when verifiedId is set and equals the trimmed UPI ID being paid; a
        // verified ID with a trailing space would not match and sends 0.
        int isverify = 0;
        if (!verifiedId.isEmpty() && verifiedId.equals(upiId)) {
            isverify = 1;
        }
        // User-typed values pass through htmlEncode so characters such as < or & cannot break the
        // XML; values from ResponseString go in unencoded, and the whole MRREQ is wrapped with the
        // method name PEAPO_UPITransaction.
        String strRequest = soapRequestdata("<MRREQ><REQTYPE>PEAPOUTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><AMT>" + TextUtils.htmlEncode(amount) + "" +
                "</AMT><UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID><LG>" + ResponseString.getLongitude() +
                "</LG><LT>" + ResponseString.getLattitude() + "</LT><GAC>" + ResponseString.getAccurcy() + "</GAC><CUMOB>" + TextUtils.htmlEncode(customerMobile) + "</CUMOB><CUNM>" + TextUtils.htmlEncode(customerName) + "</CUNM>" +
                "<BNM>" + TextUtils.htmlEncode(benename) + "</BNM><ISVERIFY>" + isverify + "</ISVERIFY></MRREQ>", "PEAPO_UPITransaction");
        showProgressDialog(ScanQRBarcodeActivity.this);
        // The envelope is posted as raw bytes with the SOAP 1.2 content type; the tag names the
        // request inside the networking library.
        AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strRequest.getBytes())
                .setTag("PEAPO_UPITransaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        closeProgressDialog();
                        // An empty reply closes the progress dialog and shows nothing.
                        if (!result.isEmpty()) {
                            try {
                                // Takes the text from the first "{" to the last "}", so a SOAP
                                // body such as <Result>{"MRRESP":{...}}</Result> yields just the
                                // JSON; a reply without braces makes substring throw, which the
                                // catch below turns into a generic error toast.
                                JSONObject job_prepaidtarif = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                JSONObject json_objR = job_prepaidtarif.getJSONObject("MRRESP");
                                int STCODE = json_objR.getInt("STCODE");
                                String STMSG = json_objR.getString("STMSG");
                                // STCODE 0 means success; any other code shows the server's STMSG
                                // as an error.
                                if (STCODE == 0) {
                                    // The shared builder keeps settings from earlier transfers, so
                                    // title, icon, message and button are set again each time.
                                    builder.setTitle(R.string.app_name);
                                    builder.setIcon(com.norvalia.R.drawable.success);
                                    builder.setMessage(STMSG);
                                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {
                                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                            // Clearing every field, the PIN included, after
                                            // acknowledgement stops the same transfer from being
                                            // resubmitted by another tap.
                                            dialog.dismiss();
                                            edtsendmobno.setText("");
                                            edtsendname.setText("");
                                            edtupiid.setText("");
                                            edtupiname.setText("");
                                            et_amount.setText("");
                                            etSmsPin.setText("");
                                            // Requests a fresh balance and then redraws the home
                                            // screen through updateHomeUI once the callback fires.
                                            new AsynctaskgetBalance(ScanQRBarcodeActivity.this, new callback() {
                                                @Override
                                                public void run(String result) {
                                                    updateHomeUI(ScanQRBarcodeActivity.this);
                                                }
                                            }, "", 0.00, 0, "", "", "BALANCE", "DISCOUNT", "FALSE").onPreExecute("GetBalance");

                                        }
                                    });

                                    // Not cancellable, so the form is only cleared through the ok
                                    // button.
                                    builder.setCancelable(false);
                                    builder.show();

                                } else {
                                    toastValidationMessage(ScanQRBarcodeActivity.this, STMSG, com.norvalia.R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero code comes with a server response, so its body is logged as
                        // well; code 0 has only the detail text.
                        if (error.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                });
    }

    /**
     * Asks the server to confirm a UPI ID; on success the returned name replaces the typed one and
     * the ID becomes verifiedId.
     */
    private void getVerify(String beneName, String upi) {
        try {

            // Checked before the progress dialog appears, so no dialog is left open when offline.
            if (!isInternetConnected(ScanQRBarcodeActivity.this)) {
                toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }

            String RequestMessage = "<MRREQ><REQTYPE>PEAPOUV</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "" +
                    "</SMSPWD><BN>" + TextUtils.htmlEncode(beneName) + "</BN><UPIID>" + TextUtils.htmlEncode(upi) + "</UPIID></MRREQ>";
            // Wrapped as method PEAPO_UPIVerify; the base address here comes from
            // CommonSettingGeSe.
            String strRequest = new BasePage().soapRequestdata(RequestMessage, "PEAPO_UPIVerify");
            showProgressDialog(ScanQRBarcodeActivity.this);
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strRequest.getBytes())
                    .setTag("PEAPO_UPIVerify")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String result) {
                            closeProgressDialog();
                            if (!result.isEmpty()) {
                                try {
                                    // Same brace extraction as the transfer reply; a missing "{"
                                    // throws and ends in the common_error toast.
                                    JSONObject job_prepaidtarif = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                    JSONObject json_objR = job_prepaidtarif.getJSONObject("MRRESP");
                                    int STCODE = json_objR.getInt("STCODE");
                                    closeProgressDialog();
                                    Log.d("Alex", json_objR.toString());
                                    if (STCODE == 0) {
                                        String STMSG = json_objR.getString("STMSG");
                                        // RNM, IFSC and STMSG are read with getString, so a
                                        // success reply missing any of them throws before the name
                                        // or verified state changes.
                                        String resName = json_objR.getString("RNM");
                                        String resifsc = json_objR.getString("IFSC");
                                        edtupiname.setText(resName);
                                        // Stored only after the name is filled, so the watcher and
                                        // GetFinalData see the ID as verified from this point on.
                                        verifiedId = upi;
                                        tv_verify.setVisibility(View.GONE);
                                        ivVerified.setVisibility(View.VISIBLE);
                                        toastValidationMessage(ScanQRBarcodeActivity.this, "Verify Successfully \n" + json_objR.getString("STMSG"), com.norvalia.R.drawable.success);

                                    } else {
                                        toastValidationMessage(ScanQRBarcodeActivity.this, json_objR.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception ex) {
            // Catches failures while building or posting the request; none of these show a message
            // to the user.
            ex.printStackTrace();
        }
    }

    /**
     * Reads a last-known position once and stores it in ResponseString; it returns null when no
     * provider has one or when an exception occurred.
     */
    public Location getLocation() {
        try {
            // Runs only from onCreate when all permissions were already granted.
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With GPS off only the settings dialog is shown, even if the network provider is on,
            // and canGetLocation stays false.
            if (!isGPSEnabled) {
                // GPS is disabled, offer the location settings
                showSettingsAlert();
            } else {
                this.canGetLocation = true;

                // The network provider is tried first; its last-known fix, if any, becomes the
                // stored position.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {

                            // Values are stored as strings because the request builders paste them
                            // straight into the XML.
                            ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                            ResponseString.setLattitude(String.valueOf(location.getLatitude()));
                            ResponseString.setAccurcy(String.valueOf(location.getAccuracy()));
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // GPS is asked only when the network provider gave no last-known fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {

                                ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                                ResponseString.setLattitude(String.valueOf(location.getLatitude()));
                                ResponseString.setAccurcy(String.valueOf(location.getAccuracy()));

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A SecurityException thrown when location permission is missing lands here and leaves
            // location as it was.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Empty, so updates from requestLocationUpdates never reach ResponseString; only the
     * last-known fix read in getLocation is used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * These overrides only forward to the interface's default implementations.
     */
    @Override
    public void onLocationChanged(List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Function to check if a location can be obtained
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        // True once GPS was found enabled in getLocation, whether or not a fix was actually found.
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    public void showSettingsAlert() {
        // Offers the system location settings when GPS is off.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings; getLocation is not called again from
                // onResume, so the position is only read in onCreate.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Lets CustomerLogin hand the parsed recipient list from its network callback back to the
     * dialog that asked for it.
     */
    public interface OnFetchDataListener {
        void onFetch(ArrayList<UpiRecModel> arrayList);
    }

    /**
     * Shows a full-screen dialog to look up a sender by mobile number and pick one of their saved
     * recipients to fill the payout form.
     */
    void showBeneficiaryDialog(String mobileno) {
//      ----------------------------For Beneficiary Details          ----------------------------------
        final Dialog dialog = new Dialog(ScanQRBarcodeActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The title bar is dropped and the window background made transparent so only the custom
        // layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_benificiary);
        // Neither back nor outside taps close it; it closes through btnNew, an empty lookup result
        // or picking a recipient.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final Button submit = dialog.findViewById(R.id.btnSubmit);
        final Button btnNew = dialog.findViewById(R.id.btnNew);
        final EditText etCustomerNo = dialog.findViewById(R.id.sender_mobile);
        RecyclerView rvRecipient = dialog.findViewById(R.id.rv_recipient);
        TextView txtSenderName = dialog.findViewById(R.id.txt_sender_name);

        // Prefilled with the main form's sender mobile, which may be empty.
        etCustomerNo.setText(mobileno);

        submit.setOnClickListener(v -> {
            if (etCustomerNo.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Sender Mobile No.", com.norvalia.R.drawable.error);
                return;
            }
            // Only the length is checked: exactly 10 characters after trimming, so 9 digits fail
            // and 10 letters would pass.
            if (etCustomerNo.getText().toString().trim().length() != 10) {
                BasePage.toastValidationMessage(ScanQRBarcodeActivity.this, "Please Enter Valid Sender Mobile No.", com.norvalia.R.drawable.error);
                return;
            }
            etCustomerNo.clearFocus();
            // The lambda runs only when the reply parsed without error; parse failures and network
            // errors leave the dialog open.
            CustomerLogin(etCustomerNo.getText().toString().trim(), txtSenderName, arrayList -> {
                // No recipients, whether from an error code or a missing RECP, copies the number
                // to the form and closes the dialog so a new payee can be entered.
                if (arrayList.isEmpty()) {
                    edtsendmobno.setText(etCustomerNo.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    // Picking a row fills the form: RACNO becomes the UPI ID, and the recipient
                    // name fills both the beneficiary name and the sender name.
                    RecepientAdapter recpientadapter = new RecepientAdapter(ScanQRBarcodeActivity.this, arrayList, model -> {
                        edtupiid.setText("" + model.getRecepientAcNo());
                        edtsendname.setText(model.getRecepientName());
                        edtupiname.setText("" + model.getRecepientName());
                        edtsendname.setText("" + model.getRecepientName());
                        edtsendmobno.setText(etCustomerNo.getText().toString().trim());
                        // ASTATUS 1 counts as already verified, so verifiedId is set without a
                        // verify call; other values show the verify link.
                        if (model.getAPIStatus() == 1) {
                            verifiedId = model.getRecepientAcNo();
                            tv_verify.setVisibility(View.GONE);
                            ivVerified.setVisibility(View.VISIBLE);
                        } else {
                            tv_verify.setVisibility(View.VISIBLE);
                            ivVerified.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    });
                    // The list is attached only after the reply, so the dialog shows no rows until
                    // a lookup succeeds.
                    rvRecipient.setHasFixedSize(false);
                    LinearLayoutManager llm = new LinearLayoutManager(ScanQRBarcodeActivity.this);
                    rvRecipient.setLayoutManager(llm);
                    rvRecipient.setAdapter(recpientadapter);

                }
            });
        });

        // Skips the lookup: copies the typed number to the form and closes the dialog.
        btnNew.setOnClickListener(v -> {
            edtsendmobno.setText(etCustomerNo.getText().toString().trim());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Looks up a sender by mobile number, fills the sender fields from the reply, and passes the
     * parsed recipients to onFetch.
     */
    private void CustomerLogin(String strSenderMob, TextView txtSenderName, OnFetchDataListener onFetch) {
        showProgressDialog(ScanQRBarcodeActivity.this);

        // BNKPP and PUBIP are sent empty and TMOD is fixed to APP; location comes from whatever
        // getLocation stored.
        String strRequest = soapRequestdata("<MRREQ><REQTYPE>PEAPOUCL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + TextUtils.htmlEncode(strSenderMob) + "</CM><LT>" + ResponseString.getLattitude() +
                "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurcy() + "</GAC><BNKPP></BNKPP>" +
                "<TMOD>APP</TMOD><PUBIP>" + "</PUBIP></MRREQ>", "PEAPO_UPICustomerLogin");
        AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strRequest.getBytes())
                .setTag("PEAPO_UPICustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        closeProgressDialog();
                        // An empty reply never calls onFetch, so the dialog stays open.
                        if (!result.isEmpty()) {
                            try {
                                JSONObject job_prepaidetarif = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                Log.d(AppController.TAG, "" + job_prepaidetarif);
                                JSONObject jsonTarif = job_prepaidetarif.getJSONObject("MRRESP");
                                int STCODE = jsonTarif.getInt("STCODE");
                                UpiRecModel upiRecModel;
                                ArrayList<UpiRecModel> arrRecpient = new ArrayList<>();
                                if (STCODE == 0) {
                                    // On success STMSG is an object holding CMNO, CNM and
                                    // optionally RECP, not a message string.
                                    JSONObject jsonData = jsonTarif.getJSONObject("STMSG");
                                    edtsendmobno.setText(jsonData.getString("CMNO"));
                                    edtsendname.setText(jsonData.getString("CNM"));
                                    txtSenderName.setText("Sender Name : " + jsonData.getString("CNM"));
                                    txtSenderName.setVisibility(View.VISIBLE);
                                    if (jsonData.has("RECP")) {
                                        // RECP can arrive as an array of recipients or, for a
                                        // single one, as a plain object; both build the same
                                        // models, and any other type leaves the list empty.
                                        Object intervening = jsonData.get("RECP");
                                        if (intervening instanceof JSONArray) {
                                            JSONArray jsonarr = jsonData.getJSONArray("RECP");
                                            for (int i = 0; i < jsonarr.length(); i++) {
                                                JSONObject jsonExRecp = jsonarr.getJSONObject(i);
                                                upiRecModel = new UpiRecModel();
                                                // optString gives an empty string for a missing key
                                                // and optInt gives 0, so a recipient without ASTATUS
                                                // counts as unverified.
                                                upiRecModel.setRecepientNo(jsonExRecp.optString("RNO"));
                                                upiRecModel.setRecepientId(jsonExRecp.optString("RID"));
                                                upiRecModel.setRecepientName(jsonExRecp.optString("RNM"));
                                                upiRecModel.setRecepientMob(jsonExRecp.optString("RMNO"));
                                                upiRecModel.setRecepientBank(jsonExRecp.optString("RBNM"));
                                                upiRecModel.setRecepientIFSC(jsonExRecp.optString("RIFSC"));
                                                upiRecModel.setRecepientAcNo(jsonExRecp.optString("RACNO"));
                                                upiRecModel.setAPIStatus(jsonExRecp.optInt("ASTATUS"));
                                                arrRecpient.add(upiRecModel);
                                            }
                                        } else if (intervening instanceof JSONObject) {
                                            JSONObject jsonExRecp = jsonData.getJSONObject("RECP");
                                            upiRecModel = new UpiRecModel();
                                            upiRecModel.setRecepientNo(jsonExRecp.optString("RNO"));
                                            upiRecModel.setRecepientId(jsonExRecp.optString("RID"));
                                            upiRecModel.setRecepientName(jsonExRecp.optString("RNM"));
                                            upiRecModel.setRecepientMob(jsonExRecp.optString("RMNO"));
                                            upiRecModel.setRecepientBank(jsonExRecp.optString("RBNM"));
                                            upiRecModel.setRecepientIFSC(jsonExRecp.optString("RIFSC"));
                                            upiRecModel.setRecepientAcNo(jsonExRecp.optString("RACNO"));
                                            upiRecModel.setAPIStatus(jsonExRecp.optInt("ASTATUS"));
                                            arrRecpient.add(upiRecModel);
                                        }
                                    } else {
                                        // A success without RECP hides the sender name and still
                                        // ends with an empty list passed to onFetch.
                                        txtSenderName.setVisibility(View.GONE);
                                        toastValidationMessage(ScanQRBarcodeActivity.this, "No Record Found!", com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    txtSenderName.setVisibility(View.GONE);
                                    toastValidationMessage(ScanQRBarcodeActivity.this, jsonTarif.getString("STMSG"), com.norvalia.R.drawable.error);
                                }
                                // Runs after every branch: the sender mobile is reset to the
                                // number that was looked up, replacing the CMNO set above, and
                                // onFetch always gets the list, possibly empty.
                                edtsendmobno.setText(strSenderMob);
                                onFetch.onFetch(arrRecpient);
                            } catch (Exception e) {
                                // Malformed JSON skips onFetch, leaving the dialog open with the
                                // error toast.
                                toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A non-zero code means the server replied, so its body is logged too;
                        // code 0 has only the detail.
                        if (anError.getErrorCode() != 0) {
                            Log.d(AppController.TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(AppController.TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // The progress dialog is closed on both paths so it never outlives the
                        // request.
                        closeProgressDialog();
                        toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                    }
                });
    }
}
