/*
 * Drives a money-transfer screen: a sender is looked up by mobile number, registered or
 * OTP-verified when the server asks, and then shown with a recipient list from which money is
 * sent, recipients are deleted with an optional OTP, or new ones are added. Every server call
 * builds a body with sRequestClass and basePage.soapRequestdata, posts it to DMRService.asmx, cuts
 * out the JSON between the first "{" and the last "}", and branches on MRRESP.STCODE, where 0
 * means success. The fields stage, OTPType, selectedRecp, deleteRecpNo and the location strings
 * carry state between these callbacks. A successful CustomerLogin stores the sender in the
 * session, and the later send, charge and delete steps read it from there.
 */
package com.solritra.rdtmoneytransfer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.awesomedialoglibrary.AwesomeErrorDialog;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.rdtmoneytransfer.Beans.RDTRecepientDetailGeSe;
import com.solritra.rdtmoneytransfer.Interface.onSendListener;
import com.solritra.rdtmoneytransfer.adapter.RDTRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The onSendListener interface supplies selectRecepient, verifyRecepient and deleteRecepient, and
 * initView passes this activity to RDTRecyclerViewAdapter as its constructor argument.
 * PermissionListener is the result callback given to PermissionHelper in requestPermission.
 */
public class RDTMTSend  extends RDTBasePage implements onSendListener,
        PermissionListener {

    /**
     * Each initView call creates a new adapter. The methods that refresh the list after a deletion
     * or verification reuse whichever adapter initView built last.
     */
    private RDTRecyclerViewAdapter adapter;
    /**
     * Submit-button step. Stage 0 sends CustomerLogin and stage 2 verifies the OTP in
     * editSenderOTP. Stage 1 is set after a successful login, and response code 3 moves to stage
     * 2. A login exception or network error resets it to 0.
     */
    private int stage = 0;
    private String TAG = "RDTMTSend";
    private LoadingButton btnSubmit;
    /**
     * Recipients of the logged-in sender, filled by CustomerLogin and rebuilt after a deletion.
     * CustomerLogin appends without clearing, so reload paths such as onActivityResult clear the
     * list first.
     */
    private ArrayList<RDTRecepientDetailGeSe> RecpArrayList;
    /**
     * Recipient number from the last deleteRecepient call. The OTP dialog's deletion submit and
     * resend requests send it again.
     */
    private String deleteRecpNo;
    private BasePage basePage;
    /**
     * These dialog bodies are inflated once in onCreate. Each BottomDialog built later wraps the
     * same view, so the widgets and listeners bound in onCreate stay valid every time a dialog is
     * shown.
     */
    private View customView, otpCustomView, registrationCustomView;
    private BottomDialog bottomDialog, btmOTPDialog, bdRegistration;
    private TextView summaryRecpName, summaryRecpAcNo, txtNoRecp, txtSenderName,
            txtSenderMob, txtSenderLimit, txtSenderResendOTP,
            bd_db_txtResendOTP;
    private EditText bd_amount, bd_smspin, bd_db_sendOTP, bd_sendMob,
            bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2,
            bd_sendAddress3, bd_sendPincode, bd_sendCity, editSenderMobile, editSenderOTP;
    private RDTSessionManager session;
    private RadioButton rb_neft, rb_imps;
    private Spinner bd_sendState;
    private ArrayList<StateData> stateArray;
    private LinearLayout senderDetailLayout, senderInputLayout;
    private RDTBasePage nBasePage;
    /**
     * Recipient chosen in selectRecepient. GetTransactionCharge and FinalNTDMTSend read its number
     * and details, and the send dialog's cancel button sets it back to null.
     */
    private RDTRecepientDetailGeSe selectedRecp;
    /**
     * Charge text from the last successful charge quote, shown in the confirmation dialog. It is
     * emptied when the server refuses the quote.
     */
    private String TrnCharge = "";
    private static int birthDay, birthMonth, birthYear;
    private Calendar cal;
    private int color_2 = 0;
    private LocationManager locationManager;
    private Location location;
    private Criteria criteria;
    private EasyLocationUtility locationUtility;
    private String provider;
    private PermissionHelper permissionHelper;
    /**
     * True until a login succeeds. While it is true, onCreateOptionsMenu hides every menu item, so
     * a recipient can only be added once a sender is logged in.
     */
    private boolean isHideMenu = true;
    /**
     * Latitude, longitude and accuracy as decimal strings. They stay empty until getlocation or
     * its single-update callback sets them, and FinalNTDMTSend sends them with the transfer.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    /**
     * Selects which flow the shared OTP dialog serves: 1 is customer verification after
     * registration, 2 is recipient deletion, 0 is none. Submit and resend test only for 1, so
     * values 0 and 2 both take the deletion path.
     */
    private int OTPType = 0;
    /***
     * SwipeRefreshLayout Object
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Permission list last passed to requestPermission. onPermissionsGranted compares its length
     * against the number of permissions granted.
     */
    String[] mStringArray;
    /**
     * Fine and coarse location, assigned only when the session's location flag is 1. onResume and
     * onRequestPermissionsResult test this array to decide whether to read the location.
     */
    String[] PERMISSIONS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdt_mt_sendmoney);
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        session = new RDTSessionManager(RDTMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new RDTBasePage();

        stateArray = new ArrayList<>();
        // Loaded from the local state table before the registration dialog is built, because the
        // spinner adapter and the default-state search below both use it.
        stateArray = basePage.GetStateList(RDTMTSend.this,
                DatabaseHelper.sqtable_StateInfo);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Mob = editSenderMobile.getText().toString();
                // An empty mobile number is rejected before the button starts its loading
                // animation, so no request is sent.
                if (Mob.isEmpty() || Mob.equals("")) {
                    nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }

                // The animation started here ends through loadingSuccessful or loadingFailed in
                // the request callbacks. In the OTP stage, an empty OTP ends it at once.
                btnSubmit.startLoading();
                // Stage 0 logs the sender in. Stage 2 verifies the OTP typed on the main screen.
                if (stage == 0)
                    CustomerLogin(Mob);
                else if (stage == 2) {
                    String senderOTP = editSenderOTP.getText().toString();
                    if (senderOTP.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide OTP");
                        btnSubmit.loadingFailed();
                        return;
                    } else {
                        // The mobile and OTP fields are read at click time, so the request carries
                        // whatever they hold now.
                        String soapStr = sRequestClass.getCRegOTP("RDTVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                        String requestString = basePage.soapRequestdata(soapStr, "RDT_VerifyCustomer");
                        // Posted as application/soap+xml to DMRService.asmx under the base URL
                        // from CommonSettingGeSe. Every request in this class goes to this same
                        // endpoint, tagged with its method name.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestString.getBytes())
                                .setTag("RDT_VerifyCustomer")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String s) {
                                        Log.d(TAG, s);
                                        if (!s.isEmpty()) {
                                            try {

                                                BasePage.closeProgressDialog();

                                                // The reply is an envelope with JSON inside, and the
                                                // substring keeps everything from the first "{"
                                                // through the last "}". For example,
                                                // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                                // {"MRRESP":{"STCODE":0}}. If the reply has no
                                                // brace, indexOf returns -1, substring throws, and
                                                // the catch shows the common error.
                                                String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                                JSONObject jObj = new JSONObject(displayResponse);
                                                JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                                int responseCode = jObjResp.getInt("STCODE");
                                                // On STCODE 0 the OTP widgets are hidden and the
                                                // login is repeated, which now returns the sender
                                                // details.
                                                if (responseCode == 0) {
                                                    btnSubmit.loadingSuccessful();
                                                    // The success state stays on the button for 2000 ms
                                                    // before reset returns it to normal.
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    nBasePage.showSuccessDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                                    editSenderOTP.setVisibility(View.GONE);
                                                    txtSenderResendOTP.setVisibility(View.GONE);
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                } else {
                                                    // A failure keeps stage 2 and the visible OTP field,
                                                    // so the user can correct the OTP and submit again.
                                                    btnSubmit.loadingFailed();
                                                    nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                btnSubmit.loadingFailed();
                                                nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Both branches only log. Either way the user sees the
                                        // generic common_error text, and the button ends in its
                                        // failed state.
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        btnSubmit.loadingFailed();
                                        nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                                    }
                                });
                    }
                }
            }
        });

        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends the login OTP for the mobile currently in editSenderMobile. This method
                // name is not the deletion one, so ResendOTP writes any returned OTP into
                // editSenderOTP.
                String nDRReSendOTP = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                String nDRReSendOTRequest = basePage.soapRequestdata(nDRReSendOTP, "NTD_ResendCOTP");
                ResendOTP(nDRReSendOTRequest, "NTD_ResendCOTP");
            }
        });


        /* bottom dialog send Money/
         ****************************************************************************************/

        try {

            // Send-money dialog body. It is inflated with no parent and later wrapped by the
            // BottomDialog that selectRecepient builds.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(
                    R.layout.rdt_send_detail_custom_view, null);

            Button buttonCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button buttonSend = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Sending is refused while the session marks both NEFT and IMPS as 0. A
                    // missing key also reads as 0 because of the default passed to getInt.
                    if (session.getInt(RDTSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(RDTSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String getTrnAmount = bd_amount.getText().toString();
                    String getSmsPin = bd_smspin.getText().toString();
                    // The amount must be non-empty and the SMS pin must equal
                    // ResponseString.getSmspwd(). The amount is not parsed here, so the charge
                    // request is the first place that judges its format.
                    if (getTrnAmount.length() <= 0) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Enter Amount");
                    } else if (!getSmsPin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Check SMS Pin");
                    } else {

                        // Mode 1 when IMPS is checked, otherwise 2. The same number later picks
                        // the "IMPS" or "NEFT" label in the confirmation text.
                        int TrnMode = rb_imps.isChecked() ? 1 : 2;
                        // When the session requires location, permission is requested if it is
                        // missing, or a reading is taken if no coordinates are stored yet. The
                        // charge request below is sent either way; FinalNTDMTSend is where missing
                        // location stops the send.
                        if (session.getInt(RDTSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                            if (!BasePage.hasPermissions(RDTMTSend.this, PERMISSIONS)) {
                                ActivityCompat.requestPermissions(
                                        RDTMTSend.this,
                                        PERMISSIONS,
                                        1
                                );
                            } else {
                                if (!longitude.equals("") && !latitude.equals("")) {
                                } else {
                                    getlocation();
                                }
                            }
                        }
                        GetTransactionCharge(getTrnAmount, TrnMode);
                    }
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel resets the form to its defaults, with IMPS checked and no recipient
                    // selected.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            nBasePage.showErrorDialog(this, getResources().getString(
                    com.norvalia.R.string.common_error));
        }

        /*************************************************************************************************/


        /* bottom dialog register/
         ****************************************************************************************/

        try {

            // Registration dialog body. CustomerLogin shows it when the server answers with code
            // 2.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(
                    R.layout.rdt_registration_custom_layout, null);

            Button buttonCancel = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button buttonRegister = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);

            //Populate Sender State
            SPStateAdapter spStateAdapter = new SPStateAdapter(RDTMTSend.this, com.norvalia.R.layout.listview_raw, stateArray);
            spStateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(spStateAdapter);
            boolean isStateSet = false;
            // Preselects the first state whose ID equals ResponseString.getStateID() and copies
            // its name into the third address line. If no state matches, the spinner keeps its
            // first entry and that line stays empty.
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    isStateSet = true;
                }
                if (isStateSet) {
                    break;
                }
            }

            //Sender Address
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            // Both address lines, the city and the pincode start from the firm details in
            // ResponseString. The user can edit them before registering.
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());


            buttonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String sendMob = bd_sendMob.getText().toString();
                    String sendFName = bd_sendFName.getText().toString();
                    String sendLName = bd_sendLName.getText().toString();
                    String sendAddress1 = bd_sendAddress1.getText().toString();
                    String sendAddress2 = bd_sendAddress2.getText().toString();
                    String sendAddress3 = bd_sendAddress3.getText().toString();
                    String sendPincode = bd_sendPincode.getText().toString();
                    String sendCity = bd_sendCity.getText().toString();
                    // Fields are checked in order, and only the first failure is reported, with
                    // focus moved to that field. The mobile check is on length only: any input of
                    // exactly 10 characters passes it.
                    if (sendMob.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (sendMob.length() != 10) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (sendFName.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (sendLName.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (sendAddress1.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (sendAddress2.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (sendAddress3.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (sendPincode.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (sendCity.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if(bd_sendState.getSelectedItemPosition()<0){
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    }else {
                        // The request sends the state name at the selected spinner position, not
                        // its ID.
                        String soapStr = sRequestClass.getNTDRegDetail("RDTCENR", sendMob, sendFName,
                                sendLName, sendAddress1, sendAddress2, sendAddress3, sendPincode, sendCity, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                        String requestString = basePage.soapRequestdata(soapStr, "RDT_CustomerEnroll");

                        // Each callback path below closes the progress dialog opened here.
                        BasePage.showProgressDialog(RDTMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestString.getBytes())
                                .setTag("RDT_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String s) {
                                        Log.d(TAG, s);
                                        if (!s.isEmpty()) {
                                            try {
                                                // Same brace extraction as the verification reply. A
                                                // reply without braces ends in the catch below.
                                                String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                                JSONObject jObj = new JSONObject(displayResponse);
                                                Log.d(TAG, "" + jObj);
                                                JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                                int responseCode = jObjResp.getInt("STCODE");

                                                BasePage.closeProgressDialog();
                                                if (responseCode == 0) {
                                                    // OTPREQ 1 opens the OTP dialog for customer
                                                    // verification. The mobile is copied into
                                                    // editSenderMobile first, because the dialog's
                                                    // submit and resend build their requests from that
                                                    // field.
                                                    int isOTPReq = jObjResp.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    bd_sendMob.setText("");
                                                    // The registration sheet closes and its mobile field
                                                    // is cleared before either branch runs, so a later
                                                    // registration starts with an empty mobile.
                                                    bdRegistration.dismiss();
                                                    if (isOTPReq == 1) {
                                                        OTPType = 1;
                                                        editSenderMobile.setText(sendMob);
                                                        btmOTPDialog = new BottomDialog.Builder(RDTMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)

                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        // Without an OTP, the success dialog's OK button
                                                        // logs the new sender in directly and starts the
                                                        // submit button's animation, just as a manual click
                                                        // would.
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(RDTMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(jObjResp.getString("STMSG"))
                                                                .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        btnSubmit.startLoading();
                                                                        editSenderMobile.setText(sendMob);
                                                                        CustomerLogin(sendMob);

                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                                ex.printStackTrace();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }

                                        nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });

                    }
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears every field, resets the state spinner to its first entry and
                    // sets OTPType to 0. The firm-derived defaults filled in above are not
                    // restored.
                    bd_sendMob.setText("");
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendAddress2.setText("");
                    bd_sendAddress3.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();
                    OTPType = 0;

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        /*************************************************************************************************/


        /* bottom dialog OTP ****************************************************************************************/
        try {

            // OTP dialog body shared by customer verification and recipient deletion. OTPType
            // decides which request its buttons send.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(
                    R.layout.rdt_db_otp_custom_layout, null);

            Button buttonCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button buttonSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling re-enables the resend link, which ResendOTP disables after a
                    // successful resend.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    String action = "";
                    String strRequest = "";
                    if (strOTP.isEmpty()) {
                        nBasePage.showErrorDialog(RDTMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(RDTMTSend.this);
                        // OTPType 1 verifies the customer with the mobile on the main screen. Any
                        // other value submits the deletion OTP for deleteRecpNo together with the
                        // sender mobile stored in the session.
                        if (OTPType == 1) {
                            strRequest = sRequestClass.getCRegOTP("RDTVC", editSenderMobile.getText().toString(), strOTP);
                            action = "RDT_VerifyCustomer";
                        } else {
                            strRequest = sRequestClass.getNTDDetail("RDTSDBOTP", session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strOTP);
                            action = "RDT_SubmitDBOTP";
                        }

                        String requestString = basePage.soapRequestdata(strRequest, action);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestString.getBytes())
                                .setTag(action)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String s) {
                                        Log.d(TAG, s);
                                        if (!s.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The progress dialog closes before parsing, so a
                                                // parse failure still leaves it closed.
                                                String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                                JSONObject jObj = new JSONObject(displayResponse);
                                                Log.d(TAG, "" + jObj);
                                                JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                                int responseCode = jObjResp.getInt("STCODE");

                                                if (responseCode == 0) {
                                                    btmOTPDialog.dismiss();
                                                    bd_db_txtResendOTP.setEnabled(true);
                                                    // After verification the login is repeated to load
                                                    // the sender. After deletion, the reply's STMSG
                                                    // holds the remaining recipients.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        RecpArrayList.clear();
                                                        // STMSG may be an array of recipients or a single
                                                        // object, and a single object without RNO counts as
                                                        // no recipients. For example, STMSG of {} leaves
                                                        // RecpArrayList empty, which switches the screen to
                                                        // the no-recipient text.
                                                        if (jObjResp.get("STMSG") instanceof JSONArray) {
                                                            JSONArray jsonArray = jObjResp.getJSONArray("STMSG");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject recp = jsonArray.getJSONObject(i);
                                                                RDTRecepientDetailGeSe singlerecp = new RDTRecepientDetailGeSe();
                                                                singlerecp.setRecepientNo(recp.getString("RNO"));
                                                                singlerecp.setRecepientId(recp.getString("RID"));
                                                                singlerecp.setRecepientName(recp.getString("RNM"));
                                                                singlerecp.setRecepientMob(recp.getString("RMNO"));
                                                                singlerecp.setRecepientBank(recp.getString("RBNM"));
                                                                singlerecp.setRecepientIFSC(recp.getString("RIFSC"));
                                                                singlerecp.setRecepientAcNo(recp.getString("RACNO"));
                                                                singlerecp.setAPIStatus(recp.getInt("ASTATUS"));
                                                                RecpArrayList.add(singlerecp);
                                                            }
                                                        } else if (jObjResp.get("STMSG") instanceof JSONObject) {
                                                            JSONObject recp = jObjResp.getJSONObject("STMSG");
                                                            if (recp.has("RNO")) {
                                                                RDTRecepientDetailGeSe singlerecp = new RDTRecepientDetailGeSe();
                                                                singlerecp.setRecepientNo(recp.getString("RNO"));
                                                                singlerecp.setRecepientId(recp.getString("RID"));
                                                                singlerecp.setRecepientName(recp.getString("RNM"));
                                                                singlerecp.setRecepientMob(recp.getString("RMNO"));
                                                                singlerecp.setRecepientBank(recp.getString("RBNM"));
                                                                singlerecp.setRecepientIFSC(recp.getString("RIFSC"));
                                                                singlerecp.setRecepientAcNo(recp.getString("RACNO"));
                                                                singlerecp.setAPIStatus(recp.getInt("ASTATUS"));
                                                                RecpArrayList.add(singlerecp);
                                                            }
                                                        }

                                                        // The OTP field is cleared only after a successful
                                                        // deletion. On failure it keeps the typed value so
                                                        // the user can retry.
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(RDTMTSend.this, "Beneficiary Deleted Successfully");
                                                        // An empty list hides the refresh layout holding the
                                                        // recycler and shows the no-recipient text instead.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                                    }
                                });

                    }
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress dialog opened here is closed inside ResendOTP's callbacks.
                    BasePage.showProgressDialog(RDTMTSend.this);
                    String action = "";
                    String strRequest = "";

                    // Mirrors the submit branch: OTPType 1 resends the customer OTP, and any other
                    // value resends the deletion OTP for deleteRecpNo.
                    if (OTPType == 1) {
                        strRequest = sRequestClass.getNTDCustLogin("RDTRCOTP", editSenderMobile.getText().toString());
                        action = "RDT_ResendCOTP";
                    } else {
                        strRequest = sRequestClass.getNTDBenDelete("RDTRDBOTP", session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        action = "RDT_ResendDBOTP";
                    }
                    String requestString = basePage.soapRequestdata(strRequest, action);
                    ResendOTP(requestString, action);
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(
                    com.norvalia.R.string.common_error));
        }

        /*************************************************************************************************/


    }

    /**
     * Posts an already built request body under the given method name. MethodName also picks which
     * OTP field receives the returned OTP. Network and parse failures close any progress dialog
     * and show the common error.
     */
    private void ResendOTP(String soapStr, String MethodName) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapStr.getBytes())
                    .setTag(MethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            Log.d(TAG, s);
                            if (!s.isEmpty()) {
                                try {
                                    // The progress dialog is closed first to cover callers that
                                    // opened one. The Toast then shows STMSG whatever the status
                                    // code is.
                                    BasePage.closeProgressDialog();
                                    String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(displayResponse);
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                    int responseCode = jObjResp.getInt("STCODE");
                                    // On success the deletion resend link is disabled until the
                                    // OTP dialog is cancelled or its OTP is accepted, and the
                                    // sender resend link is enabled.
                                    if (responseCode == 0) {
                                        if (bd_db_txtResendOTP != null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Any OTP returned by the deletion resend is written into the
                                    // deletion OTP field, and any other into the sender OTP field.
                                    // When none is returned, that field is cleared.
                                    EditText otpField = MethodName.equals("RDT_ResendDBOTP") ? bd_db_sendOTP : editSenderOTP;
                                    otpField.setText(jObjResp.has("OTP") ? jObjResp.getString("OTP") : "");
                                    Toast.makeText(RDTMTSend.this, jObjResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();

                            nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(
                    com.norvalia.R.string.common_error));
        }
    }

    /**
     * Looks up the sender for strSenderMob. STCODE 0 stores the sender in the session, shows the
     * details and recipients, and unhides the menu. Code 2 offers registration, code 3 switches
     * the main screen into the OTP stage and requests an OTP, and any other code shows the message
     * and returns to the mobile input.
     */
    private void CustomerLogin(final String strSenderMob) {
        //Request string
        String mtsOpr = "RDTCSL";
        String NTDCustLogin = sRequestClass.getNTDCustLogin(mtsOpr, strSenderMob);
        final String requestString = basePage.soapRequestdata(NTDCustLogin, "RDT_CustomerLogin");//Customer Login

        // This request opens no progress dialog; the submit button's loading state takes its
        // place.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestString.getBytes())
                .setTag("RDT_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String s) {
                        if (!s.isEmpty()) {
                            try {
                                String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                JSONObject jObj = new JSONObject(displayResponse);
                                Log.d(TAG, "" + jObj);
                                JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                int responseCode = jObjResp.getInt("STCODE");


                                if (responseCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Stage 1 marks a logged-in sender. The submit handler has
                                    // branches only for stages 0 and 2.
                                    stage = 1;
                                    /* hide keyboard */
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    // On success STMSG is an object holding the sender fields, not
                                    // a message string.
                                    JSONObject jObjsuccessResp = jObjResp.getJSONObject("STMSG");

                                    int customerNo = jObjsuccessResp.getInt("CNO");
                                    String inputSenderMob = jObjsuccessResp.getString("CMNO");
                                    String senderName = jObjsuccessResp.getString("CNM");
                                    String senderLimit = jObjsuccessResp.getString("LIMIT");
                                    String verificationReq = jObjsuccessResp.getString("RVC");
                                    int impsStatus = jObjsuccessResp.getInt("IMPS");
                                    int neftStatus = jObjsuccessResp.getInt("NEFT");
                                    int isLocation = jObjsuccessResp.getInt("LOCATION");
                                    // The later checks on PREFS_NEFT_Status_KEY,
                                    // PREFS_IMPS_Status_KEY, PREFS_LOCATION_Enable_KEY and
                                    // PREFS_Sender_Mob_No_KEY read the session, not these local
                                    // values.
                                    session.setSenderDetail(customerNo, inputSenderMob, senderName, senderLimit, verificationReq, impsStatus, neftStatus, isLocation);


                                    txtSenderName.setText(senderName);
                                    txtSenderMob.setText(inputSenderMob);
                                    txtSenderLimit.setText(senderLimit);

                                    // RECP may be an array or a single object, and either form is
                                    // appended to RecpArrayList. When RECP is absent, the list
                                    // views are left as they were.
                                    if (jObjsuccessResp.has("RECP")) {
                                        if (jObjsuccessResp.get("RECP") instanceof JSONArray) {
                                            JSONArray jsonArray = jObjsuccessResp.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject recp = jsonArray.getJSONObject(i);
                                                RDTRecepientDetailGeSe singlerecp = new RDTRecepientDetailGeSe();
                                                singlerecp.setRecepientNo(recp.getString("RNO"));
                                                singlerecp.setRecepientId(recp.getString("RID"));
                                                singlerecp.setRecepientName(recp.getString("RNM"));
                                                singlerecp.setRecepientMob(recp.getString("RMNO"));
                                                singlerecp.setRecepientBank(recp.getString("RBNM"));
                                                singlerecp.setRecepientIFSC(recp.getString("RIFSC"));
                                                singlerecp.setRecepientAcNo(recp.getString("RACNO"));
                                                singlerecp.setAPIStatus(recp.getInt("ASTATUS"));
                                                RecpArrayList.add(singlerecp);
                                            }
                                        } else if (jObjsuccessResp.get("RECP") instanceof JSONObject) {
                                            JSONObject recp = jObjsuccessResp.getJSONObject("RECP");
                                            RDTRecepientDetailGeSe singlerecp = new RDTRecepientDetailGeSe();
                                            singlerecp.setRecepientNo(recp.getString("RNO"));
                                            singlerecp.setRecepientId(recp.getString("RID"));
                                            singlerecp.setRecepientName(recp.getString("RNM"));
                                            singlerecp.setRecepientMob(recp.getString("RMNO"));
                                            singlerecp.setRecepientBank(recp.getString("RBNM"));
                                            singlerecp.setRecepientIFSC(recp.getString("RIFSC"));
                                            singlerecp.setRecepientAcNo(recp.getString("RACNO"));
                                            singlerecp.setAPIStatus(recp.getInt("ASTATUS"));
                                            RecpArrayList.add(singlerecp);
                                        }
                                        // initView builds a fresh adapter over RecpArrayList only
                                        // when there is at least one recipient.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // invalidateOptionsMenu makes onCreateOptionsMenu run again,
                                    // which now leaves the add-recipient item visible.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                    // With the session's location flag on, permission is requested
                                    // if missing, and the answer arrives in
                                    // onRequestPermissionsResult. Otherwise a reading is taken
                                    // now.
                                    if (session.getInt(RDTSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                                        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                                        if (!BasePage.hasPermissions(RDTMTSend.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(
                                                    RDTMTSend.this,
                                                    PERMISSIONS,
                                                    1
                                            );
                                        } else {
                                            getlocation();
                                        }
                                    }
                                } else if (responseCode == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(RDTMTSend.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(jObjResp.getString("STMSG"))
                                            .setColoredCircle(com.norvalia.R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_error, com.norvalia.R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(com.norvalia.R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(strSenderMob);
                                                    bdRegistration = new BottomDialog.Builder(RDTMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();
                                } else if (responseCode == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                    // Same operation and method name as the customer resend in the
                                    // OTP dialog.
                                    String nDRReSendOTP = sRequestClass.getNTDCustLogin("RDTRCOTP", editSenderMobile.getText().toString());
                                    String nDRReSendOTRequest = basePage.soapRequestdata(nDRReSendOTP, "RDT_ResendCOTP");
                                    ResendOTP(nDRReSendOTRequest, "RDT_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else {
                                    // Other codes show the server message and bring the mobile
                                    // input back. The stage stays as it was.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                // A parse failure returns to stage 0, so the next submit retries
                                // the login.
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on amount in mode TrnMode for selectedRecp, then shows a
     * confirmation listing the recipient, amount, mode and charge. Only its Yes button calls
     * FinalNTDMTSend. The three location fields go out empty in this request.
     */
    private void GetTransactionCharge(String amount, int TrnMode) {
        try {
            // The progress dialog is closed once a non-empty reply is parsed, or in the error
            // paths.
            BasePage.showProgressDialog(this);
            String TrnChargeXML = sRequestClass.getNTDTrnCharge("RDTGTC", amount, TrnMode, session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(), "", "", "");
            String requestXML = basePage.soapRequestdata(TrnChargeXML, "RDT_GetTransactionCharge");//Transaction Charge

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestXML.getBytes())
                    .setTag("RDT_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            if (!s.isEmpty()) {
                                try {
                                    String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(displayResponse);
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                    int responseCode = jObjResp.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (responseCode == 0) {
                                        // TrnMode 1 is labelled IMPS and 2 is labelled NEFT,
                                        // matching the mapping in the send button.
                                        String type = (TrnMode == 1) ? "IMPS" : "NEFT";
                                        TrnCharge = jObjResp.getString("STMSG");
                                        String msg = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "" +
                                                "\nMobile No : " + selectedRecp.getRecepientMob() + "\nAmount : " + amount + "" +
                                                "\nTrnMode : " + type + "\nCharge : " + TrnCharge;
                                        new AwesomeInfoDialog(RDTMTSend.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(msg)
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
                                                        // The amount and mode passed on are the ones just
                                                        // quoted, so the transfer uses the same values as
                                                        // the charge shown.
                                                        FinalNTDMTSend(amount, TrnMode);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        return;
                                                    }
                                                })
                                                .show();
                                    } else {

                                        nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                        // Clearing the stored charge means a refused quote leaves
                                        // no stale charge behind.
                                        TrnCharge = "";
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                        }
                    });
        } catch (Exception ex) {
            // A failure while building the request closes the progress dialog and is only logged.
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Binds a new adapter over RecpArrayList to the recycler and picks the layout from the screen
     * width in dp: 3 grid columns from 1200, 2 columns from 800, otherwise a single list. For
     * example, 1080 px at density 2.625 is 411 dp, which gives a single list.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);


        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        adapter = new RDTRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        // Looked up again by the same ID, so it is the same view that onCreate stored.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);

        // Set the color schemes for the SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green, R.color.google_red,
                R.color.google_yellow);
        // Set listener for SwipeRefreshLayout for pull to refresh gesture
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cycle the item colour after a short delay
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // color_2 runs from 1 to 5. Once it is above 4 it drops to 0 before the
                        // increment, so the value after 5 is 1.
                        if (color_2 > 4)
                            color_2 = 0;
                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends the transfer after the user confirms the charge, including the stored location
     * strings. On success, the balance, discount and outstanding values in ResponseString and the
     * displayed limit are updated from the reply.
     */
    private void FinalNTDMTSend(final String amount, final int trnMode) {
        try {

            if (session.getInt(RDTSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                // Stops the send only when all three location strings are empty. Otherwise the
                // send goes ahead with whatever values are stored.
                if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                    nBasePage.showErrorDialog(this, "Location detail not found");
                    return;
                }
            }

            BasePage.showProgressDialog(this);
            // Same builder as the charge quote, now with the transfer operation code and the
            // stored location strings.
            String requestStr = sRequestClass.getNTDTrnCharge("RDTTR", amount, trnMode, session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY,
                    ""), selectedRecp.getRecepientNo(), longitude, latitude, accuracy);

            String sendMoneyTrans = basePage.soapRequestdata(requestStr, "RDT_TransactionRequest");//Sendmoney charge
            // Three minutes each for the connect, read and write timeouts of the OkHttp client
            // attached to this request only.
            long networkTimeout = 3;
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(networkTimeout, TimeUnit.MINUTES)
                    .readTimeout(networkTimeout, TimeUnit.MINUTES)
                    .writeTimeout(networkTimeout, TimeUnit.MINUTES)
                    .build();
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sendMoneyTrans.getBytes())
                    .setTag("RDT_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            if (!s.isEmpty()) {
                                try {
                                    String displayResponse = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(displayResponse);
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                    int responseCode = jObjResp.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (responseCode == 0) {
                                        // Success closes the send sheet and resets the form to
                                        // IMPS with no amount or pin. selectedRecp is kept until
                                        // the next selection or a cancel.
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                        ResponseString.setBal(jObjResp.getString("BALANCE"));
                                        ResponseString.setCommision(jObjResp.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jObjResp.getString("OS"));

                                        // The reply's LIMIT replaces the sender limit shown at
                                        // login.
                                        txtSenderLimit.setText(jObjResp.getString("LIMIT"));

                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        // updateHomeUI runs after ResponseString already holds the
                                        // new figures.
                                        BasePage.updateHomeUI(RDTMTSend.this);
                                    } else {

                                        nBasePage.showErrorDialog(RDTMTSend.this, jObjResp.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(RDTMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(com.norvalia.R.string.common_error));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rdt_add_menu, menu);
        // While no sender is logged in, every item is hidden. The menu is still inflated so that
        // invalidateOptionsMenu can reveal it later.
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add-recipient screen reports back to onActivityResult with
        // Constants.add_recepient_code.
        if (item.getItemId() == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, RDTAddRecipient.class), Constants.add_recepient_code);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the recipient list is rebuilt by clearing it and repeating the login, since
        // CustomerLogin appends rather than replaces.
        if (requestCode == Constants.add_recepient_code && resultCode == RESULT_OK) {
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Opens the send sheet for the recipient at position. The radio buttons follow the session
     * flags: a mode that is off is hidden, and IMPS is checked unless IMPS is off. For example,
     * NEFT 1 with IMPS 0 hides IMPS and checks NEFT, while both at 1 shows both and checks IMPS.
     */
    @Override
    public void selectRecepient(int position) {

        // With both modes off, both radios are unchecked and the sheet is not opened.
        if (session.getInt(RDTSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(RDTSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(RDTMTSend.this, "Temporary Services Not Available");
            return;
        }

        if (session.getInt(RDTSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }
        if (session.getInt(RDTSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }

        if (session.getInt(RDTSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(RDTSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }

        // position indexes RecpArrayList, so it must follow the order of the list the adapter was
        // given.
        selectedRecp = RecpArrayList.get(position);

        //Set Selected Recipint Detail

        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // A new BottomDialog is built on each selection around the same customView.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Replaces the shown recipients with arrayList after a verification. A null or empty list
     * switches the screen to the no-recipient text.
     */
    @Override
    public void verifyRecepient(ArrayList<RDTRecepientDetailGeSe> arrayList) {
        nBasePage.showSuccessDialog(RDTMTSend.this, "Beneficiary Added Successfully");
        if (arrayList != null && arrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrayList);
            // Relies on the adapter that initView created.
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records recpNo for the later OTP requests. With isOtpRequired 1, the OTP dialog opens in
     * deletion mode with otpSent prefilled. Otherwise the deletion counts as done and arrayList
     * replaces the shown recipients. Any exception is dropped without a message.
     */
    @Override
    public void deleteRecepient(String recpNo, int isOtpRequired, String otpSent, ArrayList<RDTRecepientDetailGeSe> arrayList) {
        try {
            this.deleteRecpNo = recpNo;
            if (isOtpRequired == 1) {

                OTPType = 2;
                bd_db_sendOTP.setText(otpSent);
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();

            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(RDTMTSend.this, "Beneficiary Deleted Successfully");
                if (arrayList != null && arrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(arrayList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Converts widthPixels to dp by dividing by density and truncating. For example, 2160 px at
     * 2.625 gives 822, which is enough for two columns in initView.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * requestCode is not checked. The outcome is judged by testing PERMISSIONS again: a reading is
     * taken if both permissions are held, otherwise the settings dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (BasePage.hasPermissions(this, PERMISSIONS)) {
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Runs only when both fine and coarse location are granted. It picks the best provider for
     * coarse accuracy without cost and stores that provider's last known location as strings.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            {
                //Get Location
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); //Get Location Service

                criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);
                // Passing false for enabledOnly lets getBestProvider return a provider that is
                // currently disabled.
                provider = locationManager.getBestProvider(criteria, false);

                location = locationManager.getLastKnownLocation(provider);
                // A cached fix is used when there is one. Otherwise a single update is requested,
                // and the coordinates stay empty until it arrives.
                if (location != null) {
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";
                    accuracy = location.getAccuracy() + "";
                } else {
                    LocationPermissionActivity.requestSingleFix(locationManager, provider, loc -> {
                        latitude = loc.getLatitude() + "";
                        longitude = loc.getLongitude() + "";
                        accuracy = loc.getAccuracy() + "";
                    });
                    // The EasyLocationUtility instance is kept in locationUtility.
                    // requestPermission below prompts only if fine location is not already held.
                    locationUtility = new EasyLocationUtility(RDTMTSend.this);

                    mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermission(mStringArray);

                }
            }
        }

    }

    /**
     * When any permission in mStringArray is missing, asks for the LOCATION group through
     * PermissionHelper with request code 5000, with this activity as the result callback.
     */
    private void requestPermission(String[] mStringArray) {
        if (!BasePage.hasPermissions(this, mStringArray)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this) // Activity or Fragment on which permission needs to be requested
                    .requestCode(5000) // Request code for runtime permission request
                    .setPermissionResultCallback(this) // Permission Result Callback.
                    .askFor(Permission.LOCATION)     // List of permission to ask
                    .rationalMessage("Permissions are required for app to work properly") // Message to be displayed if user has denied particular permission earlier
                    .build();
            permissionHelper.requestPermissions(); // Triggers permission request process
        }
    }

    /**
     * Non-cancelable dialog whose only button opens this app's details page in system settings,
     * launched with request code 100. onActivityResult acts only on add_recepient_code, so after
     * returning from settings, onResume retries the location reading.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RDTMTSend.this);
        dialogBuilder.setMessage("All Permissions are required for app to work properly."
                + " Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reads the location on every resume when PERMISSIONS is held, which also covers returning
     * from the settings page. PERMISSIONS is assigned only after a login or send click with the
     * location flag on.
     */
    @Override
    protected void onResume() {
        if(BasePage.hasPermissions(RDTMTSend.this, PERMISSIONS)) {
            getlocation();

        }
        super.onResume();
    }

    /**
     * When every permission in mStringArray was granted, requestPermission runs again, and it
     * prompts only if some are still missing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {

        int size = grantedPermissions.size();
        if (mStringArray.length == size)
            requestPermission(mStringArray);
        else
            return;

    }

    /**
     * Denial is ignored here. With the location flag on, FinalNTDMTSend later refuses the send if
     * no location was obtained.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {
    }

}
