/*
 * Runs a money-transfer screen in which an agent looks up a sender by mobile number, registers or
 * verifies that sender, manages the sender's beneficiaries and sends money to one of them. Each
 * step builds an MRREQ XML body, wraps it with basePage.soapRequestdata and posts it to
 * AppService.asmx. Each reply is handled by cutting out the JSON between the first '{' and the
 * last '}' and branching on MRRESP.STCODE. The field stage decides what the main submit button
 * does. OTPType decides whether the shared OTP bottom sheet confirms a new sender or a beneficiary
 * deletion. A successful login fills the session, the sender header and RecpArrayList, which backs
 * the recycler adapter; picking a beneficiary opens the send sheet, which leads to a charge
 * lookup, a confirmation and then the transfer. Login STCODE 2 leads to the registration sheet, 3
 * to the sender OTP and 4 to an e-KYC dialog that takes a fingerprint from an external RD service
 * app before registration.
 */
package com.solritra.dmrcmnmoneytrans;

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
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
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
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytrans.Interface.onSendListener;
import com.solritra.dmrcmnmoneytrans.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.psfinosuvidhaa.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener , PermissionListener {

    /**
     * Set by getlocation to the fine-location permission just before requestPermission checks it;
     * it stays null until the no-last-known-fix branch of getlocation runs.
     */
    String[] PERMISSIONS;
    private static int birthYear ;
    private static int birthDay ;
    private static int birthMonth;

    private EditText editSenderMobile;
    private LoadingButton btnSubmit;

    /**
     * Reads the state list from the local database and wraps every XML request body into the SOAP
     * envelope through soapRequestdata; the success and error dialogs come from nBasePage instead.
     */
    private BasePage basePage;

    /**
     * Only one of the two layouts is shown at a time: a successful login hides the mobile-entry
     * layout and shows the sender detail layout, and an unhandled login STCODE switches them back.
     */
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;

    /**
     * Wraps the beneficiary recycler; it is visible only while at least one beneficiary is listed,
     * and txtNoRecp takes its place when the list is empty.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView txtSenderName;
    private TextView txtSenderMob;
    private TextView txtSenderLimit;
    private TextView txtNoRecp;

    /**
     * Beneficiaries of the current sender, in the order the server returned them. selectRecepient
     * uses the position it receives directly as an index into this list, so the list and the
     * adapter's items must stay in the same order.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList;

    /**
     * Created only in initView, which runs after a login returns at least one beneficiary; the
     * verify and delete callbacks refill it through removeItems and setItems.
     */
    private DMRCMNRecyclerViewAdapter adapter;
    /**
     * Rebuilt on every selectRecepient around the shared customView; it is dismissed by the send
     * sheet's cancel button or after a transfer with STCODE 0.
     */
    private BottomDialog bottomDialog;
    /**
     * bdRegistration is built around registrationCustomView when login returns STCODE 2 or KYC
     * succeeds; btmOTPDialog is built around otpCustomView for both the new-sender OTP and the
     * delete-beneficiary OTP.
     */
    private BottomDialog bdRegistration , btmOTPDialog;

    /**
     * The OTP field and the resend link on the main screen become visible when login returns
     * STCODE 3, and are hidden again once that OTP is accepted.
     */
    private EditText editSenderOTP;
    private TextView txtSenderResendOTP;

    private TextView summaryRecpName,summaryRecpAcNo;

    /**
     * Input fields of the send sheet; they are reset after a cancel or a successful transfer, and
     * the IMPS radio is re-checked each time.
     */
    private EditText bd_amount, bd_smspin;
    private RadioButton rb_neft,rb_imps;

    /**
     * Controls what the main submit button does. At 0 a click logs the sender in; at 2 it submits
     * the sender OTP (set when login returns STCODE 3); 1 is set after a successful login. A
     * failed or unparseable login resets it to 0.
     */
    private int stage = 0 ;
    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    /**
     * Holds the STMSG of the last successful charge lookup, shown as "Charge" in the confirmation
     * text; it is cleared when the lookup returns a non-zero STCODE.
     */
    private String TrnCharge = "";

    /**
     * Set by selectRecepient and cleared by the send sheet's cancel button; the charge and
     * transfer requests read its recipient number, and the confirmation text reads its display
     * fields.
     */
    private DMRCMNRecepientDetailGeSe selectedRecp;

    /**
     * Stores the sender details saved at login. Later requests read the sender mobile from it, and
     * the IMPS and NEFT status flags in it decide which transfer modes are offered.
     */
    private DMRCMNBSessionManager session;

    private EditText bd_sendFName,bd_sendLName,bd_sendAddress1,bd_sendAddress2,bd_sendAddress3,
            bd_sendCity,bd_sendPincode,bd_sendMob,bd_adharno;
    /**
     * Positions in this spinner match indexes in stateArray, because the adapter is built straight
     * from that list.
     */
    private Spinner bd_sendState;
    private DMRCMNBasePage nBasePage;
    /**
     * Replaced in onCreate by the state list read from the local database table.
     */
    private ArrayList<StateData> stateArray;

    /**
     * Each view is inflated once in onCreate and its listeners are attached then; every later
     * BottomDialog is built around these same instances, so field values carry over between
     * openings unless they are cleared.
     */
    private View customView , registrationCustomView , otpCustomView;

    private Calendar cal;
    String sendMobile;

    /**
     * Colour index for the adapter, cycled by pull-to-refresh through 1, 2, 3, 4, 5 and back to 1.
     */
    private int color_2 = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item; a successful login sets it to false
     * and rebuilds the menu so that add-beneficiary appears.
     */
    private boolean isHideMenu = true;
    private EditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;
    /**
     * Beneficiary number passed to deleteRecepient; the deletion OTP submit and resend requests
     * send it as RNO.
     */
    private String deleteRecpNo;
    /**
     * Selects the request the OTP sheet sends: 1 means the sender-registration OTP (DMRSCO/DMRCO),
     * and any other value means the beneficiary-deletion OTP (DMRSDBO/DMRDBO). deleteRecepient
     * sets it to 2 when an OTP is needed.
     */
    private int OTPType = 0;
    boolean isGPSEnabled = false, isNetworkEnabled = false, canGetLocation = false;
    Location location;
    protected LocationManager locationManager;
    double accurcy;
    double latitude, longitude;
    /**
     * 1000 * 60 * 1 = 60,000 milliseconds, which is one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    // Permission requestcode
    private static final int CAMERA_REQ = 101;
    private static final int STORAGE_REQ = 100;
    /**
     * Built in requestPermission with request code 5000, and only when the location permission is
     * missing.
     */
    private PermissionHelper permissionHelper;
    Dialog dialog_main_trn_kyc;
    private EasyLocationUtility locationUtility;
    EditText edtadharno;

    //rdservices
    Button btnsubmit;
    Spinner spinnerkycStatus, spinnerfingerStatus;
    ImageView ivDoneFinger,ivDoneFace;
    TextView tvTxtService;
    /**
     * Request codes of the two RD service activities (INFO 7006, CAPTURE 7000); onActivityResult
     * uses them to route the results.
     */
    int DMRCMNRD_SERVICE_INFO = 7006;
    int DMRCMNRD_SERVICE_CAPTURE = 7000;
    String stmsg ="";
    /**
     * Holds the raw PID XML from a capture, which is replaced by its Base64 form once the
     * capture's error code is "0". It is cleared whenever the KYC dialog opens, the KYC type
     * changes, a new capture starts or a capture fails. The KYC submit refuses to send while it is
     * empty.
     */
    String DMRCMNRDCI = "";
    /**
     * Package of the RD service app chosen in the device spinner, looked up through detailservice;
     * the INFO intent is limited to this package.
     */
    String DMRCMNRD_SERVICE_PACKAGE = "";
    /**
     * Each map links a spinner label to the code at the same index of a paired string array: KYC
     * type label to KYC id, and device label to RD service package.
     */
    HashMap<String,String> detailStatus;
    HashMap<String,String> detailservice;
    Dialog dialog_kyc;
    TextView edtcusno;
    String kycId;
    LinearLayout llCaptureFace,llCaptureFingerprint;

    String OtpRefID = "";

    /**
     * Reset together with the fingerprint data each time the KYC dialog state is reset.
     */
    private String faceBase64 = "";
    private int CAMERA_REQUEST = 102;


    /**
     * Binds the main views, loads the states, tries to fill in the location, and wires the three
     * inflated bottom-sheet views (send, registration, OTP) once. Later dialogs reuse these views,
     * so the listeners attached here serve every opening.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);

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
        session = new DMRCMNBSessionManager(DMRCMNBMTSend.this);
        RecpArrayList = new ArrayList<>();

        nBasePage = new DMRCMNBasePage();
        stateArray = new ArrayList<StateData>();

        // Overwrites the empty list created just above with the state rows from the local
        // database.
        stateArray = basePage.GetStateList(DMRCMNBMTSend.this, DatabaseHelper.sqtable_StateInfo);

        // Asks for both location permissions with request code 1 when either is missing; otherwise
        // reads a location straight away.
        String[] BioAuth = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        if (!BasePage.hasPermissions(DMRCMNBMTSend.this, BioAuth)) {
            ActivityCompat.requestPermissions(this, BioAuth, 1);
        } else {
            getlocation();

        }
        // The location is kept in ResponseString as strings. When all three values are still
        // empty, for example because getlocation found no last-known fix and its single-fix
        // request has not answered yet, the permission and location step is tried once more.
        String Long = ResponseString.getLongitude();
        String Lat = ResponseString.getLattitude();
        String AC = ResponseString.getAccurcy();

        if (Long.isEmpty() && Lat.isEmpty() && AC.isEmpty()) {
            String[] BioAuth1 = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};

            if (!BasePage.hasPermissions(DMRCMNBMTSend.this, BioAuth1)) {
                ActivityCompat.requestPermissions(this, BioAuth1, 1);
            } else {
                getlocation();

            }
        }

        // The submit button's action depends on stage: 0 runs the login, 2 submits the sender OTP
        // as DMRSCO. Loading starts before the stage is checked.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String strSenderMob = editSenderMobile.getText().toString();
                // Both tests check for an empty string; a blank mobile shows an error before any
                // request is made.
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {

                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);

                    } else if (stage == 2) {
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // Builds the sender-OTP request. The sender mobile and the OTP typed
                            // by the user are escaped through xmlText; the agent mobile and SMS
                            // password come from ResponseString unescaped.
                            final String strSOTPUrl = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                                    + xmlText(editSenderMobile.getText().toString()) + "</CM><OTP>" + xmlText(editSenderOTP.getText().toString()) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";


                            final String strSubOTPXML = basePage.soapRequestdata(strSOTPUrl, "DMRCMN_SubmitCOTP");

                            final String tag = "DMRCMN_SubmitCOTP";


                            // The tag names the request inside the networking library, and the
                            // high priority places it ahead of lower-priority queued calls.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(strSubOTPXML.getBytes())

                                    .setTag(tag)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);

                                            if (!response.isEmpty()) {
                                                try {

                                                    BasePage.closeProgressDialog();
                                                    int startpos;
                                                    // The SOAP reply carries JSON inside its XML, so the
                                                    // text from the first '{' to the last '}' inclusive
                                                    // is parsed. For example, a body like
                                                    // <r>{"MRRESP":{"STCODE":0}}</r> gives
                                                    // {"MRRESP":{"STCODE":0}}. With no '{' the start is
                                                    // -1, substring throws, and the catch below shows
                                                    // the common error.
                                                    startpos = response.indexOf("{");
                                                    String searchString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                                    JSONObject mainObject = new JSONObject(searchString);
                                                    JSONObject jsonObject = mainObject.getJSONObject("MRRESP");

                                                    int rStatus = jsonObject.getInt("STCODE");
                                                    if (rStatus == 0) {
                                                        btnSubmit.loadingSuccessful();
                                                        // Returns the loading button from its success look
                                                        // to its normal state after 2,000 ms.
                                                        btnSubmit.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                btnSubmit.reset();
                                                            }
                                                        }, 2000);
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this,
                                                                jsonObject.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);

                                                        // A second login after the OTP is accepted moves
                                                        // stage to 1 and loads the sender details and
                                                        // beneficiaries.
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        btnSubmit.loadingFailed();
                                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                                jsonObject.getString("STMSG"));
                                                    }


                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    btnSubmit.loadingFailed();
                                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                            getResources().getString(com.norvalia.R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // The library reports error code 0 when no server
                                            // response arrived, so only the detail is logged then;
                                            // otherwise the HTTP code and body are logged as well.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                            }
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                    getResources().getString(com.norvalia.R.string.common_error));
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

                // Asks the server to resend the sender OTP (DMRCO) for the mobile typed on the
                // main screen.
                final String strResendCOTPUrl = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                final String strResendCOTPXML = basePage.soapRequestdata(strResendCOTPUrl, "DMRCMN_ResendCOTP");
                final String tag = "DMRCMN_ResendCOTP";
                ResendOTP(strResendCOTPXML, tag);
            }
        });


        //Send Money Details Bottom Dialog

        try {

            // Inflates the send-money sheet once; selectRecepient shows it inside a new
            // BottomDialog each time.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = layoutInflater.inflate(R.layout.dmrcmn_send_detail_custom_view, null);

            // bd_btn_positive is bound to the cancel id and bd_btn_negative to the send id; the
            // listeners below follow those ids.
            Button bd_btn_positive = customView.findViewById(R.id.bottomDialog_cancel);
            Button bd_btn_negative = customView.findViewById(R.id.bottomDialog_send);

            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);

            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);

            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);


            bd_btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both flags at 0 means the session allows neither IMPS nor NEFT, so nothing
                    // is sent.
                    if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0
                            && session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0){
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
                    } else {
                        final String strAmount = bd_amount.getText().toString();
                        final String strPin = bd_smspin.getText().toString();

                        // Only an empty amount is refused here; any other text is XML-escaped and
                        // passed to the charge lookup as typed.
                        if (strAmount.length() <= 0) {
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter Amount");
                        } else if (!strPin.equals(ResponseString.getSmspwd())) {
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                        } else {
                            // Mode 1 is sent for IMPS and 2 for NEFT; GetTransactionCharge shows
                            // "IMPS" for 1 and "NEFT" for any other value.
                            int TransferType;
                            if (rb_imps.isChecked()) {
                                TransferType = 1;
                            } else {
                                TransferType = 2;
                            }
                            GetTransactionCharge(strAmount, TransferType);
                        }
                    }
                }
            });

            // Cancel clears the selected beneficiary and every sheet field and re-checks IMPS, so
            // the next selectRecepient starts from a clean sheet.
            bd_btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                    getResources().getString(com.norvalia.R.string.common_error));
        }

        //Registration BottomDialog

        try {
            // Inflates the registration sheet once; login STCODE 2 and a successful KYC both open
            // it in a new BottomDialog.
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationCustomView = layoutInflater.inflate(R.layout.dmrcmn_registration_custom_layout, null);

            Button bd_btn_positive = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bd_btn_negative = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);
            bd_adharno = registrationCustomView.findViewById(R.id.edt_adharno);


            SPStateAdapter stateAdapter = new SPStateAdapter(DMRCMNBMTSend.this, com.norvalia.R.layout.listview_raw, stateArray);
            stateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(stateAdapter);

            boolean flag = false;

            for (int i = 0; i < stateArray.size(); i++) {

                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    flag = true;
                }

                if (flag == true) {
                    break;
                }
            }



            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());


            // Checks the fields in order and stops at the first failure, showing its message and
            // moving focus to that field; only when all checks pass is the DMRCE enrol request
            // posted.
            bd_btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String strSenderMob = bd_sendMob.getText().toString();
                    final String strFName = bd_sendFName.getText().toString();
                    final String strLName = bd_sendLName.getText().toString();
                    final String strAddr1 = bd_sendAddress1.getText().toString();
                    final String strAddr2 = bd_sendAddress2.getText().toString();
                    final String strAddr3 = bd_sendAddress3.getText().toString();
                    final String strPincode = bd_sendPincode.getText().toString();
                    final String strCity = bd_sendCity.getText().toString();
                    final String strAdharno = bd_adharno.getText().toString();

                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strFName.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strLName.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strAddr1.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strAddr2.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strAddr3.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strPincode.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strCity.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {
                        // The state name, not its ID, is sent, taken from stateArray at the
                        // spinner's position.
                        final String strState = stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName();
                        // Every user-entered value is escaped with xmlText so that characters such
                        // as '&' or '<' do not break the XML; the ID number field goes in CANO.
                        final String strCustEnrollXML = "<MRREQ><REQTYPE>DMRCE</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                                + "</SMSPWD><CUSTOMERNO>" + xmlText(strSenderMob) + "</CUSTOMERNO><FNAME>" + xmlText(strFName) + "</FNAME><LNAME>" + xmlText(strLName) + "</LNAME><AD1>"
                                + xmlText(strAddr1) + "</AD1><AD2>" + xmlText(strAddr2) + "</AD2><AD3>" + xmlText(strAddr3)
                                + "</AD3><PC>" + xmlText(strPincode) + "</PC><CITY>" + xmlText(strCity) + "</CITY><STATE>" + xmlText(strState) + "</STATE><SPTP>"
                                + Constants.SPTP + "</SPTP><CANO>" + xmlText(strAdharno) + "</CANO></MRREQ>";
                        final String strRecipientXML = basePage.soapRequestdata(strCustEnrollXML, "DMRCMN_CustomerEnroll");
                        final String tag = "DMRCMN_CustomerEnroll";

                        // The progress dialog opened here is closed after the status is read, on a
                        // parse failure, or in onError.
                        BasePage.showProgressDialog(DMRCMNBMTSend.this);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strRecipientXML.getBytes())
                                .setTag(tag)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);


                                        if (!response.isEmpty()) {
                                            try {
                                                int startpos;
                                                startpos = response.indexOf("{");
                                                String jString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                                JSONObject resultObject = new JSONObject(jString);

                                                Log.d(TAG, resultObject + "");

                                                JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                                int rStatus = jsonObject.getInt("STCODE");
                                                BasePage.closeProgressDialog();

                                                if (rStatus == 0) {
                                                    int OTPReq = jsonObject.getInt("OTPREQ");
                                                    // OTPType is set before the sheet is dismissed so
                                                    // that the OTP sheet, if shown, submits and resends
                                                    // the sender OTP.
                                                    OTPType = 1;

                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();

                                                    if (OTPReq == 1) {
                                                        OTPType = 1;
                                                        // Copies the new sender's mobile to the main field,
                                                        // because the sender-OTP submit, the resend and the
                                                        // later login all read editSenderMobile.
                                                        editSenderMobile.setText(strSenderMob);
                                                        btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();

                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(DMRCMNBMTSend.this)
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
                                                                        editSenderMobile.setText(strSenderMob);
                                                                        CustomerLogin(strSenderMob);
                                                                    }
                                                                })
                                                                .show();
                                                    }

                                                } else {
                                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                            jsonObject.getString("STMSG"));
                                                }


                                            } catch (Exception ex) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                        getResources().getString(com.norvalia.R.string.common_error));
                                                ex.printStackTrace();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                getResources().getString(com.norvalia.R.string.common_error));

                                    }
                                });


                    }

                }
            });

            // Cancel clears every field, including those prefilled from the agent profile in
            // onCreate, resets the state to index 0 and clears OTPType.
            bd_btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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


        //OTP Bottom Dialog

        try {
            // Inflates one OTP sheet shared by the add-customer and delete-beneficiary flows;
            // OTPType decides which request it sends.
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

            otpCustomView = layoutInflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);

            Button bd_btn_positive = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bd_btn_negative = otpCustomView.findViewById(R.id.bottomDialog_submit);

            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            // Cancel clears the OTP and re-enables the resend link, which a successful resend
            // disables.
            bd_btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);

                    btmOTPDialog.dismiss();


                }
            });

            bd_btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String strdbOTP = bd_db_sendOTP.getText().toString();

                    if (strdbOTP.isEmpty() || strdbOTP.equals("")) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(DMRCMNBMTSend.this);
                        String url = "", tag = "";

                        // OTPType 1 sends the sender OTP (DMRSCO) with the main screen's mobile.
                        // Any other value sends the deletion OTP (DMRSDBO) with the session's
                        // sender mobile and deleteRecpNo.
                        if (OTPType == 1) {
                            url = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                                    + xmlText(editSenderMobile.getText().toString()) + "</CM><OTP>" + xmlText(strdbOTP) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                            tag = "DMRCMN_SubmitCOTP";

                        } else {
                            url = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                                    + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + deleteRecpNo + "</RNO><OTP>" + strdbOTP + "</OTP><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                            tag = "DMRCMN_SubmitDBOTP";
                        }

                        final String strSubOTPXML = basePage.soapRequestdata(url, tag);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strSubOTPXML.getBytes())

                                .setTag(tag)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);


                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                int startpos;
                                                startpos = response.indexOf("{");
                                                String jString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                                JSONObject resultObject = new JSONObject(jString);

                                                Log.d(TAG, resultObject + "");

                                                JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                                int rStatus = jsonObject.getInt("STCODE");

                                                // On success the sheet closes and its resend link is
                                                // enabled again for the next use.
                                                if (rStatus == 0) {
                                                    btmOTPDialog.dismiss();
                                                    bd_db_txtResendOTP.setEnabled(true);

                                                    // A confirmed sender OTP leads to a login, which
                                                    // fills the sender header and beneficiaries and sets
                                                    // stage to 1.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this,
                                                                jsonObject.getString("STMSG"));

                                                        CustomerLogin(editSenderMobile.getText().toString());

                                                    } else {

                                                        // After a deletion the server returns the remaining
                                                        // beneficiaries in STMSG: an array when there are
                                                        // several, or a single object. The list is rebuilt
                                                        // from scratch, and an object without RNO leaves it
                                                        // empty.
                                                        RecpArrayList.clear();
                                                        boolean hasJsonArray = false;

                                                        Object obj = jsonObject.get("STMSG");
                                                        if (obj instanceof JSONArray) {
                                                            hasJsonArray = true;
                                                        } else if (obj instanceof JSONObject) {
                                                            hasJsonArray = false;
                                                        }

                                                        if (hasJsonArray) {
                                                            JSONArray recpArray = jsonObject.getJSONArray("STMSG");


                                                            for (int j = 0; j < recpArray.length(); j++) {
                                                                JSONObject childObject = recpArray.getJSONObject(j);

                                                                DMRCMNRecepientDetailGeSe recepientObject = new DMRCMNRecepientDetailGeSe();

                                                                recepientObject.setRecepientNo(childObject.getString("RNO"));
                                                                recepientObject.setRecepientId(childObject.getString("RID"));
                                                                recepientObject.setRecepientName(childObject.getString("RNM"));
                                                                recepientObject.setRecepientMob(childObject.getString("RMNO"));
                                                                recepientObject.setRecepientBank(childObject.getString("RBNM"));
                                                                recepientObject.setRecepientIFSC(childObject.getString("RIFSC"));
                                                                recepientObject.setRecepientAcNo(childObject.getString("RACNO"));
                                                                recepientObject.setAPIStatus(childObject.getInt("ASTATUS"));

                                                                RecpArrayList.add(recepientObject);
                                                            }

                                                        } else if (obj instanceof JSONObject) {
                                                            JSONObject childObject = jsonObject.getJSONObject("STMSG");

                                                            if (childObject.has("RNO")) {
                                                                DMRCMNRecepientDetailGeSe recepientObject = new DMRCMNRecepientDetailGeSe();

                                                                recepientObject.setRecepientNo(childObject.getString("RNO"));
                                                                recepientObject.setRecepientId(childObject.getString("RID"));
                                                                recepientObject.setRecepientName(childObject.getString("RNM"));
                                                                recepientObject.setRecepientMob(childObject.getString("RMNO"));
                                                                recepientObject.setRecepientBank(childObject.getString("RBNM"));
                                                                recepientObject.setRecepientIFSC(childObject.getString("RIFSC"));
                                                                recepientObject.setRecepientAcNo(childObject.getString("RACNO"));
                                                                recepientObject.setAPIStatus(childObject.getInt("ASTATUS"));

                                                                RecpArrayList.add(recepientObject);
                                                            }
                                                        }

                                                        bd_db_sendOTP.setText("");

                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this,
                                                                "Beneficiary Deleted Successfully");

                                                        // A non-empty list replaces the adapter's items. An
                                                        // empty one hides the recycler and shows the
                                                        // no-beneficiary text.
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
                                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                            jsonObject.getString("STMSG"));
                                                }


                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                        getResources().getString(com.norvalia.R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });

                    }
                }
            });

            // The resend follows the same OTPType split as the submit: DMRCO for the sender OTP,
            // DMRDBO with deleteRecpNo for a deletion. The progress dialog opened here is closed
            // in ResendOTP.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage.showProgressDialog(DMRCMNBMTSend.this);
                    String url = "", tag = "";

                    if (OTPType == 1) {
                        url = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                                + xmlText(editSenderMobile.getText().toString()) + "</CM><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                        tag = "DMRCMN_ResendCOTP";
                    } else {
                        url = "<MRREQ><REQTYPE>DMRDBO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                                + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + deleteRecpNo + "</RNO><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                        tag = "DMRCMN_ResendDBOTP";
                    }

                    final String strRDBOXML = basePage.soapRequestdata(url, tag);
                    ResendOTP(strRDBOXML, tag);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
        }


    }

    /**
     * Posts an already wrapped resend request. The tag it receives names the request and also
     * decides which OTP field receives any OTP in the reply.
     */
    private void ResendOTP(final String strResendCOTPXML, final String tag) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strResendCOTPXML.getBytes())

                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);


                            if (!response.isEmpty()) {
                                try {
                                    // Closes the progress dialog that the OTP sheet's resend
                                    // opens; the main screen's resend link opens none.
                                    BasePage.closeProgressDialog();
                                    int startpos;
                                    startpos = response.indexOf("{");
                                    String jString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                    JSONObject resultObject = new JSONObject(jString);

                                    Log.d(TAG, resultObject + "");

                                    JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                    int rStatus = jsonObject.getInt("STCODE");
                                    // On success the sheet's resend link is disabled until a
                                    // cancel or an accepted OTP enables it again; the main
                                    // screen's link is enabled.
                                    if (rStatus == 0) {

                                        if(bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Only the DMRCMN_ResendDBOTP tag fills the sheet's OTP field.
                                    // Every other tag, including a sender resend started from the
                                    // sheet, fills editSenderOTP.
                                    EditText otpField = tag.equals("DMRCMN_ResendDBOTP") ? bd_db_sendOTP : editSenderOTP;
                                    // When the reply has no OTP key, the chosen field is cleared.
                                    otpField.setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");
                                    // The server's STMSG is shown as a toast whatever the STCODE.
                                    Toast.makeText(DMRCMNBMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                            getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                    getResources().getString(com.norvalia.R.string.common_error));

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                    getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Logs the sender in with DMRCL and branches on STCODE: 0 loads the sender and beneficiaries,
     * 2 offers registration, 3 starts the sender OTP, 4 opens e-KYC, and any other code returns to
     * mobile entry. Parse and network failures reset stage to 0.
     */
    private void CustomerLogin(final String strSenderMob) {

        final String strCustLoginXML = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + xmlText(strSenderMob) + "</CM><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
        final String strCustLoginSOAPXML = basePage.soapRequestdata(strCustLoginXML, "DMRCMN_CustomerLogin");
        final String tag = "DMRCMN_CustomerLogin";

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strCustLoginSOAPXML.getBytes())

                .setTag(tag)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {
                            try {


                                int startpos;
                                startpos = response.indexOf("{");
                                String jString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                JSONObject resultObject = new JSONObject(jString);

                                Log.d(TAG, resultObject + "");

                                JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                int rStatus = jsonObject.getInt("STCODE");

                                if (rStatus == 0) {

                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Marks the sender as logged in; the submit button has no
                                    // stage-1 branch.
                                    stage = 1;

                                    // Hides the keyboard if a view has focus, so the detail layout
                                    // shown below is not covered.
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject resultJSON = jsonObject.getJSONObject("STMSG");
                                    // Saves the sender number, mobile, name, limit, RVC, IMPS and
                                    // NEFT flags and LOCATION in the session; later requests read
                                    // the mobile, and selectRecepient and the send button read the
                                    // two mode flags.
                                    session.setSenderDetail(resultJSON.getInt("CNO"), resultJSON.getString("CMNO")
                                            , resultJSON.getString("CNM"), resultJSON.getString("LIMIT")
                                            , resultJSON.getString("RVC"), resultJSON.getInt("IMPS")
                                            , resultJSON.getInt("NEFT"), resultJSON.getInt("LOCATION"));

                                    txtSenderName.setText(resultJSON.getString("CNM"));
                                    txtSenderMob.setText(resultJSON.getString("CMNO"));
                                    txtSenderLimit.setText(resultJSON.getString("LIMIT"));

                                    // RECP may be missing, an array (several beneficiaries) or a
                                    // single object (one). Entries are appended to RecpArrayList
                                    // without clearing it, so onActivityResult clears the list
                                    // before it logs in again.
                                    if (resultJSON.has("RECP")) {


                                        boolean hasJsonArray = false;

                                        Object obj = resultJSON.get("RECP");
                                        if (obj instanceof JSONArray) {
                                            hasJsonArray = true;
                                        } else if (obj instanceof JSONObject) {
                                            hasJsonArray = false;
                                        }

                                        if (hasJsonArray) {
                                            JSONArray recpArray = resultJSON.getJSONArray("RECP");


                                            for (int j = 0; j < recpArray.length(); j++) {
                                                JSONObject childObject = recpArray.getJSONObject(j);

                                                DMRCMNRecepientDetailGeSe recepientObject = new DMRCMNRecepientDetailGeSe();

                                                recepientObject.setRecepientNo(childObject.getString("RNO"));
                                                recepientObject.setRecepientId(childObject.getString("RID"));
                                                recepientObject.setRecepientName(childObject.getString("RNM"));
                                                recepientObject.setRecepientMob(childObject.getString("RMNO"));
                                                recepientObject.setRecepientBank(childObject.getString("RBNM"));
                                                recepientObject.setRecepientIFSC(childObject.getString("RIFSC"));
                                                recepientObject.setRecepientAcNo(childObject.getString("RACNO"));
                                                recepientObject.setAPIStatus(childObject.getInt("ASTATUS"));

                                                RecpArrayList.add(recepientObject);
                                            }

                                        } else if (obj instanceof JSONObject) {
                                            JSONObject childObject = resultJSON.getJSONObject("RECP");

                                            DMRCMNRecepientDetailGeSe recepientObject = new DMRCMNRecepientDetailGeSe();

                                            recepientObject.setRecepientNo(childObject.getString("RNO"));
                                            recepientObject.setRecepientId(childObject.getString("RID"));
                                            recepientObject.setRecepientName(childObject.getString("RNM"));
                                            recepientObject.setRecepientMob(childObject.getString("RMNO"));
                                            recepientObject.setRecepientBank(childObject.getString("RBNM"));
                                            recepientObject.setRecepientIFSC(childObject.getString("RIFSC"));
                                            recepientObject.setRecepientAcNo(childObject.getString("RACNO"));
                                            recepientObject.setAPIStatus(childObject.getInt("ASTATUS"));

                                            RecpArrayList.add(recepientObject);
                                        }


                                        // With at least one beneficiary, initView builds a fresh
                                        // adapter over the list; otherwise the empty-list text
                                        // replaces the recycler.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    // Rebuilding the options menu with isHideMenu false makes
                                    // add-beneficiary visible.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();

                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                } else if (rStatus == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(DMRCMNBMTSend.this)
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
                                                    bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();

                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();


                                } else if (rStatus == 3) {

                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;

                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));


                                    final String strResendCOTPUrl = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                                            + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                                            + xmlText(editSenderMobile.getText().toString()) + "</CM><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";

                                    final String strResendCOTPXML = basePage.soapRequestdata(strResendCOTPUrl, "DMRCMN_ResendCOTP");
                                    final String tag = "DMRCMN_ResendCOTP";
                                    ResendOTP(strResendCOTPXML, tag);


                                    btnSubmit.loadingFailed();


                                } else if (rStatus == 4) {
                                    btnSubmit.loadingFailed();
                                    Getcustkycdialog(strSenderMob);

                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                            jsonObject.getString("STMSG"));


                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }


                            } catch (Exception ex) {
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                stage = 0;
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                        getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }


                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;
                    }
                });

    }

    /**
     * Asks for the charge (DMRGTC) on the given amount and mode to the selected beneficiary, using
     * the sender mobile from the session. On STCODE 0 it shows a confirmation whose Yes button
     * starts the transfer with the same amount and mode.
     */
    private void GetTransactionCharge(final String strAmount, final int TransferType) {
        try {
            BasePage.showProgressDialog(DMRCMNBMTSend.this);

            final String strTrnChargeXML = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                    + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>"
                    + selectedRecp.getRecepientNo() + "</RNO><AMT>" + xmlText(strAmount) + "</AMT><MODE>" + TransferType + "</MODE><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
            final String strTrnChargeSOAPXML = basePage.soapRequestdata(strTrnChargeXML, "DMRCMN_GetTransactionCharge");
            final String tag = "DMRCMN_GetTransactionCharge";


            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strTrnChargeSOAPXML.getBytes())

                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {


                                    int startpos;
                                    startpos = response.indexOf("{");
                                    String jString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                    JSONObject resultObject = new JSONObject(jString);

                                    Log.d(TAG, resultObject + "");

                                    JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                    int rStatus = jsonObject.getInt("STCODE");

                                    BasePage.closeProgressDialog();
                                    if (rStatus == 0) {

                                        //transType = 1 => IMPS

                                        String transType = (TransferType == 1) ? "IMPS" : "NEFT";

                                        TrnCharge = jsonObject.getString("STMSG");
                                        // The confirmation text lists the beneficiary's name,
                                        // bank, account and mobile, the amount as typed, the mode
                                        // label and the charge returned by the server.
                                        String CDetail = "Recpient Name : " + selectedRecp.getRecepientName()
                                                + "\nBank Name : " + selectedRecp.getRecepientBank()
                                                + "\nA/c no : " + selectedRecp.getRecepientAcNo()
                                                + "\nMobile No : " + selectedRecp.getRecepientMob()
                                                + "\nAmount : " + strAmount
                                                + "\nTrnMode : " + transType
                                                + "\nCharge : " + TrnCharge;

                                        new AwesomeInfoDialog(DMRCMNBMTSend.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(CDetail)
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
                                                        FinalPayTMBPMTSend(strAmount, TransferType);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();


                                    } else {
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                jsonObject.getString("STMSG"));
                                        TrnCharge = "";
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                            getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                    getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            BasePage.closeProgressDialog();
            ex.printStackTrace();

        }

    }

    /**
     * Sets up the beneficiary recycler for the screen width: 1200 dp or more gives a 3-column
     * grid, 800 dp or more gives 2 columns, and narrower screens get a list. For example, 1080 px
     * at density 2.625 is 411 dp, which gives the list.
     */
    private void initView() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        if (getScreenWidthDp() >= 1200)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        else if (getScreenWidthDp() >= 800)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        else
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A new adapter is created on every call, so the activity's adapter field always refers to
        // the one shown in the recycler.
        adapter = new DMRCMNRecyclerViewAdapter(DMRCMNBMTSend.this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        // Looked up again and assigned to the same field that onCreate set.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // A pull only advances the adapter colour after 2,000 ms and stops the spinner; the
        // beneficiaries are not fetched again. For example, color_2 at 5 is reset to 0 and then
        // raised to 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
     * Sends the transfer (DMRTR) for the selected beneficiary with amount, mode (TTYP), the stored
     * longitude, latitude and accuracy, and TMOD APP. On STCODE 0 it updates the agent balance,
     * commission, outstanding and the sender limit.
     */
    private void FinalPayTMBPMTSend(final String strAmount, final int TransferType) {
        try{
            BasePage.showProgressDialog(DMRCMNBMTSend.this);
            final String strTrnReqXML = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>"
                    + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM><RNO>"
                    + selectedRecp.getRecepientNo() + "</RNO><AMT>" + xmlText(strAmount) + "</AMT><TTYP>"
                    + TransferType + "</TTYP><LG>"+ResponseString.getLongitude()+"</LG><LT>"
                    +ResponseString.getLattitude()+"</LT><GAC>"+ResponseString.getAccurcy()+"</GAC><GI></GI><TMOD>APP</TMOD>"
                    +"<SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
            final String strTrnReqSOAPXML = basePage.soapRequestdata(strTrnReqXML, "DMRCMN_TransactionRequest");
            final String tag = "DMRCMN_TransactionRequest";


            // This request gets its own client with 180-second connect, read and write timeouts,
            // so it waits up to three minutes for each phase.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180,TimeUnit.SECONDS)
                    .writeTimeout(180,TimeUnit.SECONDS)
                    .build();



            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strTrnReqSOAPXML.getBytes())

                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try{
                                    int startpos;
                                    startpos = response.indexOf("{");
                                    String jString = response.substring(startpos,response.lastIndexOf("}")+1);
                                    JSONObject resultObject = new JSONObject(jString);

                                    Log.d(TAG,resultObject+"");

                                    JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                    int rStatus = jsonObject.getInt("STCODE");

                                    BasePage.closeProgressDialog();
                                    // On success the send sheet closes and its fields are reset;
                                    // selectedRecp keeps pointing at the last beneficiary until
                                    // the next selection.
                                    if(rStatus == 0){
                                        bottomDialog.dismiss();

                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));

                                        ResponseString.setBal(jsonObject.getString("BALANCE"));
                                        ResponseString.setCommision(jsonObject.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jsonObject.getString("OS"));

                                        txtSenderLimit.setText(jsonObject.getString("LIMIT"));

                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");

                                        // Passes the new balance values stored in ResponseString
                                        // on to the home screen.
                                        BasePage.updateHomeUI(DMRCMNBMTSend.this);

                                    } else{
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                                jsonObject.getString("STMSG"));
                                    }


                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                            getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                                    getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch(Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,
                    getResources().getString(com.norvalia.R.string.common_error));
        }
    }


    /**
     * Inflates the menu but hides every item until a sender has logged in.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);

        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }

        return true;
    }

    /**
     * Opens the add-beneficiary screen; onActivityResult reloads the sender when it returns
     * RESULT_OK with this request code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add_beneficiary) {
            Intent addIntent = new Intent(DMRCMNBMTSend.this, DMRCMNAddRecipient.class);
            startActivityForResult(addIntent, Constants.add_recepient_code);
        }

        return true;
    }

    /**
     * Called through onSendListener with the tapped position. It shows only the enabled modes and
     * opens the send sheet. For the default mode: NEFT off means IMPS; IMPS off with NEFT on means
     * NEFT; both on means IMPS. Both off shows an error and no sheet.
     */
    @Override
    public void selectRecepient(int position) {

        if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0
                && session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0){
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
        } else {

            if (session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);

            }

            if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }

            // The position is used directly as an index into RecpArrayList.
            selectedRecp = RecpArrayList.get(position);

            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());

            // A new non-cancelable dialog is built around the same customView each time; the
            // dialog's cancel button clears the selection.
            bottomDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                    .setTitle(getResources().getString(R.string.ntd_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();

            bottomDialog.show();
        }
    }

    /**
     * Called through onSendListener with the beneficiary list after a beneficiary is added. A
     * non-empty list replaces RecpArrayList and the adapter's items; an empty one shows the
     * empty-list text. The success message appears in both cases.
     */
    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> modelList) {
        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Added Successfully");

        if (modelList != null && modelList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(modelList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);

        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called through onSendListener after a delete. When an OTP is required, it stores the number,
     * sets OTPType 2, fills the OTP sheet with the OTP it was given and shows the sheet; the sheet
     * then submits DMRSDBO. Otherwise it replaces the list with the one passed in.
     */
    @Override
    public void deleteRecepient(String rno, int OTPRequired, String otp, ArrayList<DMRCMNRecepientDetailGeSe> _RecpArrayList) {
        try {
            deleteRecpNo = rno;
            if (OTPRequired == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(otp);

                btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();

                btmOTPDialog.show();

            } else {
                OTPType = 0;

                nBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");

                if (_RecpArrayList != null && _RecpArrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(_RecpArrayList);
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
     * Screen width in dp, worked out as pixels divided by density and cut to an integer; for
     * example, 1440 / 3.5 = 411.4 gives 411.
     */
    int getScreenWidthDp() {
        final DisplayMetrics displayMetric = getResources().getDisplayMetrics();
        final int dp = (int) (displayMetric.widthPixels / displayMetric.density);
        return dp;
    }

    /**
     * Escapes text for use inside the XML requests: TextUtils.htmlEncode turns &, <, >, " and '
     * into entities, so "A&B" becomes "A&amp;B". String.valueOf turns a null into the text "null".
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {

    }

    /**
     * Runs only when both location permissions are granted. It picks the best provider for coarse
     * accuracy at no cost, passing false so that disabled providers are also considered. A
     * last-known fix is stored in ResponseString as text right away. Without one, a single fix is
     * requested, which stores the values when it arrives, and the fine-location permission is
     * requested again.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String best = locManager.getBestProvider(criteria, false);

            Location lastKnowLoc = locManager.getLastKnownLocation(best);

            if (lastKnowLoc != null) {
                String cLong = "" + lastKnowLoc.getLongitude();
                String cLat = "" + lastKnowLoc.getLatitude();
                String cAccu = "" + lastKnowLoc.getAccuracy();

                ResponseString.setLongitude(cLong);
                ResponseString.setLattitude(cLat);
                ResponseString.setAccurcy(cAccu);

            } else {

                LocationPermissionActivity.requestSingleFix(locManager, best, loc -> {
                    ResponseString.setLongitude("" + loc.getLongitude());
                    ResponseString.setLattitude("" + loc.getLatitude());
                    ResponseString.setAccurcy("" + loc.getAccuracy());
                });
                locationUtility=new EasyLocationUtility(this);
                PERMISSIONS = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);

            }



        }
    }

    /**
     * Builds and starts the permission helper with request code 5000 only when the given
     * permissions are not all granted already.
     */
    private void requestPermission(String[]PERMISSIONS) {

        if(!BasePage.hasPermissions(DMRCMNBMTSend.this, PERMISSIONS)){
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


    /**
     * Routes results. An OK add-beneficiary result clears the list and logs in again to reload it.
     * OK RD INFO and CAPTURE results with data go to their handlers. A non-OK INFO or CAPTURE
     * result shows a failure message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
        	if (requestCode == Constants.add_recepient_code) {
        		RecpArrayList.clear();
            	CustomerLogin(editSenderMobile.getText().toString());
        	} else if (requestCode == DMRCMNRD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data);
                }
            } else if (requestCode == DMRCMNRD_SERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCaptureResponse(data);
                }
            }
        } else {
            if (requestCode == DMRCMNRD_SERVICE_INFO) {
                // rd service discovery failed event
                showErrorDialog(this, "Service Discovery Failed! , please try again");
            } else if (requestCode == DMRCMNRD_SERVICE_CAPTURE) {
                // fingerprint capture failed event
                showErrorDialog(this, "Fingerprint capture failed! , please try again");
            }
        }
    }



    /**
     * Handles the RD service INFO reply. A service info containing NOTREADY stops with a status
     * message. A non-empty info is placed inside CustOpts of fixed PidOptions and sent with the
     * capture intent, whose result comes back under DMRCMNRD_SERVICE_CAPTURE. An empty info shows
     * a different status message.
     */
    private void onRDServiceInfoResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Log.i("", "onRDServiceInfoResponse: Device Info: "
                    + "\nDevice = " +
                    bundle.getString("DEVICE_INFO",  "")
                    + "\nRDService = " + bundle.getString("RD_SERVICE_INFO",  ""));

            String rDService = bundle.getString("RD_SERVICE_INFO", "");
            if (rDService != null && rDService.contains("NOTREADY")) {
                showErrorDialog(this, getString(R.string.rdservicestatus));
            } else {
                String PID_OPTIONS = bundle.getString("RD_SERVICE_INFO", "");
                if (PID_OPTIONS != null && !PID_OPTIONS.isEmpty()) {
                    try {
                        Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");

                        getPackageManager().queryIntentActivities(rdIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        try {
                            String AdditionalInfo = bundle.getString("DEVICE_INFO", "");
                            if (AdditionalInfo.contains("<additional_info>")) {
                                AdditionalInfo = AdditionalInfo.substring(AdditionalInfo.indexOf("<additional_info>")
                                        + "<additional_info>".length());
                                AdditionalInfo = AdditionalInfo.substring(0, AdditionalInfo.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The fixed capture options are joined with the service info string as it
                        // came back, which becomes the body of CustOpts.
                        PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>"
                                + PID_OPTIONS
                                + "</CustOpts></PidOptions>";
                        rdIntent.putExtra("PID_OPTIONS", PID_OPTIONS);

                        try {
                            // When no app handles the capture action, "Device not found" is shown.
                            startActivityForResult(rdIntent, DMRCMNRD_SERVICE_CAPTURE);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            activityNotFoundException.printStackTrace();
                            showErrorDialog(this, "Device not found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // RD Service is not available
                    showErrorDialog(this, getString(R.string.rdservicestatusother));
                }
            }
        }
    }

    /**
     * Handles the fingerprint capture. XmlUtils.getErrorDetails gives an error code and message
     * from the PID XML. Code "0" keeps the data, fills in a missing location and stores the data
     * as Base64 of its UTF-8 bytes. Any other code, or XML that cannot be read, clears the data
     * and shows an error.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String PID_DATA = bundle.getString("PID_DATA", "");
            DMRCMNRDCI = PID_DATA;
            if (!PID_DATA.isEmpty()) {
                Pair<String, String> errorDetails = XmlUtils.getErrorDetails(DMRCMNRDCI);
                if (errorDetails != null) {
                    String errorCode = errorDetails.first;
                    String errorMessage = errorDetails.second;
                    if (!"0".equals(errorCode)) {
                        DMRCMNRDCI = "";
                        showErrorDialog(this, errorMessage);
                    } else {

                        // The KYC request sends LT, LG and GAC, so an empty latitude or longitude
                        // triggers another location read before submit.
                        if (ResponseString.getLattitude().equals("") || ResponseString.getLongitude().equals("")) {
                            getlocation();
                        }
                        byte[] PIDBase64 = null;
                        try {
                            PIDBase64 = DMRCMNRDCI.getBytes("UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // NO_WRAP keeps the Base64 on one line, because it is placed as is inside
                        // the PID element of the KYC request; the tick shows once it is non-empty.
                        DMRCMNRDCI = Base64.encodeToString(PIDBase64, Base64.NO_WRAP);

                        if (!DMRCMNRDCI.isEmpty()) {
                            ivDoneFinger.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    DMRCMNRDCI = "";
                    showErrorDialog(this, "Failed to parse XML Data");
                }
            } else {
                showErrorDialog(this, "Empty data capture , please try again");
            }
        }
    }

    /**
     * Builds the e-KYC dialog for the sender. It clears earlier capture data, fills the KYC-type
     * and device spinners from paired string arrays, restores the last device choice from the
     * activity's preferences and wires capture and submit. Only KYC type position 2 shows the
     * fingerprint capture controls.
     */
    private void Getcustkycdialog(final String strSenderMob) {
        faceBase64 = "";
        DMRCMNRDCI = "";
        dialog_kyc = new Dialog(DMRCMNBMTSend.this, R.style.DialogSlideAnim);
        dialog_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_kyc.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        dialog_kyc.setCancelable(true);
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);


        edtcusno = dialog_kyc.findViewById(R.id.edt_cus_no);
        edtadharno = dialog_kyc.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = dialog_kyc.findViewById(R.id.submitBtn);
        spinnerkycStatus = dialog_kyc.findViewById(R.id.kyc_status);
        spinnerfingerStatus = dialog_kyc.findViewById(R.id.dmrcmn_serviceOption);
        ivDoneFinger = dialog_kyc.findViewById(R.id.iv_done_finger);
        ivDoneFace = dialog_kyc.findViewById(R.id.iv_done_face);
        tvTxtService = dialog_kyc.findViewById(R.id.tv_txt_service);
        llCaptureFace = dialog_kyc.findViewById(R.id.ll_capture_face);
        llCaptureFingerprint = dialog_kyc.findViewById(R.id.ll_capture_finger);

        detailStatus = new HashMap<>();

        edtcusno.setText(strSenderMob);


        // Labels and codes are matched by index, so each code array needs at least as many entries
        // as its label array, or the loop throws.
        String[] juststatus = getResources().getStringArray(R.array.kyctypeoption);
        String[] juststatuscode = getResources().getStringArray(R.array.kyctypeid);
        for (int i = 0; i < juststatus.length; i++) {
            detailStatus.put(juststatus[i], juststatuscode[i]);
        }

        detailservice = new HashMap<>();
        String[] ServiceType = getResources().getStringArray(R.array.RDserviceType);
        String[] ServiceCode = getResources().getStringArray(R.array.RDservicePackage);
        for (int i = 0; i < ServiceType.length; i++) {
            detailservice.put(ServiceType[i], ServiceCode[i]);
        }
        ArrayAdapter serviceadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, ServiceType);
        spinnerfingerStatus.setAdapter(serviceadapter);
        // Restores the device index saved under the selectedservies key; each later selection
        // saves its position and sets DMRCMNRD_SERVICE_PACKAGE from detailservice.
        spinnerfingerStatus.setSelection(sharedPref.getInt(getString(R.string.selectedservies), 0));

        spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedItem = spinnerfingerStatus.getSelectedItem().toString();

                DMRCMNRD_SERVICE_PACKAGE = detailservice.get(selectedItem);

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getString(R.string.selectedservies), position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        ArrayAdapter spinadp2 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, juststatus);
        spinnerkycStatus.setAdapter(spinadp2);
        // Index 2 is the default KYC type; the listener runs for this selection too, which shows
        // the fingerprint capture controls.
        spinnerkycStatus.setSelection(2);
        spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                faceBase64 = "";
                DMRCMNRDCI = "";
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                tvTxtService.setVisibility(View.GONE);
                spinnerfingerStatus.setVisibility(View.GONE);

                // Every selection clears the capture data and hides the ticks and the device
                // controls; only position 2 shows the fingerprint link and device spinner again.
                if (position == 2) {
                    llCaptureFingerprint.setVisibility(View.VISIBLE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.VISIBLE);
                    llCaptureFace.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDoneFinger.setVisibility(View.GONE);
                faceBase64 = "";
                DMRCMNRDCI = "";

                // Position 0 of the device spinner counts as no device chosen, so no capture is
                // started.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {

                    showErrorDialog(DMRCMNBMTSend.this,"Please Select Device Type");
                    spinnerfingerStatus.requestFocus();
                } else {
                    try {
                        // Starts RD service discovery limited to the chosen package; the result
                        // comes back as DMRCMNRD_SERVICE_INFO and leads to the capture in
                        // onRDServiceInfoResponse.
                        Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        rdServiceIntent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                        Intent chooser = Intent.createChooser(rdServiceIntent, "Select app for fingerprint capture");
                        startActivityForResult(chooser, DMRCMNRD_SERVICE_INFO);
                    } catch (Exception activityNotFoundException) {
                        activityNotFoundException.printStackTrace();
                    }
                }
            }
        });

        // Submit checks that the ID number is not empty, that fingerprint data exists and that a
        // device is chosen, in that order, then sends the KYC request with the customer number
        // shown in the dialog and the id of the chosen KYC type.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aadharNumber = edtadharno.getText().toString();
                if (aadharNumber.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this,"Please Enter Valid Adhar No.");
                    edtadharno.requestFocus();
                } else if (DMRCMNRDCI.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this,"Invalid Fingerprint Data, please try again");
                } else {
                    String selectedItem = spinnerkycStatus.getSelectedItem().toString();
                    kycId = detailStatus.get(selectedItem);

                    if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                        showErrorDialog(DMRCMNBMTSend.this,"Please Select Device Type");
                        spinnerfingerStatus.requestFocus();
                    } else {
                        try {
                            CustomerKycRegistraion(edtadharno.getText().toString(),edtcusno.getText().toString(),kycId);

                        } catch (ClassCastException e) {

                            e.printStackTrace();
                            showErrorDialog(DMRCMNBMTSend.this,getString(com.norvalia.R.string.error_occured));

                        }
                    }
                }
            }
        });

        dialog_kyc.show();
    }

    /**
     * Sends the e-KYC request (DMRKYC) with the escaped customer and ID numbers, the Base64 PID
     * data, the KYC type and the stored location, with 180-second timeouts. STCODE 0 closes the
     * dialog and opens the registration sheet with the customer number filled in.
     */
    private void CustomerKycRegistraion(String aadhaarNumber, String strCustomerNo, String strKycId) {

        final String strBenePayXML = "<MRREQ><REQTYPE>DMRKYC</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>"
                + xmlText(strCustomerNo) + "</CUSTOMERNO><ADRNO>"+xmlText(aadhaarNumber)+"</ADRNO><PID>"
                + DMRCMNRDCI + "</PID><KYCTYP>"+strKycId+"</KYCTYP><LT>"+ResponseString.getLattitude()+"</LT><LG>"
                +ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurcy()
                +"</GAC><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";


        final String strmBenePaySOAPXML = basePage.soapRequestdata(strBenePayXML, "DMRCMN_CustomerEKYC");
        final String tag = "DMRCMN_CustomerEKYC";
        BasePage.showProgressDialog(DMRCMNBMTSend.this);

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180,TimeUnit.SECONDS)
                .writeTimeout(180,TimeUnit.SECONDS)
                .build();

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strmBenePaySOAPXML.getBytes())

                .setTag(tag)
                .setPriority(Priority.HIGH)
                .setOkHttpClient(okHttpClient)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // The progress dialog is closed before the empty-response check, so it is
                        // also closed when the reply is empty.
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {

                                int startpos;
                                startpos = response.indexOf("{");
                                String jString = response.substring(startpos, response.lastIndexOf("}") + 1);
                                JSONObject resultObject = new JSONObject(jString);

                                Log.d(TAG, resultObject + "");

                                JSONObject jsonObject = resultObject.getJSONObject("MRRESP");
                                int rStatus = jsonObject.getInt("STCODE");

                                if (rStatus == 0) {

                                    View view = getCurrentFocus();

                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    dialog_kyc.dismiss();

                                    bd_sendMob.setText(strCustomerNo);
                                    bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                            .setCancelable(false)
                                            .setCustomView(registrationCustomView)
                                            .build();

                                    bdRegistration.show();

                                } else {
                                    showErrorDialog(DMRCMNBMTSend.this,jsonObject.getString("STMSG"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorDialog(DMRCMNBMTSend.this,getResources().getString(com.norvalia.R.string.common_error));
                                // A reply that cannot be parsed, and likewise a network error
                                // below, resets stage to 0 so that the next submit logs in again.
                                stage = 0;
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        }
                        showErrorDialog(DMRCMNBMTSend.this,getResources().getString(com.norvalia.R.string.common_error));
                        stage = 0;

                    }
                });

    }

}
