/*
 * Scans QR codes and barcodes from the camera preview, takes the UPI id from the scanned text's
 * "pa=" parameter and opens Upidetails with it plus the device's latitude, longitude and accuracy.
 * A UPI id typed by hand reaches Upidetails through the submit button with the same extras.
 * onCreate either asks for location permissions or reads the location at once, and
 * onRequestPermissionsResult calls getlocation again after any answer. Each onResume rebuilds the
 * detector, camera source and surface callback, and onPause releases the camera source. The
 * scanHandled flag, reset on every rebuild, stops a stream of detections from opening more than
 * one details screen.
 */
package com.talvetia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.ArrayList;

public class EPScanQRBarcodeActivity extends BaseActivity implements PermissionListener {
    /**
     * Request code used when surfaceCreated asks for the camera; onRequestPermissionsResult does
     * not check codes, so this answer also re-runs getlocation.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    SurfaceView surfaceView;
    TextView txtBarcodeValue;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Raw displayValue of the first barcode in the latest handled detection.
     */
    String intentData = "";
    EditText edtupiid, edtupiname;
    String upiid = "";
    String upiname = "";
    Button btn_submit;
    View contentView;
    boolean isverify = false;
    /**
     * The three location fields stay empty until getlocation or its single-fix callback fills
     * them; they are passed as extras as they are, so Upidetails can receive empty strings.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    String[] PERMISSIONS;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    /**
     * Permissions asked for in getlocation; onPermissionsGranted compares the accepted count
     * against this array's length.
     */
    String[] mStringArray;
    /**
     * Kept so the previous callback can be removed before a new one is added on each resume.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Set once a scan has opened Upidetails, so runnables already queued return early.
     */
    private boolean scanHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ep_scan_qrbarcocde);
        // Installs the crash handler only when it is not already the default, so creating the
        // screen again does not replace it.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof com.talvetia.CrashingReport.ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.talvetia.CrashingReport.ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.scanqr));
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        // When either location permission is missing, both are asked for with code 1 and the
        // answer arrives in onRequestPermissionsResult; otherwise the location is read right away.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);

        } else {
            getlocation();
        }


        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        edtupiid = (EditText) findViewById(R.id.et_upi);
        edtupiname = (EditText) findViewById(R.id.et_name);
        txtBarcodeValue = (TextView) findViewById(R.id.txtBarcodeValue);
        btn_submit = (Button) findViewById(R.id.btnSubmit);

        // Manual path: an empty UPI id shows an error and takes focus; otherwise Upidetails opens
        // with the same extra keys as the scan path, including "logitude", and an empty "uname".
        btn_submit.setOnClickListener(v -> {
            if (edtupiid.getText().toString().isEmpty()) {
                toastValidationMessage(EPScanQRBarcodeActivity.this, "Please Enter UPI ID", com.norvalia.R.drawable.error);
                edtupiid.requestFocus();
            } else {
                Intent j = new Intent(EPScanQRBarcodeActivity.this, Upidetails.class);
                j.putExtra("uname", "");
                j.putExtra("upidata", edtupiid.getText().toString());
                j.putExtra("vrify", false);
                j.putExtra("latitude", latitude);
                j.putExtra("logitude", longitude);
                j.putExtra("accuracy", accuracy);
                startActivity(j);
            }
        });
    }

    /**
     * Builds a fresh detector, camera source and surface callback on every call; onResume calls it
     * after onPause has released the previous camera source.
     */
    private void initialiseDetectorsAndSources() {

        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        // Cleared here so a scan after returning from Upidetails can open it again.
        scanHandled = false;

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // Asks for a 1920x1080 preview with autofocus; the camera source feeds its frames to
        // barcodeDetector.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // Removes the callback added by an earlier resume so its camera source is not started on
        // the same surface.
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Starts the preview only when the camera permission is held; otherwise it
                    // asks, and once granted the start at the end of this method covers a surface
                    // that already exists when the method runs again.
                    if (ActivityCompat.checkSelfPermission(EPScanQRBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(EPScanQRBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when the surface goes away; the camera source itself is freed
                // in onPause.
                cameraSource.stop();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);


        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    // Detections arrive off the main thread, so the handling is posted to the UI
                    // thread through a view.
                    txtBarcodeValue.post(new Runnable() {
                        @Override
                        public void run() {
                            // Several runnables can be queued before the first runs; the flag is
                            // read on the UI thread, so only the first one that finds a "pa="
                            // value opens the screen.
                            if (scanHandled) {
                                return;
                            }
                            intentData = barcodes.valueAt(0).displayValue;

                            // The UPI id is the value of the "pa" parameter of the scanned URI
                            String[] splitValue = intentData.split("pa=");
                            // Codes without "pa=" are ignored and scanHandled stays false, so
                            // scanning goes on.
                            if (splitValue.length < 2) {
                                return;
                            }
                            String uu = splitValue[1].trim();

                            String value = uu.split("&")[0];
                            upiid = value;


                            Intent i1 = new Intent(EPScanQRBarcodeActivity.this, Upidetails.class);
                            i1.putExtra("upidata", upiid);
                            i1.putExtra("vrify", false);
                            i1.putExtra("uname", "");
                            i1.putExtra("latitude", latitude);
                            i1.putExtra("logitude", longitude);
                            i1.putExtra("accuracy", accuracy);
                            // Set before startActivity so any runnable already queued returns at
                            // the check above.
                            scanHandled = true;
                            startActivity(i1);

                        }
                    });
                }
            }
        });

        // surfaceCreated fires only when a surface is made; if one is already valid on resume, the
        // camera is started here instead.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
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
        // Releases the camera source; onResume builds a new one, so a released source is never
        // restarted.
        cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {

        // When every permission in mStringArray was accepted, passes them to requestPermission,
        // which asks again only if some are still missing.
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {

    }


    /**
     * Fills latitude, longitude and accuracy from the last known fix of the best coarse, no-cost
     * provider, or from a single update of it when there is none; disabled providers count too.
     * Does nothing unless both location permissions are granted.
     */
    private void getlocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Criteria crta = new Criteria();

            crta.setAccuracy(Criteria.ACCURACY_COARSE);

            crta.setCostAllowed(false);

            // getBestProvider is given the same criteria each time; the provider it returns is
            // also used for the single-fix request below.
            String provider = lm.getBestProvider(crta, false);

            // Returns null when the provider holds no cached fix, which sends the code to the
            // single-fix branch.
            Location location1 = lm.getLastKnownLocation(provider);

            if (location1 != null) {
                latitude = "" + location1.getLatitude();
                longitude = "" + location1.getLongitude();
                accuracy = "" + location1.getAccuracy();
            } else {
                // Until this callback runs, the fields keep their earlier values, so a scan made
                // before then passes empty strings.
                LocationPermissionActivity.requestSingleFix(lm, provider, loc -> {
                    latitude = "" + loc.getLatitude();
                    longitude = "" + loc.getLongitude();
                    accuracy = "" + loc.getAccuracy();
                });
                locationUtility = new EasyLocationUtility(this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                // Asks for fine location through PermissionHelper; its answer comes back through
                // onPermissionsGranted or onPermissionsDenied.
                requestPermission(mStringArray);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after every permission answer, including the camera request; getlocation does
        // nothing unless both location permissions are held.
        getlocation();
    }

    /**
     * The array only decides whether to ask; the request itself is always for Permission.LOCATION
     * with code 5000, answered through this activity's PermissionListener methods.
     */
    private void requestPermission(String[] permissions) {
        if (!hasPermissions(this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        }
    }

}
