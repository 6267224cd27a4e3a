/*
 * Runs a money-transfer screen. fetchCustomer looks up a sender and fills the sender panel and
 * beneficiary list. Picking a beneficiary opens the send sheet, where GetTransactionCharge quotes
 * the fee and FinalPayTMBPMTSend posts the transfer after an OTP dialog. Each request is an MRREQ
 * XML string carrying the mobile and SMS password held in ResponseString, wrapped by
 * basePage.soapRequestdata; the JSON is cut out of the reply and MRRESP.STCODE 0 counts as
 * success. Fingerprint data arrives through RD service INFO and CAPTURE intents, routed by request
 * code in onActivityResult. Fields such as strSenderMob, selectedRecp, OTPType and deleteRecpNo
 * link the handlers, so call order matters.
 */
package com.solritra.psfinosuvidhaa;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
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
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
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
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.example.dmt_casa.HostCasaActivity;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solritra.psfinosuvidhaa.Beans.AccountSubmitModel;
import com.solritra.psfinosuvidhaa.Beans.AddressModel;
import com.solritra.psfinosuvidhaa.Beans.GuardianModel;
import com.solritra.psfinosuvidhaa.Beans.NomineeModel;
import com.solritra.psfinosuvidhaa.Beans.PSFRecepientDetailGeSe;
import com.solritra.psfinosuvidhaa.Beans.PanAppliedModel;
import com.solritra.psfinosuvidhaa.Beans.PanModel;
import com.solritra.psfinosuvidhaa.Interface.onSendListener;
import com.solritra.psfinosuvidhaa.adapter.PSFRecyclerViewAdapter;
import com.solritra.psfinosuvidhaa.dialogs.CommonOTPDialog;
import com.solritra.psfinosuvidhaa.utils.JsonHelper;
import com.solritra.psfinosuvidhaa.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter reaches the activity through the onSendListener callbacks selectRecepient,
 * verifyRecepient and deleteRecepient, each keyed on RecpArrayList. The PermissionListener
 * callbacks receive the result of the PermissionHelper request made in requestPermission, and both
 * are left empty. Beyond the activity state, almost every field here is a view reference or a
 * piece of flow state that one handler writes and a later handler reads. Keep that in mind before
 * resetting or renaming any of them.
 */
public class PSFBMTSend extends PSFBasePage implements onSendListener, PermissionListener {

    //fingerPrint constants
    int DMRCMNRD_SERVICE_INFO = 7006;
    /**
     * Request code for the CAPTURE intent that onRDServiceInfoResponse starts. Its OK result goes
     * to onRDServiceCaptureResponse, which fills DMRCMNRDCI. Any other result shows the
     * fingerprint-capture error.
     */
    int DMRCMNRD_SERVICE_CAPTURE = 7000;
    /**
     * Holds the PID block from the KYC dialog's fingerprint capture. After a good capture it is
     * the Base64 text of the raw XML. It is emptied when the dialog opens, when the capture button
     * is pressed, when the KYC type changes and when a capture reports an error. The KYC submit
     * button refuses to continue while it is empty, and CustomerKycRegistraion sends it in the PID
     * element.
     */
    String DMRCMNRDCI = "";
    /**
     * Package name of the RD service app chosen in the KYC dialog's device spinner, looked up in
     * detailservice from the selected display name. The INFO intent is pinned to this package so
     * that only that app answers discovery.
     */
    String DMRCMNRD_SERVICE_PACKAGE = "";
    String OtpRefID = "";
    /**
     * Carries the Base64 PID block for the registration dialog, kept apart from DMRCMNRDCI, which
     * serves the KYC dialog. onRDServiceCaptureEKYCResponse posts the captured value, and the
     * capture button posts "" first. The dialog's observer shows the tick whenever the value is
     * non-empty, and the EKYC and submit stages read getValue. It starts with no value, so
     * getValue can return null before any capture.
     */
    MutableLiveData<String> PSFRDCI = new MutableLiveData<>();
    /**
     * Request codes for the registration dialog's INFO and CAPTURE round trip. They lead to
     * onRDServiceEKYCInfoResponse and onRDServiceCaptureEKYCResponse rather than to the KYC-dialog
     * handlers.
     */
    int PSF_RD_SERVICE_INFO = 1001;
    int PSF_RD_SERVICE_CAPTURE = 1002;
    /**
     * The KYC dialog is kept in a field so that the success branch of CustomerKycRegistraion can
     * dismiss it after the network reply arrives.
     */
    Dialog dialog_kyc;

    EditText edtadharno;
    TextView edtcusno;
    Button btnsubmit;
    /**
     * detailservice maps each RD device display name to its package, and detailStatus maps each
     * KYC type name to the id sent as KYCTYP. Both are rebuilt from string-array resources each
     * time Getcustkycdialog runs.
     */
    HashMap<String, String> detailservice;
    HashMap<String, String> detailStatus;
    TextView tvTxtService;
    LinearLayout llCaptureFingerprint, llCaptureFace;
    ImageView ivDoneFinger, ivDoneFace;
    /**
     * The KYC type id chosen when the KYC dialog is submitted. It is copied from detailStatus just
     * before CustomerKycRegistraion runs.
     */
    String kycId;

    Spinner spinnerfingerStatus, spinnerkycStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PSFBSessionManager session;
    private BasePage basePage;
    private ArrayList<PSFRecepientDetailGeSe> RecpArrayList;
    private PSFRecyclerViewAdapter adapter;
    /**
     * Progress marker: set to 1 when fetchCustomer finds the sender, and back to 0 when the KYC
     * registration call fails or throws.
     */
    private int stage = 0;
    private BottomDialog bottomDialog, btmOTPDialog, bdRegistration;
    private LoadingButton btnSubmit;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private EditText editSenderMobile, editSenderOTP;
    private TextView txtSenderName, txtSenderMob, txtNoRecp, txtSenderResendOTP, summaryRecpName, summaryRecpAcNo, txtSenderLimit;
    /**
     * deleteRecpNo keeps the beneficiary number from deleteRecepient so that the OTP sheet's
     * submit and resend can send it as RNO. TrnCharge keeps the last quoted fee text and is
     * emptied when a quote fails.
     */
    private String TAG = "PSFBMTSend", deleteRecpNo, TrnCharge = "";
    private View customView, otpCustomView, registrationCustomView;
    private RadioButton rb_imps, rb_neft;
    DatabaseHelper db;
    /**
     * Colour step passed to adapter.setColor on each pull-to-refresh. It cycles through 1 to 5:
     * when it exceeds 4 it is reset to 0 and then pre-incremented, so after 5 the next value is 1.
     */
    private int color_2 = 0;
    /**
     * The beneficiary chosen in selectRecepient. GetTransactionCharge and FinalPayTMBPMTSend read
     * its number, name, bank and account. The send sheet's cancel button sets it back to null, so
     * those requests depend on the sheet having been opened through selectRecepient.
     */
    private PSFRecepientDetailGeSe selectedRecp;
    /**
     * While true, onCreateOptionsMenu hides every menu item. fetchCustomer sets it to false on
     * success and calls invalidateOptionsMenu, so the add-beneficiary action appears only after a
     * sender has been loaded.
     */
    private boolean isHideMenu = true;

    /**
     * Picks the request for the shared OTP sheet. Value 1 sends the sender-OTP requests (DMRSCO,
     * DMRCO) after enrolment, and 2 is set by deleteRecepient for a beneficiary deletion. The
     * sheet's submit and resend handlers test only for 1, so any other value, 0 included, takes
     * the beneficiary branch with deleteRecpNo.
     */
    private int OTPType = 0;

    ///Bottomsheet & BottomDialog Fields
    private EditText   //For Send Details

            bd_amount, bd_smspin,
            //For Registration
    bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3,
            bd_sendPincode, bd_adharno, bd_sendCity;
    private Spinner bd_sendState;
    private EditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;
    /**
     * Created in getlocation when no last-known fix exists; the shown code does not read it.
     */
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    String[] PERMISSIONS;
    /**
     * Second PSFBasePage instance used as the target of showErrorDialog and showSuccessDialog
     * calls. The static BasePage helpers serve the progress dialog.
     */
    private PSFBasePage nBasePage;
    /**
     * States loaded from the local StateInfo table in onCreate. Spinner positions in the
     * registration sheet index straight into this list, so it must not be reordered after the
     * adapter is set.
     */
    private ArrayList<StateData> stateArray = new ArrayList<StateData>();

    /**
     * Sender mobile captured when the main Submit button is pressed. The charge, transfer and
     * beneficiary-OTP requests read this field rather than the edit box, so editing the box
     * afterwards does not change where those requests go. The enrolment handler declares a local
     * of the same name that hides it.
     */
    String strSenderMob = "";

