/*
 * Runs a money-transfer screen where an agent looks up a sender by mobile number, manages that
 * sender's recipients and sends an amount to one of them. Every server call wraps an MRREQ string
 * in a SOAP envelope with basePage.soapRequestdata and posts it to DMRService.asmx with
 * AndroidNetworking. Each reply handler then slices out the JSON between the first "{" and the
 * last "}" and branches on MRRESP.STCODE. CustomerLogin is the hub: by that code it fills the
 * sender panel and recipient list, opens registration, switches to sender OTP entry or opens a
 * biometric KYC dialog. A send goes selectRecepient, then GetTransactionCharge (which stores
 * OtpRefID), then the confirmation dialog, then FinalNTDMTSend, with fields such as stage,
 * OTPType, NPRDCI, OtpRefID, selectedRecp and deleteRecpNo carrying state between these
 * asynchronous steps alongside the static ResponseString location and login values.
 */
package com.solritra.nppmoneytransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.util.Pair;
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
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.adapter.NPPRecyclerViewAdapter;
import com.solritra.psfinosuvidhaa.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that receives selectRecepient, verifyRecepient and deleteRecepient callbacks through
 * onSendListener from the recipient list, and location permission results from PermissionHelper
 * through PermissionListener.
 */
public class NPPMTSend extends NPPBasePage implements onSendListener, PermissionListener {
    /**
     * Step of the sender lookup that the submit button acts on: 0 sends CustomerLogin and 2
     * verifies the OTP typed into editSenderOTP. CustomerLogin sets 1 on success and 2 when the
     * server answers STCODE 3. Login failures and several error paths set it back to 0.
     */
    private int stage = 0;
    private LoadingButton btnSubmit;
    private String TAG = "NPPMTSend";
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, txtSenderResendOTP;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private View customView, registrationCustomView, otpCustomView;
    /**
     * Bottom sheets rebuilt on demand around the views inflated once in onCreate: bottomDialog
     * wraps customView (amount, mode, SMS pin), bdRegistration wraps registrationCustomView and
     * btmOTPDialog wraps otpCustomView. Because the views are reused, text typed into a sheet
     * persists until a cancel or success handler clears it.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    private RadioButton rb_neft, rb_imps;
    private NPPRecyclerViewAdapter adapter;
    /**
     * Recipients of the current sender, filled from the RECP part of the login reply or the STMSG
     * list after a delete OTP. The adapter receives this list through setItems, and
     * selectRecepient indexes into it with the tapped position.
     */
    private ArrayList<NPPRecepientDetailGeSe> RecpArrayList;
    private EditText editSenderMobile, editSenderOTP;
    TextInputLayout text_senderOTP;
    private EditText bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_amount, bd_smspin, bd_sendCity, bd_sendMob, bd_db_sendOTP;
    private TextView summaryRecpName, summaryRecpAcNo, bd_db_txtResendOTP;
    private Spinner bd_sendState;
    private ArrayList<StateData> stateArray;
    private BasePage basePage;
    private NPPSessionManager session;
    /**
     * TrnCharge holds the charge text from GetTransactionCharge for the confirmation summary and
     * is emptied when that call fails. strSenderMob keeps the mobile read when submit was last
     * pressed.
     */
    private String TrnCharge = "", strSenderMob = "";
    private int color_2 = 0;
    private NPPRecepientDetailGeSe selectedRecp;
    /**
     * While true, onCreateOptionsMenu hides every menu item, so the add-recipient action is
     * unavailable. A successful login clears it and calls invalidateOptionsMenu so the menu is
     * rebuilt.
     */
    private boolean isHideMenu = true;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    /**
     * Location permission pair set by getlocation and compared with the grant count in
     * onPermissionsGranted.
     */
    String[] PERMISSIONS;

    /**
     * Maps each label of the RDserviceType array to the package at the same index of
     * RDservicePackage. The device spinner in the KYC dialog looks the package up here.
     */
    private HashMap<String, String> detailservice = new HashMap<String, String>();
    private int OTPType = 0; //--- 1--- Customer OTP---2----Receipient OTP
    /**
     * NPRDCI holds the biometric capture: the raw XML from the capture app until its error code
     * reads "0", then the Base64 of its UTF-8 bytes; empty means no usable capture. OtpRefID is
     * the reference returned by a charge or OTP generation and sent with the transaction.
     * NPPRD_SERVICE_PACKAGE is the capture app chosen in the device spinner.
     */
    String NPRDCI = "", OtpRefID = "", NPPRD_SERVICE_PACKAGE = "";
    /**
     * Request codes for the fingerprint device-info and capture activities. onActivityResult
     * dispatches on them, and CAPTURE_REQ_CODE below serves the face capture.
     */
    int NPPRD_SERVICE_INFO = 7006, NPPRD_SERVICE_CAPTURE = 7000;
    /**
     * Maps each KYC type label to the id at the same index of kyctypeid. The KYC submit parses
     * that id with Integer.parseInt.
     */
    private HashMap<String, String> kyctypeStatus = new HashMap<String, String>();
    private static int birthYear, birthMonth, birthDay;
    private Calendar cal;
    Dialog dialogKYC, dialogMainTrnKYC;
    Spinner spinnerkycStatus;
    LinearLayout llCaptureFace;
    private LinearLayout llCaptureFingerprint;
    private Button btnsubmit;
    private TextView tvTxtService;
    ImageView ivDoneFace;
    private ImageView ivDoneFinger;
    int CAPTURE_REQ_CODE = 100;
    int kycId;
    private TextView tvcusno;
    private EditText edtadharno;
    private Spinner spinnerfingerStatus;

