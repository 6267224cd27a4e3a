/*
 * Runs a money-transfer screen: the agent enters a sender's mobile number, the screen looks the
 * sender up, and then it lists that sender's beneficiaries so money can be sent to one of them.
 * Every request made in this class builds an MRREQ XML string, wraps it with
 * basePage.createSoapRequest and posts it to AppService.asmx. The reply handlers written here cut
 * out the JSON between the first "{" and the last "}" and branch on MRRESP.STCODE. The field
 * sendStep carries the lookup state across clicks of the single submit button. Depending on the
 * status, a lookup can open registration, OTP entry or a fingerprint KYC dialog, and the PID data
 * that KYC needs comes back through onActivityResult. Changes to the beneficiary list, whether
 * reported by BeneficiaryListener callbacks or by the OTP dialog, rewrite the shared beneficiaries
 * list and hand it to the adapter again.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.g.k.d_2;

import c.b.g.p;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseTables;
import com.norvalia.adapters.StateAdapter;
import com.norvalia.beans.AllUtils;
import com.norvalia.beans.AppConfig;
import com.norvalia.beans.StateItem;
import com.dx.dxloadingbutton.lib.LoadingButton;

import com.solritra.dmrcmnmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.dmrcmnmoneytransfer.listener.BeneficiaryListener;
import com.solritra.dmrcmnmoneytransfer.model.Beneficiary;
import com.solritra.dmrcmnmoneytransfer.util.PidDataParser;

import f.x;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives BeneficiaryListener callbacks through onBeneficiarySelected, onBeneficiaryDeleteResult
 * and onBeneficiariesAdded. The adapter is constructed with this activity as its argument. Most UI
 * fields are bound once in onCreate, and the dialogs reuse those same views each time they are
 * built.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements BeneficiaryListener, c.j.a.c.a_2 {

    /**
     * otpMode values for the shared OTP dialog. Only RESEND_CUSTOMER_OTP makes its submit and
     * resend actions use the sender OTP requests. RESEND_DB_OTP, and any other value including 0,
     * takes the delete-beneficiary OTP branch.
     */
    private static final int RESEND_CUSTOMER_OTP = 1;
    private static final int RESEND_DB_OTP = 2;
    String kycTypeId;
    BasePage basePage;
    /**
     * Stays true until customerLogin succeeds. While it is true, onCreateOptionsMenu hides every
     * menu item, so the add-beneficiary action cannot be reached before a sender is loaded.
     */
    private boolean hideAddMenu = true;
    /**
     * Set to RESEND_DB_OTP by onBeneficiaryDeleteResult and reset to 0 by the registration cancel
     * button. The OTP dialog reads it when it is clicked, not when it is opened.
     */
    int otpMode = 0;
    View otpView;
    /**
     * Lookup state for the submit button. 0 sends customerLogin, 2 submits the sender OTP, and 1
     * (set after a successful login) matches neither branch, so a click only validates the number.
     * Failures inside submitCustomerKyc and customerLogin reset it to 0.
     */
    private int sendStep = 0;
    LoadingButton submitButton;
    TextView serviceText;
    private EditText smsPinInput, sendAmountInput, beneficiaryOtpInput;
    EditText registerFirstNameInput, registerLastNameInput, addressLine1Input, addressLine2Input, addressLine3Input, pincodeInput, cityInput, registerMobileInput, registerAadhaarInput, aadhaarInput;
    private EditText senderOtpInput;
    EditText senderMobileInput;
    private RadioButton neftRadio, impsRadio;
    /**
     * The single list shared with the adapter. customerLogin appends to it without clearing it
     * first, and the add-recipient result path clears it before calling customerLogin.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * Holds the sender fields saved on a successful login. Later requests read the sender mobile
     * from it, and the IMPS and NEFT flags decide which transfer modes are offered.
     */
    private SenderSessionStore sessionStore;
    /**
     * Set when a beneficiary is tapped and cleared by the send dialog's cancel button.
     * fetchTransactionCharge and submitTransaction read its recipient number.
     */
    Beneficiary selectedBeneficiary;
    /**
     * Recipient number from the last delete callback. The delete-beneficiary OTP submit and resend
     * requests send it.
     */
    private String selectedRecipientNo, fingerprintNote;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Cycles through 1 to 5. It starts at 0, so the first refresh sends 1; when it is 5, the next
     * refresh resets it to 0 and then increments it to 1 again.
     */
    private int refreshCount = 0;
    Spinner stateSpinner;
    ArrayList<StateItem> states;
    private TextView senderNameView, senderNameText, senderLimitText, notFoundText, resendDbOtpText, resendOtpText, recipientNameText, recipientAccountText;
    TextView customerNoText;
    private BeneficiaryAdapter beneficiaryAdapter;
    c.f.a.a.a_2 otpDialog, registrationDialog;
    private c.f.a.a.a_2 sendMoneyDialog;
    /**
     * Inflated once in onCreate and passed to a new dialog builder on every opening, so text typed
     * into these views persists until it is cleared by code.
     */
    private View sendMoneyView, registrationView;
    private c.j.a.b.b_2 permissionRequest;
    private c.e.a.b.a_2 locationClient;
    String[] locationPermissions;
    ImageView fingerDoneImage, faceDoneImage;

    LinearLayout fingerCaptureLayout;
    LinearLayout faceCaptureLayout;
    Dialog kycDialog;

    Button submitKycButton;
    /**
     * Maps each KYC label to the id at the same index of the kyctypeid array. Submit looks up the
     * selected label here to get the KYCTYP value.
     */
    HashMap<String, String> kycTypeToId;
    Spinner deviceTypeSpinner;
    Spinner kycStatusSpinner;
    /**
     * Maps each device-type label to the package at the same index of RDservicePackage. The
     * fingerprint click uses the mapped package to target the INFO intent.
     */
    HashMap<String, String> deviceTypeToPackage;
    DMRCMNBasePage basePageHelper;

    String logTag = DMRCMNBMTSend.class.getSimpleName();
    String lastMessage = "";
    /**
     * Request code for the RD service INFO result. onActivityResult routes it to
     * handleRdServiceInfo.
     */
    int serviceDiscoveryRequestCode = 7006;

    /**
     * Request code for the fingerprint CAPTURE result. onActivityResult routes it to
     * handlePidData.
     */
    int fingerprintRequestCode = 7000;
    /**
     * Empty means there is no usable capture, and the KYC submit button rejects that. After a
     * successful capture it holds the Base64 of the PID XML, which submitCustomerKyc places in the
     * PID element.
     */
    String pidData = "";
    /**
     * Filled by the device spinner listener from deviceTypeToPackage. It stays empty if the
     * listener has not fired.
     */
    String selectedDevicePackage = "";

    /**
     * Escapes user input before it is concatenated into the MRREQ XML. For example, "A&B" becomes
     * "A&amp;B", so the XML stays well formed. A null input returns null, which string
     * concatenation then writes as the text "null".
     */
    private static String xmlValue(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }



    /**
     * Does nothing unless both fine and coarse location are granted. With the permissions granted,
     * it takes the last fix cached by the best matching provider and stores it in AllUtils as
     * strings; without a cached fix it falls back to live updates.
     */
    private void requestLocation() {
        if (ActivityCompat.checkSelfPermission(DMRCMNBMTSend.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(DMRCMNBMTSend.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Use LocationManager to get location
            LocationManager locationManager = (LocationManager) DMRCMNBMTSend.this.getSystemService(Context.LOCATION_SERVICE);
            // The criteria ask for coarse accuracy and no paid provider. Because getBestProvider
            // is called with enabledOnly false, the chosen provider may be disabled, and then the
            // cached location can be null.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Appending "" turns each double into its decimal text, for example 12.9716
                // becomes "12.9716". Requests later concatenate this text directly into the LT, LG
                // and GAC elements.
                AllUtils.setLongitude(location.getLongitude() + "");
                AllUtils.setLatitude(location.getLatitude() + "");
                AllUtils.setAccuracy(location.getAccuracy() + "");
            } else {
                // locationClient has to be created before startLocationUpdates runs, because that
                // method calls it when the permissions are already present.
                locationClient = new c.e.a.b.a_2(this);
                locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                startLocationUpdates(locationPermissions);
            }
        }
    }


    /**
     * Picks the layout from the screen width in dp: 1200 or more gives a 3-column grid, 800 or
     * more gives 2 columns, and anything smaller gives a single vertical list. For example, 1280
     * px at density 2.0 is 640 dp, which gives the linear list. Each call creates a new adapter
     * bound to the shared beneficiaries list.
     */
    private void setupRecyclerView() {

        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        int gridColumnCount = 1;

        if (screenWidthDp() >= 1200) {
            gridColumnCount = 3;
            recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumnCount));
        } else if (screenWidthDp() >= 800) {
            gridColumnCount = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumnCount));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The adapter receives this activity, which implements BeneficiaryListener. It is given
        // the list, then prepareList and showList are called in that order.
        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);//attach the adapter to the recyclerView
        beneficiaryAdapter.setItems(beneficiaries);
        beneficiaryAdapter.prepareList();
        beneficiaryAdapter.showList();

        //Setup swipe to refresh layout here.
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(
                R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );
        // Pull-to-refresh sends no server request. After a 2000 ms delay it only passes the next
        // refreshCount to the adapter and stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the value passed to the adapter between 1 and 5. Once the count
                        // reaches 5, the next refresh restarts at 1.
                        if (refreshCount > 4)
                            refreshCount = 0;
                        beneficiaryAdapter.setRefreshCount(++refreshCount);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Handles the CAPTURE result. A non-empty PID_DATA is parsed, and a status of "0" turns
     * pidData into Base64 and shows the fingerprint tick. Every other outcome leaves pidData empty
     * and shows a message. When the extras bundle is missing, nothing is shown.
     */
    private void handlePidData(Intent data) {
        Bundle dataBundle = data.getExtras();
        if (dataBundle != null) {
            String msg;
            pidData = dataBundle.getString("PID_DATA", "");
            if (pidData.isEmpty()) {
                msg = "Empty data capture , please try again";
            } else {
                d_2 pidError = PidDataParser.parse(pidData);
                if (pidError != null) {
                    // The parse result is read as a status string and a message. Only the exact
                    // status "0" counts as a successful capture.
                    String status = (String) pidError.a;
                    msg = (String) pidError.b_4;
                    if ("0".equals(status)) {
                        // If no coordinates are known yet, requestLocation is started now so that
                        // the KYC request can carry them. It may fill AllUtils only later,
                        // asynchronously.
                        if ((AllUtils.getLatitude().equals("")) || (AllUtils.getLongitude().equals(""))) {
                            requestLocation();
                        }
                        byte[] encodeMeMyGaurdByte = null;
                        try {
                            encodeMeMyGaurdByte = pidData.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // NO_WRAP keeps the Base64 on one line with no newlines inside the PID
                        // element. For example, the bytes of "<PidData/>" encode to one unbroken
                        // string.
                        pidData = Base64.encodeToString(encodeMeMyGaurdByte, Base64.NO_WRAP);
                        if (!pidData.isEmpty()) {
                            fingerDoneImage.setVisibility(View.VISIBLE);
                        }
                        // Returning here skips the error dialog at the end; pidData now holds the
                        // encoded capture.
                        return;
                    } else {
                        // A non-zero status clears pidData, so the KYC submit button will refuse
                        // to send. The parser's message is still shown.
                        pidData = "";
                    }
                } else {
                    pidData = "";
                    msg = "Failed to parse XML Data";
                }
            }
            showError(DMRCMNBMTSend.this, msg);

        }
    }

    /**
     * Handles the INFO result from the selected RD service. It stops with an error when the
     * service info contains NOTREADY or is empty; otherwise it launches a CAPTURE intent with
     * PidOptions, whose result returns under fingerprintRequestCode to handlePidData.
     */
    private void handleRdServiceInfo(Intent data) {
        Bundle extra = data.getExtras();
        if (extra != null) {
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + extra.getString("DEVICE_INFO", "") + "\nRDService = " + extra.getString("RD_SERVICE_INFO", ""));
            String xmlResponse = extra.getString("RD_SERVICE_INFO", "");
            if (xmlResponse != null && xmlResponse.contains("NOTREADY")) {
                showError(DMRCMNBMTSend.this, getString(R.string.rdservicestatus));
                return;
            } else {
                // Reads the same extra again. The NOTREADY check has already passed by this point,
                // so only an empty or null value stops the capture here.
                xmlResponse = extra.getString("RD_SERVICE_INFO", "");
                if (xmlResponse == null || xmlResponse.isEmpty()) {

                    showError(DMRCMNBMTSend.this, getString(R.string.rdservicestatusother));
                    return;
                }
            }
            try {
                final Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");

                getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                try {
                    String deviceinfo = extra.getString("DEVICE_INFO", "");

                    // 17 is the length of "<additional_info>", so the substring starts right after
                    // the opening tag. For example, "<additional_info>ABC</additional_info>"
                    // yields "ABC". Any exception from a malformed tag is caught and printed
                    // without stopping the capture.
                    if (deviceinfo.contains("<additional_info>")) {
                      int  index = deviceinfo.indexOf("<additional_info>") + 17;
                        deviceinfo = deviceinfo.substring(index);
                      int  i = deviceinfo.indexOf("</additional_info>");
                        String dataValue = deviceinfo.substring(0, i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The RD service info XML is embedded verbatim inside CustOpts. fCount="1" asks
                // for a single finger and timeout="10000" allows 10000 ms for the capture.
                String pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + xmlResponse + "</CustOpts></PidOptions>";
                try {
                    intent.putExtra("PID_OPTIONS", pidOptions);
                    // The capture result returns under fingerprintRequestCode. If no installed app
                    // handles the CAPTURE action, ActivityNotFoundException is thrown and "Device
                    // not found" is shown.
                    startActivityForResult(intent, fingerprintRequestCode);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showError(DMRCMNBMTSend.this, "Device not found");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With permissions missing, it builds a permission request that carries an explanatory
     * message. With permissions present, a listener stores each location it receives into AllUtils
     * as latitude, longitude and accuracy strings, the same fields requestLocation fills from the
     * cached fix.
     */
    private void startLocationUpdates(String[] locationPermissions) {
        if (!BasePage.hasPermissions(this, locationPermissions)) {
            c.j.a.b.b_2.e_2 builder = c.j.a.b.b_2.a().e(this).b(5000).d(this).f(c.j.a.a.a_2.LOCATION);
            builder.c("Permissions are required for app to work properly");
            permissionRequest = builder.a();
            permissionRequest.e();
        } else if (locationClient.i()) {

            locationClient.g(1);
            locationClient.h(new c.e.a.b.b_2() {
                @Override
                public void a(String status) {}

                @Override
                public void b(Location location) {
                    AllUtils.setLatitude(String.valueOf(location.getLatitude()));
                    AllUtils.setLongitude(String.valueOf(location.getLongitude()));
                    AllUtils.setAccuracy(String.valueOf(location.getAccuracy()));
                    DMRCMNBMTSend.this.locationClient.k();
                }
            });
        }
    }

    /**
     * Sends the DMRKYC request: customer number, Aadhaar number, Base64 PID, KYC type id and the
     * current coordinates. On STCODE 0 it hides the keyboard, closes the KYC dialog, puts the
     * customer number into the registration mobile field and opens registration. A non-zero code
     * shows STMSG. A network or parse failure resets sendStep to 0.
     */
    private void submitCustomerKyc(final String ADHARNO, final String CUSTOMERNO, String kycTypeId) {
        String Message = "<MRREQ><REQTYPE>DMRKYC</REQTYPE><MOBILENO>" + AllUtils.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword().trim() + "</SMSPWD><CUSTOMERNO>" + xmlValue(CUSTOMERNO) + "</CUSTOMERNO><ADRNO>" + xmlValue(ADHARNO) + "</ADRNO><PID>" + pidData + "</PID><KYCTYP>" + kycTypeId + "</KYCTYP><LT>" + AllUtils.getLatitude() + "</LT><LG>" + AllUtils.getLongitude() + "</LG><GAC>" + AllUtils.getAccuracy() + "</GAC><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
        String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_CustomerEKYC");
        BasePage.showProgressDialog(this);
        c.b.c.a_2.j a = null;
        // All three client timeouts are set to 3 minutes, and the client is attached with
        // x(okClient). customerLogin, fetchTransactionCharge, resendOtp and the OTP submit
        // requests attach no such client.
        x.b_2 okHttpClient = new x().x();
        okHttpClient.d(3, TimeUnit.MINUTES);
        okHttpClient.e(3, TimeUnit.MINUTES);
        okHttpClient.f(3, TimeUnit.MINUTES);
        x okClient = okHttpClient.b();

        a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
        a.w("application/soap+xml");
        a.u(encryptMessage.getBytes());
        a.z("DMRCMN_CustomerEKYC");
        a.x(okClient);
        a.y(c.b.c.e_2.HIGH);
        a.v().p(new p() {
            @Override
            public void a(c.b.e.a_2 anError) {

                BasePage.hideProgressDialog();

                // A non-zero error code means the server answered, so the code and body are logged
                // too. Otherwise only the detail is logged.
                if (anError.b() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.b());
                    Log.d(logTag, "onError errorBody : " + anError.a());

                    Log.d(logTag, "onError errorDetail : " + anError.c());
                } else {

                    Log.d(logTag, "onError errorDetail : " + anError.c());
                }

                showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                sendStep = 0;
            }

            @Override
            public void b(String response) {
                BasePage.hideProgressDialog();
                // An empty body does nothing further; the progress dialog has already been hidden
                // above.
                if (!response.isEmpty()) {
                    try {
                        // Cuts the JSON out of the SOAP envelope. For example,
                        // "<r>{"MRRESP":{...}}</r>" yields {"MRRESP":{...}}. If the body contains
                        // no "{", the substring start is -1 and throws, which the catch turns into
                        // the common error.
                        String Res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(Res);
                        Log.d(logTag, "" + jsonObject);
                        JSONObject mrObject = jsonObject.getJSONObject("MRRESP");
                        int rStCode = mrObject.getInt("STCODE");
                        if (rStCode == 0) {
                            View view = getCurrentFocus();

                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            }
                            // The KYC dialog is closed before the registration dialog opens, so
                            // the two are never shown together.
                            kycDialog.dismiss();
                            registerMobileInput.setText(CUSTOMERNO);
                            c.f.a.a.a_2.c_2 builder = new c.f.a.a.a_2.c_2(DMRCMNBMTSend.this);
                            builder.e(getResources().getString(R.string.ntd_registration));
                            builder.d(AppConfig.getAppIcon());
                            builder.b(false);
                            builder.c(registrationView);
                            registrationDialog = builder.a();
                            registrationDialog.c();

                            return;
                        } else {
                            showError(DMRCMNBMTSend.this, mrObject.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        sendStep = 0;
                    }
                }
            }
        });
    }

    /**
     * Looks up the sender and branches on STCODE. 0 loads the sender and the beneficiaries, 2
     * shows the message and then registration, 3 switches to OTP entry, and 4 opens KYC. Any other
     * code shows the message and keeps the number entry visible. Unlike the other requests, it
     * shows no progress dialog and relies on submitButton states instead.
     */
    final void customerLogin(String customerMobile) {

        String Message = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + xmlValue(customerMobile) + "</CM><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
        String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_CustomerLogin");
        c.b.c.a_2.j a = null;
        a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
        a.w("application/soap+xml");
        a.u(encryptMessage.getBytes());
        a.z("DMRCMN_CustomerLogin");
        a.y(c.b.c.e_2.HIGH);
        a.v().p(new p() {
            @Override
            public void a(c.b.e.a_2 anError) {
                if (anError.b() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.b());
                    Log.d(logTag, "onError errorBody : " + anError.a());

                    Log.d(logTag, "onError errorDetail : " + anError.c());
                } else {
                    Log.d(logTag, "onError errorDetail : " + anError.c());
                }
                // The button state is reset and sendStep returns to 0, so the next click repeats
                // the lookup.
                submitButton.E();
                basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                sendStep = 0;
            }

            @Override
            public void b(String response) {
                if (!response.isEmpty()) {
                    try {
                        String Res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(Res);
                        Log.d(logTag, "" + jsonObject);
                        JSONObject mrObject = jsonObject.getJSONObject("MRRESP");
                        int rStCode = mrObject.getInt("STCODE");
                        if (rStCode == 0) {

                            submitButton.F();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.M();
                                }
                            }, 2000);
                            // 1 matches neither branch of the submit click, so repeated clicks
                            // after a successful lookup send nothing.
                            sendStep = 1;
                            View view = getCurrentFocus();

                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject details = mrObject.getJSONObject("STMSG");
                            // Stores the sender number, mobile, name, limit, the RVC value and the
                            // IMPS, NEFT and LOCATION flags. Later reads use the mobile and the
                            // two mode flags; getInt throws if any of these keys is missing, which
                            // the catch below handles.
                            sessionStore.saveSender(details.getInt("CNO"), details.getString("CMNO"), details.getString("CNM"), details.getString("LIMIT"), details.getString("RVC"), details.getInt("IMPS"), details.getInt("NEFT"), details.getInt("LOCATION"));

                            senderNameView.setText(details.getString("CNM"));
                            senderNameText.setText(details.getString("CMNO"));
                            senderLimitText.setText(details.getString("LIMIT"));

                            // RECP arrives as an array for several recipients or as a single
                            // object for one; both shapes map the same eight fields. When RECP is
                            // absent, neither the list nor the not-found text is touched.
                            if (details.has("RECP")) {
                                if (details.get("RECP") instanceof JSONArray) {
                                    JSONArray recipients = details.getJSONArray("RECP");
                                    for(int i=0; i< recipients.length(); i++){
                                        JSONObject singleBeneficiary = recipients.getJSONObject(i);
                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(singleBeneficiary.getString("RNO"));
                                        beneficiary.setRecipientId(singleBeneficiary.getString("RID"));
                                        beneficiary.setRecipientName(singleBeneficiary.getString("RNM"));
                                        beneficiary.setRecipientMobile(singleBeneficiary.getString("RMNO"));
                                        beneficiary.setBankName(singleBeneficiary.getString("RBNM"));
                                        beneficiary.setIfsc(singleBeneficiary.getString("RIFSC"));
                                        beneficiary.setAccountNo(singleBeneficiary.getString("RACNO"));
                                        beneficiary.setAccountStatus(singleBeneficiary.getInt("ASTATUS"));

                                        beneficiaries.add(beneficiary);
                                    }

                                }

                                else if (details.get("RECP") instanceof JSONObject) {
                                    JSONObject singleBeneficiary = details.getJSONObject("RECP");

                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(singleBeneficiary.getString("RNO"));
                                    beneficiary.setRecipientId(singleBeneficiary.getString("RID"));
                                    beneficiary.setRecipientName(singleBeneficiary.getString("RNM"));
                                    beneficiary.setRecipientMobile(singleBeneficiary.getString("RMNO"));
                                    beneficiary.setBankName(singleBeneficiary.getString("RBNM"));
                                    beneficiary.setIfsc(singleBeneficiary.getString("RIFSC"));
                                    beneficiary.setAccountNo(singleBeneficiary.getString("RACNO"));
                                    beneficiary.setAccountStatus(singleBeneficiary.getInt("ASTATUS"));

                                    beneficiaries.add(beneficiary);
                                }

                                // A non-empty list builds a fresh RecyclerView adapter. An empty
                                // one hides the list and shows the not-found text instead.
                                if ((beneficiaries != null) && (beneficiaries.size() > 0)) {
                                    setupRecyclerView();

                                } else {
                                    notFoundText.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }

                            }

                            // invalidateOptionsMenu makes onCreateOptionsMenu run again with
                            // hideAddMenu now false, so the add-beneficiary item becomes visible.
                            hideAddMenu = false;
                            invalidateOptionsMenu();

                            // Swaps the number entry panel for the sender details panel.
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);

                            return;
                        } else if (rStCode == 2) {

                            // Code 2 shows STMSG in an error dialog. The callback passed to r
                            // prefills the registration mobile with the looked-up number and opens
                            // the registration dialog.
                            submitButton.E();

                            c.d.a.a.b_2 builder = new c.d.a.a.b_2(DMRCMNBMTSend.this);
                            builder.m(AppConfig.getAppName());
                            builder.k(mrObject.getString("STMSG"));
                            builder.h(R.color.dialogErrorBackgroundColor);
                            builder.j(R.drawable.ic_dialog_error, R.color.white);
                            builder.g(true);
                            builder.q(getString(R.string.dialog_ok_button));
                            builder.p(R.color.dialogErrorBackgroundColor);
                            builder.q(getString(R.string.dialog_ok_button));
                            builder.r(new c.d.a.a.j.a_2() {

                                @Override
                                public void a() {
                                    registerMobileInput.setText(customerMobile);

                                    c.f.a.a.a_2.c_2 builder = new c.f.a.a.a_2.c_2(DMRCMNBMTSend.this);
                                    builder.e(getResources().getString(R.string.ntd_registration));
                                    builder.d(AppConfig.getAppIcon());
                                    builder.b(false);
                                    builder.c(registrationView);
                                    registrationDialog = builder.a();
                                    registrationDialog.c();

                                }
                            });
                            builder.n();

                        } else if (rStCode == 3) {

                            // Code 3 reveals the OTP field and sets sendStep to 2, so the next
                            // submit click sends DMRSCO. A DMRCO resend goes out at once through
                            // resendOtp, which fills senderOtpInput when the reply contains an
                            // OTP.
                            senderOtpInput.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            sendStep = 2;
                            basePageHelper.showError(DMRCMNBMTSend.this, mrObject.getString("STMSG"));

                            String Message = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + xmlValue(senderMobileInput.getText().toString()) + "</CM><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                            String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_ResendCOTP");

                            resendOtp(encryptMessage, "DMRCMN_ResendCOTP");

                            submitButton.E();
                        } else if(rStCode == 4){
                            submitButton.E();
                            // Code 4 opens the fingerprint KYC dialog for this number. A
                            // successful KYC then leads to the registration dialog.
                            showKycDialog(customerMobile);
                        }
                        else {
                            submitButton.E();
                            basePageHelper.showError(DMRCMNBMTSend.this, mrObject.getString("STMSG"));
                            // For any other code, the entry panel is shown again so the agent can
                            // correct the number.
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any parse or missing-field exception resets the button and sendStep, so
                        // the flow restarts from the lookup.
                        submitButton.E();
                        e.printStackTrace();
                        basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        sendStep = 0;
                    }


                }
            }
        });
    }

    /**
     * Sends the DMRTR transfer with the stored sender mobile, the selected recipient, the amount
     * and TTYP, where 1 is IMPS and 2 is NEFT as chosen in the send dialog. It also sends the
     * coordinates and TMOD APP. A null selectedBeneficiary throws inside the try and is reported
     * as the common error.
     */
    final void submitTransaction(String amount, int transactionType) {
        try {
            BasePage.showProgressDialog(this);
            String Message = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + sessionStore.getString(SenderSessionStore.KEY_SENDER_MOBILE, "") + "</CM><RNO>" + selectedBeneficiary.getRecipientNo() + "</RNO><AMT>" + xmlValue(amount) + "</AMT><TTYP>" + transactionType + "</TTYP><LG>" + AllUtils.getLongitude() + "</LG><LT>" + AllUtils.getLatitude() + "</LT><GAC>" + AllUtils.getAccuracy() + "</GAC><GI></GI><TMOD>APP</TMOD><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
            String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_TransactionRequest");
            x.b_2 okHttpClient = new x().x();
            okHttpClient.d(3, TimeUnit.MINUTES);
            okHttpClient.e(3, TimeUnit.MINUTES);
            okHttpClient.f(3, TimeUnit.MINUTES);
            x okClient = okHttpClient.b();
            c.b.c.a_2.j a = null;
            a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
            a.w("application/soap+xml");
            a.u(encryptMessage.getBytes());
            a.z("DMRCMN_TransactionRequest");
            a.y(c.b.c.e_2.HIGH);
            a.x(okClient);
            a.v().p(new p() {
                @Override
                public void a(c.b.e.a_2 anError) {
                    if (anError.b() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.b());
                        Log.d(logTag, "onError errorBody : " + anError.a());
                        Log.d(logTag, "onError errorDetail : " + anError.c());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.c());
                    }
                    BasePage.hideProgressDialog();
                    basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void b(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String Res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(Res);
                            Log.d(logTag, "" + jsonObject);
                            JSONObject mrObject = jsonObject.getJSONObject("MRRESP");
                            int rStCode = mrObject.getInt("STCODE");
                            // The progress dialog is hidden only after STCODE parses. A failure
                            // before that point hides it in the catch instead.
                            BasePage.hideProgressDialog();
                            // On success it closes the send dialog and stores the returned
                            // BALANCE, DISCOUNT and OS in AllUtils. It also shows the new LIMIT
                            // and clears the dialog fields, leaving IMPS preselected for the next
                            // transfer.
                            if (rStCode == 0) {
                                sendMoneyDialog.a();
                                basePageHelper.showSuccess(DMRCMNBMTSend.this, mrObject.getString("STMSG"));
                                AllUtils.setBalance(mrObject.getString("BALANCE"));
                                AllUtils.setDiscount(mrObject.getString("DISCOUNT"));
                                AllUtils.setOs(mrObject.getString("OS"));

                                senderLimitText.setText(mrObject.getString("LIMIT"));

                                recipientNameText.setText("");
                                recipientAccountText.setText("");
                                impsRadio.setChecked(true);
                                sendAmountInput.setText("");
                                smsPinInput.setText("");

                                // Updates the displayed agent balance after the AllUtils values
                                // have been replaced.
                                BasePage.refreshBalance(DMRCMNBMTSend.this);
                                return;
                            } else {
                                basePageHelper.showError(DMRCMNBMTSend.this, mrObject.getString("STMSG"));

                            }




                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgressDialog();
                            basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgressDialog();
            basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for the DMRGTC charge for this amount and mode. The reply goes to
     * TransferResponseListener, which receives this activity, the mode and the amount. The
     * progress dialog shown here is hidden in this method only when building the request throws.
     */
    private void fetchTransactionCharge(String amount, int transactionType) {
        try {
            BasePage.showProgressDialog(this);
            String Message = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + sessionStore.getString(SenderSessionStore.KEY_SENDER_MOBILE, "") + "</CM><RNO>" + selectedBeneficiary.getRecipientNo() + "</RNO><AMT>" + xmlValue(amount) + "</AMT><MODE>" + transactionType + "</MODE><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
            String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_GetTransactionCharge");
            c.b.c.a_2.j a = null;
            a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
            a.w("application/soap+xml");
            a.u(encryptMessage.getBytes());
            a.z("DMRCMN_GetTransactionCharge");
            a.y(c.b.c.e_2.HIGH);
            a.v().p(new TransferResponseListener(this, transactionType, amount));
        } catch (Exception e) {
            BasePage.hideProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds a new KYC dialog on each call and clears pidData so an old capture cannot be
     * submitted. It loads the label-to-id and device-to-package maps and restores the last chosen
     * device type. It then wires the device selection, the finger capture and the submit actions.
     */
    private void showKycDialog(String customerNumber){
        pidData = "";
        kycDialog  = new Dialog(DMRCMNBMTSend.this, R.style.DialogSlideAnim);
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kycDialog.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        kycDialog.setCancelable(true);
        // getPreferences(0) opens this activity's own private preferences. The device spinner
        // index is saved there under the key string R.string.selectedservies.
        SharedPreferences preferences = getPreferences(0);
        final String selectedservies = getString(R.string.selectedservies);
        customerNoText = kycDialog.findViewById(R.id.edt_cus_no);
        aadhaarInput = kycDialog.findViewById(R.id.edt_aadhaarcard_no);
        submitKycButton = kycDialog.findViewById(R.id.submitBtn);
        kycStatusSpinner = kycDialog.findViewById(R.id.kyc_status);
        deviceTypeSpinner = kycDialog.findViewById(R.id.dmrcmn_serviceOption);
        fingerDoneImage = kycDialog.findViewById(R.id.iv_done_finger);
        faceDoneImage = kycDialog.findViewById(R.id.iv_done_face);
        serviceText = kycDialog.findViewById(R.id.tv_txt_service);
        faceCaptureLayout = kycDialog.findViewById(R.id.ll_capture_face);
        fingerCaptureLayout = kycDialog.findViewById(R.id.ll_capture_finger);
        kycTypeToId = new HashMap<>();


        customerNoText.setText(customerNumber);

        String[] kycTypeOptions = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycTypeIds = getResources().getStringArray(R.array.kyctypeid);

        // The two arrays are paired by index, so kyctypeid must be at least as long as
        // kyctypeoption, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kycTypeOptions.length; i++) {
            kycTypeToId.put(kycTypeOptions[i], kycTypeIds[i]);
        }

        deviceTypeToPackage = new HashMap<>();

        String[] RDServiceTypes = getResources().getStringArray(R.array.RDserviceType);
        String[] RDServicePackage = getResources().getStringArray(R.array.RDservicePackage);
        for (int i = 0; i < RDServiceTypes.length; i++) {
            deviceTypeToPackage.put(RDServiceTypes[i], RDServicePackage[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, RDServiceTypes);
        deviceTypeSpinner.setAdapter(adapter);
        // Restores the device index saved by the listener below, falling back to 0 on first use.
        deviceTypeSpinner.setSelection(preferences.getInt(selectedservies, 0));

        deviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the chosen package for the INFO intent and remembers the index so the next
                // dialog starts on the same device.
                String selectedDeviceType = deviceTypeSpinner.getSelectedItem().toString();
                selectedDevicePackage = deviceTypeToPackage.get(selectedDeviceType);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(selectedservies, i);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final ArrayAdapter ad = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, kycTypeOptions);
        kycStatusSpinner.setAdapter(ad);
        // Position 2 is the default, and it is the only position whose listener branch shows the
        // finger capture row, the service label and the device spinner.
        kycStatusSpinner.setSelection(2);


        kycStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the KYC type discards any capture and hides both ticks, the service
                // label and the device spinner. Only position 2 shows them again.
                fingerprintNote = "";
                pidData = "";
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                serviceText.setVisibility(View.GONE);
                deviceTypeSpinner.setVisibility(View.GONE);

                if (position == 2) {
                    fingerCaptureLayout.setVisibility(View.VISIBLE);
                    serviceText.setVisibility(View.VISIBLE);
                    deviceTypeSpinner.setVisibility(View.VISIBLE);
                    faceCaptureLayout.setVisibility(View.GONE);

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerDoneImage.setVisibility(View.GONE);
                fingerprintNote = "";
                pidData = "";
                // Position 0 counts as no device chosen, so capture is refused until another entry
                // is selected.
                if (deviceTypeSpinner.getSelectedItemPosition() == 0) {
                    showError(DMRCMNBMTSend.this, "Please Select Device Type");
                    deviceTypeSpinner.requestFocus();
                    return;
                }
                try {
                    // The INFO intent is limited to the selected RD service package. Its result
                    // comes back under serviceDiscoveryRequestCode and is passed to
                    // handleRdServiceInfo.
                    final Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage(selectedDevicePackage);
                    Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                    startActivityForResult(chooser, serviceDiscoveryRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        submitKycButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: Aadhaar number present, capture present, device
                // chosen. The first failure shows its message and sends nothing.
                if (aadhaarInput.getText().toString().isEmpty()) {
                    showError(DMRCMNBMTSend.this, "Please Enter Valid Adhar No.");
                    aadhaarInput.requestFocus();
                    return;
                }
                if (pidData.isEmpty()) {
                    showError(DMRCMNBMTSend.this, "Invalid Fingerprint Data, please try again");
                    return;
                }
                String kycTypeValue = kycStatusSpinner.getSelectedItem().toString();
                // The KYC id comes from the label currently shown in the KYC spinner, through
                // kycTypeToId.
                kycTypeId = kycTypeToId.get(kycTypeValue);
                if (deviceTypeSpinner.getSelectedItemPosition() == 0) {
                    showError(DMRCMNBMTSend.this, "Please Select Device Type");
                    deviceTypeSpinner.requestFocus();
                    return;
                }
                try {
                    submitCustomerKyc(aadhaarInput.getText().toString(), customerNoText.getText().toString(), kycTypeId);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    showError(DMRCMNBMTSend.this,getString(R.string.error_occured));
                }
            }
        });
        kycDialog.show();
    }

    /**
     * Posts an already wrapped OTP resend request. requestType decides which field receives the
     * returned OTP: DMRCMN_ResendDBOTP fills the beneficiary OTP field, and every other type fills
     * the sender OTP field. STMSG is shown as a toast whatever the code.
     */
    private void resendOtp(String encryptMessage, String requestType) {
        try {
            c.b.c.a_2.j a = null;
            a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
            a.w("application/soap+xml");
            a.u(encryptMessage.getBytes());
            a.z(requestType);
            a.y(c.b.c.e_2.HIGH);
            a.v().p(new p() {
                @Override
                public void a(c.b.e.a_2 anError) {
                    if (anError.b() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.b());
                        Log.d(logTag, "onError errorBody : " + anError.a());
                        Log.d(logTag, "onError errorDetail : " + anError.c());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.c());
                    }
                    BasePage.hideProgressDialog();
                    basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void b(String response) {
                    // The response carries the OTP, so it is not logged
                    if (!response.isEmpty()) {
                        try {
                            BasePage.hideProgressDialog();
                            String Res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(Res);
                            JSONObject mrObject = jsonObject.getJSONObject("MRRESP");
                            int rStCode = mrObject.getInt("STCODE");
                            // On STCODE 0 the delete-OTP resend link is disabled, if the OTP view
                            // exists, and the sender resend link is enabled. The OTP dialog's
                            // cancel button turns the delete link back on.
                            if (rStCode == 0) {
                                if(resendDbOtpText != null){
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }
                            if ("DMRCMN_ResendDBOTP".equals(requestType)) {
                                // A reply without an OTP field clears the input, so an OTP left
                                // from an earlier request is not kept.
                                beneficiaryOtpInput.setText(mrObject.has("OTP") ? mrObject.getString("OTP") : "");
                            } else {
                                senderOtpInput.setText(mrObject.has("OTP") ? mrObject.getString("OTP") : "");
                            }
                            Toast.makeText(DMRCMNBMTSend.this, mrObject.getString("STMSG"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgressDialog();
                            basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgressDialog();
            basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Required by the implemented interface; the request code and results are ignored.
     */
    @Override
    public void r(int requestCode, ArrayList<String> result) {

    }


    /**
     * A result of 1 means an OTP is needed: it switches otpMode to the delete flow, prefills the
     * given OTP and opens the shared OTP dialog. Any other result is treated as a completed
     * deletion and refreshes the list from the supplied list. Exceptions are swallowed without any
     * message.
     */
    @Override
    public void onBeneficiaryDeleteResult(String recipientNumber, int result, String otp, ArrayList<Beneficiary> beneficiaryListStr) {

        try {
            selectedRecipientNo = recipientNumber;
            if (result == 1) {
                otpMode = RESEND_DB_OTP;
                beneficiaryOtpInput.setText(otp);

                c.f.a.a.a_2.c_2 builder = new c.f.a.a.a_2.c_2(this);
                builder.e("Delete Beneficiary OTP");
                builder.d(AppConfig.getAppIcon());
                builder.b(false);
                builder.c(otpView);
                otpDialog = builder.a();
                otpDialog.c();
            } else {
                otpMode = 0;
                basePageHelper.showSuccess(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");
                if ((beneficiaryListStr != null) && (beneficiaryListStr.size() > 0)) {
                    // The shared list is refilled in place and then given to the adapter again
                    // after clearItems.
                    beneficiaries.clear(); //Clean old items
                    beneficiaries.addAll(beneficiaryListStr); //Add new items
                    beneficiaryAdapter.clearItems();
                    beneficiaryAdapter.setItems(beneficiaries);

                } else {
                    // An empty or null new list leaves the old items in place and shows the
                    // not-found text instead.
                    notFoundText.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prepares the send dialog for the tapped beneficiary. If both IMPS and NEFT are off, it
     * unchecks both, shows an error and opens nothing. Otherwise each radio is shown only if its
     * flag is on.
     */
    @Override
    public void onBeneficiarySelected(int beneficiaryPos) {
        if (sessionStore.getInt(SenderSessionStore.KEY_NEFT, 0) == 0 && sessionStore.getInt(SenderSessionStore.KEY_IMPS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            basePageHelper.showError(DMRCMNBMTSend.this, "Temporary Services Not Available");
            return;
        }
        if (sessionStore.getInt(SenderSessionStore.KEY_IMPS, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }
        if (sessionStore.getInt(SenderSessionStore.KEY_NEFT, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }


        // IMPS is preselected unless NEFT is on and IMPS is off. Examples: NEFT 1 and IMPS 1 gives
        // IMPS; NEFT 1 and IMPS 0 gives NEFT; NEFT 0 and IMPS 1 gives IMPS.
        if (sessionStore.getInt(SenderSessionStore.KEY_NEFT, 0) == 0 || sessionStore.getInt(SenderSessionStore.KEY_IMPS, 0) != 0) {
            impsRadio.setChecked(true);
        } else {
            neftRadio.setChecked(true);
        }
        // beneficiaryPos indexes the shared beneficiaries list, so it must refer to the same list
        // the adapter shows.
        selectedBeneficiary = beneficiaries.get(beneficiaryPos);

        recipientNameText.setText(selectedBeneficiary.getNameTitle() + " - " + selectedBeneficiary.getNameSubtitle());
        recipientAccountText.setText(selectedBeneficiary.getAccountTitle() + " - " + selectedBeneficiary.getAccountSubtitle());
        // A new dialog is built around the reused sendMoneyView each time. Its close call in the
        // cancel and success handlers uses this latest instance.
        c.f.a.a.a_2.c_2 builder = new c.f.a.a.a_2.c_2(DMRCMNBMTSend.this);
        builder.e(getResources().getString(R.string.ntd_send_money));
        builder.d(AppConfig.getAppIcon());
        builder.b(false);
        builder.c(sendMoneyView);
        sendMoneyDialog = builder.a();
        sendMoneyDialog.c();
    }

    /**
     * Replaces the shared list with the list supplied by the callback. An empty or null list only
     * shows the not-found text.
     */
    @Override
    public void onBeneficiariesAdded(ArrayList<Beneficiary> beneficiaryList) {
        basePageHelper.showSuccess(DMRCMNBMTSend.this, "Beneficiary Added Successfully");
        if ((beneficiaryList != null) && (beneficiaryList.size() > 0)) {
            beneficiaries.clear(); //Clean old items
            beneficiaries.addAll(beneficiaryList); //Add new items
            beneficiaryAdapter.clearItems();
            beneficiaryAdapter.setItems(beneficiaries);

        } else {
            notFoundText.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * With RESULT_OK, an added recipient clears the list and repeats customerLogin to reload it,
     * and the INFO and CAPTURE results go to their handlers when data is present. Non-OK INFO or
     * CAPTURE results show a retry message. A cancelled add-recipient result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int answer, Intent data) {
        super.onActivityResult(requestCode, answer, data);
        if(answer == RESULT_OK){
            if (requestCode == AppConstants.ADD_RECIPIENT_REQUEST_CODE) {
                // Clearing first matters because customerLogin appends recipients instead of
                // replacing them.
                beneficiaries.clear();
                customerLogin(senderMobileInput.getText().toString());

            } else if (requestCode == serviceDiscoveryRequestCode ) {
                if (data != null)
                    handleRdServiceInfo(data);
            }else if(requestCode == fingerprintRequestCode ){

                if (data != null)
                    handlePidData(data);
            }
        }else if(requestCode == serviceDiscoveryRequestCode ){
            showError(DMRCMNBMTSend.this, "Service Discovery Failed! , please try again");
        }else if ( requestCode == fingerprintRequestCode){
            showError(DMRCMNBMTSend.this, "Fingerprint capture failed! , please try again");
        }
    }


    /**
     * Binds the main views and creates the helpers, the session store and the state list. It then
     * starts location. Finally it inflates the three reusable views (send money, registration and
     * delete OTP) and wires their buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);
        submitButton = findViewById(R.id.btnSubmit);
        senderMobileInput = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameView = findViewById(R.id.sender_name);
        senderNameText = findViewById(R.id.sender_mobile);
        senderLimitText = findViewById(R.id.sender_limit);
        notFoundText = findViewById(R.id.nofound);
        senderOtpInput = findViewById(R.id.senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        sessionStore = new SenderSessionStore(this);
        beneficiaries = new ArrayList<>();
        basePageHelper = new DMRCMNBasePage();
        states = new ArrayList<>();
        // The states come from the DatabaseTables.STATES table and feed the registration state
        // spinner.
        states = basePage.getStateList(this, DatabaseTables.STATES);
        String[] locPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Permission request code 1. With the permissions already granted, the cached fix is read
        // at once.
        if (!BasePage.hasPermissions(this, locPermissions)) {
            ActivityCompat.requestPermissions(this, locPermissions, 1);
        }else {
            requestLocation();
        }

        // Runs only when latitude, longitude and accuracy are all still empty, and then repeats
        // the same permission check or location request.
        if((AllUtils.getLongitude().isEmpty()) && (AllUtils.getLatitude().isEmpty()) && (AllUtils.getAccuracy().isEmpty())){
            String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(this, locationPermissions)) {
                ActivityCompat.requestPermissions(this, locationPermissions, 1);
            }else {
                requestLocation();
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty number stops the click before the button state changes or any request
                // is sent.
                String senderNumber = senderMobileInput.getText().toString();
                if (senderNumber.isEmpty() || senderNumber.equals("")) {
                    basePageHelper.showError(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }

                submitButton.R();
                // Dispatches on sendStep. 0 starts the lookup and 2 submits the sender OTP; 1
                // sends nothing.
                if (sendStep == 0) {
                    customerLogin(senderNumber);
                } else if (sendStep == 2) {
                    // With an empty OTP the button is reset and nothing is sent.
                    if (senderOtpInput.getText().toString().length() == 0) {
                        basePageHelper.showError(DMRCMNBMTSend.this, "Kindly Provide OTP");
                        submitButton.E();
                        return;
                    }

                    // DMRSCO carries the sender mobile and the typed OTP, both XML-escaped.
                    String Message = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + xmlValue(senderMobileInput.getText().toString()) + "</CM><OTP>" + xmlValue(senderOtpInput.getText().toString()) + "</OTP><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                    String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_SubmitCOTP");

                    c.b.c.a_2.j a = null;
                    a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
                    a.w("application/soap+xml");
                    a.u(encryptMessage.getBytes());
                    a.z("DMRCMN_SubmitCOTP");
                    a.y(c.b.c.e_2.HIGH);
                    a.v().p(new p() {
                        @Override
                        public void a(c.b.e.a_2 anError) {
                            if (anError.b() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.b());
                                Log.d(logTag, "onError errorBody : " + anError.a());
                                Log.d(logTag, "onError errorDetail : " + anError.c());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.c());
                            }

                            BasePage.hideProgressDialog();
                            submitButton.E();
                            basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void b(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {

                                    BasePage.hideProgressDialog();
                                    submitButton.F();
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.M();
                                        }
                                    }, 2000);
                                    String Res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(Res);
                                    JSONObject mrObject = jsonObject.getJSONObject("MRRESP");
                                    int rStCode = mrObject.getInt("STCODE");
                                    // On success the OTP field and resend link are hidden, and
                                    // customerLogin runs again for the same number. Its result
                                    // then decides the next screen.
                                    if (rStCode == 0) {

                                        basePageHelper.showSuccess(DMRCMNBMTSend.this, mrObject.getString("STMSG"));


                                        senderOtpInput.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        customerLogin(senderMobileInput.getText().toString());
                                        return;
                                    } else {
                                        basePageHelper.showError(DMRCMNBMTSend.this, mrObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.hideProgressDialog();
                                }
                            }
                        }
                    });
                }
            }
        });
        // Re-sends DMRCO for the number currently in the entry field. The reply fills
        // senderOtpInput through resendOtp.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Message = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + xmlValue(senderMobileInput.getText().toString()) + "</CM><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                String encryptMessage = basePage.createSoapRequest(Message, "DMRCMN_ResendCOTP");

                resendOtp(encryptMessage, "DMRCMN_ResendCOTP");
            }
        });


        // Send amount dialog view
        try{
        LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sendMoneyView = inflater2.inflate(R.layout.dmrcmn_send_detail_custom_view, null);

        Button cancel = sendMoneyView.findViewById(R.id.bottomDialog_cancel);
        Button send = sendMoneyView.findViewById(R.id.bottomDialog_send);
        sendAmountInput = sendMoneyView.findViewById(R.id.send_amount);
        smsPinInput = sendMoneyView.findViewById(R.id.smsPin);
        neftRadio = sendMoneyView.findViewById(R.id.radioNEFT);
        impsRadio = sendMoneyView.findViewById(R.id.radioIMPS);
        recipientNameText = sendMoneyView.findViewById(R.id.summary_recepient_name);
        recipientAccountText = sendMoneyView.findViewById(R.id.summary_recepient_acno);



        // Validation stops at the first problem: both modes off, empty amount, or an SMS PIN that
        // differs from the stored SMS password. Only after all checks pass is the charge
        // requested.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sessionStore.getInt(SenderSessionStore.KEY_NEFT, 0) == 0 && sessionStore.getInt(SenderSessionStore.KEY_IMPS, 0) == 0) {
                    basePageHelper.showError(DMRCMNBMTSend.this, "Temporary Services Not Available");
                    return;
                }

                String sendAmount = sendAmountInput.getText().toString();
                String smsPin = smsPinInput.getText().toString();

                if (sendAmount.length() <= 0) {
                    basePageHelper.showError(DMRCMNBMTSend.this, "Kindly Enter Amount");
                    return;
                }

                if (!smsPin.equals(AllUtils.getSmsPassword())) {
                    basePageHelper.showError(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                    return;
                }

                // 1 when IMPS is checked, otherwise 2. The same value goes out as MODE in the
                // charge request and TTYP in the transfer.
                int transactionType = impsRadio.isChecked() ? 1 : 2;

                // The send button only fetches the charge; the transfer itself is sent later by
                // submitTransaction.
                fetchTransactionCharge(sendAmount, transactionType);
            }
        });

        // Clearing selectedBeneficiary and the fields here keeps the next opening of the dialog
        // from showing the previous recipient or amount.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBeneficiary = null;
                sendAmountInput.setText("");
                smsPinInput.setText("");
                recipientNameText.setText("");
                recipientAccountText.setText("");
                impsRadio.setChecked(true);
                sendMoneyDialog.a();

            }
        });
        }catch (Exception e){
            e.printStackTrace();
            basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }

        // Registration dialog view

        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(R.layout.dmrcmn_registration_custom_layout, null);

            Button cancel = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button register = registrationView.findViewById(R.id.bottomDialog_register);

            registerMobileInput = registrationView.findViewById(R.id.SenderMob);
            registerFirstNameInput = registrationView.findViewById(R.id.SenderFName);
            registerLastNameInput = registrationView.findViewById(R.id.SenderLName);
            addressLine1Input = registrationView.findViewById(R.id.SenderAddr1);
            addressLine2Input = registrationView.findViewById(R.id.SenderAddr2);
            addressLine3Input = registrationView.findViewById(R.id.SenderAddr3);
            pincodeInput = registrationView.findViewById(R.id.SenderPincode);
            cityInput = registrationView.findViewById(R.id.SenderCity);
            stateSpinner = registrationView.findViewById(R.id.senderState);
            registerAadhaarInput = registrationView.findViewById(R.id.edt_adharno);

            // The spinner shows the states list loaded in onCreate through StateAdapter.
            ArrayAdapter<StateItem> stateArrayAdapter = new StateAdapter(DMRCMNBMTSend.this, R.layout.listview_raw, states);
            stateArrayAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateArrayAdapter);


            // Selects the first state whose id equals AllUtils.getStateId() and writes its name
            // into the third address line. gotState ends the loop after that match. With no match
            // the spinner keeps its default position.
            boolean gotState = false;
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getStateId() == AllUtils.getStateId()) {
                    addressLine3Input.setText(states.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    gotState = true;
                }
                if (gotState)
                    break;
            }

            // Both address lines and the city are prefilled with the same AllUtils address string,
            // and the pincode with AllUtils.getPincode().
            addressLine1Input.setText(AllUtils.getAddress());
            addressLine2Input.setText(AllUtils.getAddress());
            cityInput.setText(AllUtils.getAddress());
            pincodeInput.setText(AllUtils.getPincode());

            // Submitting the registration is delegated to EnrollClickListener, which is built with
            // this activity.
            register.setOnClickListener(new EnrollClickListener(this));

            // Cancel clears every registration field, resets the state spinner to position 0,
            // closes the dialog and resets otpMode to 0.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobileInput.setText("");
                    registerFirstNameInput.setText("");
                    registerLastNameInput.setText("");
                    addressLine1Input.setText("");
                    addressLine2Input.setText("");
                    addressLine3Input.setText("");
                    pincodeInput.setText("");
                    cityInput.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.a();
                    otpMode = 0;

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // Delete beneficiary OTP dialog view
  try {
      final LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      otpView = inflater1.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);

      // This OTP view is shared by the sender-OTP and delete-beneficiary modes; otpMode picks the
      // request when a button is clicked.
      Button cancel = otpView.findViewById(R.id.bottomDialog_cancel);
      Button submit = otpView.findViewById(R.id.bottomDialog_submit);
      beneficiaryOtpInput = otpView.findViewById(R.id.benOTP);
      resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);

      cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Cancel also re-enables the delete-OTP resend link, which a successful resend
              // disables.
              beneficiaryOtpInput.setText("");
              resendDbOtpText.setEnabled(true);
              otpDialog.a();
          }
      });

      submit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              String otp = beneficiaryOtpInput.getText().toString();

              // An empty OTP stops the submit before the progress dialog is shown.
              if (otp.isEmpty() || otp.equals("")) {
                  basePageHelper.showError(DMRCMNBMTSend.this, "Kindly Enter OTP");
                  return;
              }
              BasePage.showProgressDialog(DMRCMNBMTSend.this);
              String Message;
              String RequestType;
              // The customer mode sends DMRSCO with the typed sender number. Otherwise DMRSDBO
              // sends the stored sender mobile, selectedRecipientNo and the OTP.
              if (otpMode == RESEND_CUSTOMER_OTP) {
                  Message = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + xmlValue(senderMobileInput.getText().toString()) + "</CM><OTP>" + xmlValue(otp) + "</OTP><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                  RequestType = "DMRCMN_SubmitCOTP";
              } else {
                  Message = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" +
                          sessionStore.getString(SenderSessionStore.KEY_SENDER_MOBILE, "") +
                          "</CM><RNO>" + selectedRecipientNo + "</RNO><OTP>" + xmlValue(otp) + "</OTP><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                  RequestType = "DMRCMN_SubmitDBOTP";
              }
              String encryptMessage = basePage.createSoapRequest(Message, RequestType);

              c.b.c.a_2.j a = null;

              a = c.b.a_2.b(AppConfig.getBaseUrl() + "AppService.asmx");
              a.w("application/soap+xml");
              a.u(encryptMessage.getBytes());
              a.z(RequestType);
              a.y(c.b.c.e_2.HIGH);
              a.v().p(new p() {
                  @Override
                  public void a(c.b.e.a_2 anError) {
                      if (anError.b() != 0) {
                          Log.d(logTag, "onError errorCode : " + anError.b());
                          Log.d(logTag, "onError errorBody : " + anError.a());

                          Log.d(logTag, "onError errorDetail : " + anError.c());
                      } else {

                          Log.d(logTag, "onError errorDetail : " + anError.c());

                      }
                      BasePage.hideProgressDialog();
                      basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                  }

                  @Override
                  public void b(String response) {
                      Log.d(logTag, response);
                      if (!response.isEmpty()) {
                          try {
                              BasePage.hideProgressDialog();
                              String Res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                              JSONObject jsonObject = new JSONObject(Res);
                              Log.d(logTag, "" + jsonObject);
                              JSONObject mrObject = jsonObject.getJSONObject("MRRESP");
                              int rStCode = mrObject.getInt("STCODE");
                              // On success the dialog closes. The customer mode shows the message
                              // and repeats customerLogin. The delete mode rebuilds the list from
                              // STMSG.
                              if (rStCode == 0) {
                                  otpDialog.a();

                                  if (otpMode == RESEND_CUSTOMER_OTP) {
                                      basePageHelper.showSuccess(DMRCMNBMTSend.this, mrObject.getString("STMSG"));
                                      customerLogin(senderMobileInput.getText().toString());
                                  } else {
                                      beneficiaries.clear();
                                      // STMSG holds the remaining recipients, either as an array
                                      // or as a single object. An object without RNO leaves the
                                      // list empty, so the not-found text appears.
                                      if (mrObject.get("STMSG") instanceof JSONArray) {
                                          JSONArray details = mrObject.getJSONArray("STMSG");
                                          for(int i=0; i< details.length(); i++){
                                              JSONObject singleObj = details.getJSONObject(i);
                                              Beneficiary beneficiary = new Beneficiary();
                                              beneficiary.setRecipientNo(singleObj.getString("RNO"));
                                              beneficiary.setRecipientId(singleObj.getString("RID"));
                                              beneficiary.setRecipientName(singleObj.getString("RNM"));
                                              beneficiary.setRecipientMobile(singleObj.getString("RMNO"));
                                              beneficiary.setBankName(singleObj.getString("RBNM"));
                                              beneficiary.setIfsc(singleObj.getString("RIFSC"));
                                              beneficiary.setAccountNo(singleObj.getString("RACNO"));
                                              beneficiary.setAccountStatus(singleObj.getInt("ASTATUS"));

                                              beneficiaries.add(beneficiary);

                                          }
                                      }
                                      else if (mrObject.get("STMSG") instanceof JSONObject){
                                          JSONObject details = mrObject.getJSONObject("STMSG");
                                          if (details.has("RNO")) {

                                              Beneficiary beneficiary = new Beneficiary();
                                              beneficiary.setRecipientNo(details.getString("RNO"));
                                              beneficiary.setRecipientId(details.getString("RID"));
                                              beneficiary.setRecipientName(details.getString("RNM"));
                                              beneficiary.setRecipientMobile(details.getString("RMNO"));
                                              beneficiary.setBankName(details.getString("RBNM"));
                                              beneficiary.setIfsc(details.getString("RIFSC"));
                                              beneficiary.setAccountNo(details.getString("RACNO"));
                                              beneficiary.setAccountStatus(details.getInt("ASTATUS"));

                                              beneficiaries.add(beneficiary);

                                          }

                                      }

                                      beneficiaryOtpInput.setText("");

                                      basePageHelper.showSuccess(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");

                                      // The adapter gets the rebuilt list, and
                                      // notifyDataSetChanged redraws the rows.
                                      if ((beneficiaries != null) && (beneficiaries.size() > 0)) {
                                          beneficiaryAdapter.clearItems();
                                          beneficiaryAdapter.setItems(beneficiaries);

                                          beneficiaryAdapter.notifyDataSetChanged();

                                      } else {
                                          notFoundText.setVisibility(View.VISIBLE);
                                          swipeRefresh.setVisibility(View.GONE);
                                      }
                                  }
                                  return;
                              } else {
                                  basePageHelper.showError(DMRCMNBMTSend.this, mrObject.getString("STMSG"));
                              }
                          } catch (Exception e) {
                              e.printStackTrace();
                              basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                              BasePage.hideProgressDialog();
                          }

                      }
                  }
              });
          }
      });

      // Resends the OTP that matches the dialog's current mode. Customer mode sends DMRCO; delete
      // mode sends DMRDBO with the stored sender mobile and selectedRecipientNo.
      resendDbOtpText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              BasePage.showProgressDialog(DMRCMNBMTSend.this);
              String RequestType;
              String Message;
              if(otpMode == RESEND_CUSTOMER_OTP){
                  Message = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + xmlValue(senderMobileInput.getText().toString()) + "</CM><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                  RequestType = "DMRCMN_ResendCOTP";
              } else {
                  Message = "<MRREQ><REQTYPE>DMRDBO</REQTYPE><MOBILENO>" + AllUtils.getMobileNo() + "</MOBILENO><SMSPWD>" + AllUtils.getSmsPassword() + "</SMSPWD><CM>" + sessionStore.getString(SenderSessionStore.KEY_SENDER_MOBILE, "") + "</CM><RNO>" + selectedRecipientNo + "</RNO><SPTP>" + AppConstants.SPTP + "</SPTP></MRREQ>";
                  RequestType = "DMRCMN_ResendDBOTP";
              }
              String encryptMessage = basePage.createSoapRequest(Message, RequestType);
              resendOtp(encryptMessage, RequestType);

          }
      });

  } catch (Exception e){
      e.printStackTrace();
     BasePage.hideProgressDialog();
     basePageHelper.showError(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
  }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // Every menu item is hidden until customerLogin sets hideAddMenu to false and invalidates
        // the menu.
        if (hideAddMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add_beneficiary) {
            // The result comes back under ADD_RECIPIENT_REQUEST_CODE, and onActivityResult then
            // reloads the sender and the list.
            startActivityForResult(new Intent(DMRCMNBMTSend.this, DMRCMNAddRecipient.class), AppConstants.ADD_RECIPIENT_REQUEST_CODE);
        }

        return true;
    }

    /**
     * Converts the pixel width to dp with truncation. For example, 1080 px at density 2.625 gives
     * 411.4, returned as 411.
     */
    int screenWidthDp(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int)(displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Passes the change straight to the superclass.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