    /**
     * Sets up the whole screen in one pass: binds the main views, loads the state list, asks for
     * location, starts the master-data load, then inflates the three bottom-sheet views once.
     * selectRecepient, deleteRecepient and the enrolment reply reuse these views, so each try
     * block must run before those callbacks can fire. A failure inside one block is caught there
     * and leaves later blocks unaffected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psf_mt_sendmoney);
        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);

        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);
        db = new DatabaseHelper(this);
        basePage = new BasePage();
        session = new PSFBSessionManager(this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new PSFBasePage();
        stateArray = new ArrayList<StateData>();
        // The state list has to be loaded before the registration sheet is inflated further down,
        // because that sheet's spinner adapter and its default-state loop both read stateArray.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        // A local array that hides the PERMISSIONS field. Only this method uses it, and the field
        // is assigned later in getlocation.
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        // When either location permission is missing, the system request is raised with request
        // code 1. No location is read in that case. The location is only fetched here when the
        // permissions are already held.
        if (!BasePage.hasPermissions(PSFBMTSend.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            // A fix is read only when at least one of longitude, latitude or accuracy is still
            // empty in ResponseString. A value cached earlier in the session is reused as is.
            if (ResponseString.getLongitude().isEmpty() || ResponseString.getLattitude().isEmpty() || ResponseString.getAccurcy().isEmpty())
                getlocation();
        }

        // Starts the registration master-data load at screen start with a no-op callback. The data
        // comes from the local database when it is cached, otherwise from the server. The parallel
        // code/name lists are then ready before showRegistrationDialog needs them.
        this.getRegistrationMasters(() -> {


        });

        // hostActivityLauncher posts the onboarding activity's response code here when it reports
        // success. Any non-empty value opens the registration dialog for whatever mobile number is
        // currently typed in the input box.
        sdkReponse.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                if (!response.isEmpty()) {
                    showRegistrationDialog(editSenderMobile.getText().toString().trim());
                }
            }
        });

        // Main Submit: stores the trimmed mobile in strSenderMob and asks the server for the
        // sender. Only emptiness is checked here; the length is not validated before the request.
        btnSubmit.setOnClickListener(v -> {
            strSenderMob = editSenderMobile.getText().toString().trim();
            if (strSenderMob.isEmpty()) {
                nBasePage.showErrorDialog(this, "Kindly Provide Sender Mobile No.");
                return;
            }
            fetchCustomer(strSenderMob);

        });


        // Resend of the sender OTP from the main screen. It reads the edit box rather than
        // strSenderMob. ResendOTP then places any returned OTP into editSenderOTP, because the
        // request type is not the beneficiary one.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DMRCO request with the same mobile and SMS password pair as every other call.
                // The customer mobile is HTML-escaped by xmlText so that characters such as & or <
                // cannot break the XML.
                String pidData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno()
                        + "</MOBILENO><SMSPWD>"
                        + ResponseString.getSmspwd()
                        + "</SMSPWD><CM>"
                        + xmlText(editSenderMobile.getText().toString())
                        + "</CM><SPTP>"
                        + Constants.SPTP
                        + "</SPTP></MRREQ>";
                // soapRequestdata wraps the MRREQ text into a SOAP body for the named service
                // method. The same name is also passed on as the network tag.
                pidData = basePage.soapRequestdata(pidData, "DMRCMN_ResendCOTP");
                ResendOTP(pidData, "DMRCMN_ResendCOTP");
            }
        });

        // Inflated once. selectRecepient builds a new BottomDialog around this same customView on
        // each selection, so the edit texts and radio buttons keep their values between openings
        // unless cancel or a successful transfer clears them.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = layoutInflater.inflate(R.layout.psf_send_detail_custom_view, null);
            Button btnCancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSend = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            // Send button: checks the service flags, the amount and the SMS PIN locally, and only
            // then asks for the charge quote. The transfer itself is posted later from the OTP
            // dialog.
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both status flags are read from the session with a default of 0. If neither
                    // NEFT nor IMPS is enabled, no request is made.
                    if (session.getInt(PSFBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0
                            && session.getInt(PSFBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String stramount = bd_amount.getText().toString();
                    String strsmsPin = bd_smspin.getText().toString();

                    if (stramount.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Enter Amount");
                        return;
                    } else if (!strsmsPin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    // Mode code sent as MODE: 2 when IMPS is checked, 1 otherwise.
                    // GetTransactionCharge uses the same mapping to label the summary, so 2 shows
                    // "IMPS" and 1 shows "NEFT".
                    int transType = rb_imps.isChecked() ? 2 : 1;
                    GetTransactionCharge(stramount, transType);
                }
            });

            // Cancel resets the send sheet to its initial look, with IMPS re-checked and the
            // fields emptied, before dismissing it.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing the selection means the next send has to go through selectRecepient
                    // again, which sets selectedRecp before the sheet is shown.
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
            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
        }

        // Builds the sender-enrolment sheet. CustomerKycRegistraion opens it after a successful
        // KYC, and the KYC dialog is the only shown place that creates bdRegistration.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationCustomView = layoutInflater.inflate(R.layout.psf_registration_custom_layout, null);
            Button btnCancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);
            bd_adharno = (EditText) registrationCustomView.findViewById(R.id.edt_adharno);

            // The spinner shows stateArray in list order, so a selected position is also an index
            // into stateArray. The submit handler relies on that when it reads the state name.
            SPStateAdapter adapter = new SPStateAdapter(PSFBMTSend.this, com.norvalia.R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);

            boolean chkState = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    chkState = true;
                }

                // The flag is checked after the comparison, so the loop stops on the first match.
                if (chkState) {
                    break;
                }
            }
            // Prefills both address lines and the city with the firm city and the pincode from
            // ResponseString. The user can overwrite them before submitting.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());


            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // These locals hide the strSenderMob field. The enrolment request therefore
                    // uses the mobile typed into the sheet, and the field keeps the main-screen
                    // value.
                    String strSenderMob = bd_sendMob.getText().toString();
                    String strSenderFName = bd_sendFName.getText().toString();
                    String strSenderLName = bd_sendLName.getText().toString();
                    String strSenderAddress1 = bd_sendAddress1.getText().toString();
                    String strSenderAddress2 = bd_sendAddress2.getText().toString();
                    String strSenderAddress3 = bd_sendAddress3.getText().toString();
                    String strSenderPincode = bd_sendPincode.getText().toString();
                    String strSenderCity = bd_sendCity.getText().toString();
                    String strSenderAdhar = bd_adharno.getText().toString();

                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    } else if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    } else if (strSenderFName.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    } else if (strSenderLName.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    } else if (strSenderAddress1.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    } else if (strSenderAddress2.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    } else if (strSenderAddress3.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    } else if (strSenderPincode.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    } else if (strSenderCity.isEmpty()) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The state is sent by name, read from stateArray at the spinner position, not
                    // by its ID.
                    String sender_state = stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName();
                    // DMRCE enrolment request. Every user-typed value goes through xmlText, while
                    // the values from ResponseString and Constants.SPTP are inserted as they are.
                    // CANO carries the Aadhaar field.
                    String pidData = "<MRREQ><REQTYPE>DMRCE</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                            + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CUSTOMERNO>" + xmlText(strSenderMob) + "</CUSTOMERNO>"
                            + "<FNAME>" + xmlText(strSenderFName) + "</FNAME><LNAME>" + xmlText(strSenderLName) + "</LNAME><AD1>" + xmlText(strSenderAddress1) + "</AD1>"
                            + "<AD2>" + xmlText(strSenderAddress2) + "</AD2><AD3>" + xmlText(strSenderAddress3) + "</AD3><PC>" + xmlText(strSenderPincode) + "</PC>"
                            + "<CITY>" + xmlText(strSenderCity) + "</CITY><STATE>" + xmlText(sender_state) + "</STATE><SPTP>" + Constants.SPTP + "</SPTP><CANO>" + xmlText(strSenderAdhar) + "</CANO></MRREQ>";
                    // Enrolment is posted to AppService.asmx. The quote, transfer, fetch and
                    // registration calls use DMRService.asmx instead.
                    pidData = basePage.soapRequestdata(pidData, "DMRCMN_CustomerEnroll");

                    BasePage.showProgressDialog(PSFBMTSend.this);
                    // The body is the SOAP text as bytes in the platform default charset. The tag
                    // lets this request be told apart by the networking library.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx").setContentType("application/soap+xml")
                            .addByteBody(pidData.getBytes())
                            .setTag("DMRCMN_CustomerEnroll").setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);

                            // An empty reply skips all handling, including closing the progress
                            // dialog.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is taken from the first '{' to the last '}' of the
                                    // SOAP reply. Example: "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                                    // {"MRRESP":{"STCODE":0}}. If no '{' is present, indexOf
                                    // returns -1 and substring throws, so the catch shows the
                                    // common error.
                                    String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jobj = new JSONObject(strJSONObject);
                                    Log.d(TAG, "" + jobj);
                                    JSONObject resobj = jobj.getJSONObject("MRRESP");
                                    int statuscode = resobj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STCODE 0 is success. Any other code shows the server's STMSG
                                    // text in an error dialog.
                                    if (statuscode == 0) { //SUCCESS
                                        // OTPREQ tells whether the new sender must confirm by OTP.
                                        // The registration sheet is dismissed in both cases, and
                                        // its mobile field cleared, before the next step opens.
                                        int otpMode = resobj.getInt("OTPREQ");
                                        OTPType = 1;
                                        bd_sendMob.setText("");
                                        bdRegistration.dismiss();
                                        // OTP needed: the mobile is copied into the main input box
                                        // so that the OTP sheet's submit and resend, which read
                                        // that box when OTPType is 1, target the new sender.
                                        if (otpMode == 1) {
                                            OTPType = 1;
                                            editSenderMobile.setText(strSenderMob);
                                            btmOTPDialog = new BottomDialog.Builder(PSFBMTSend.this)
                                                    .setTitle("Add Customer OTP")
                                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                                    .setCancelable(false)
                                                    .setCustomView(otpCustomView)
                                                    .build();
                                            btmOTPDialog.show();
                                        } else {
                                            // No OTP needed: a success dialog shows STMSG, and its
                                            // OK button starts the main button's loading animation
                                            // and restores the mobile in the input box.
                                            OTPType = 0;
                                            new AwesomeSuccessDialog(PSFBMTSend.this)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage(resobj.getString("STMSG"))
                                                    .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            // Only the loading animation is started; no fetch
                                                            // request is made from this closure.
                                                            PSFBMTSend.this.btnSubmit.startLoading();
                                                            editSenderMobile.setText(strSenderMob);
                                                        }
                                                    })

                                                    .show();
                                        }


                                    } else {
                                        nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The progress dialog is closed before the error is reported, whether
                            // or not the server produced an HTTP error code.
                            BasePage.closeProgressDialog();
                            // A non-zero error code means the server answered with an error
                            // status. Zero means the request failed on the client side, such as a
                            // connection or parse error.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
                }
            });

            // Cancel resets every enrolment field, puts the state spinner back to position 0 and
            // sets OTPType to 0 so that no sender-OTP step is pending.
            btnCancel.setOnClickListener(new View.OnClickListener() {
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
                    // The Aadhaar field is not among the reset fields, so it keeps its text for
                    // the next opening.
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One OTP sheet serves both sender confirmation and beneficiary deletion. OTPType, set by
        // whoever opens it, decides which request its buttons send.
        try {
            LayoutInflater otpLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            otpCustomView = otpLayoutInflater.inflate(R.layout.psf_db_otp_custom_layout, null);
            Button btnDBCancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnDBSubmit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);
            // Cancel clears the OTP and re-enables the resend link, which a successful resend had
            // disabled.
            btnDBCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });
            // Submit: sends the OTP through the sender or beneficiary request chosen by OTPType,
            // then updates the UI from the reply.
            btnDBSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String strSendOTP = bd_db_sendOTP.getText().toString();
                    String reqType = "", pidData = "";
                    // An empty OTP is rejected before the progress dialog is shown, so no dialog
                    // is left open.
                    if (strSendOTP.isEmpty() || strSendOTP.equals("")) {
                        nBasePage.showErrorDialog(PSFBMTSend.this, "Kindly Enter OTP");
                        return;
                    } else {

                        BasePage.showProgressDialog(PSFBMTSend.this);
                        // Sender branch: DMRSCO with the mobile from the input box. Beneficiary
                        // branch: DMRSDBO with strSenderMob and the deleteRecpNo set by
                        // deleteRecepient. xmlText writes a null deleteRecpNo as the text "null".
                        if (OTPType == 1) { //SENDER OTP
                            reqType = "DMRCMN_SubmitCOTP";
                            pidData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE>"
                                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                                    + "<CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM>"
                                    + "<OTP>" + xmlText(strSendOTP) + "</OTP>"
                                    + "<SPTP>" + Constants.SPTP + "</SPTP>"
                                    + "</MRREQ>";
                        } else { //BENEFICIARY OTP
                            reqType = "DMRCMN_SubmitDBOTP";
                            pidData = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE>"
                                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                                    + "<CM>" + xmlText(strSenderMob) + "</CM>"
                                    + "<RNO>" + xmlText(deleteRecpNo) + "</RNO>"
                                    + "<OTP>" + xmlText(strSendOTP) + "</OTP>"
                                    + "<SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                        }
                        // The request-type name chosen above is used both for the SOAP wrapper and
                        // as the network tag.
                        pidData = basePage.soapRequestdata(pidData, reqType);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx").setContentType("application/soap+xml")
                                .addByteBody(pidData.getBytes())
                                .setTag(reqType).setPriority(Priority.HIGH)
                                .build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);

                                if (!response.isEmpty()) {
                                    try {
                                        // The progress dialog is closed before parsing, so a parse
                                        // failure in the catch closes it a second time.
                                        BasePage.closeProgressDialog();
                                        String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jobj = new JSONObject(strJSONObject);
                                        Log.d(TAG, "" + jobj);
                                        JSONObject resobj = jobj.getJSONObject("MRRESP");
                                        int statuscode = resobj.getInt("STCODE");
                                        // On success the sheet is dismissed and the resend link
                                        // re-enabled. A sender OTP just shows the message, while a
                                        // beneficiary OTP rebuilds the list from the reply.
                                        if (statuscode == 0) { //SUCCESS
                                            btmOTPDialog.dismiss();
                                            bd_db_txtResendOTP.setEnabled(true);
                                            if (OTPType == 1) { //SENDER OTP
                                                nBasePage.showSuccessDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                                            } else { //BENEFICIARY OTP
                                                // The list is emptied first because the reply
                                                // carries the remaining beneficiaries. STMSG can be
                                                // an array of them, or a single object that counts
                                                // as a beneficiary only when it has RNO.
                                                RecpArrayList.clear();
                                                Object resp = resobj.get("STMSG");
                                                if (resp instanceof JSONArray) {
                                                    JSONArray mainArray = resobj.getJSONArray("STMSG");
                                                    for (int index = 0; index < mainArray.length(); index++) {
                                                        JSONObject object = mainArray.getJSONObject(index);
                                                        PSFRecepientDetailGeSe recpBeans = new PSFRecepientDetailGeSe();
                                                        recpBeans.setRecepientNo(object.getString("RNO"));
                                                        recpBeans.setRecepientId(object.getString("RID"));
                                                        recpBeans.setRecepientName(object.getString("RNM"));
                                                        recpBeans.setRecepientMob(object.getString("RMNO"));
                                                        recpBeans.setRecepientBank(object.getString("RBNM"));
                                                        recpBeans.setRecepientIFSC(object.getString("RIFSC"));
                                                        recpBeans.setRecepientAcNo(object.getString("RACNO"));
                                                        recpBeans.setAPIStatus(object.getInt("ASTATUS"));
                                                        RecpArrayList.add(recpBeans);
                                                    }
                                                } else if (resp instanceof JSONObject) {
                                                    // A single object without RNO adds nothing and
                                                    // leaves the list empty, which leads to the
                                                    // no-beneficiary view below.
                                                    JSONObject object = resobj.getJSONObject("STMSG");
                                                    if (object.has("RNO")) {
                                                        PSFRecepientDetailGeSe recpBeans = new PSFRecepientDetailGeSe();
                                                        recpBeans.setRecepientNo(object.getString("RNO"));
                                                        recpBeans.setRecepientId(object.getString("RID"));
                                                        recpBeans.setRecepientName(object.getString("RNM"));
                                                        recpBeans.setRecepientMob(object.getString("RMNO"));
                                                        recpBeans.setRecepientBank(object.getString("RBNM"));
                                                        recpBeans.setRecepientIFSC(object.getString("RIFSC"));
                                                        recpBeans.setRecepientAcNo(object.getString("RACNO"));
                                                        recpBeans.setAPIStatus(object.getInt("ASTATUS"));
                                                        RecpArrayList.add(recpBeans);
                                                    }
                                                }
                                                // The OTP box is emptied only on the beneficiary
                                                // path; after a sender OTP it keeps its text.
                                                bd_db_sendOTP.setText("");
                                                nBasePage.showSuccessDialog(PSFBMTSend.this, "Beneficiary Deleted Successfully");

                                                // A non-empty list is pushed into the existing
                                                // adapter. An empty one hides the list and shows the
                                                // "not found" text instead.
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
                                            nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                        BasePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
                    }
                }
            });
            // Resend from inside the OTP sheet. It shows the progress dialog itself, because
            // ResendOTP closes it when the reply arrives.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String reqType = "", pidData = "";
                    BasePage.showProgressDialog(PSFBMTSend.this);
                    // OTPType 1 resends the sender OTP (DMRCO), and any other value resends the
                    // beneficiary OTP (DMRDBO) for deleteRecpNo under strSenderMob.
                    if (OTPType == 1) { //SENDER OTP
                        reqType = "DMRCMN_ResendCOTP";
                        pidData = "<MRREQ><REQTYPE>DMRCO</REQTYPE>"
                                + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                                + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                                + "<CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM>"
                                + "<SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";

                    } else { //BENEFICIARY OTP
                        reqType = "DMRCMN_ResendDBOTP";
                        pidData = "<MRREQ><REQTYPE>DMRDBO</REQTYPE>"
                                + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                                + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                                + "<CM>" + xmlText(strSenderMob) + "</CM>"
                                + "<RNO>" + xmlText(deleteRecpNo) + "</RNO>"
                                + "<SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";

                    }
                    pidData = basePage.soapRequestdata(pidData, reqType);
                    ResendOTP(pidData, reqType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Posts an already-wrapped SOAP request to AppService.asmx and handles the reply shared by
     * both resend paths. The reqType argument sets the network tag, and it picks which OTP box
     * receives a returned OTP: the sheet's box for DMRCMN_ResendDBOTP, the main-screen box
     * otherwise.
     */
    private void ResendOTP(String pidData, String reqType) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx").setContentType("application/soap+xml")
                    .addByteBody(pidData.getBytes())
                    .setTag(reqType).setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);

                    // An empty reply is ignored, leaving any progress dialog the caller opened
                    // still showing.
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgressDialog();
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            // After a successful resend, the sheet's resend link is disabled and
                            // the main screen's enabled. The sheet's cancel button and a
                            // successful OTP submit turn the sheet link back on. The null check
                            // covers the case where the OTP sheet was never inflated.
                            if (statuscode == 0) {
                                if (bd_db_txtResendOTP != null)
                                    bd_db_txtResendOTP.setEnabled(false);
                                txtSenderResendOTP.setEnabled(true);
                            }
                            // OTP is optional in the reply. When it is absent, the OTP field of the
                            // resend used is emptied rather than left holding an older value.
                            String strOTP = resobj.has("OTP") ? resobj.getString("OTP") : "";
                            EditText otpField = reqType.equals("DMRCMN_ResendDBOTP") ? bd_db_sendOTP : editSenderOTP;
                            otpField.setText(strOTP);
                            // STMSG is shown as a toast for both success and failure codes, after
                            // the OTP box has been updated.
                            Toast.makeText(PSFBMTSend.this, resobj.getString("STMSG"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Quotes the fee for sending strAmount to selectedRecp from strSenderMob in mode trnMode (2
     * IMPS, 1 NEFT), sending the cached location as well. On success it shows a summary in
     * CommonOTPDialog, whose submit passes the typed OTP and the reply's STATERESP to
     * FinalPayTMBPMTSend. selectedRecp and strSenderMob must both be set before this runs.
     */
    private void GetTransactionCharge(final String strAmount, final int trnMode) {

        try {
            BasePage.showProgressDialog(PSFBMTSend.this);
            // PSFSTC request. The amount is escaped, the mode is the numeric code, and LG, LT and
            // GAC come unescaped from ResponseString; TMOD is fixed to APP.
            String pidData = "<MRREQ><REQTYPE>PSFSTC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<CM>" + xmlText(strSenderMob) + "</CM><RNO>" + xmlText(selectedRecp.getRecepientNo()) + "</RNO><AMT>" + xmlText(strAmount) + "</AMT>"
                    + "<MODE>" + trnMode + "</MODE><LG>" + ResponseString.getLongitude() + "</LG><LT>" + ResponseString.getLattitude() + "</LT><GAC>" + ResponseString.getAccurcy() + "</GAC><TMOD>APP</TMOD></MRREQ>";
            pidData = basePage.soapRequestdata(pidData, "PS_FSGetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                    .setTag("PS_FSGetTransactionCharge").setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            // STMSG holds the charge text on success and an error text otherwise.
                            // TrnCharge is set from it or emptied to match.
                            if (statuscode == 0) {
                                String strTrnMode = "";
                                strTrnMode = (trnMode == 2 ? "IMPS" : "NEFT");

                                TrnCharge = resobj.getString("STMSG");
                                // optString returns "" when STATERESP is missing, so the transfer
                                // then sends an empty STATERESP element.
                                String stateResp = resobj.optString("STATERESP");
                                String strMessage = "Remitter Name : " + selectedRecp.getRecepientName() + "\n"
                                        + "Bank Name : " + selectedRecp.getRecepientBank() + "\n"
                                        + "A/c no : " + selectedRecp.getRecepientAcNo() + "\n"
                                        + "Mobile No : " + selectedRecp.getRecepientMob() + "\n"
                                        + "Amount : " + strAmount + "\n"
                                        + "TrnMode : " + strTrnMode + "\n"
                                        + "Charge : " + TrnCharge;

                                // Submit closes the OTP sheet and posts the transfer with the same
                                // amount, mode and STATERESP as the quote, so the transfer matches
                                // what the summary showed. Cancel does nothing.
                                CommonOTPDialog.OnDialogEventListener listener = new CommonOTPDialog.OnDialogEventListener() {
                                    @Override
                                    public void onSubmit(BottomSheetDialog bottomSheetDialog, String otp) {
                                        bottomSheetDialog.dismiss();
                                        FinalPayTMBPMTSend(strAmount, trnMode, otp, stateResp);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };
                                // The dialog gets the summary text and the listener; no reference
                                // to it is kept here.
                                new CommonOTPDialog(PSFBMTSend.this, strMessage, listener);

                            } else {
                                nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                                TrnCharge = "";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            // Any exception while building the request, such as a null selectedRecp, closes the
            // progress dialog without showing a message.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds the beneficiary list view. It chooses a layout by width, attaches a new adapter over
     * RecpArrayList, and sets up pull-to-refresh. fetchCustomer calls it only when beneficiaries
     * were found; the later list updates in this class go through the adapter field it sets.
     */
    private void initView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        // Example: a 1080-pixel screen at density 2.625 is about 411 dp, so it gets a single
        // column. 800 dp gives two columns and 1200 dp three.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The adapter receives the activity as its context. Its onSendListener callbacks arrive on
        // this class.
        adapter = new PSFRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();


        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Pull-to-refresh does not fetch again. After 2000 ms it moves the adapter
                        // to the next colour step and stops the spinner.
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
                }
        );

    }

    /**
     * Posts the transfer (PSFSTR) with the OTP and STATERESP from the quote step. On success it
     * updates the stored balance, discount and outstanding figures, shows the new sender limit,
     * resets the send sheet and refreshes the home UI. selectedRecp must still be set, because the
     * request reads its number.
     */
    private void FinalPayTMBPMTSend(String strAmount, int trnMode, String otpNo, String stateResp) {
        try {
            BasePage.showProgressDialog(PSFBMTSend.this);
            // Same fields as the quote, plus the OTP and STATERESP. Both are escaped, so a missing
            // STATERESP ("") is sent as an empty element.
            String pidData = "<MRREQ><REQTYPE>PSFSTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<CM>" + xmlText(strSenderMob) + "</CM><RNO>" + xmlText(selectedRecp.getRecepientNo()) + "</RNO><AMT>" + xmlText(strAmount) + "</AMT>"
                    + "<MODE>" + trnMode + "</MODE><LG>" + ResponseString.getLongitude() + "</LG><LT>" + ResponseString.getLattitude() + "</LT>"
                    + "<GAC>" + ResponseString.getAccurcy() + "</GAC><OTP>" + xmlText(otpNo) + "</OTP><STATERESP>" + xmlText(stateResp) + "</STATERESP><TMOD>APP</TMOD></MRREQ>";
            pidData = basePage.soapRequestdata(pidData, "PS_FSTransactionRequest");

            // A separate client with three-minute connect, read and write timeouts is attached to
            // this request alone. The other calls here keep the networking library's default
            // client.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                    .setTag("PS_FSTransactionRequest").setPriority(Priority.HIGH).setOkHttpClient(okHttpClient)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            // The send sheet is dismissed only when it exists. The success dialog
                            // is shown before the balance fields are read.
                            if (statuscode == 0) {
                                if (bottomDialog != null)
                                    bottomDialog.dismiss();
                                nBasePage.showSuccessDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                                // BALANCE, DISCOUNT and OS are read with getString. A reply
                                // missing any of them throws into the catch, which then shows the
                                // common error.
                                ResponseString.setBal(resobj.getString("BALANCE"));
                                ResponseString.setCommision(resobj.getString("DISCOUNT"));
                                ResponseString.setOutstanding(resobj.getString("OS"));

                                txtSenderLimit.setText(resobj.getString("LIMIT"));
                                summaryRecpName.setText("");
                                summaryRecpAcNo.setText("");
                                // The same reset as the sheet's cancel button, except that
                                // selectedRecp is left set here.
                                rb_imps.setChecked(true);
                                bd_amount.setText("");
                                bd_smspin.setText("");
                                BasePage.updateHomeUI(PSFBMTSend.this);

                            } else {
                                nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * The menu is inflated every time the system rebuilds it. While isHideMenu is true each item
     * is made invisible, so invalidateOptionsMenu after a successful fetch is what reveals it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Add beneficiary opens PSFAddRecipient for a result. An OK result refetches the sender in
     * onActivityResult, which reloads the list. Every selection returns true, including items this
     * method does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent intent = new Intent(PSFBMTSend.this, PSFAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }
        return true;
    }

    /*
     * Interface Method
     * */
    @Override
    public void selectRecepient(int position) {
        // Opens the send sheet for the beneficiary at position. First the radio buttons are
        // matched to the session's NEFT and IMPS flags; if both are 0, both buttons are unchecked
        // and only an error is shown.
        if (session.getInt(PSFBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0
                && session.getInt(PSFBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(PSFBMTSend.this, "Temporary Services Not Available");
            return;
        } else {
            // A mode whose flag is 0 is hidden. Example: IMPS 1 and NEFT 0 shows only the IMPS
            // button.
            if (session.getInt(PSFBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0)
                rb_imps.setVisibility(View.GONE);
            else
                rb_imps.setVisibility(View.VISIBLE);
            if (session.getInt(PSFBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0)
                rb_neft.setVisibility(View.GONE);
            else
                rb_neft.setVisibility(View.VISIBLE);
        }
        // Default choice: IMPS when NEFT is off, NEFT when IMPS is off, and IMPS when both are on.
        // The checked button always belongs to an enabled mode.
        if (session.getInt(PSFBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(PSFBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }

        // position indexes RecpArrayList directly, so the adapter must show the beneficiaries in
        // the same order as this list.
        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // A new BottomDialog is built around the shared customView on each selection. It cannot be
        // cancelled by tapping outside, so only its own buttons or a successful transfer close it.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    @Override
    public void verifyRecepient(ArrayList<PSFRecepientDetailGeSe> recpArrayList) {
        nBasePage.showSuccessDialog(PSFBMTSend.this, "Beneficiary Added Successfully");
        // Replaces the list with the one supplied by the adapter's verify callback. The success
        // message is shown even when that list is empty, and in that case the list hides and the
        // "not found" text shows.
        if (recpArrayList != null && recpArrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recpArrayList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles a deletion reported by the adapter. When isOTPReq is 1, the OTP sheet opens in
     * beneficiary mode with otpStatus prefilled, and its submit finishes the deletion. Otherwise
     * the supplied list is applied at once. Exceptions are caught and ignored.
     */
    @Override
    public void deleteRecepient(String recepientNo, int isOTPReq, String otpStatus, ArrayList<PSFRecepientDetailGeSe> recpArrayList) {
        try {
            // Kept for the OTP sheet's submit and resend, which send it as RNO.
            deleteRecpNo = recepientNo;
            if (isOTPReq == 1) { //OTP REQUIRED
                OTPType = 2;
                // otpStatus goes straight into the OTP box, so whatever the adapter passes appears
                // as the entered OTP.
                bd_db_sendOTP.setText(otpStatus);
                btmOTPDialog = new BottomDialog.Builder(PSFBMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();

            } else {
                // No OTP: the pending OTP type is cleared and the list refreshed from
                // recpArrayList, or the empty view shown.
                OTPType = 0;
                nBasePage.showSuccessDialog(PSFBMTSend.this, "Beneficiary Deleted Successfully");
                if (recpArrayList != null && recpArrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recpArrayList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Screen width in density-independent pixels: the pixel width divided by density, then
     * truncated. Example: 1440 px at density 3.5 gives 411.4, which becomes 411. initView uses it
     * to pick the column count.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        return (int) (widthPixels / displayMetrics.density);
    }

    /**
     * Copies the last known fix, or with none the fix of a single update, into ResponseString as
     * text; a latitude of 12.5 becomes "12.5".
     * Accuracy is in metres, as Location reports it. Both fine and coarse permission must be
     * granted, otherwise nothing changes.
     */
    private void getlocation() {
        boolean fine_location = ActivityCompat.checkSelfPermission(PSFBMTSend.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse_location = ActivityCompat.checkSelfPermission(PSFBMTSend.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (fine_location && coarse_location) {

            // The LocationManager is asked for a cheap provider: coarse accuracy with cost not
            // allowed.
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // enabledOnly is false, so the choice may be a provider that is currently switched
            // off.
            String bestProvider = lm.getBestProvider(criteria, false);
            // The cached last fix is used when present and the method returns at once. No fresh
            // reading is requested in that case.
            Location location = lm.getLastKnownLocation(bestProvider);
            if (location != null) {
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setAccurcy(location.getAccuracy() + "");
                return;
            } else {
                // With no cached fix, a single update is requested and its callback stores the
                // three values once it arrives. ResponseString therefore stays empty until then,
                // and requests sent meanwhile carry empty LT, LG and GAC.
                LocationPermissionActivity.requestSingleFix(lm, bestProvider, loc -> {
                    ResponseString.setLongitude(loc.getLongitude() + "");
                    ResponseString.setLattitude(loc.getLatitude() + "");
                    ResponseString.setAccurcy(loc.getAccuracy() + "");
                });
                locationUtility = new EasyLocationUtility(PSFBMTSend.this);
                // This assignment goes to the field, unlike the local array of the same name in
                // onCreate. requestPermission then asks only when fine location is missing.
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * Asks for location through PermissionHelper, with request code 5000 and a rationale message,
     * but only when at least one of the given permissions is missing. The result arrives in the
     * empty onPermissionsGranted and onPermissionsDenied.
     */
    private void requestPermission(String[] permissions) {
        if (!BasePage.hasPermissions(PSFBMTSend.this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(PSFBMTSend.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(PSFBMTSend.this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    /**
     * No action is taken on the permission results; location is read again only the next time
     * getlocation runs.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPerms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPerms) {

    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Routes activity results by request code. With RESULT_OK, the add-beneficiary code triggers a
     * refetch, and each RD code goes to its handler when data is present. Without OK, each RD code
     * shows its own error, and the add-beneficiary result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.add_recepient_code) {
                // The list is emptied before the refetch because fetchCustomer appends
                // beneficiaries rather than replacing them; without this the existing entries
                // would appear twice.
                RecpArrayList.clear();
                fetchCustomer(editSenderMobile.getText().toString());
            } else if (requestCode == DMRCMNRD_SERVICE_INFO && data != null) {
                onRDServiceInfoResponse(data);
            } else if (requestCode == DMRCMNRD_SERVICE_CAPTURE && data != null) {
                onRDServiceCaptureResponse(data);
            } else if (requestCode == PSF_RD_SERVICE_INFO && data != null) {
                onRDServiceEKYCInfoResponse(data);
            } else if (requestCode == PSF_RD_SERVICE_CAPTURE && data != null) {
                onRDServiceCaptureEKYCResponse(data);
            }
        } else {

            if (requestCode == DMRCMNRD_SERVICE_INFO) {
                showErrorDialog(PSFBMTSend.this, "Service Discovery Failed! , please try again");
            } else if (requestCode == DMRCMNRD_SERVICE_CAPTURE) {
                showErrorDialog(PSFBMTSend.this, "Fingerprint capture failed! , please try again");
            } else if (requestCode == PSF_RD_SERVICE_INFO) {
                showErrorDialog(PSFBMTSend.this, "Service Discovery Failed! , please try again");
            } else if (requestCode == PSF_RD_SERVICE_CAPTURE) {
                showErrorDialog(PSFBMTSend.this, "Fingerprint capture failed! , please try again");

            }
        }
    }

    /**
     * Handles the RD service INFO reply for the KYC dialog. A NOTREADY status or an empty service
     * info stops with an error. Otherwise PidOptions are built with that info embedded as
     * CustOpts, and the CAPTURE intent is started with request code DMRCMNRD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle != null) {

            // getString with a default returns "" for a missing key, so neither value can be null
            // here.
            String deviceInfo = bundle.getString("DEVICE_INFO", "");
            String rdService = bundle.getString("RD_SERVICE_INFO", "");

            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + deviceInfo + "\nRDService = " + rdService);


            if (rdService != null && rdService.contains("NOTREADY")) {
                showErrorDialog(PSFBMTSend.this, getString(R.string.rdservicestatus));
                return;
            }

            rdService = bundle.getString("RD_SERVICE_INFO", "");
            if (rdService.isEmpty()) {
                showErrorDialog(PSFBMTSend.this, getString(R.string.rdservicestatusother));
                return;
            }
            try {
                final Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                PackageManager pm = getPackageManager();
                pm.queryIntentActivities(rdIntent, PackageManager.MATCH_DEFAULT_ONLY);
                try {
                    String cInfo = bundle.getString("DEVICE_INFO", "");
                    String key = "<additional_info>";
                    if (cInfo.contains(key)) {
                        int beginIndex = cInfo.indexOf(key);
                        cInfo = cInfo.substring(beginIndex + key.length());
                        int endIndex = cInfo.indexOf("</additional_info>");
                        cInfo = cInfo.substring(0, endIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder builder = new StringBuilder();
                // The options ask for fCount 1, pidVer 2.0 and a timeout of 10000, with a fixed
                // wadh value. Only the CustOpts part changes between calls.
                builder.append("<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\" />");
                builder.append("<CustOpts>").append(rdService).append("</CustOpts></PidOptions>");

                try {
                    rdIntent.putExtra("PID_OPTIONS", builder.toString());
                    // startActivityForResult throws ActivityNotFoundException when no app handles
                    // the CAPTURE action. The user then sees "Device not found" instead of a
                    // crash.
                    startActivityForResult(rdIntent, DMRCMNRD_SERVICE_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showErrorDialog(PSFBMTSend.this, "Device not found");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the KYC dialog's capture result. On success DMRCMNRDCI becomes the Base64 PID text
     * and the finger tick is shown; on any error it is emptied so that the dialog's submit rejects
     * it. A missing location is requested again at this point, so that CustomerKycRegistraion can
     * send coordinates.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle != null) {
            DMRCMNRDCI = bundle.getString("PID_DATA", "");
            if (DMRCMNRDCI.isEmpty()) {
                showErrorDialog(PSFBMTSend.this, "Empty data capture , please try again");
                return;
            }
            // XmlUtils.getErrorDetails returns the capture's error code and message, or null when
            // the XML cannot be read. A null leads to the parse error.
            Pair<String, String> errorPair = XmlUtils.getErrorDetails(DMRCMNRDCI);
            if (errorPair != null) {
                String errorCode = errorPair.first;
                String errorMsg = errorPair.second;

                // Code "0" is the only success value. Any other code shows the message the RD
                // service returned.
                if ("0".equals(errorCode)) {
                    if (ResponseString.getLattitude().equals("") || ResponseString.getLongitude().equals("")) {
                        getlocation();

                    }

                    try {
                        byte[] decode = null;
                        // getBytes("UTF-8") declares UnsupportedEncodingException, which the catch
                        // handles. On that path DMRCMNRDCI keeps the raw XML and no tick is shown.
                        decode = DMRCMNRDCI.getBytes("UTF-8");


                        // NO_WRAP keeps the Base64 on one line, so the XML element built later
                        // holds no line breaks. Example: "<PidData>" encodes to "PFBpZERhdGE+".
                        // Only Base64 is applied here.
                        String encrptedPIDData = Base64.encodeToString(decode, Base64.NO_WRAP);
                        DMRCMNRDCI = encrptedPIDData;
                        if (!DMRCMNRDCI.isEmpty()) {
                            ivDoneFinger.setVisibility(View.VISIBLE);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    DMRCMNRDCI = "";
                    showErrorDialog(PSFBMTSend.this, errorMsg);
                }
            } else {
                DMRCMNRDCI = "";
                showErrorDialog(PSFBMTSend.this, "Failed to parse XML Data");
            }
        }
    }


    /**
     * Registration-dialog twin of onRDServiceInfoResponse. It differs in two ways: wadh comes from
     * the wadhValue field, and the capture is started with PSF_RD_SERVICE_CAPTURE so that its
     * result reaches onRDServiceCaptureEKYCResponse.
     */
    private void onRDServiceEKYCInfoResponse(Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle != null) {

            String deviceInfo = bundle.getString("DEVICE_INFO", "");
            String rdService = bundle.getString("RD_SERVICE_INFO", "");

            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + deviceInfo + "\nRDService = " + rdService);


            if (rdService != null && rdService.contains("NOTREADY")) {
                showErrorDialog(PSFBMTSend.this, getString(R.string.rdservicestatus));
                return;
            }

            rdService = bundle.getString("RD_SERVICE_INFO", "");
            if (rdService.isEmpty()) {
                showErrorDialog(PSFBMTSend.this, getString(R.string.rdservicestatusother));
                return;
            }
            try {
                final Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                PackageManager pm = getPackageManager();
                pm.queryIntentActivities(rdIntent, PackageManager.MATCH_DEFAULT_ONLY);
                try {
                    String cInfo = bundle.getString("DEVICE_INFO", "");
                    String key = "<additional_info>";
                    if (cInfo.contains(key)) {
                        int beginIndex = cInfo.indexOf(key);
                        cInfo = cInfo.substring(beginIndex + key.length());
                        int endIndex = cInfo.indexOf("</additional_info>");
                        cInfo = cInfo.substring(0, endIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder builder = new StringBuilder();
                // wadhValue is inserted as it is; the shown code leaves it at its initial "",
                // giving an empty wadh attribute.
                builder.append("<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\""
                        + wadhValue + "\" posh=\"UNKNOWN\" env=\"P\" />");
                builder.append("<CustOpts>").append(rdService).append("</CustOpts></PidOptions>");

                try {
                    rdIntent.putExtra("PID_OPTIONS", builder.toString());
                    startActivityForResult(rdIntent, PSF_RD_SERVICE_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showErrorDialog(PSFBMTSend.this, "Device not found");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the registration dialog's capture result. A good capture is Base64-encoded and
     * posted to PSFRDCI, which drives the tick and feeds the EKYC and submit stages. An error is
     * shown but does not change PSFRDCI, which the capture button already set to "".
     */
    private void onRDServiceCaptureEKYCResponse(Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle != null) {
            String finalPIDStr = bundle.getString("PID_DATA", "");
            if (finalPIDStr.isEmpty()) {
                showErrorDialog(PSFBMTSend.this, "Empty data capture , please try again");
                return;
            }
            // The error pair is read the same way as in the KYC path.
            Pair<String, String> errorPair = XmlUtils.getErrorDetails(finalPIDStr);
            if (errorPair != null) {
                String errorCode = errorPair.first;
                String errorMsg = errorPair.second;

                if ("0".equals(errorCode)) {
                    if (ResponseString.getLattitude().equals("") || ResponseString.getLongitude().equals("")) {
                        getlocation();

                    }

                    try {
                        byte[] decode = null;
                        decode = finalPIDStr.getBytes("UTF-8");


                        String encrptedPIDData = Base64.encodeToString(decode, Base64.NO_WRAP);
                        finalPIDStr = encrptedPIDData;
                        if (!finalPIDStr.isEmpty()) {
                            // postValue hands the value over to the main thread later, so the tick
                            // updates shortly after this returns, not during it.
                            PSFRDCI.postValue(finalPIDStr);
                        } else {
                            PSFRDCI.postValue("");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorDialog(PSFBMTSend.this, errorMsg);
                }
            } else {
                showErrorDialog(PSFBMTSend.this, "Failed to parse XML Data");
            }
        }
    }

    /**
     * sdkToken is set from the TOKEN field when fetchCustomer gets status 2, and passed to the
     * onboarding activity as "encdata". wadhValue feeds the registration capture options.
     */
    String wadhValue = "", sdkToken = "";

    /**
     * Builds and shows the KYC dialog for strSenderMob. Its device spinner chooses the RD service
     * package, its KYC-type spinner chooses the id sent as KYCTYP, its capture row starts RD
     * discovery, and its submit sends CustomerKycRegistraion once a capture exists.
     */
    private void Getcustkycdialog(String strSenderMob) {
        // Any earlier capture is dropped, so each dialog starts without PID data.
        DMRCMNRDCI = "";
        dialog_kyc = new Dialog(this, R.style.DialogSlideAnim);

        dialog_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_kyc.setContentView(R.layout.psf_kyc_dialog_layout);
        dialog_kyc.setCancelable(true);
        // The activity's own private preferences store the last chosen device index under the
        // R.string.selectedservies key.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);

        edtcusno = (TextView) dialog_kyc.findViewById(R.id.edt_cus_no);
        edtadharno = (EditText) dialog_kyc.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = (Button) dialog_kyc.findViewById(R.id.submitBtn);
        spinnerkycStatus = (Spinner) dialog_kyc.findViewById(R.id.kyc_status);
        spinnerfingerStatus = (Spinner) dialog_kyc.findViewById(R.id.dmrcmn_serviceOption);
        ivDoneFinger = (ImageView) dialog_kyc.findViewById(R.id.iv_done_finger);
        ivDoneFace = (ImageView) dialog_kyc.findViewById(R.id.iv_done_face);
        tvTxtService = (TextView) dialog_kyc.findViewById(R.id.tv_txt_service);
        llCaptureFace = (LinearLayout) dialog_kyc.findViewById(R.id.ll_capture_face);
        llCaptureFingerprint = (LinearLayout) dialog_kyc.findViewById(R.id.ll_capture_finger);
        detailStatus = new HashMap<String, String>();
        edtcusno.setText(strSenderMob);

        String[] kycTypeName = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycTypeValue = getResources().getStringArray(R.array.kyctypeid);
        // The name and id arrays are paired by index, so kyctypeid must have at least as many
        // entries as kyctypeoption. A repeated name keeps only the last id.
        for (int i = 0; i < kycTypeName.length; i++) {
            detailStatus.put(kycTypeName[i], kycTypeValue[i]);
        }

        detailservice = new HashMap<String, String>();
        String service[] = getResources().getStringArray(R.array.RDserviceType);
        String servicepackage[] = getResources().getStringArray(R.array.RDservicePackage);
        // Same index pairing for device names and packages. Position 0 of this list is treated as
        // "not selected" by the checks below.
        for (int i = 0; i < service.length; i++) {
            detailservice.put(service[i], servicepackage[i]);
        }

        ArrayAdapter servicetypeAdapter = new ArrayAdapter(PSFBMTSend.this, android.R.layout.simple_spinner_dropdown_item, service);
        spinnerfingerStatus.setAdapter(servicetypeAdapter);
        // Restores the saved index. The spinner's listener then fires for it, which sets
        // DMRCMNRD_SERVICE_PACKAGE without any user action.
        spinnerfingerStatus.setSelection(sharedPref.getInt(getString(R.string.selectedservies), 0));
        spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String strStatus = spinnerfingerStatus.getSelectedItem().toString();
                // The package is looked up by display name, so two names that are alike map to the
                // package of the last one loaded.
                DMRCMNRD_SERVICE_PACKAGE = detailservice.get(strStatus);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getString(R.string.selectedservies), i);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayAdapter kycTypeAdapter = new ArrayAdapter(PSFBMTSend.this, android.R.layout.simple_spinner_dropdown_item, kycTypeName);
        spinnerkycStatus.setAdapter(kycTypeAdapter);
        // Starts on KYC type index 2, the only type that shows the fingerprint row and device
        // spinner.
        spinnerkycStatus.setSelection(2);
        spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Any type change drops the capture and hides both ticks, so a PID taken for one
                // type cannot be sent under another.
                DMRCMNRDCI = "";
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                tvTxtService.setVisibility(View.GONE);
                spinnerfingerStatus.setVisibility(View.GONE);
                if (i == 2) {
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

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDoneFinger.setVisibility(View.GONE);
                DMRCMNRDCI = "";
                // Position 0 means no device has been chosen, so discovery is not started.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(PSFBMTSend.this, "Please Select Device Type");
                    spinnerfingerStatus.requestFocus();
                    return;
                }
                try {
                    Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    // The INFO intent is pinned to the chosen package and wrapped in a chooser.
                    // Its result comes back under DMRCMNRD_SERVICE_INFO.
                    rdServiceIntent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                    Intent intent = Intent.createChooser(rdServiceIntent, "Select app for fingerprint capture");
                    startActivityForResult(intent, DMRCMNRD_SERVICE_INFO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (edtadharno.getText().toString().isEmpty()) {
                    showErrorDialog(PSFBMTSend.this, "Please Enter Valid Adhar No.");
                    edtadharno.requestFocus();
                    return;
                }
                // The Aadhaar field is only checked for emptiness. An empty DMRCMNRDCI means no
                // successful capture since the last reset.
                if (DMRCMNRDCI.isEmpty()) {
                    showErrorDialog(PSFBMTSend.this, "Invalid Fingerprint Data, please try again");
                    return;
                }
                // The KYC id is looked up from the selected name before the device check, so it is
                // set even when that check stops the submit.
                String strStatus = spinnerkycStatus.getSelectedItem().toString();
                kycId = detailStatus.get(strStatus);
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(PSFBMTSend.this, "Please Select Device Type");
                    spinnerfingerStatus.requestFocus();
                    return;
                }
                try {
                    // Only ClassCastException is caught around this call.
                    CustomerKycRegistraion(edtadharno.getText().toString(), edtcusno.getText().toString(), kycId);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    showErrorDialog(PSFBMTSend.this, getString(com.norvalia.R.string.error_occured));
                }
            }
        });
        dialog_kyc.show();

    }

    /**
     * Posts DMRKYC with the fingerprint PID, KYC type and location to AppService.asmx. On success
     * it hides the keyboard, closes the KYC dialog and opens the enrolment sheet with the mobile
     * prefilled; otherwise it shows STMSG. stage is reset to 0 on failure.
     */
    private void CustomerKycRegistraion(String aadhar, final String mobile, String kycId) {
        // The stored mobile and SMS password are trimmed here, unlike in the other requests. The
        // PID is escaped, although Base64 text contains no characters that need it.
        String pidData = "<MRREQ><REQTYPE>DMRKYC</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim()
                + "</SMSPWD><CUSTOMERNO>"
                + xmlText(mobile)
                + "</CUSTOMERNO><ADRNO>"
                + xmlText(aadhar)
                + "</ADRNO><PID>"
                + xmlText(DMRCMNRDCI)
                + "</PID><KYCTYP>"
                + xmlText(kycId)
                + "</KYCTYP><LT>"
                + ResponseString.getLattitude()
                + "</LT><LG>"
                + ResponseString.getLongitude()
                + "</LG><GAC>"
                + ResponseString.getAccurcy()
                + "</GAC><SPTP>"
                + Constants.SPTP
                + "</SPTP></MRREQ>";
        pidData = basePage.soapRequestdata(pidData, "DMRCMN_CustomerEKYC");
        BasePage.showProgressDialog(PSFBMTSend.this);

        // Same three-minute client as the transfer, so a slow biometric check has room to finish.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build();
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                .setTag("DMRCMN_CustomerEKYC").setOkHttpClient(okHttpClient).setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is closed first here, so every reply path, including an
                // empty reply, leaves it closed.
                BasePage.closeProgressDialog();
                if (!response.isEmpty()) {
                    try {
                        String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        JSONObject jobj = new JSONObject(strJSONObject);
                        Log.d(TAG, "" + jobj);
                        JSONObject resobj = jobj.getJSONObject("MRRESP");
                        int statuscode = resobj.getInt("STCODE");

                        if (statuscode == 0) { //SUCCESS

                            // Only the view that has focus can give the window token needed to
                            // hide the keyboard; with no focused view this step is skipped.
                            View view = getCurrentFocus();
                            if (view != null) {  // to hide soft keyboard
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            dialog_kyc.dismiss();
                            // The enrolment sheet's mobile field is filled with the KYC mobile, so
                            // the enrolment that follows targets the same customer.
                            bd_sendMob.setText(mobile);
                            bdRegistration = new BottomDialog.Builder(PSFBMTSend.this)
                                    .setTitle(getResources().getString(R.string.ntd_registration))
                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                    .setCancelable(false)
                                    .setCustomView(registrationCustomView)
                                    .build();
                            bdRegistration.show();
                        } else { //OTHER
                            showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                BasePage.closeProgressDialog();
                if (anError.getErrorCode() != 0) {
                    // received error from server
                    // error.getErrorCode() - the error code from server
                    // error.getErrorBody() - the error body from server
                    // error.getErrorDetail() - just an error detail
                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                }
                showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                stage = 0;
            }
        });

    }


    /**
     * Master lists kept as parallel pairs: for each kind, position i in the name list and position
     * i in the code list describe one entry. Spinners are built from the name lists, and the
     * registration submit reads the code at the selected position. initRegSpinnerData replaces
     * every pair with new lists.
     */
    ArrayList<String> educationCode = new ArrayList<>(), educationName = new ArrayList<>(),
            nomineeRelName = new ArrayList<>(), nomineeRelCode = new ArrayList<>(),
            occupationName = new ArrayList<>(), occupationCode = new ArrayList<>(),
            maritalName = new ArrayList<>(), maritalCode = new ArrayList<>(),
            addressCode = new ArrayList<>(), addressName = new ArrayList<>(),
            modeName = new ArrayList<>(), modeCode = new ArrayList<>(),
            religionCode = new ArrayList<>(), religionName = new ArrayList<>(),
            businessName = new ArrayList<>(), businessCode = new ArrayList<>(),
            minorName = new ArrayList<>(), minorCode = new ArrayList<>(),
            stateName = new ArrayList<>(), stateCode = new ArrayList<>(),
            districtCode = new ArrayList<>(), districtName = new ArrayList<>(),
            revisonCode = new ArrayList<>(), revisonObj = new ArrayList<>();

    /**
     * Registered as a field initialiser so that registration happens before the activity starts,
     * as the AndroidX result API requires. Only an OK result that carries data is examined; others
     * are ignored silently.
     */
    private ActivityResultLauncher<Intent> hostActivityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK) {
                                Intent datanew = result.getData();
                                if (datanew != null) {
                                    boolean status = datanew.getBooleanExtra("status", false);
                                    int response = datanew.getIntExtra("response", 0);
                                    String message = datanew.getStringExtra("message");

                                    String sdkStatus = "Status: " + status + "\nResponse: " + response + "\nMessage: " + message;
                                    Log.i("casa", sdkStatus);
                                    // A true status posts the response code as text to sdkReponse,
                                    // whose observer in onCreate opens the registration dialog. A
                                    // false status shows the status, response and message as a
                                    // toast.
                                    if (status) {    //status true, when all success
                                        sdkReponse.postValue(response + "");
                                    } else {
                                        BasePage.toastValidationMessage(PSFBMTSend.this, sdkStatus + "", com.norvalia.R.drawable.error);
                                    }
                                }
                            }
                        }
                    });

    /**
     * Used as an event channel from hostActivityLauncher to the observer in onCreate; any
     * non-empty value it receives opens registration.
     */
    MutableLiveData<String> sdkReponse = new MutableLiveData<>();

    /**
     * Fills the master lists and then calls onFetchListener. Cached data from the local database
     * is used when it contains EDUCATION. Otherwise PSFSMD is fetched, the cache is replaced, and
     * the new data is parsed. A parse failure in initRegSpinnerData skips the callback.
     */
    void getRegistrationMasters(OnFetchListener onFetchListener) {
        JSONObject jsonObject = db.getMastersData();
        // The EDUCATION key alone is taken as proof that the cache is complete. A cache missing
        // another key makes initRegSpinnerData fail and show a toast.
        if (jsonObject.has("EDUCATION")) {
            initRegSpinnerData(jsonObject, onFetchListener);
        } else {
            try {
                BasePage.showProgressDialog(PSFBMTSend.this);
                // The master request carries only the mobile and SMS password, with no location.
                String pidData = "<MRREQ><REQTYPE>PSFSMD</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
                pidData = basePage.soapRequestdata(pidData, "PS_FSGetMasterData");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(pidData.getBytes())
                        .setTag("PS_FSGetMasterData")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    try {
                                        String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jobj = new JSONObject(strJSONObject);
                                        Log.d(TAG, "" + jobj);
                                        JSONObject resobj = jobj.getJSONObject("MRRESP");
                                        int statuscode = resobj.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        if (statuscode == 0) {

                                            // STMSG must be an object; an array or a string here
                                            // counts as invalid master data.
                                            if (resobj.get("STMSG") instanceof JSONObject) {

                                                JSONObject objData = resobj.getJSONObject("STMSG");
                                                JSONObject education = objData.optJSONObject("EDUCATION");
                                                JSONObject nominee = objData.optJSONObject("NOMINEE");
                                                JSONObject occupation = objData.optJSONObject("OCCU");
                                                JSONObject marital = objData.optJSONObject("MARRITAL");
                                                JSONObject address = objData.optJSONObject("ADDPROOF");
                                                JSONObject mode = objData.optJSONObject("MODEOF");
                                                JSONObject religion = objData.optJSONObject("RELCODE");
                                                JSONObject buesiness = objData.optJSONObject("MSTBUSI");
                                                JSONObject minor = objData.optJSONObject("MSTMIN");
                                                JSONObject sState = objData.optJSONObject("STATE");
                                                JSONObject sDistrict = objData.optJSONObject("DISTRIC");
                                                JSONObject revision = objData.optJSONObject("REVILIST");

                                                // The cached table is cleared before the insert, so
                                                // it holds exactly one copy of the latest master
                                                // data.
                                                db.deleteData(DatabaseHelper.sqtable_MasterJSON);
                                                db.insertMasterData(objData);

                                                initRegSpinnerData(objData, onFetchListener);
                                            } else {
                                                nBasePage.showErrorDialog(PSFBMTSend.this, "Invalid Master Data");
                                            }

                                        } else {
                                            nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            } catch (Exception e) {
                BasePage.closeProgressDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by initRegSpinnerData after all master lists have been replaced, so the spinners
     * built inside it see the new lists.
     */
    public interface OnFetchListener {
        void onFetch();
    }

    /**
     * Builds the registration dialog for phoneNumber and wires its controls. Its submit button
     * walks the stages Aadhaar, PAN, eKYC and pin code in RegType order, each through
     * doVerificationDetails, and each success unlocks the next part of the form. The OTP button
     * and the final account-submit branch prepare the data that doRegistrationProcess sends.
     */
    void showRegistrationDialog(String phoneNumber) {
        ArrayList<String> tempDistrictCode = new ArrayList<>(), tempDistrictName = new ArrayList<>(),
                tempDistrictCode1 = new ArrayList<>(), tempDistrictName1 = new ArrayList<>();

        String[] salutationArray = {"Mr", "Mrs", "Miss"};
        String[] genderArray = {"Male", "Female", "Others"};

        String[] deviceTypeArray = getResources().getStringArray(R.array.RDserviceType);
        String[] deviceTypePackage = getResources().getStringArray(R.array.RDservicePackage);
        // One-element arrays let the anonymous listeners below replace these values, because
        // locals captured by inner classes must be effectively final. finalJsonResponse keeps the
        // Aadhaar reply, finalType the current stage and stateResp the OTP step's state value.
        JSONObject[] finalJsonResponse = {new JSONObject()};
        RegType[] finalType = {RegType.AADHAAR};
        String[] stateResp = {""};

        //UI
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background and rounded shape show.
        // With cancellation off, only the Cancel button closes the dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_registration);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button btnSubmit = dialog.findViewById(R.id.btn_submit);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOTP = dialog.findViewById(R.id.btn_get_otp);
        EditText etMobileNo = dialog.findViewById(R.id.et_sender_mob);
        EditText etAadhaar = dialog.findViewById(R.id.et_aadhaar_no);
        EditText etPan = dialog.findViewById(R.id.et_pan_no);
        EditText etPinCode = dialog.findViewById(R.id.et_pin_code);
        EditText etARNumber = dialog.findViewById(R.id.et_otp);
        LinearLayout llEKYC = dialog.findViewById(R.id.ll_ekyc);
        LinearLayout llCaptureFinger = dialog.findViewById(R.id.ll_capture_finger);
        Spinner spDevice = dialog.findViewById(R.id.sp_device);
        ImageView ivTick = dialog.findViewById(R.id.iv_done_ekyc);

        LinearLayout llACSubmit = dialog.findViewById(R.id.ll_account_submit);
        Spinner spSalutation = dialog.findViewById(R.id.sp_salutation);
        EditText etFirstName = dialog.findViewById(R.id.et_first_name);
        EditText etMiddleName = dialog.findViewById(R.id.et_middle_name);
        EditText etLastName = dialog.findViewById(R.id.et_last_name);
        TextView tvDOB = dialog.findViewById(R.id.tv_dob);
        Spinner spGender = dialog.findViewById(R.id.sp_gender);
        EditText etMotherName = dialog.findViewById(R.id.et_mother_name);
        EditText etFatherName = dialog.findViewById(R.id.et_father_name);
        Spinner spReligion = dialog.findViewById(R.id.sp_religion);

        EditText etComAddress1 = dialog.findViewById(R.id.et_address);
        Spinner spComDistrict = dialog.findViewById(R.id.sp_disctrict);
        Spinner spComState = dialog.findViewById(R.id.sp_state);
        EditText etComPinCode = dialog.findViewById(R.id.et_com_pin_code);

        EditText etPerAddress1 = dialog.findViewById(R.id.et_p_address);
        Spinner spPerDistrict = dialog.findViewById(R.id.sp_p_disctrict);
        Spinner spPerState = dialog.findViewById(R.id.sp_p_state);
        EditText etPerPinCode = dialog.findViewById(R.id.et_p_pin_code);

        CheckBox cbNominee = dialog.findViewById(R.id.cb_nominee);
        LinearLayout llNominee = dialog.findViewById(R.id.ll_nominee);
        EditText etNomineeName = dialog.findViewById(R.id.et_nom_name);
        EditText etNomineeAddress1 = dialog.findViewById(R.id.et_nom_address1);
        Spinner spNomineeRelation = dialog.findViewById(R.id.sp_nom_relation);
        TextView tvNomineeDOB = dialog.findViewById(R.id.tv_nom_dob);

        CheckBox cbMinor = dialog.findViewById(R.id.cb_minor);
        LinearLayout llMinor = dialog.findViewById(R.id.ll_minor);
        EditText etGuardianName = dialog.findViewById(R.id.et_guardian_name);
        EditText etGuardianAddress1 = dialog.findViewById(R.id.et_guardian_address1);
        Spinner spGuardianRelation = dialog.findViewById(R.id.sp_guard_relation);
        TextView tvGuardianDOB = dialog.findViewById(R.id.tv_guardian_dob);

        Spinner spOccupation = dialog.findViewById(R.id.sp_occupation);
        Spinner spMarital = dialog.findViewById(R.id.sp_marital_sts);
        Spinner spEducation = dialog.findViewById(R.id.sp_education);
        Spinner spIncome = dialog.findViewById(R.id.sp_income);

        CheckBox cbPanRegistered = dialog.findViewById(R.id.cb_reg_with_pan);
        LinearLayout llRegPan = dialog.findViewById(R.id.ll_reg_pan);
        EditText etRegPAN = dialog.findViewById(R.id.et_ac_pan_no);
        EditText etRegPanName = dialog.findViewById(R.id.et_ac_pan_name);
        TextView tvRegPanDOB = dialog.findViewById(R.id.tv_dob_pan);

        CheckBox cbPanApplied = dialog.findViewById(R.id.cb_pan_applied);
        LinearLayout llPanApplied = dialog.findViewById(R.id.ll_pan_applied);
        EditText etThresholdNon = dialog.findViewById(R.id.et_agri_income);
        EditText etThresholdYes = dialog.findViewById(R.id.et_non_agri_income);
        EditText etAppliedAR = dialog.findViewById(R.id.et_ack_no);
        TextView tvAppliedDate = dialog.findViewById(R.id.tv_applied_date);

        CheckBox cbAccountTerms = dialog.findViewById(R.id.cb_terms);
        CheckBox cbEKYCConcent = dialog.findViewById(R.id.cb_ekyc);

        // Prefills the form from the stored profile in ResponseString. Concatenating with "" turns
        // a null value into the text "null".
        etMobileNo.setText("" + phoneNumber);

        etAadhaar.setText("" + ResponseString.getAadharNo());
        etPan.setText("" + ResponseString.getPanCardNo());
        etPinCode.setText(ResponseString.getPincode());
        etComAddress1.setText(ResponseString.getPincode());
        etPerPinCode.setText(ResponseString.getPincode());
        etFirstName.setText("" + ResponseString.getFirstName());
        etLastName.setText("" + ResponseString.getLastName());
        tvDOB.setText("" + ResponseString.getBirthDate());
        etComAddress1.setText("" + ResponseString.getFirmAddress());
        etPerAddress1.setText("" + ResponseString.getFirmAddress());

        // Finds the first stored state whose ID matches ResponseString.getStateID(), or null when
        // none does. Its name is used below to preselect the matching master-data state.
        StateData singleState = stateArray.stream()
                .filter(new Predicate<StateData>() {
                    @Override
                    public boolean test(StateData stateData) {
                        return stateData.getStateID() == ResponseString.getStateID();
                    }
                })
                .findFirst()
                .orElse(null);


        initSpinner(spSalutation, new ArrayList<>(Arrays.asList(salutationArray)));
        initSpinner(spGender, new ArrayList<>(Arrays.asList(genderArray)));
        initSpinner(spDevice, new ArrayList<>(Arrays.asList(deviceTypeArray)));

        // With no master data yet, the spinners are filled inside the fetch callback, after the
        // lists arrive. Otherwise they are filled at once from the lists already loaded.
        if (educationName.isEmpty()) {
            getRegistrationMasters(new OnFetchListener() {
                @Override
                public void onFetch() {
                    initSpinner(spEducation, educationName);
                    initSpinner(spOccupation, occupationName);
                    initSpinner(spMarital, maritalName);
                    initSpinner(spIncome, businessName);
                    initSpinner(spNomineeRelation, nomineeRelName);
                    initSpinner(spGuardianRelation, nomineeRelName);
                    initSpinner(spReligion, religionName);
                    initSpinner(spComState, stateName);
                    initSpinner(spPerState, stateName);
                }
            });
        } else {
            initSpinner(spEducation, educationName);
            initSpinner(spOccupation, occupationName);
            initSpinner(spMarital, maritalName);
            initSpinner(spIncome, businessName);
            initSpinner(spNomineeRelation, nomineeRelName);
            initSpinner(spGuardianRelation, nomineeRelName);
            initSpinner(spReligion, religionName);
            initSpinner(spComState, stateName);
            initSpinner(spPerState, stateName);

        }

        // Preselects the first master state whose name contains the stored state's name, ignoring
        // case. Example: "Kerala" matches "KERALA" at index 11, so both state spinners select 11.
        // While the masters are still loading stateName is empty, and nothing is preselected.
        if (singleState != null) {
            for (int stateInd = 0; stateInd < stateName.size(); stateInd++) {
                if (stateName.get(stateInd).toLowerCase().contains(singleState.getStateName().toLowerCase())) {
                    spComState.setSelection(stateInd);
                    spPerState.setSelection(stateInd);
                    break;
                }
            }
        }


        // Whenever a communication state is chosen, the districts are rebuilt for it.
        // tempDistrictCode1 and the district spinner stay index-aligned, which the submit relies
        // on when it reads a district code.
        spComState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // The spinner shows stateName, so position i indexes the parallel stateCode list.
                String code = stateCode.get(i);
                tempDistrictName1.clear();
                tempDistrictCode1.clear();
                // districtCode holds each district's state code. Example: with state code "10",
                // every district whose SATECODE is "10" is copied in master-list order.
                for (int dis = 0; dis < districtName.size(); dis++) {
                    if (code.equals(districtCode.get(dis))) {

                        tempDistrictCode1.add(districtCode.get(dis));
                        tempDistrictName1.add(districtName.get(dis));
                    }
                }

                initSpinner(spComDistrict, tempDistrictName1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spPerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                String code = stateCode.get(i);
                tempDistrictName.clear();
                tempDistrictCode.clear();
                for (int dis = 0; dis < districtName.size(); dis++) {
                    if (code.equals(districtCode.get(dis))) {

                        tempDistrictCode.add(districtCode.get(dis));
                        tempDistrictName.add(districtName.get(dis));
                    }
                }

                initSpinner(spComDistrict, tempDistrictName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Choosing the date of birth also copies it into the PAN date-of-birth field, which the
        // PAN picker below can still change on its own.
        tvDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        tvDOB.setText("" + date);
                        tvRegPanDOB.setText("" + date);
                    }
                });
            }
        });

        tvRegPanDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        tvRegPanDOB.setText("" + date);
                    }
                });
            }
        });

        tvNomineeDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        tvNomineeDOB.setText("" + date);
                    }
                });
            }
        });

        tvAppliedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        tvAppliedDate.setText("" + date);
                    }
                });
            }
        });

        tvGuardianDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        tvGuardianDOB.setText("" + date);
                    }
                });
            }
        });

        // Requests the account OTP (PSFNGO) with the first and last name joined by a space. It
        // stops with a toast if either name is blank.
        btnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isValidate(etFirstName)) {
                    BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter First Name", com.norvalia.R.drawable.error);
                    return;
                }
                if (!isValidate(etLastName)) {
                    BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Last Name", com.norvalia.R.drawable.error);
                    return;
                }

                String customerName = getEtText(etFirstName) + " " + getEtText(etLastName);
                getACSubmitOTP(phoneNumber, customerName, new OnCallSuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, RegType type) {
                        JSONObject stmsg = jsonObject.optJSONObject("STMSG");
                        stateResp[0] = stmsg.optString("", "nul");
                        // The OTP field appears and the button is relabelled only after a
                        // successful request.
                        etARNumber.setVisibility(View.VISIBLE);
                        btnOTP.setText("Resend OTP");

                        BasePage.toastValidationMessage(PSFBMTSend.this, "OTP Sent Successfully", com.norvalia.R.drawable.success);
                    }
                });
            }
        });

        // Ties the tick to PSFRDCI: shown while it holds a non-empty value, hidden once the
        // capture button resets it to "".
        PSFRDCI.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!s.isEmpty()) {

                    ivTick.setVisibility(View.VISIBLE);
                } else {
                    ivTick.setVisibility(View.GONE);
                }
            }
        });
        // The previous capture is cleared before discovery starts, so a failed new capture cannot
        // leave an old PID in place.
        llCaptureFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSFRDCI.postValue("");

                // Position 0 is treated as "no device" here too.
                if (spDevice.getSelectedItemPosition() == 0) {
                    showErrorDialog(PSFBMTSend.this, "Please Select Device");
                    return;
                }
                try {
                    Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    // The spinner shows RDserviceType, so its position also indexes
                    // RDservicePackage. The two resource arrays must stay in the same order.
                    rdServiceIntent.setPackage(deviceTypePackage[spDevice.getSelectedItemPosition()]);
                    Intent intent = Intent.createChooser(rdServiceIntent, "Select app for fingerprint capture");
                    startActivityForResult(intent, PSF_RD_SERVICE_INFO);
                } catch (Exception e) {
                    BasePage.toastValidationMessage(PSFBMTSend.this, "EXCEPTION : " + e.getMessage(), com.norvalia.R.drawable.error);
                    e.printStackTrace();
                }
            }
        });
        // Ticking PAN registered hides the "PAN applied" option and copies the PAN already typed
        // for verification into the account section. Unticking brings the option back.
        cbPanRegistered.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    cbPanApplied.setVisibility(View.GONE);
                    llRegPan.setVisibility(View.VISIBLE);
                    etRegPAN.setText("" + getEtText(etPan));
                } else {
                    llRegPan.setVisibility(View.GONE);
                    cbPanApplied.setVisibility(View.VISIBLE);
                }
            }
        });

        cbPanApplied.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    llPanApplied.setVisibility(View.VISIBLE);
                } else {
                    llPanApplied.setVisibility(View.GONE);
                }
            }
        });

        cbNominee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    llNominee.setVisibility(View.VISIBLE);
                } else {
                    llNominee.setVisibility(View.GONE);
                }
            }
        });

        cbMinor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    llMinor.setVisibility(View.VISIBLE);
                } else {
                    llMinor.setVisibility(View.GONE);
                }
            }
        });

        // Each press runs the step for the current stage, and only a successful server reply
        // advances finalType. A failed step leaves the stage unchanged, so pressing again repeats
        // it.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalType[0] == RegType.AADHAAR) {
                    String aadhaar = getEtText(etAadhaar);
                    // At least 12 characters after trimming are needed. Example: " 12345678901 "
                    // trims to 11 characters and is rejected.
                    if (isValidate(etAadhaar, 12)) {
                        doVerificationDetails(phoneNumber, aadhaar, "",
                                "", "", finalJsonResponse[0], RegType.AADHAAR,
                                new OnCallSuccessListener() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject, RegType type) {
                                        BasePage.toastValidationMessage(PSFBMTSend.this, "Aadhaar Verification Successfully Done.\nPlease Verify PAN Card", com.norvalia.R.drawable.success);
                                        // The Aadhaar reply is kept because the PAN and eKYC
                                        // requests read EKID and EKFLAG from its STMSG. The final
                                        // submit reads them too.
                                        finalJsonResponse[0] = jsonObject;
                                        finalType[0] = RegType.PAN;
                                        etAadhaar.setEnabled(false);
                                        etPan.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Valid Aadhaar No.", com.norvalia.R.drawable.error);
                        etAadhaar.requestFocus();
                    }


                } else if (finalType[0] == RegType.PAN) {
                    String aadhaar = getEtText(etAadhaar);
                    String panCard = getEtText(etPan);
                    // The PAN must have at least 10 characters after trimming before it is checked
                    // with the server.
                    if (isValidate(etPan, 10)) {
                        doVerificationDetails(phoneNumber, aadhaar, panCard,
                                "", "", finalJsonResponse[0], RegType.PAN,
                                new OnCallSuccessListener() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject, RegType type) {
                                        BasePage.toastValidationMessage(PSFBMTSend.this, "PAN Verification Successfully Done.\nPlease DO EKYC", com.norvalia.R.drawable.success);
                                        finalType[0] = RegType.EKYC;
                                        etPan.setEnabled(false);
                                        llEKYC.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Valid PAN No.", com.norvalia.R.drawable.error);
                        etPan.requestFocus();
                    }
                } else if (finalType[0] == RegType.EKYC) {
                    // The eKYC step needs a capture posted to PSFRDCI by
                    // onRDServiceCaptureEKYCResponse. A null or empty value stops it.
                    if (PSFRDCI.getValue() == null || PSFRDCI.getValue().isEmpty()) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Capture Biometric Data For EKYC", com.norvalia.R.drawable.error);
                        return;
                    }
                    String aadhaar = getEtText(etAadhaar);
                    String panCard = getEtText(etPan);
                    doVerificationDetails(phoneNumber, aadhaar, panCard,
                            PSFRDCI.getValue(), "", finalJsonResponse[0], RegType.EKYC,
                            new OnCallSuccessListener() {
                                @Override
                                public void onSuccess(JSONObject jsonObject, RegType type) {
                                    BasePage.toastValidationMessage(PSFBMTSend.this, "EKYC Process Successfully Done.\nPlease Verify Pin Code", com.norvalia.R.drawable.success);
                                    // After eKYC the capture row and device spinner are disabled,
                                    // so the verified PID cannot be replaced before the final
                                    // submit.
                                    finalType[0] = RegType.PINCODE;
                                    llCaptureFinger.setEnabled(false);
                                    etPinCode.setVisibility(View.VISIBLE);
                                    spDevice.setClickable(false);
                                    spDevice.setEnabled(false);

                                }
                            });
                } else if (finalType[0] == RegType.PINCODE) {
                    if (isValidate(etPinCode, 10)) {
                        String aadhaar = getEtText(etAadhaar);
                        String panCard = getEtText(etPan);
                        String pinCode = getEtText(etPinCode);
                        doVerificationDetails(phoneNumber, aadhaar, panCard,
                                PSFRDCI.getValue(), pinCode, finalJsonResponse[0], RegType.PINCODE,
                                new OnCallSuccessListener() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject, RegType type) {
                                        btnSubmit.setText("Register");
                                        BasePage.toastValidationMessage(PSFBMTSend.this, "Pin Code Verification Successfully Done.\nPlease Do Registration Process.", com.norvalia.R.drawable.success);
                                        // After the pin-code step the stage becomes OTP, and the
                                        // account-details section is shown.
                                        finalType[0] = RegType.OTP;
                                        etPinCode.setEnabled(false);
                                        llACSubmit.setVisibility(View.VISIBLE);


                                    }
                                });
                    } else {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Valid PAN No.", com.norvalia.R.drawable.error);
                        etPinCode.requestFocus();
                    }
                } else if (finalType[0] == RegType.SUBMIT) {
                    // Account submit checks the fields in a fixed order and stops at the first
                    // blank one with its own toast. Nominee fields are checked only when the
                    // nominee box is ticked, and guardian fields only when minor is also ticked.
                    if (!isValidate(etFirstName)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter First Name", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etLastName)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Last Name", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(tvDOB)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Select DOB", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etMotherName)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Mother Name", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etFatherName)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Father/Husband Name", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etComAddress1)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Communication Address", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etComPinCode)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Communication Address", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etPerAddress1)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Permanent Address", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (!isValidate(etPerPinCode)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Permanent Address", com.norvalia.R.drawable.error);
                        return;
                    }

                    if (cbNominee.isChecked()) {
                        if (!isValidate(etNomineeName)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Nominee Name", com.norvalia.R.drawable.error);
                            return;
                        }
                        if (!isValidate(tvNomineeDOB)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Select Nominee DOB", com.norvalia.R.drawable.error);
                            return;
                        }
                        if (!isValidate(etNomineeAddress1)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Nominee Address", com.norvalia.R.drawable.error);
                            return;
                        }

                        if (cbMinor.isChecked()) {

                            if (!isValidate(etGuardianName)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Guardian Name", com.norvalia.R.drawable.error);
                                return;
                            }
                            if (!isValidate(tvGuardianDOB)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Select Guardian DOB", com.norvalia.R.drawable.error);
                                return;
                            }
                            if (!isValidate(etGuardianAddress1)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Guardian Address", com.norvalia.R.drawable.error);
                                return;
                            }
                        }

                    }
                    // PAN details are required only when PAN registered is ticked. The applied-for
                    // fields are checked only when "PAN applied" is also ticked.
                    if (cbPanRegistered.isChecked()) {

                        if (!isValidate(etRegPAN)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter PAN No.", com.norvalia.R.drawable.error);
                            return;
                        }
                        if (!isValidate(etRegPanName)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Name As Per Showing On PAN", com.norvalia.R.drawable.error);
                            return;
                        }
                        if (!isValidate(tvRegPanDOB)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Select DOB As Per PAN", com.norvalia.R.drawable.error);
                            return;
                        }
                        if (!isValidate(tvRegPanDOB)) {
                            BasePage.toastValidationMessage(PSFBMTSend.this, "Please Select DOB As Per PAN", com.norvalia.R.drawable.error);
                            return;
                        }
                        if (cbPanApplied.isChecked()) {

                            if (!isValidate(etThresholdNon)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Tax-Free Income", com.norvalia.R.drawable.error);
                                return;
                            }
                            if (!isValidate(etThresholdYes)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Taxable Income", com.norvalia.R.drawable.error);
                                return;
                            }
                            if (!isValidate(tvAppliedDate)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Select PAN Applied Date", com.norvalia.R.drawable.error);
                                return;
                            }
                            if (!isValidate(etAppliedAR)) {
                                BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter Acknowledgement Number", com.norvalia.R.drawable.error);
                                return;
                            }
                        }
                    }

                    // The OTP from the PSFNGO step must be typed before submitting.
                    if (!isValidate(etARNumber)) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Enter OTP!", com.norvalia.R.drawable.error);
                        return;
                    }

                    if (stateResp[0].isEmpty()) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "STATERESP Is Empty", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (cbAccountTerms.isChecked()) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Accept Bank Account Terms And Agreement", com.norvalia.R.drawable.error);
                        return;
                    }
                    if (cbEKYCConcent.isChecked()) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "Please Accept EKYC Consent", com.norvalia.R.drawable.error);
                        return;
                    }


                    // Builds the nested models from the form. Every value goes through getEtText,
                    // so surrounding spaces, including the trailing space added by the date
                    // picker, are removed.
                    PanAppliedModel panAppliedModel = new PanAppliedModel(getEtText(etThresholdNon), getEtText(etThresholdYes),
                            getEtText(tvAppliedDate), getEtText(etAppliedAR));
                    PanModel panModel = new PanModel(getEtText(etRegPAN), getEtText(etRegPanName),
                            getEtText(tvRegPanDOB), "");
                    // The state code comes from the master list at the state spinner's position,
                    // and the district code from the filtered list at the district spinner's
                    // position.
                    AddressModel communication = new AddressModel(getEtText(etComAddress1), stateCode.get(spComState.getSelectedItemPosition()),
                            tempDistrictCode1.get(spComDistrict.getSelectedItemPosition()), getEtText(etComPinCode));
                    AddressModel permanent = new AddressModel(getEtText(etPerAddress1), stateCode.get(spPerState.getSelectedItemPosition()),
                            tempDistrictCode.get(spPerDistrict.getSelectedItemPosition()), getEtText(etPerPinCode));
                    GuardianModel guardianModel = new GuardianModel(getEtText(etGuardianName), getEtText(tvGuardianDOB),
                            getEtText(etGuardianAddress1), nomineeRelCode.get(spGuardianRelation.getSelectedItemPosition()));
                    // The guardian model is attached only when minor is ticked; otherwise an
                    // all-empty guardian is used, so GNAME and the other guardian fields are sent
                    // empty.
                    NomineeModel nomineeModel = new NomineeModel(getEtText(etNomineeName), getEtText(tvNomineeDOB),
                            getEtText(etNomineeAddress1), nomineeRelCode.get(spNomineeRelation.getSelectedItemPosition()),
                            cbMinor.isChecked(), cbMinor.isChecked() ? guardianModel : new GuardianModel("", "", "", ""));

                    // Unticked sections are replaced by models whose values are empty text, so
                    // doRegistrationProcess can read every getter without null checks. The
                    // pan-applied details are used only when PAN registered is unticked.
                    AccountSubmitModel accountSubmitModel = new AccountSubmitModel(salutationArray[spSalutation.getSelectedItemPosition()],
                            getEtText(etFirstName), getEtText(etMiddleName), getEtText(etLastName), getEtText(tvDOB),
                            occupationCode.get(spOccupation.getSelectedItemPosition()), maritalCode.get(spMarital.getSelectedItemPosition()),
                            educationCode.get(spEducation.getSelectedItemPosition()), businessCode.get(spIncome.getSelectedItemPosition()),
                            genderArray[spGender.getSelectedItemPosition()], getEtText(etMotherName), getEtText(etFatherName),
                            religionCode.get(spReligion.getSelectedItemPosition()), communication, permanent,
                            cbNominee.isChecked(), cbNominee.isChecked() ? nomineeModel : new NomineeModel("", "", "", ""
                            , false, new GuardianModel("", "", "", "")), cbPanRegistered.isChecked(),
                            cbPanRegistered.isChecked() ? panModel : new PanModel("", "", "", ""),
                            cbPanRegistered.isChecked() ? new PanAppliedModel("", "", "", "") : panAppliedModel,
                            cbPanApplied.isChecked(), cbAccountTerms.isChecked(), cbEKYCConcent.isChecked(),
                            getEtText(etARNumber), stateResp[0]);

                    // EKID and EKFLAG come from the Aadhaar reply, with the text "null" when a key
                    // is absent.
                    JSONObject obj = finalJsonResponse[0].optJSONObject("STMSG");
                    String ekycId = obj.optString("EKID", "null");
                    String ekycFlag = obj.optString("EKFLAG", "null");

                    // The success callback is empty, so after a successful submit the dialog stays
                    // as it is.
                    doRegistrationProcess(phoneNumber, getEtText(etAadhaar), PSFRDCI.getValue(), ekycFlag, ekycId, accountSubmitModel, new OnCallSuccessListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject, RegType type) {

                        }
                    });
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.dismiss();
    }

    /**
     * Looks up the sender by mobile with PSFNFC, sending the cached location. Status 0 loads the
     * sender and beneficiaries and switches to the detail layout. Status 2 starts the onboarding
     * activity with the reply's TOKEN. Any other status shows STMSG.
     */
    void fetchCustomer(String custMobileNo) {
        try {
            BasePage.showProgressDialog(PSFBMTSend.this);
            // The customer mobile is escaped, while LT, LG and GAC are copied unescaped from
            // ResponseString and are empty when no fix has been stored.
            String pidData = "<MRREQ><REQTYPE>PSFNFC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<CM>" + xmlText(custMobileNo) + "</CM>" +
                    "<LT>" + ResponseString.getLattitude() + "</LT>" +
                    "<LG>" + ResponseString.getLongitude() + "</LG>" +
                    "<GAC>" + ResponseString.getAccurcy() + "</GAC></MRREQ>";
            pidData = basePage.soapRequestdata(pidData, "PS_FSFetchCustomer");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                    .setTag("PS_FSFetchCustomer").setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            if (statuscode == 0) { //SUCCESS
                                // The keyboard is hidden because the input layout is about to be
                                // replaced by the sender details.
                                stage = 1;
                                View view = getCurrentFocus();
                                if (view != null) {  // to hide soft keyboard
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                JSONObject innerobj = resobj.getJSONObject("STMSG");
                                // The sender's number, mobile, name, limit, RVC, IMPS and NEFT
                                // flags are passed to the session. LOCATION is optional and
                                // defaults to 0; the other keys must be present, or the catch
                                // shows the common error.
                                session.setSenderDetail(innerobj.getInt("CNO"), innerobj.getString("CMNO"),
                                        innerobj.getString("CNM"), innerobj.getString("LIMIT"),
                                        innerobj.getString("RVC"), innerobj.getInt("IMPS"),
                                        innerobj.getInt("NEFT"), innerobj.optInt("LOCATION", 0));

                                // The name falls back to "N/A" when CNM is missing here, though
                                // setSenderDetail above already required it.
                                txtSenderName.setText(innerobj.optString("CNM", "N/A"));
                                txtSenderMob.setText(innerobj.getString("CMNO"));
                                txtSenderLimit.setText(innerobj.getString("LIMIT"));

                                // With no RECP key the list is not touched and neither the list
                                // nor the "not found" text changes.
                                if (innerobj.has("RECP")) {
                                    Object recppoo = innerobj.get("RECP");
                                    // RECP may be an array of beneficiaries or a single object;
                                    // both forms are read into the same bean fields.
                                    if (recppoo instanceof JSONArray) {
                                        JSONArray mainArray = innerobj.getJSONArray("RECP");
                                        for (int index = 0; index < mainArray.length(); index++) {
                                            JSONObject object = mainArray.getJSONObject(index);
                                            PSFRecepientDetailGeSe recpBeans = new PSFRecepientDetailGeSe();
                                            recpBeans.setRecepientNo(object.getString("RNO"));
                                            recpBeans.setRecepientId(object.getString("RID"));
                                            recpBeans.setRecepientName(object.getString("RNM"));
                                            // RMNO is optional in this reply and becomes "" when
                                            // missing; the other beneficiary keys are required.
                                            recpBeans.setRecepientMob(object.optString("RMNO", ""));
                                            recpBeans.setRecepientBank(object.getString("RBNM"));
                                            recpBeans.setRecepientIFSC(object.getString("RIFSC"));
                                            recpBeans.setRecepientAcNo(object.getString("RACNO"));
                                            recpBeans.setAPIStatus(object.getInt("ASTATUS"));
                                            // Beneficiaries are appended to RecpArrayList.
                                            // onActivityResult clears it before refetching, while
                                            // the main Submit path does not.
                                            RecpArrayList.add(recpBeans);
                                        }
                                    } else if (recppoo instanceof JSONObject) {
                                        JSONObject object = innerobj.getJSONObject("RECP");
                                        PSFRecepientDetailGeSe recpBeans = new PSFRecepientDetailGeSe();
                                        recpBeans.setRecepientNo(object.getString("RNO"));
                                        recpBeans.setRecepientId(object.getString("RID"));
                                        recpBeans.setRecepientName(object.getString("RNM"));
                                        recpBeans.setRecepientMob(object.optString("RMNO", ""));
                                        recpBeans.setRecepientBank(object.getString("RBNM"));
                                        recpBeans.setRecepientIFSC(object.getString("RIFSC"));
                                        recpBeans.setRecepientAcNo(object.getString("RACNO"));
                                        recpBeans.setAPIStatus(object.getInt("ASTATUS"));
                                        RecpArrayList.add(recpBeans);
                                    }

                                    // A non-empty list hides the "not found" text and calls
                                    // initView, which creates a new adapter each time it runs.
                                    if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                        txtNoRecp.setVisibility(View.GONE);
                                        initView();
                                    } else {
                                        txtNoRecp.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    }

                                }
                                // The menu is enabled and the input layout swapped for the detail
                                // layout even when the reply has no RECP key.
                                isHideMenu = false;
                                invalidateOptionsMenu();
                                senderInputLayout.setVisibility(View.GONE);
                                senderDetailLayout.setVisibility(View.VISIBLE);

                            } else if (statuscode == 2) {
                                JSONObject objData = resobj.getJSONObject("STMSG");
                                // optString gives "" when TOKEN is missing, and that empty token
                                // is still passed to the onboarding activity.
                                sdkToken = objData.optString("TOKEN");
                                Intent casaIntent = new Intent(PSFBMTSend.this, HostCasaActivity.class);
                                casaIntent.putExtra("encdata", sdkToken);
                                casaIntent.putExtra("lat", ResponseString.getLattitude());
                                casaIntent.putExtra("lng", ResponseString.getLongitude());
                                casaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                // The result returns to hostActivityLauncher, which can lead to
                                // the registration dialog through sdkReponse.
                                hostActivityLauncher.launch(casaIntent);
                            } else {
                                nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends one verification step of the registration dialog, chosen by regType, and calls
     * onCallSuccessListener with the MRRESP object when STCODE is 0. PAN and eKYC read EKID and
     * EKFLAG from jsonObjectData's STMSG, which is the Aadhaar reply kept by the dialog. Only the
     * AADHAAR, PAN, EKYC and PINCODE cases build a request.
     */
    void doVerificationDetails(String phoneNumber, String aadhaar, String panCard, String pTid, String pinCode,
                               JSONObject jsonObjectData, RegType regType, OnCallSuccessListener onCallSuccessListener) {
        try {
            BasePage.showProgressDialog(PSFBMTSend.this);

            String pidData = "";
            String reqType = "";
            // Each case fills reqType, used for the SOAP wrapper and the network tag, and pidData,
            // holding the MRREQ text.
            switch (regType) {
                case AADHAAR: {
                    reqType = "PS_FSCheckAadharNumber";
                    pidData = "<MRREQ><REQTYPE>PSFNCAN</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                            "<CM>" + xmlText(phoneNumber) + "</CM>" +
                            "<LT>" + ResponseString.getLattitude() + "</LT>" +
                            "<LG>" + ResponseString.getLongitude() + "</LG>" +
                            "<GAC>" + ResponseString.getAccurcy() + "</GAC>" +
                            "<ADNO>" + xmlText(aadhaar) + "</ADNO>" +
                            "<TMOD>APP</TMOD></MRREQ>";
                }
                break;
                case PAN: {
                    // optJSONObject returns null when STMSG is missing or not an object, in which
                    // case the next line throws into the outer catch. Absent keys become the text
                    // "nul".
                    JSONObject obj = jsonObjectData.optJSONObject("STMSG");
                    String ekycId = obj.optString("EKID", "nul");
                    String ekycFlag = obj.optString("EKFLAG", "nul");

                    reqType = "PS_FSCheckPanNumber";
                    pidData = "<MRREQ><REQTYPE>PSFNCPN</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                            "<CM>" + xmlText(phoneNumber) + "</CM>" +
                            "<LT>" + ResponseString.getLattitude() + "</LT>" +
                            "<LG>" + ResponseString.getLongitude() + "</LG>" +
                            "<GAC>" + ResponseString.getAccurcy() + "</GAC>" +
                            "<ADNO>" + xmlText(aadhaar) + "</ADNO>" +
                            "<PANO>" + xmlText(panCard) + "</PANO>" +
                            "<EKYCF>" + xmlText(ekycFlag) + "</EKYCF>" +
                            "<EKYCI>" + xmlText(ekycId) + "</EKYCI>" +
                            "<TMOD>APP</TMOD></MRREQ>";

                }
                break;
                case EKYC: {

                    try {
                        JSONObject obj = jsonObjectData.optJSONObject("STMSG");
                        String ekycId = obj.optString("EKID", "nul");
                        String ekycFlag = obj.optString("EKFLAG", "nul");

                        reqType = "PS_FSCustomerEKYC";
                        // The eKYC request sends the captured PID with KYCTYP fixed to 2, together
                        // with the Aadhaar number and the EKID/EKFLAG pair.
                        pidData = "<MRREQ><REQTYPE>PSFSEKYC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                "<CM>" + xmlText(phoneNumber) + "</CM>" +
                                "<LT>" + ResponseString.getLattitude() + "</LT>" +
                                "<LG>" + ResponseString.getLongitude() + "</LG>" +
                                "<GAC>" + ResponseString.getAccurcy() + "</GAC>" +
                                "<PID>" + xmlText(pTid) + "</PID>" +
                                "<KYCTYP>2</KYCTYP>" +
                                "<ADNO>" + xmlText(aadhaar) + "</ADNO>" +
                                "<EKYCF>" + xmlText(ekycFlag) + "</EKYCF>" +
                                "<EKYCI>" + xmlText(ekycId) + "</EKYCI>" +
                                "<TMOD>APP</TMOD></MRREQ>";
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(PSFBMTSend.this, "EXC:" + e.getMessage(), com.norvalia.R.drawable.error);
                        return;
                    }
                }
                break;
                // The pin-code check sends only the code and location; no Aadhaar or PAN is
                // included.
                case PINCODE: {
                    reqType = "PS_FSCheckPincode";
                    pidData = "<MRREQ><REQTYPE>PSFNCPC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                            "<CM>" + xmlText(phoneNumber) + "</CM>" +
                            "<LT>" + ResponseString.getLattitude() + "</LT>" +
                            "<LG>" + ResponseString.getLongitude() + "</LG>" +
                            "<GAC>" + ResponseString.getAccurcy() + "</GAC>" +
                            "<PCODE>" + xmlText(pinCode) + "</PCODE>" +
                            "<TMOD>APP</TMOD></MRREQ>";
                }
                break;
            }

            pidData = basePage.soapRequestdata(pidData, reqType);
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                    .setTag(reqType).setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            // The listener receives MRRESP itself, so a caller reading STMSG must
                            // call optJSONObject("STMSG") on it, as the PAN and eKYC cases do with
                            // the stored Aadhaar reply.
                            if (statuscode == 0) { //SUCCESS
                                onCallSuccessListener.onSuccess(resobj, regType);
                            } else {
                                nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Requests the account-opening OTP (PSFNGO) for phoneNumber and customerName. On success the
     * listener is called with the MRRESP object and RegType.OTP; otherwise STMSG is shown.
     */
    void getACSubmitOTP(String phoneNumber, String customerName, OnCallSuccessListener onCallSuccessListener) {
        try {
            BasePage.showProgressDialog(PSFBMTSend.this);
            String pidData = "<MRREQ><REQTYPE>PSFNGO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<CM>" + xmlText(phoneNumber) + "</CM>" +
                    "<CNAME>" + xmlText(customerName) + "</CNAME>" +
                    "<LT>" + ResponseString.getLattitude() + "</LT>" +
                    "<LG>" + ResponseString.getLongitude() + "</LG>" +
                    "<GAC>" + ResponseString.getAccurcy() + "</GAC>" +
                    "<TMOD>APP</TMOD></MRREQ>";
            pidData = basePage.soapRequestdata(pidData, "PS_FSGetOTP");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                    .setTag("PS_FSGetOTP").setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            // Only STCODE is checked before the callback; the callback has to read
                            // any other fields it needs.
                            if (statuscode == 0) { //SUCCESS
                                onCallSuccessListener.onSuccess(resobj, RegType.OTP);
                            } else {
                                nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Flattens the account form into one PSFSASR request and posts it. On success the listener is
     * called with RegType.SUBMIT. An empty pTid stops with a toast before any request or progress
     * dialog.
     */
    void doRegistrationProcess(String phoneNumber, String aadhaar, String pTid, String ekycFlag, String ekycId,
                               AccountSubmitModel accountSubmitModel,
                               OnCallSuccessListener onCallSuccessListener) {
        try {
            if (pTid.isEmpty()) {
                BasePage.toastValidationMessage(PSFBMTSend.this, "Biometric Data Not Found, Please Capture Again", com.norvalia.R.drawable.error);
                return;
            }

            // Every sub-model is read before the progress dialog opens. The dialog supplies empty
            // placeholder models for unticked sections, so these getters return empty text rather
            // than nothing.
            PanModel panModel = accountSubmitModel.getPanDetails();
            PanAppliedModel panAppliedModel = accountSubmitModel.getPanAppliedModel();

            NomineeModel nomineeModel = accountSubmitModel.getNomineeDetails();
            GuardianModel guardianModel = nomineeModel.getGuardianDetails();
            AddressModel communicationModel = accountSubmitModel.getCommunicationAddress();
            AddressModel permanentModel = accountSubmitModel.getPermanentAddress();
            BasePage.showProgressDialog(PSFBMTSend.this);
            // Yes/no flags are sent as 1/0, except ISF60, which is 0 when PAN registration is
            // ticked and 1 otherwise, and ISMIN, which concatenates the boolean as "true" or
            // "false". Empty tags such as NOADD2 and the FATCA-style group are always sent blank.
            String pidData = "<MRREQ><REQTYPE>PSFSASR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<CUSTOMERNO>" + xmlText(phoneNumber) + "</CUSTOMERNO>"
                    + "<ADRNO>" + xmlText(aadhaar) + "</ADRNO>"
                    + "<OCCUTYPE>" + xmlText(accountSubmitModel.getOccupation()) + "</OCCUTYPE>"
                    + "<MSTATUS>" + xmlText(accountSubmitModel.getMaritalStatus()) + "</MSTATUS>"
                    + "<ECODE>" + xmlText(accountSubmitModel.getEducation()) + "</ECODE>"
                    + "<INSLAB>" + xmlText(accountSubmitModel.getIncome()) + "</INSLAB>"
                    + "<ISF60>" + (accountSubmitModel.isPanRegistration() ? 0 : 1) + "</ISF60>"
                    + "<PANNO>" + xmlText(panModel.getPanNumber()) + "</PANNO>"
                    + "<PANIMG>" + xmlText(panModel.getPanImagePath()) + "</PANIMG>"
                    + "<PANNAME>" + xmlText(panModel.getPanName()) + "</PANNAME>"
                    + "<PANDOB>" + xmlText(panModel.getPanDob()) + "</PANDOB>"
                    + "<PANAPPLED>" + (accountSubmitModel.isPanApplied() ? 1 : 0) + "</PANAPPLED>"
                    + "<AGINCOME>" + xmlText(panAppliedModel.getAgriculturalIncome()) + "</AGINCOME>"
                    + "<NONAGIN>" + xmlText(panAppliedModel.getNonAgriculturalIncome()) + "</NONAGIN>"
                    + "<PADATE>" + xmlText(panAppliedModel.getAppliedDate()) + "</PADATE>"
                    + "<PANACKNO>" + xmlText(panAppliedModel.getAcknowledgementNo()) + "</PANACKNO>"
                    + "<PIDDATA>" + xmlText(pTid) + "</PIDDATA>"
                    + "<LT>" + ResponseString.getLattitude() + "</LT>"
                    + "<LOG>" + ResponseString.getLongitude() + "</LOG>"
                    + "<STRESP>" + xmlText(accountSubmitModel.getStateResp()) + "</STRESP>"
                    + "<OTP>" + xmlText(accountSubmitModel.getOtp()) + "</OTP>"
                    + "<EKYCF>" + xmlText(ekycFlag) + "</EKYCF>"
                    + "<EKYCID>" + xmlText(ekycId) + "</EKYCID>"
                    + "<FNAME>" + xmlText(accountSubmitModel.getFirstName()) + "</FNAME>"
                    + "<MNAME>" + xmlText(accountSubmitModel.getMiddleName()) + "</MNAME>"
                    + "<LNAME>" + xmlText(accountSubmitModel.getLastName()) + "</LNAME>"
                    + "<GN>" + xmlText(accountSubmitModel.getGender()) + "</GN>"
                    + "<DOB>" + xmlText(accountSubmitModel.getDob()) + "</DOB>"
                    + "<MONAME>" + xmlText(accountSubmitModel.getMotherName()) + "</MONAME>"
                    + "<FHNAME>" + xmlText(accountSubmitModel.getFatherName()) + "</FHNAME>"
                    + "<TITLE>" + xmlText(accountSubmitModel.getSalutation()) + "</TITLE>"
                    + "<RELGON>" + xmlText(accountSubmitModel.getReligion()) + "</RELGON>"
                    + "<ISNOMINE>" + (accountSubmitModel.isNominee() ? 1 : 0) + "</ISNOMINE>"
                    + "<NONAME>" + xmlText(nomineeModel.getNomineeName()) + "</NONAME>"
                    + "<NODOB>" + xmlText(nomineeModel.getNomineeDob()) + "</NODOB>"
                    + "<NOADD1>" + xmlText(nomineeModel.getNomineeAddress()) + "</NOADD1>"
                    + "<NOADD2></NOADD2>"
                    + "<NOREL>" + xmlText(nomineeModel.getRelation()) + "</NOREL>"
                    + "<ISMIN>" + nomineeModel.isMinor() + "</ISMIN>"
                    + "<GNAME>" + xmlText(guardianModel.getGuardianName()) + "</GNAME>"
                    + "<GDOB>" + xmlText(guardianModel.getGuardianDob()) + "</GDOB>"
                    + "<GADD1>" + xmlText(guardianModel.getGuardianAddress()) + "</GADD1>"
                    + "<GADD2></GADD2>"
                    + "<GREL>" + xmlText(guardianModel.getGuardianRelation()) + "</GREL>"
                    + "<COMMUADD1>" + xmlText(communicationModel.getAddress()) + "</COMMUADD1>"
                    + "<COMMUADD2></COMMUADD2>"
                    + "<COMMUADD3></COMMUADD3>"
                    + "<CPOSCODE>" + xmlText(communicationModel.getPinCode()) + "</CPOSCODE>"
                    + "<CDIST>" + xmlText(communicationModel.getDistrict()) + "</CDIST>"
                    + "<CSTATE>" + xmlText(communicationModel.getState()) + "</CSTATE>"
                    + "<PADD1>" + xmlText(permanentModel.getAddress()) + "</PADD1>"
                    + "<PADD2></PADD2>"
                    + "<PADD3></PADD3>"
                    + "<PPOSCODE>" + xmlText(permanentModel.getPinCode()) + "</PPOSCODE>"
                    + "<PDIST>" + xmlText(permanentModel.getDistrict()) + "</PDIST>"
                    + "<PSTATE>" + xmlText(permanentModel.getState()) + "</PSTATE>"
                    + "<ISFACT></ISFACT>"
                    + "<CBIRTH></CBIRTH>"
                    + "<CNAME></CNAME>"
                    + "<FIDTYPE></FIDTYPE>"
                    + "<FIDNUB></FIDNUB>"
                    + "<FADDT></FADDT>"
                    + "<FADD></FADD>"
                    + "<TRNCON>" + (accountSubmitModel.isTermsAccepted() ? 1 : 0) + "</TRNCON>"
                    + "<KYCCON>" + (accountSubmitModel.isEkycConsent() ? 1 : 0) + "</KYCCON>"
                    + "<TMOD>APP</TMOD></MRREQ>";
            // Unlike the other account calls, this one uses the default client with no extended
            // timeouts.
            pidData = basePage.soapRequestdata(pidData, "PS_FSAccountSubmitReq");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(pidData.getBytes())
                    .setTag("PS_FSAccountSubmitReq").setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String strJSONObject = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jobj = new JSONObject(strJSONObject);
                            Log.d(TAG, "" + jobj);
                            JSONObject resobj = jobj.getJSONObject("MRRESP");
                            int statuscode = resobj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            // STCODE 0 calls the listener. Any other code shows STMSG; no field of
                            // the form is changed.
                            if (statuscode == 0) { //SUCCESS
                                onCallSuccessListener.onSuccess(resobj, RegType.SUBMIT);
                            } else {
                                nBasePage.showErrorDialog(PSFBMTSend.this, resobj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    nBasePage.showErrorDialog(PSFBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Receives the formatted date from showDatePicker.
     */
    public interface OnDateSelectListener {
        void onDateSelect(String date);
    }

    /**
     * Called only on STCODE 0 with the MRRESP object and the step that succeeded.
     */
    public interface OnCallSuccessListener {
        void onSuccess(JSONObject jsonObject, RegType type);
    }

    /**
     * Opens a date picker that starts on today's date and reports the choice as day/month/year
     * text.
     */
    void showDatePicker(OnDateSelectListener onDateSelectListener) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(PSFBMTSend.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                        // DatePicker months start at 0, so 1 is added. Example: day 7 of month
                        // index 2 gives "7/3/" plus the year, followed by a trailing space.
                        // getEtText and isValidate trim that space when the value is read.
                        String strDate = i2 + "/" + (i1 + 1) + "/" + i + " ";
                        onDateSelectListener.onDateSelect(strDate);
                    }
                },
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * Replaces every master list field from the given JSON and then calls onFetchListener. All
     * twelve arrays must be present; a missing one makes getJSONArray throw, shows the message as
     * a toast, and skips the callback.
     */
    void initRegSpinnerData(JSONObject jsonObject, OnFetchListener onFetchListener) {

        try {
            JSONArray education = jsonObject.getJSONArray("EDUCATION");      //ARRAY OBJECT
            JSONArray nominee = jsonObject.getJSONArray("NOMINEE");          //ARRAY OBJECT
            JSONArray occupation = jsonObject.getJSONArray("OCCU");          //ARRAY OBJECT
            JSONArray marital = jsonObject.getJSONArray("MARRITAL");         //ARRAY OBJECT
            JSONArray addresOfProof = jsonObject.getJSONArray("ADDPROOF");   //ARRAY OBJECT
            JSONArray mode = jsonObject.getJSONArray("MODEOF");              //ARRAY OBJECT
            JSONArray religion = jsonObject.getJSONArray("RELCODE");         //ARRAY OBJECT
            JSONArray buesiness = jsonObject.getJSONArray("MSTBUSI");        //ARRAY OBJECT
            JSONArray minor = jsonObject.getJSONArray("MSTMIN");             //ARRAY OBJECT
            JSONArray state = jsonObject.getJSONArray("STATE");              //ARRAY OBJECT
            JSONArray district = jsonObject.getJSONArray("DISTRIC");         //ARRAY OBJECT
            JSONArray revision = jsonObject.getJSONArray("REVILIST");        //ARRAY OBJECT

            // extractKeysFromJSONArray returns a map keyed by the two field names given, with the
            // values from each array element in array order. The code and name lists therefore
            // stay aligned by index.
            HashMap<String, ArrayList<String>> tempPairs = new HashMap<>();
            tempPairs = JsonHelper.extractKeysFromJSONArray(education, "CODE", "DESC");
            educationCode = tempPairs.get("CODE");
            educationName = tempPairs.get("DESC");

            tempPairs = JsonHelper.extractKeysFromJSONArray(nominee, "CODE", "REL");
            nomineeRelCode = tempPairs.get("CODE");
            nomineeRelName = tempPairs.get("REL");

            tempPairs = JsonHelper.extractKeysFromJSONArray(occupation, "CODE", "OCCNAME");
            occupationCode = tempPairs.get("CODE");
            occupationName = tempPairs.get("OCCNAME");

            tempPairs = JsonHelper.extractKeysFromJSONArray(marital, "CODE", "DESC");
            maritalCode = tempPairs.get("CODE");
            maritalName = tempPairs.get("DESC");

            // Address-proof lists use ADDID and ADDTYPE, religion uses KEYID, and the business and
            // minor lists use ORBY as their code key.
            tempPairs = JsonHelper.extractKeysFromJSONArray(addresOfProof, "ADDID", "ADDTYPE");
            addressCode = tempPairs.get("ADDID");
            addressName = tempPairs.get("ADDTYPE");

            tempPairs = JsonHelper.extractKeysFromJSONArray(religion, "KEYID", "DESC");
            religionCode = tempPairs.get("KEYID");
            religionName = tempPairs.get("DESC");

            tempPairs = JsonHelper.extractKeysFromJSONArray(buesiness, "ORBY", "DESC");
            businessCode = tempPairs.get("ORBY");
            businessName = tempPairs.get("DESC");

            tempPairs = JsonHelper.extractKeysFromJSONArray(minor, "ORBY", "DESC");
            minorCode = tempPairs.get("ORBY");
            minorName = tempPairs.get("DESC");

            tempPairs = JsonHelper.extractKeysFromJSONArray(state, "CODE", "DESC");
            stateCode = tempPairs.get("CODE");
            stateName = tempPairs.get("DESC");

            // Districts are keyed by state code (SATECODE), so districtCode holds a state code per
            // district. The district filter in showRegistrationDialog matches on that value.
            tempPairs = JsonHelper.extractKeysFromJSONArray(district, "SATECODE", "DESTIC");
            districtCode = tempPairs.get("SATECODE");
            districtName = tempPairs.get("DESTIC");
            // The callback runs only after every pair has been replaced, so spinners built inside
            // it read the new lists.
            onFetchListener.onFetch();

        } catch (Exception ex) {
            // Any failure is reported as a toast of the exception message; the lists replaced
            // before the failure keep their new values.
            BasePage.toastValidationMessage(PSFBMTSend.this, ex.getMessage(), com.norvalia.R.drawable.error);
            return;
        }
    }

    /**
     * Valid when the trimmed text has at least minLength characters. Example: minLength 10 accepts
     * "ABCDE1234F" and rejects " ABCDE1234 " because it trims to 9.
     */
    boolean isValidate(EditText editText, int minLength) {
        if (editText.getText().toString().trim().isEmpty())
            return false;

        return editText.getText().toString().trim().length() >= minLength;
    }

    /**
     * Valid when the trimmed text is not empty.
     */
    boolean isValidate(EditText editText) {
        return !editText.getText().toString().trim().isEmpty();
    }

    /**
     * TextView variant for the date fields, which are set as text by the picker.
     */
    boolean isValidate(TextView editText) {
        return !editText.getText().toString().trim().isEmpty();
    }

    /**
     * Trimmed text of the field; the model and request builders read every value through this.
     */
    String getEtText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * TextView variant used for the date fields.
     */
    String getEtText(TextView editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Escapes the characters that HTML treats as markup (&, <, >, and both quote marks), so typed
     * text can sit inside an XML element without ending it. For example "A&B" becomes "A&amp;B"
     * and "<x>" becomes "&lt;x&gt;". Because String.valueOf is used, a null argument becomes the
     * four letters "null", and that text is sent as it is.
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Gives the spinner a new dropdown adapter over list. Spinner positions match list indexes,
     * which the code-list lookups at submit time depend on. Example: choosing position 3 of
     * educationName sends educationCode entry 3.
     */
    void initSpinner(Spinner spinner, ArrayList<String> list) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(PSFBMTSend.this, android.R.layout.simple_spinner_dropdown_item, list);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * Stages of the registration dialog in the order the submit button walks them.
     * doVerificationDetails builds requests for the first four, getACSubmitOTP reports OTP and
     * doRegistrationProcess reports SUBMIT.
     */
    enum RegType {
        AADHAAR,
        PAN,
        EKYC,
        PINCODE,
        OTP,
        SUBMIT
    }

}