    /**
     * Wires the screen: finds views, loads states, makes sure a location is known, and inflates
     * the send, registration and OTP sheet views with their listeners. Each inflation block sits
     * in its own try, so a failure in one leaves the others usable.
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);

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
        text_senderOTP = findViewById(R.id.text_senderOTP);
        basePage = new BasePage();
        session = new NPPSessionManager(this);
        RecpArrayList = new ArrayList<>();

        stateArray = new ArrayList<>();
        // States come from the local DatabaseHelper state table via BasePage. The empty list
        // created above is replaced by whatever GetStateList returns, and that list feeds the
        // registration state spinner.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);


        // The charge, KYC and transaction requests need a location. If any of longitude, latitude
        // or accuracy is still empty, this either asks for both location permissions with request
        // code 1 or, when they are already granted, reads a location now.
        if (ResponseString.getLongitude().isEmpty() || ResponseString.getLattitude().isEmpty() || ResponseString.getAccurcy().isEmpty()) {
            String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button serves two steps. The mobile is required in every stage, and stage
                // decides whether the press triggers a sender lookup or an OTP check.
                strSenderMob = editSenderMobile.getText().toString();
                if (strSenderMob.isEmpty()) {
                    showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                } else {
                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        if (editSenderOTP.getText().toString().isEmpty()) {
                            showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        } else {
                            // The OTP check reuses the login mobile field and builds an "NVC"
                            // request, the same request the OTP sheet sends when OTPType is 1.
                            String strReq = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            String strSoapAction = "NPP_VerifyCustomer";
                            String reqData = basePage.soapRequestdata(strReq, strSoapAction);
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(reqData.getBytes())
                                    .setTag(strSoapAction)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {

                                            Log.d(TAG, response);

                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    // The SOAP reply wraps a JSON text, so the code
                                                    // keeps everything from the first "{" through the
                                                    // last "}". For a reply like
                                                    // <r>{"MRRESP":{"STCODE":0}}</r> that leaves
                                                    // {"MRRESP":{"STCODE":0}}. With no brace at all,
                                                    // indexOf gives -1, substring throws, and the catch
                                                    // shows the common error.
                                                    int start = response.indexOf("{");
                                                    int last = response.lastIndexOf("}");
                                                    response = response.substring(start, last + 1);
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                                    int stcode = jsonObject.getInt("STCODE");
                                                    // Success hides the three OTP views and runs
                                                    // CustomerLogin again for the same mobile, which
                                                    // returns the sender details and moves stage to 1.
                                                    // The button shows success and resets after 2000 ms.
                                                    if (stcode == 0) {
                                                        btnSubmit.loadingSuccessful();
                                                        btnSubmit.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                btnSubmit.reset();
                                                            }
                                                        }, 2000);
                                                        showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        text_senderOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        btnSubmit.loadingFailed();
                                                        showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    btnSubmit.loadingFailed();
                                                    showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // AndroidNetworking reports the HTTP status as the
                                            // error code when a response arrived, so a non-zero
                                            // code also logs the body. Zero means no response came
                                            // back (for example a connection failure), and only
                                            // the detail is logged. Every error path here closes
                                            // the progress dialog, fails the button and shows the
                                            // common error.
                                            if (error.getErrorCode() != 0) {

                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                                        }
                                    });
                        }
                    }
                }
            }
        });

        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to send the sender OTP again with an "NRCOTP" request for the
                // typed mobile. ResendOTP shows the server message as a toast.
                String strReq = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                String strSoapAction = "NTD_ResendCOTP";
                String reqData = basePage.soapRequestdata(strReq, strSoapAction);
                ResendOTP(reqData, strSoapAction);
            }
        });
        try {
            //bottom dialog Detail
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated once with no parent view. selectRecepient wraps this same view in a new
            // bottomDialog each time, so the fields found here stay bound to every send sheet.
            customView = layoutInflater.inflate(R.layout.npp_send_detail_custom_view, null);

            Button bd_cancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button bd_verify = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            bd_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Blocks a send when the session marks both IMPS and NEFT as 0, which is also
                    // the value read when a key is absent.
                    if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String strSendAmount = bd_amount.getText().toString();
                    String strSmsPin = bd_smspin.getText().toString();
                    if (strSendAmount.length() <= 0) {
                        showErrorDialog(NPPMTSend.this, "Kindly Enter Amount");
                    } else if (!strSmsPin.equals(ResponseString.getSmspwd())) {
                        showErrorDialog(NPPMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // IMPS maps to mode 1 and anything else to 2. GetTransactionCharge labels
                        // 1 as "IMPS" and other values as "NEFT", and the same number reaches
                        // FinalNTDMTSend as MODE. GetTransactionCharge also reads selectedRecp,
                        // which selectRecepient sets before this sheet opens.
                        int iTrnMode = rb_imps.isChecked() ? 1 : 2;
                        GetTransactionCharge(strSendAmount, iTrnMode);
                    }
                }
            });

            bd_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel forgets the chosen recipient and resets the sheet with IMPS
                    // preselected, so the next selectRecepient starts clean.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.common_error));
        }
        try {
            // bottom dialog registration
            LayoutInflater layoutInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Registration view, inflated once and wrapped in a new bdRegistration when login
            // answers STCODE 2 or after a successful KYC submission.
            registrationCustomView = layoutInflater2.inflate(R.layout.npp_registration_custom_layout, null);

            Button rd_cancel = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button rd_register = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);

            SPStateAdapter stateAdapter = new SPStateAdapter(this, com.norvalia.R.layout.listview_raw, stateArray);
            stateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(stateAdapter);

            // Preselects the state whose id equals the logged-in user's state id from
            // ResponseString and copies its name into the third address field. The loop stops at
            // the first match. If no id matches, the spinner keeps its default item and address3
            // is not filled from here.
            boolean isStateMatched = false;
            for (int i = 0; i < stateArray.size(); i++) {
                int stateId = stateArray.get(i).getStateID();
                int strStateId = ResponseString.getStateID();
                if (stateId == strStateId) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    isStateMatched = true;
                }
                if (isStateMatched) {
                    break;
                }
            }

            // Prefills address lines one and two and the city with the firm city, and the pincode
            // from ResponseString. The user can edit all of them before registering.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            rd_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String send_MobNo = bd_sendMob.getText().toString();
                    String send_FName = bd_sendFName.getText().toString();
                    String send_LName = bd_sendLName.getText().toString();
                    String send_addres1 = bd_sendAddress1.getText().toString();
                    String send_addres2 = bd_sendAddress2.getText().toString();
                    String send_addres3 = bd_sendAddress3.getText().toString();
                    String send_Pin = bd_sendPincode.getText().toString();
                    String send_city = bd_sendCity.getText().toString();

                    // Checks the fields in order and stops at the first failure, focusing that
                    // field. The mobile must be exactly 10 characters, every other field only
                    // non-empty, and the first and last name share one message.
                    if (send_MobNo.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (send_MobNo.length() != 10) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (send_FName.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (send_LName.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (send_addres1.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (send_addres2.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (send_addres3.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (send_Pin.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (send_city.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        showErrorDialog(NPPMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {
                        // The state is sent by name, read from stateArray at the spinner position
                        // rather than from the address3 text.
                        String strReq = sRequestClass.getNTDRegDetail("NCENR", send_MobNo, send_FName, send_LName, send_addres1, send_addres2, send_addres3, send_Pin, send_city, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                        String strSoapAction = "NPP_CustomerEnroll";
                        String reqData = basePage.soapRequestdata(strReq, strSoapAction);

                        BasePage.showProgressDialog(NPPMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqData.getBytes())
                                .setTag(strSoapAction)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);

                                        if (!response.isEmpty()) {
                                            try {
                                                int start = response.indexOf("{");
                                                int last = response.lastIndexOf("}");
                                                response = response.substring(start, last + 1);
                                                JSONObject mainObj = new JSONObject(response);
                                                Log.d(TAG, "" + mainObj);
                                                JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                                int stcode = jsonObject.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                // Success always sets OTPType 1 and closes the
                                                // sheet. OTPREQ 1 opens the OTP sheet so its submit
                                                // verifies this customer with "NVC". Any other value
                                                // sets OTPType back to 0 and shows the server
                                                // message, whose OK runs CustomerLogin. send_MobNo
                                                // was read before bd_sendMob is cleared, so both
                                                // paths keep the entered number.
                                                if (stcode == 0) {
                                                    int iOTPReq = jsonObject.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();

                                                    if (iOTPReq == 1) {
                                                        OTPType = 1;
                                                        // The main input gets the new mobile because the OTP
                                                        // sheet's verify and resend for OTPType 1 read it
                                                        // from there.
                                                        editSenderMobile.setText(send_MobNo);
                                                        btmOTPDialog = new BottomDialog.Builder(NPPMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(NPPMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(jsonObject.getString("STMSG"))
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
                                                                        editSenderMobile.setText(send_MobNo);
                                                                        CustomerLogin(send_MobNo);
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else {
                                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                                e.printStackTrace();

                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // The progress dialog shown before the post is closed
                                        // first; logging follows the same status rule as the other
                                        // error handlers.
                                        BasePage.closeProgressDialog();
                                        if (error.getErrorCode() != 0) {

                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                                    }
                                });

                    }
                }
            });

            // Cancel empties every field, sets the state spinner to position 0 and clears OTPType.
            // The firm values prefilled in onCreate are therefore not restored the next time the
            // sheet opens.
            rd_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One OTP view serves two purposes, decided by OTPType when submit is pressed:
            // verifying a newly registered customer, or confirming a beneficiary delete for
            // deleteRecpNo.
            otpCustomView = inflater.inflate(R.layout.npp_db_otp_custom_layout, null);
            Button o_cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button o_submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            o_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the OTP and re-enables the resend link, which ResendOTP
                    // disables after a successful resend.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            o_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    if (strOTP.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    } else if (strOTP.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    } else {
                        String strSoapAction;
                        String reqData;
                        BasePage.showProgressDialog(NPPMTSend.this);
                        // OTPType 1 sends "NVC" with the mobile from the main input. Any other
                        // value sends "NSDBOTP" with the sender mobile stored in the session,
                        // deleteRecpNo and the OTP.
                        if (OTPType == 1) {
                            String strReq = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), strOTP);
                            strSoapAction = "NPP_VerifyCustomer";
                            reqData = basePage.soapRequestdata(strReq, strSoapAction);
                        } else {
                            String strReq = sRequestClass.getNTDDetail("NSDBOTP", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strOTP);
                            strSoapAction = "NPP_SubmitDBOTP";
                            reqData = basePage.soapRequestdata(strReq, strSoapAction);
                        }
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqData.getBytes())
                                .setTag(strSoapAction)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);

                                        if (!response.isEmpty()) {
                                            try {
                                                // The progress dialog opened before the post is
                                                // closed before parsing; the catch closes it again
                                                // in case parsing failed.
                                                BasePage.closeProgressDialog();
                                                int start = response.indexOf("{");
                                                int last = response.lastIndexOf("}");
                                                response = response.substring(start, last + 1);
                                                JSONObject mainObj = new JSONObject(response);
                                                Log.d(TAG, "" + mainObj);
                                                JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                                int stcode = jsonObject.getInt("STCODE");
                                                if (stcode == 0) {
                                                    // Success closes the OTP sheet and re-enables its
                                                    // resend link for the next use.
                                                    btmOTPDialog.dismiss();
                                                    bd_db_txtResendOTP.setEnabled(true);
                                                    // For a customer OTP the sender is loaded again
                                                    // through CustomerLogin. For a delete OTP, STMSG
                                                    // carries the remaining recipients as an array or as
                                                    // one object. A lone object without "RNO" counts as
                                                    // none and leaves the list empty.
                                                    if (OTPType == 1) {
                                                        showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        RecpArrayList.clear();
                                                        Object ob = jsonObject.get("STMSG");
                                                        if (ob instanceof JSONArray) {

                                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                                NPPRecepientDetailGeSe recepientDetailBeans = new NPPRecepientDetailGeSe();
                                                                recepientDetailBeans.setRecepientNo(jsonObject1.getString("RNO"));
                                                                recepientDetailBeans.setRecepientId(jsonObject1.getString("RID"));
                                                                recepientDetailBeans.setRecepientName(jsonObject1.getString("RNM"));
                                                                recepientDetailBeans.setRecepientMob(jsonObject1.getString("RMNO"));
                                                                recepientDetailBeans.setRecepientBank(jsonObject1.getString("RBNM"));
                                                                recepientDetailBeans.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                                recepientDetailBeans.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                                recepientDetailBeans.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailBeans);
                                                            }
                                                        } else if (ob instanceof JSONObject) {
                                                            JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                            if (jsonObject1.has("RNO")) {
                                                                NPPRecepientDetailGeSe recepientDetailBeans = new NPPRecepientDetailGeSe();
                                                                recepientDetailBeans.setRecepientNo(jsonObject1.getString("RNO"));
                                                                recepientDetailBeans.setRecepientId(jsonObject1.getString("RID"));
                                                                recepientDetailBeans.setRecepientName(jsonObject1.getString("RNM"));
                                                                recepientDetailBeans.setRecepientMob(jsonObject1.getString("RMNO"));
                                                                recepientDetailBeans.setRecepientBank(jsonObject1.getString("RBNM"));
                                                                recepientDetailBeans.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                                recepientDetailBeans.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                                recepientDetailBeans.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailBeans);
                                                            }
                                                        }
                                                        bd_db_sendOTP.setText("");
                                                        showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                                        // A non-empty list replaces the adapter contents. An
                                                        // empty one shows the no-recipient text and hides
                                                        // the list. The adapter used here is the one created
                                                        // by initView.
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
                                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {

                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });
                    }
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strReq, strSoapAction;
                    BasePage.showProgressDialog(NPPMTSend.this);
                    // Resend on the OTP sheet follows OTPType: 1 asks again for the customer OTP
                    // ("NRCOTP"), and any other value asks for the delete OTP ("NRDBOTP") for
                    // deleteRecpNo. The progress dialog shown here is closed by ResendOTP's
                    // handlers.
                    if (OTPType == 1) {
                        strReq = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                        strSoapAction = "NPP_ResendCOTP";
                    } else {
                        strReq = sRequestClass.getNTDBenDelete("NRDBOTP", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        strSoapAction = "NPP_ResendDBOTP";
                    }
                    String reqData = basePage.soapRequestdata(strReq, strSoapAction);
                    ResendOTP(reqData, strSoapAction);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Posts an already wrapped SOAP request and reports the reply as a toast, whatever its STCODE.
     * On STCODE 0 it disables the OTP sheet's resend link and enables the main-screen link; the
     * sheet link is null-checked because that view is assigned only if the OTP block in onCreate
     * got that far. Callers build the envelope themselves, so strSoapAction here serves only as
     * the request tag.
     */
    private void ResendOTP(String reqData, String strSoapAction) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqData.getBytes())
                    .setTag(strSoapAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // the response may carry the OTP, so it is not logged
                            if (!response.isEmpty()) {

                                try {
                                    // Callers may have shown a progress dialog, so it is closed as
                                    // soon as a non-empty reply arrives.
                                    BasePage.closeProgressDialog();
                                    int start = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    response = response.substring(start, last + 1);
                                    JSONObject mainObj = new JSONObject(response);
                                    JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                    int stcode = jsonObject.getInt("STCODE");
                                    if (stcode == 0) {
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    Toast.makeText(NPPMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            if (error.getErrorCode() != 0) {

                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Looks up the sender for the given mobile with an "NCSL" request and routes on STCODE. 0
     * loads details and recipients, 2 offers registration, 3 moves to OTP entry, 4 opens the KYC
     * dialog, and any other code shows the message and returns to the input. Parse and network
     * failures reset stage to 0.
     */
    private void CustomerLogin(final String strSenderMob) {
        String strReq = sRequestClass.getNTDCustLogin("NCSL", strSenderMob);
        String strSoapAction = "NPP_CustomerLogin";
        String reqData = basePage.soapRequestdata(strReq, strSoapAction);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(reqData.getBytes())
                .setTag(strSoapAction)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                int start = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                response = response.substring(start, last + 1);
                                JSONObject mainObj = new JSONObject(response);
                                Log.d(TAG, "" + mainObj);
                                JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                int stcode = jsonObject.getInt("STCODE");
                                if (stcode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;
                                    // Hides the soft keyboard if a view has focus, since the input
                                    // layout is about to be replaced by the detail layout.
                                    View v = getCurrentFocus();
                                    if (v != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                    // Saves the sender's number, mobile, name, limit, RVC and the
                                    // IMPS, NEFT and LOCATION values through the session. Later
                                    // sends, charges and deletes read the sender mobile and the
                                    // IMPS and NEFT status keys from the session.
                                    session.setSenderDetail(jsonObject1.getInt("CNO"), jsonObject1.getString("CMNO"), jsonObject1.getString("CNM"), jsonObject1.getString("LIMIT"), jsonObject1.getString("RVC"), jsonObject1.getInt("IMPS"), jsonObject1.getInt("NEFT"), jsonObject1.getInt("LOCATION"));
                                    txtSenderName.setText(jsonObject1.getString("CNM"));
                                    txtSenderMob.setText(jsonObject1.getString("CMNO"));
                                    txtSenderLimit.setText(jsonObject1.getString("LIMIT"));
                                    // RECP may be missing, a JSON array or a single object.
                                    // Entries are appended without clearing RecpArrayList, so code
                                    // that reloads the sender, such as onActivityResult, clears
                                    // the list first.
                                    if (jsonObject1.has("RECP")) {
                                        Object ob = jsonObject1.get("RECP");
                                        if (ob instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                                NPPRecepientDetailGeSe recepientDetailBeans = new NPPRecepientDetailGeSe();
                                                recepientDetailBeans.setRecepientNo(jsonObject2.getString("RNO"));
                                                recepientDetailBeans.setRecepientId(jsonObject2.getString("RID"));
                                                recepientDetailBeans.setRecepientName(jsonObject2.getString("RNM"));
                                                recepientDetailBeans.setRecepientMob(jsonObject2.getString("RMNO"));
                                                recepientDetailBeans.setRecepientBank(jsonObject2.getString("RBNM"));
                                                recepientDetailBeans.setRecepientIFSC(jsonObject2.getString("RIFSC"));
                                                recepientDetailBeans.setRecepientAcNo(jsonObject2.getString("RACNO"));
                                                recepientDetailBeans.setAPIStatus(jsonObject2.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetailBeans);
                                            }
                                        } else if (ob instanceof JSONObject) {
                                            JSONObject jsonObject2 = jsonObject1.getJSONObject("RECP");
                                            NPPRecepientDetailGeSe recepientDetailBeans = new NPPRecepientDetailGeSe();
                                            recepientDetailBeans.setRecepientNo(jsonObject2.getString("RNO"));
                                            recepientDetailBeans.setRecepientId(jsonObject2.getString("RID"));
                                            recepientDetailBeans.setRecepientName(jsonObject2.getString("RNM"));
                                            recepientDetailBeans.setRecepientMob(jsonObject2.getString("RMNO"));
                                            recepientDetailBeans.setRecepientBank(jsonObject2.getString("RBNM"));
                                            recepientDetailBeans.setRecepientIFSC(jsonObject2.getString("RIFSC"));
                                            recepientDetailBeans.setRecepientAcNo(jsonObject2.getString("RACNO"));
                                            recepientDetailBeans.setAPIStatus(jsonObject2.getInt("ASTATUS"));
                                            RecpArrayList.add(recepientDetailBeans);
                                        }

                                        // The list and its adapter are built only when at least
                                        // one recipient exists. When RECP is absent, neither the
                                        // list nor the no-recipient text changes.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Reveals the menu items that onCreateOptionsMenu hid while
                                    // isHideMenu was true, and swaps the input layout for the
                                    // sender details.
                                    isHideMenu = false;

                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                } else if (stcode == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(NPPMTSend.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(jsonObject.getString("STMSG"))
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
                                                    bdRegistration = new BottomDialog.Builder(NPPMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();

                                } else if (stcode == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    text_senderOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                    ResendOTP(basePage.soapRequestdata(sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString()), "NPP_ResendCOTP"), "NTD_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                }

                                else if (stcode == 4) {
                                    btnSubmit.loadingFailed();
                                    Getcustkycdialog(strSenderMob);

                                }
                                else {
                                    btnSubmit.loadingFailed();
                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on this amount and mode to selectedRecp ("NGTC", with the
     * session sender mobile and the stored location). On STCODE 0 it keeps the charge in TrnCharge
     * and the reference in OtpRefID, then opens the confirmation dialog with a summary. Otherwise
     * it shows the message and clears TrnCharge. An exception while building the request only
     * closes the progress dialog.
     */
    private void GetTransactionCharge(final String strAmount, final int iTrnMode) {
        try {
            BasePage.showProgressDialog(NPPMTSend.this);
            String strReq = sRequestClass.getNTDTrnCharge("NGTC", strAmount, iTrnMode, session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), ResponseString.getLongitude(), ResponseString.getLattitude(), ResponseString.getAccurcy());
            String strSoapAction = "NPP_GetTransactionCharge";
            String reqData = basePage.soapRequestdata(strReq, strSoapAction);
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqData.getBytes())
                    .setTag(strSoapAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    int start = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    response = response.substring(start, last + 1);
                                    JSONObject mainObj = new JSONObject(response);
                                    Log.d(TAG, "" + mainObj);
                                    JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                    int stcode = jsonObject.getInt("STCODE");
                                    // The progress dialog closes once STCODE is read; if parsing
                                    // fails earlier, the catch closes it.
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        String strTrnMode = iTrnMode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = jsonObject.getString("STMSG");
                                        OtpRefID = jsonObject.getString("OTPREF");
                                        // The summary text lists the recipient name, bank, account
                                        // and mobile, then for example "Amount : 500", "TrnMode :
                                        // IMPS" and "Charge : 10" for amount 500 in mode 1 with
                                        // charge 10.
                                        String recipientDetail = "Recpient Name : " + selectedRecp.getRecepientName() + "\n" + "Bank Name : " + selectedRecp.getRecepientBank() + "\n" + "A/c no : " + selectedRecp.getRecepientAcNo() + "\n" + "Mobile No : " + selectedRecp.getRecepientMob() + "\n" + "Amount : " + strAmount + "\n" + "TrnMode : " + strTrnMode + "\n" + "Charge : " + TrnCharge;
                                        GetTranactionKycdialog(recipientDetail, strAmount, iTrnMode);

                                    } else {
                                        showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Shows the summary and takes the transaction OTP. Verify needs a non-empty OTP, closes the
     * dialog and calls FinalNTDMTSend with the trimmed OTP, KYC type 2 and an empty biometric
     * value. Resend asks GetGenerate_Restotp for a fresh OtpRefID. The send sheet stays open
     * behind this dialog until a transaction succeeds. Only a ClassCastException from the view
     * lookups is caught.
     */
    private void GetTranactionKycdialog(String Msg, String sendAmount, int iType) {
        try {
            dialogMainTrnKYC = new Dialog(this);
            dialogMainTrnKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMainTrnKYC.setContentView(R.layout.npp_trnconf_dialog);
            Button btnVerify = dialogMainTrnKYC.findViewById(R.id.btnSubmit);
            Button btnCancel = dialogMainTrnKYC.findViewById(R.id.btn_cancel);
            final EditText etOTP = dialogMainTrnKYC.findViewById(R.id.et_otp);
            TextView txtMsg = dialogMainTrnKYC.findViewById(R.id.txt_msg);
            TextView txtresendOTP = dialogMainTrnKYC.findViewById(R.id.txt_resendotp);

            txtMsg.setText(Msg);
            txtresendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GetGenerate_Restotp();
                }
            });

            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!etOTP.getText().toString().isEmpty()) {

                        dialogMainTrnKYC.dismiss();
                        FinalNTDMTSend(sendAmount, iType, etOTP.getText().toString().trim(), 2, "");

                    } else {
                        showErrorDialog(NPPMTSend.this, "Please Enter Otp");
                    }
                }
            });

            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancel clears NPRDCI and leaves the send sheet and OtpRefID as they are.
                    NPRDCI = "";
                    dialogMainTrnKYC.dismiss();

                }
            });
            dialogMainTrnKYC.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.error_occured));
        }
    }

    /**
     * Requests a new transaction OTP ("NGO") with the logged-in user's mobile and SMS password
     * from ResponseString, the session sender mobile and the stored location. A success stores the
     * new OTPREF in OtpRefID, which FinalNTDMTSend sends. Any failure empties OtpRefID, so a later
     * transaction goes with an empty reference.
     */
    private void GetGenerate_Restotp() {
        String sendreqstr = "<MRREQ><REQTYPE>NGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>" + session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CUSTOMERNO><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurcy() + "</GAC></MRREQ>";
        String strSoapAction = "NPP_GenerateOTP";
        String reqData = basePage.soapRequestdata(sendreqstr, strSoapAction);
        BasePage.showProgressDialog(NPPMTSend.this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(reqData.getBytes())
                .setTag(strSoapAction)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog closes before the empty-body check, so an empty
                        // reply still removes it.
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                int start = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                response = response.substring(start, last + 1);
                                JSONObject mainObj = new JSONObject(response);
                                Log.d(TAG, "" + mainObj);
                                JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                int stcode = jsonObject.getInt("STCODE");

                                if (stcode == 0) {
                                    OtpRefID = jsonObject.getString("OTPREF");
                                    showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                } else {
                                    OtpRefID = "";
                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                OtpRefID = "";
                                e.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                stage = 0;
                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        OtpRefID = "";
                        BasePage.closeProgressDialog();
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;

                    }
                });
    }

    private void initView() {
        //set data and list adapter
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);

        // Column count follows the screen width in dp: 1200 or more gives a three-column grid, 800
        // to 1199 gives two columns, and anything narrower a single list. A phone 1080 px wide at
        // density 2.625 measures 411 dp and gets the list.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // A new adapter is created on each call and kept in the field, so later updates go to the
        // latest one.
        recyclerView.setAdapter(adapter = new NPPRecyclerViewAdapter(this));
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        // on swipe list
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // Pull-to-refresh does not reload any data. After 2000 ms it advances the adapter colour
        // and stops the spinner. color_2 cycles 1, 2, 3, 4, 5, 1, because at 5 it is reset to 0
        // before the pre-increment.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (color_2 > 4) {
                            color_2 = 0;
                        }
                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends the transfer once a location is known. Without permission it asks for it and returns,
     * so the user must confirm again. With permission it reads a location and retries once only if
     * both values are now set; that retry takes the sending branch, so the recursion cannot loop.
     * The "NTR" request combines the session sender mobile, selectedRecp, amount, mode, OTP with
     * OtpRefID, the KYC type and the biometric value.
     */
    private void FinalNTDMTSend(String sendAmount, int iTrnMode, String strOTP, int tranKycType, String bio) {
        try {
            // Unlike onCreate, only longitude and latitude are checked here, not accuracy.
            if (ResponseString.getLongitude().isEmpty() || ResponseString.getLattitude().isEmpty()) {
                String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                if (!BasePage.hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                    return;
                } else {
                    getlocation();
                    // getlocation may only start an asynchronous single fix. In that case the
                    // values are still empty here and the user is asked to try again.
                    if (ResponseString.getLongitude().isEmpty() || ResponseString.getLattitude().isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Location not available, please try again");
                    } else {
                        FinalNTDMTSend(sendAmount, iTrnMode, strOTP, tranKycType, bio);
                    }
                }
            } else {
                BasePage.showProgressDialog(NPPMTSend.this);

                String sendreqstr = "<MRREQ><REQTYPE>NTR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + sendAmount + "</AMT><MODE>" + iTrnMode + "</MODE><LG>" + ResponseString.getLongitude() + "</LG><LT>" + ResponseString.getLattitude() + "</LT><GAC>" + ResponseString.getAccurcy() + "</GAC><PID>" + bio + "</PID><OTPREF>" + OtpRefID + "</OTPREF><OTP>" + strOTP + "</OTP><KYCTYPE>" + tranKycType + "</KYCTYPE></MRREQ>";
                String strSoapAction = "NPP_TransactionRequest";
                String reqData = basePage.soapRequestdata(sendreqstr, strSoapAction);

                // Only this call uses its own OkHttp client, with three-minute connect, read and
                // write timeouts; the other requests use AndroidNetworking's default client.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)//set connect timeout
                        .readTimeout(3, TimeUnit.MINUTES) // read timeout
                        .writeTimeout(3, TimeUnit.MINUTES) // write timeout
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqData.getBytes())
                        .setTag(strSoapAction)
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(client)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    try {
                                        int start = response.indexOf("{");
                                        int last = response.lastIndexOf("}");
                                        response = response.substring(start, last + 1);
                                        JSONObject mainObj = new JSONObject(response);
                                        Log.d(TAG, "" + mainObj);
                                        JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                        int stcode = jsonObject.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        // Success closes the send sheet, copies BALANCE, DISCOUNT
                                        // and OS into ResponseString, shows the new LIMIT, clears
                                        // OtpRefID, NPRDCI and the send form, and asks BasePage to
                                        // refresh the home screen. A failure leaves the form and
                                        // sheet as they were, so the user can retry.
                                        if (stcode == 0) {
                                            bottomDialog.dismiss();
                                            showSuccessDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                            ResponseString.setBal(jsonObject.getString("BALANCE"));
                                            ResponseString.setCommision(jsonObject.getString("DISCOUNT"));
                                            ResponseString.setOutstanding(jsonObject.getString("OS"));
                                            txtSenderLimit.setText(jsonObject.getString("LIMIT"));
                                            OtpRefID = "";
                                            NPRDCI = "";
                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            rb_imps.setChecked(true);
                                            bd_amount.setText("");
                                            bd_smspin.setText("");
                                            BasePage.updateHomeUI(NPPMTSend.this);
                                        } else {
                                            showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {

                                if (error.getErrorCode() != 0) {

                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.common_error));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        // While isHideMenu is true, every item is hidden. invalidateOptionsMenu after login
        // rebuilds the menu with isHideMenu false, so the items then show.
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent intent = new Intent(this, NPPAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }
        return true;
    }

    @Override
    public void selectRecepient(int pos) {
        // Adapter callback for a tapped recipient at pos. With both modes off, the sheet does not
        // open. Otherwise each radio button shows only when its mode is on, and one is
        // preselected: IMPS when NEFT is off or both are on, NEFT when only IMPS is off. For IMPS
        // 1 and NEFT 0, NEFT is hidden and IMPS checked.
        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
            return;
        }
        if (session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }

        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }

        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }
        // pos must be a valid index into RecpArrayList; the chosen entry is what
        // GetTransactionCharge and FinalNTDMTSend send.
        selectedRecp = RecpArrayList.get(pos);

        // The summary lines read "name - mobile" and "bank - account number".
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());

        //bottom sheet dialog start
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();

        bottomDialog.show();
    }

    @Override
    public void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> recArr) {
        // Replaces the list with the recipients reported after an add, showing the success dialog
        // first. A null or empty list shows the no-recipient text instead.
        showSuccessDialog(NPPMTSend.this, "Beneficiary Added Successfully");
        if (recArr != null && recArr.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recArr);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Recipient number of the pending delete, read by the OTP sheet's submit and resend while
     * OTPType is not 1.
     */
    private String deleteRecpNo;

    @Override
    public void deleteRecepient(final String recepientNo, final int iOTPReq, String strOTP, final ArrayList<NPPRecepientDetailGeSe> recArr) {
        try {
            // deleteRecpNo is set before branching so the OTP sheet can use it. iOTPReq 1 opens
            // the OTP sheet in delete mode with its field cleared. Otherwise the delete is already
            // complete and recArr holds the remaining recipients, shown at once.
            deleteRecpNo = recepientNo;
            if (iOTPReq == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText("");
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();

            } else {
                OTPType = 0;
                showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                if (recArr != null && recArr.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recArr);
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

    // Get Location

    @SuppressLint("MissingPermission")
    private void getlocation() {
        // Runs only when both location permissions are granted. It picks the best provider for
        // coarse accuracy with no cost, without requiring that provider to be enabled, and stores
        // the last known fix as strings in ResponseString. With no last fix it asks
        // LocationPermissionActivity for a single fix whose callback stores the values later, so
        // callers that check right after may still see empty values.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String PROVIDER = mLocationManager.getBestProvider(criteria, false);
            Location location = mLocationManager.getLastKnownLocation(PROVIDER);
            if (location != null) {
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setAccurcy(location.getAccuracy() + "");
            } else {
                LocationPermissionActivity.requestSingleFix(mLocationManager, PROVIDER, loc -> {
                    ResponseString.setLongitude(loc.getLongitude() + "");
                    ResponseString.setLattitude(loc.getLatitude() + "");
                    ResponseString.setAccurcy(loc.getAccuracy() + "");
                });
                locationUtility = new EasyLocationUtility(this);
                // This is the only place the PERMISSIONS field is assigned, and
                // onPermissionsGranted compares against it.
                PERMISSIONS = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                requestPermission(PERMISSIONS);

            }
        }
    }

    /**
     * Prompts through PermissionHelper with request code 5000 only when any of the given
     * permissions is missing. Results arrive in onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPermission(String[] permission) {
        if (!BasePage.hasPermissions(this, permission)) {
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

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissionName) {
        // When every requested permission was granted, the counts match and requestPermission runs
        // again, which prompts only if something is still missing.
        if (PERMISSIONS.length == permissionName.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissionName) {
        //permission denied
    }

    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int widthPixels = displayMetrics.widthPixels;
        // Width in dp is the pixel width divided by the density, truncated: 1440 px at density 3.5
        // gives 411.
        return (int) (widthPixels / density);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Dispatches results by request code. The add-recipient result clears the list and reloads
        // the sender, and each capture flow checks for a result intent before parsing. Without
        // RESULT_OK, only the device-info and fingerprint-capture codes report an error; a
        // cancelled face capture or add-recipient is silent.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.add_recepient_code) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            } else if (requestCode == NPPRD_SERVICE_INFO) {
                if (intent != null)
                    onRDServiceInfoResponse(intent);
                else {
                    showErrorDialog(NPPMTSend.this, "Device Info Data invalid , please try again");
                }
            } else if (requestCode == NPPRD_SERVICE_CAPTURE) {
                if (intent != null)
                    onRDServiceCaptureResponse(intent);
                else {
                    showErrorDialog(NPPMTSend.this, "Device Capture Data invalid , please try again");
                }
            } else if (requestCode == CAPTURE_REQ_CODE) {
                if (intent != null)
                    onRDServicefaceInfoResponse(intent);

            }


        } else {
            if (requestCode == NPPRD_SERVICE_INFO) {
                showErrorDialog(NPPMTSend.this, "Device Info Failed! , please try again");
            } else if (requestCode == NPPRD_SERVICE_CAPTURE) {
                showErrorDialog(NPPMTSend.this, "Fingerprint capture failed! , please try again");
            }
        }

    }
    /**
     * Builds the KYC dialog for a sender whose login answered STCODE 4. It pairs KYC type labels
     * with ids and device labels with packages by array index, so each pair of resource arrays
     * must have matching order and length. Spinner position 3 shows face capture, and 2 shows
     * fingerprint capture with a device choice. Other positions hide the extras and leave the
     * capture rows as they were. Every selection and capture attempt empties NPRDCI, so submit
     * needs a capture made after the last change.
     */
    private void Getcustkycdialog(String senderno) {
        NPRDCI = "";
        dialogKYC = new Dialog(this, R.style.DialogSlideAnim);
        dialogKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKYC.setContentView(R.layout.npp_kyc_dialog_layout);
        dialogKYC.setCancelable(true);
        tvcusno = dialogKYC.findViewById(R.id.edt_cus_no);
        edtadharno = dialogKYC.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = dialogKYC.findViewById(R.id.submitBtn);
        spinnerfingerStatus = dialogKYC.findViewById(R.id.npp_serviceOption);
        ivDoneFinger = dialogKYC.findViewById(R.id.iv_done_finger);
        tvTxtService = dialogKYC.findViewById(R.id.tv_txt_service);
        llCaptureFingerprint = dialogKYC.findViewById(R.id.ll_capture_finger);

        tvcusno.setText(senderno);
        spinnerkycStatus = dialogKYC.findViewById(R.id.kyc_status);
        ivDoneFace = dialogKYC.findViewById(R.id.iv_done_face);
        llCaptureFace = dialogKYC.findViewById(R.id.ll_capture_face);


        String[] kyctype = getResources().getStringArray(R.array.kyctypeoption);
        String[] kyctypeval = getResources().getStringArray(R.array.kyctypeid);

        // put overwrites the same labels each time the dialog opens, so reopening does not grow
        // the map.
        for (int i = 0; i < kyctype.length; i++) {
            kyctypeStatus.put(kyctype[i], kyctypeval[i]);
        }


        ArrayAdapter<String> spinnerArrayAdapterkycStatus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, kyctype);
        spinnerkycStatus.setAdapter(spinnerArrayAdapterkycStatus);
        spinnerkycStatus.setSelection(2);
        spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                NPRDCI = "";
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                tvTxtService.setVisibility(View.GONE);
                spinnerfingerStatus.setVisibility(View.GONE);
                if (i == 3) {
                    llCaptureFingerprint.setVisibility(View.GONE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.GONE);
                    llCaptureFace.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    llCaptureFingerprint.setVisibility(View.VISIBLE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.VISIBLE);
                    llCaptureFace.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        llCaptureFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                NPRDCI = "";
                // Face capture sends the capture action to the named package with PidOptions built
                // from a random 8-digit transaction id and version "P". The reply returns under
                // CAPTURE_REQ_CODE and is parsed by onRDServicefaceInfoResponse.
                Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                intent.setPackage("in.gov.uidai.facerd");
                intent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                Intent intentChooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                startActivityForResult(intentChooser, CAPTURE_REQ_CODE);
            }


        });

        String[] rdservices = getResources().getStringArray(R.array.RDserviceType);
        String[] rdvalues = getResources().getStringArray(R.array.RDservicePackage);
        for (int i = 0; i < rdservices.length; i++) {
            detailservice.put(rdservices[i], rdvalues[i]);
        }

        ArrayAdapter<String> spinnerArrayfinger = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, rdservices);
        spinnerfingerStatus.setAdapter(spinnerArrayfinger);
        spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The chosen label's package becomes NPPRD_SERVICE_PACKAGE, used by both the info
                // and capture intents.
                String str = spinnerfingerStatus.getSelectedItem().toString();
                NPPRD_SERVICE_PACKAGE = detailservice.get(str);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                NPRDCI = "";
                // Position 0 counts as no device chosen.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(NPPMTSend.this, "Please Select Device Type.");
                    edtadharno.requestFocus();
                    spinnerfingerStatus.requestFocus();
                } else {
                    try {
                        // First fingerprint step: ask the chosen package for device info.
                        // onRDServiceInfoResponse then starts the actual capture.
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(NPPRD_SERVICE_PACKAGE);
                        Intent intentChooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                        startActivityForResult(intentChooser, NPPRD_SERVICE_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The KYC id comes from the label map. Submit needs a non-empty number field and a
                // successful capture in NPRDCI before it posts.
                String Kystat = spinnerkycStatus.getSelectedItem().toString();
                kycId = Integer.parseInt(kyctypeStatus.get(Kystat));
                if (edtadharno.getText().toString().isEmpty()) {
                    showErrorDialog(NPPMTSend.this, "Please Enter Valid Aadhaar No.");
                    edtadharno.requestFocus();
                } else if (NPRDCI.isEmpty()) {
                    showErrorDialog(NPPMTSend.this, "Invalid Captured Data, Please Try Again");
                } else {
                    CustomerKycRegistraion(edtadharno.getText().toString(), senderno, kycId);

                }

            }
        });

        dialogKYC.show();
    }

    public static String getRandomNumber() {
        Random r = new Random(System.nanoTime());
        // nextInt(90000000) gives 0 to 89999999, so adding 10000000 yields 10000000 to 99999999,
        // always eight digits; a draw of 12345678 gives "22345678". A new Random seeded with
        // nanoTime is made on each call.
        int ivalue = 10000000 + r.nextInt(90000000);
        return Integer.toString(ivalue);
    }


    /**
     * Builds face-capture PidOptions with purpose "auth". getWADH is evaluated here as the wadh
     * argument.
     */
    public String createPidOptionForAuth(String transactionId, String pidVersion) {
        return createPidOptions(transactionId, "auth", getWADH(), pidVersion);
    }

    private String createPidOptions(String txnId, String purpose, String wadh, String pidVersion) {
        // The options XML carries txnId, purpose and language "en" as custom parameters, with
        // pidVer 2.0 and env "P"; the count, type, format, timeout and otp attributes are left
        // empty.
        String pidOptions = "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" + "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" + "wadh=\"mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=\" posh=\"\" /><CustOpts><Param\n" + "name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"" + purpose + "\"/><Param name=\"language\"\n" + "value=\"en\"/></CustOpts></PidOptions>";
        return pidOptions;
    }

    public String getWADH() {
        String wadhVal = "";
        try {
            // Hashes a fixed input string. A missing digest algorithm surfaces as an unchecked
            // RuntimeException.
            String OTP = "1000PYNNN";
            wadhVal = getWADHValue(OTP);

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return wadhVal;
    }

    private String getWADHValue(String OTP) throws NoSuchAlgorithmException {


        // Digests the string's bytes in the platform default charset and Base64-encodes the result
        // without line breaks; a 32-byte digest encodes to 44 characters.
        MessageDigest md = MessageDigest.getInstance("SHA256");
        byte[] hash = md.digest(OTP.getBytes());
        String wadh = Base64.encodeToString(hash, Base64.NO_WRAP);
        return wadh;
    }


    /**
     * Handles the face-capture reply, whose "response" extra holds the PID XML.
     * XmlUtils.getErrorDetails yields the code and message. Code "0" fetches a location if none is
     * stored, replaces NPRDCI with the Base64 of its UTF-8 bytes and shows the face tick. Empty
     * data, a non-zero code or unparsable XML leaves NPRDCI empty with a toast. A missing bundle
     * changes nothing.
     */
    private void onRDServicefaceInfoResponse(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            NPRDCI = bundle.getString("response", "");
            if (NPRDCI.isEmpty()) {
                BasePage.toastValidationMessage(this, "Empty data capture, please try again", com.norvalia.R.drawable.error);

            } else {
                Pair<String, String> error = XmlUtils.getErrorDetails(NPRDCI);

                if (error != null) {
                    String errorcode = error.first;
                    String errorMsg = error.second;

                    if ("0".equals(errorcode)) {
                        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                            getlocation();
                        }
                        byte[] byte_Rdci = null;
                        try {
                            // UTF-8 is a charset every Java platform must support, so this catch
                            // is not expected to run.
                            byte_Rdci = NPRDCI.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        NPRDCI = Base64.encodeToString(byte_Rdci, Base64.NO_WRAP);
                        ivDoneFace.setVisibility(View.VISIBLE);
                    } else {
                        NPRDCI = "";
                        BasePage.toastValidationMessage(this, errorMsg, com.norvalia.R.drawable.error);
                    }
                } else {
                    NPRDCI = "";
                    BasePage.toastValidationMessage(this, "Failed to parse XML Data", com.norvalia.R.drawable.error);
                }

            }
        }


    }

    /**
     * Posts the e-KYC request ("NCEKYC") with the logged-in user's mobile and SMS password, the
     * sender number, the number typed in the dialog (the first parameter), the capture in NPRDCI,
     * the KYC id and the stored location. The KYC dialog closes whenever a response arrives,
     * though not on a network error. STCODE 0 hides the keyboard and opens registration with the
     * sender mobile filled in; other codes show the message.
     */
    private void CustomerKycRegistraion(String toString, String senderno, int kycId) {

        String sendreqstr = "<MRREQ><REQTYPE>NCEKYC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>" + senderno + "</CUSTOMERNO><ADRNO>" + toString + "</ADRNO><PID>" + NPRDCI + "</PID><KYCTYP>" + kycId + "</KYCTYP><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurcy() + "</GAC></MRREQ>";
        String strSoapAction = "NPP_CustomerEKYC";
        String reqData = basePage.soapRequestdata(sendreqstr, strSoapAction);
        BasePage.showProgressDialog(NPPMTSend.this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(reqData.getBytes())
                .setTag(strSoapAction)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        BasePage.closeProgressDialog();
                        if (dialogKYC != null) {
                            dialogKYC.dismiss();
                        }
                        if (!response.isEmpty()) {
                            try {
                                int start = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                response = response.substring(start, last + 1);
                                JSONObject mainObj = new JSONObject(response);
                                Log.d(TAG, "" + mainObj);
                                JSONObject jsonObject = mainObj.getJSONObject("MRRESP");
                                int stcode = jsonObject.getInt("STCODE");

                                if (stcode == 0) {
                                    View v = getCurrentFocus();
                                    if (v != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                    bd_sendMob.setText((senderno));
                                    bdRegistration = new BottomDialog.Builder(NPPMTSend.this)
                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                            .setCancelable(false)
                                            .setCustomView(registrationCustomView)
                                            .build();
                                    bdRegistration.show();

                                } else {
                                    showErrorDialog(NPPMTSend.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                stage = 0;

                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        showErrorDialog(NPPMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;

                    }
                });
    }

    /**
     * Handles the device-info reply of the fingerprint flow. An RD_SERVICE_INFO containing
     * "NOTREADY" stops with the not-ready message, and an empty one with the other status message.
     * Otherwise it builds PID_OPTIONS, adds the device's custom parameters and starts the capture
     * action for the same package under NPPRD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent intent) {
        Bundle bundle = intent.getExtras();
        String deviceInfo;

        if (bundle != null) {

            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + bundle.getString("DEVICE_INFO", "") + "\nRDService = " + bundle.getString("RD_SERVICE_INFO", ""));
            String RDService_Status = bundle.getString("RD_SERVICE_INFO", "");
            if (RDService_Status != null) {
                if (RDService_Status.contains("NOTREADY")) {
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.rdservicestatus));
                    return;
                }
            }
            String CustomData = bundle.getString("RD_SERVICE_INFO", "");
            if (CustomData != null && !CustomData.isEmpty()) {
                try {
                    Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                    rdServiceIntent.setPackage(NPPRD_SERVICE_PACKAGE);
                    getPackageManager().queryIntentActivities(rdServiceIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    // custom options come only from the device's additional_info block
                    CustomData = "";
                    try {
                        deviceInfo = bundle.getString("DEVICE_INFO", "");
                        if (deviceInfo.contains("<additional_info>")) {
                            // 17 is the length of "<additional_info>", so this slice starts right
                            // after the opening tag and the next one ends before the closing tag.
                            // For example, "<additional_info><Param name='a'/></additional_info>"
                            // yields "<Param name='a'/>". A failure here is caught and the capture
                            // request still goes ahead.
                            CustomData = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17);
                            CustomData = CustomData.substring(0, CustomData.indexOf("</additional_info>"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Fixed capture options (fCount 1, fType 2, iCount 0, pCount 0, format 0,
                    // timeout 20000 ms, env "P") with CustomData inside CustOpts, which stays
                    // empty when the device sent no additional_info block.
                    String PID_OPTIONS = "<PidOptions ver=\"1.0\">" + "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\"/>" + "<CustOpts>" + CustomData + "</CustOpts></PidOptions>";

                    try {
                        rdServiceIntent.putExtra("PID_OPTIONS", PID_OPTIONS);
                        rdServiceIntent.setPackage(NPPRD_SERVICE_PACKAGE);
                        // ActivityNotFoundException means no app in that package handles the
                        // capture action, and it is reported as "Device not found".
                        startActivityForResult(rdServiceIntent, NPPRD_SERVICE_CAPTURE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showErrorDialog(NPPMTSend.this, "Device not found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.rdservicestatusother));
            }
        }

    }
    /**
     * Handles the fingerprint capture reply like the face reply, but reads "PID_DATA". Code "0"
     * stores the Base64 capture in NPRDCI and shows the finger tick. An empty value shows an error
     * dialog, while a bad code or unparsable XML empties NPRDCI with a toast.
     */
    private void onRDServiceCaptureResponse(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            NPRDCI = bundle.getString("PID_DATA", "");
            if (NPRDCI.isEmpty()) {
                showErrorDialog(NPPMTSend.this, "Empty data capture , please try again");
            } else {
                Pair<String, String> error = XmlUtils.getErrorDetails(NPRDCI);

                if (error != null) {
                    String errorcode = error.first;
                    String errorMsg = error.second;

                    if ("0".equals(errorcode)) {
                        {

                            if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                                getlocation();
                            }
                            byte[] byte_Rdci = null;
                            try {
                                byte_Rdci = NPRDCI.getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            NPRDCI = Base64.encodeToString(byte_Rdci, Base64.NO_WRAP);
                            ivDoneFinger.setVisibility(View.VISIBLE);

                        }

                    } else {
                        NPRDCI = "";
                        BasePage.toastValidationMessage(this, errorMsg, com.norvalia.R.drawable.error);
                    }
                } else {
                    NPRDCI = "";

                    BasePage.toastValidationMessage(this, "Failed to parse XML Data", com.norvalia.R.drawable.error);

                }

            }

        }
    }
}
