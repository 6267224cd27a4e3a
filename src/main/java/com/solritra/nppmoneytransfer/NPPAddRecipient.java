/*
 * Runs the screen that adds a beneficiary for the sender whose mobile number is stored in
 * NPPSessionManager. Bank choices come from a local table, which is fetched from a SOAP service
 * when it is empty or when the user asks for a refresh. Verify runs generateOTP, then
 * showFingerprintDialog, then verifyBeneficiary, which writes the server's name into the form.
 * Submit posts the beneficiary; when the reply asks for an OTP, a bottom sheet opens whose submit
 * and resend actions send newRecpNo from that reply. Every call posts XML wrapped by
 * soapRequestdata, cuts the JSON out of the reply and branches on MRRESP.STCODE.
 */
package com.solritra.nppmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.Beans.NPPBankGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.DBHelper.NPPDatabaseHelper;
import com.solritra.nppmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.nppmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPAddRecipient extends NPPBasePage implements AddBeneficiaryInf {

    /**
     * Bank picker. Its suggestions are bankNameList. A popup pick sets selectedbankID, fills
     * editIFSC and enables or disables btnVerify.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private View otpCustomView, biometricCustomView;
    private Button btnVerify, btnSubmit;
    private TextView txt_verifycharge, resendOTPtxt;
    private TextView txtupdateBank;
    private Button btnoldbeneficiary;
    private String TAG = "NPPAddRecipient";
    /**
     * Bank records kept index-aligned with bankNameList. Both lists are filled in the same loop,
     * from the local table or from the server, so entry i of one describes entry i of the other.
     */
    private ArrayList<NPPBankGeSe> bankArray;
    private BasePage basePage;
    /**
     * Bank id chosen through the popup or through bankdetails. The int default 0 means no bank,
     * and both Verify and Submit reject 0. Clearing the form after a successful add does not reset
     * it.
     */
    private int selectedbankID;
    /**
     * Beneficiaries parsed from a successful add or OTP-submit reply. The list is cleared before
     * each parse, so it holds only the latest reply.
     */
    private ArrayList<NPPRecepientDetailGeSe> RecpArrayList;
    /**
     * Result of the account-number search. Each successful search replaces it with a new list
     * before parsing.
     */
    private ArrayList<NPPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Names shown by autoCompleteBank, in the same order as bankArray.
     */
    private ArrayList<String> bankNameList;
    /**
     * btmOTPDialog is built again for each add reply that asks for an OTP, and always wraps the
     * single otpCustomView inflated in onCreate. fingerVerificationDialog comes from
     * showFingerprintDialog and is dismissed after a successful verification.
     */
    private BottomDialog btmOTPDialog, fingerVerificationDialog;
    /**
     * State shared between callbacks. OTPREF comes from generateOTP and OTP from the verify sheet.
     * The four txt fields are captured when Verify or Submit is clicked, so the verify sheet sends
     * the values seen when Verify was pressed, even if the form has changed since.
     */
    String OTPREF = "", OTP = "", NPRDCI = "", txtRecName = "", txtRecMobNo = "", txtIFSC = "", txtAcNo = "";
    NPPSessionManager session;
    TextView tvKycSubmit;

    EditText etOTPKYC;
    /**
     * RNO from an add reply that asks for an OTP. The OTP submit and resend requests both send it.
     * It is set to "0" when the add succeeds without an OTP.
     */
    private String newRecpNo;
    /**
     * List dialog from viewbeneficiarylist. It is kept in a field so that bankdetails, called
     * later by the adapter, can dismiss it.
     */
    Dialog oldbeneficiarydilog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_addrecepients);

        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();

        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();

        session = new NPPSessionManager(this);
        // The charge text comes from the session. With no stored value, the label ends right after
        // "Rs. ".
        txt_verifycharge.setText("A/c Verify Charge Rs. "+session.getString(NPPSessionManager.PREFS_Verify_Charge_KEY, ""));

        NPPDatabaseHelper db = new NPPDatabaseHelper(this);
        // Pre-fills the recipient mobile with the sender's own number. The user can overwrite it
        // before Verify or Submit.
        editRecMobno.setText(session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY,""));

        try {
            Cursor cursorBank = null;
            String cols[] = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            // Reads every cached bank, ordered by BankID ascending. The IFSCStatus column is what
            // fills each bank's IFSC code, and a popup pick later copies that code into editIFSC.
            cursorBank = db.GetDetail(DatabaseHelper.sqtable_NPPBank, cols, null, null, "BankID ASC");
            // With rows present, the picker is filled at once. With no rows, GetNTDBankListServer
            // fills it asynchronously when the reply arrives.
            if (cursorBank != null && cursorBank.getCount() > 0) {
                if (cursorBank.moveToFirst()) {
                    do {
                        NPPBankGeSe bankGeSe = new NPPBankGeSe();
                        bankGeSe.setBankId(cursorBank.getInt(cursorBank.getColumnIndex("BankID")));
                        bankGeSe.setBankName(cursorBank.getString(cursorBank.getColumnIndex("BankName")));
                        bankGeSe.setIFSCCode(cursorBank.getString(cursorBank.getColumnIndex("IFSCStatus")));
                        bankGeSe.setAccountVerification(cursorBank.getInt(cursorBank.getColumnIndex("ACC_VER")));
                        bankArray.add(bankGeSe);
                        bankNameList.add(cursorBank.getString(cursorBank.getColumnIndex("BankName")));
                    } while (cursorBank.moveToNext());
                }
                // Suggestions are set once, after the loop, so the picker receives the complete
                // name list in BankID order.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                GetNTDBankListServer();
            }
            cursorBank.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed in finally, so it is released even when reading a column
            // throws. The server fetch creates its own helper.
            db.close();
        }

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                if (bankArray.size() > 0) {
                    for (int j = 0; j < bankArray.size(); j++) {
                        // This is an exact, case-sensitive match of the picked text against each
                        // bank name. The loop does not stop at the first hit, so with duplicate
                        // names the last matching entry sets the id and IFSC. When nothing
                        // matches, selectedbankID keeps its previous value.
                        if (bankArray.get(j).getBankName().equals(charSequence)) {
                            selectedbankID = bankArray.get(j).getBankId();
                            editIFSC.setText(bankArray.get(j).getIFSCCode());
                            // A bank whose verification flag is 0 cannot be verified, so Verify is
                            // disabled. Any other value enables it. Submit is not affected.
                            if(bankArray.get(j).getAccountVerification() ==0){
                                btnVerify.setEnabled(false);
                            }else{
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The OTP sheet's view is inflated only once. editOTP and resendOTPtxt therefore keep
            // their state across every btmOTPDialog built for it, including a disabled resend
            // link.
            otpCustomView = layoutInflaterAndroid.inflate(R.layout.npp_otp_custom_layout, null);
            Button cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the OTP so the next sheet starts empty unless the add reply supplies
                    // one. newRecpNo is kept.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otpRef = editOTP.getText().toString();
                    // An empty OTP shows a message and sends nothing.
                    if (!otpRef.isEmpty() && !otpRef.equals("")) {
                        BasePage.showProgressDialog(NPPAddRecipient.this);
                        // NSABOTP request carrying the sender mobile, the newRecpNo from the add
                        // reply and the typed OTP. It needs a prior add reply with OTPREQ 1,
                        // because that reply is what sets newRecpNo.
                        String cmplReq = sRequestClass.getNTDDetail("NSABOTP", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                newRecpNo, otpRef);

                        String soapReq = basePage.soapRequestdata(cmplReq, "NPP_SubmitABOTP");

                        // POSTs the SOAP envelope to DMRService.asmx. The tag only names the
                        // request within the networking library.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapReq.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty body returns without closing the spinner or
                                        // showing anything.
                                        if (!response.isEmpty()) {
                                            String tmp = "";
                                            try {
                                                // The spinner is closed before parsing starts. Any
                                                // parse failure that lands in the catch therefore
                                                // still leaves it closed.
                                                BasePage.closeProgressDialog();
                                                // Keeps the text from the first "{" through the last
                                                // "}". For example,
                                                // <Result>{"MRRESP":{"STCODE":0}}</Result> becomes
                                                // {"MRRESP":{"STCODE":0}}. With no brace in the
                                                // reply, indexOf returns -1 and substring throws, so
                                                // the catch shows the common error.
                                                tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jObj = new JSONObject(tmp);
                                                Log.d(TAG, "" + jObj);
                                                JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                                // STCODE 0 is success. Any other code shows STMSG as
                                                // the error text, so STMSG must be a string in that
                                                // case.
                                                if (jObjresponse.getInt("STCODE") == 0) {
                                                    RecpArrayList.clear();
                                                    Object msg = jObjresponse.get("STMSG");
                                                    // STMSG arrives either as an array of beneficiaries
                                                    // or as a single object, and both shapes fill the
                                                    // same fields. Any other type leaves the list empty
                                                    // but still counts as success.
                                                    if (msg instanceof JSONArray) {
                                                        JSONArray jsonArray = jObjresponse.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            NPPRecepientDetailGeSe benlist = new NPPRecepientDetailGeSe();
                                                            benlist.setRecepientNo(jsonObject.getString("RNO"));
                                                            benlist.setRecepientId(jsonObject.getString("RID"));
                                                            benlist.setRecepientName(jsonObject.getString("RNM"));
                                                            benlist.setRecepientMob(jsonObject.getString("RMNO"));
                                                            benlist.setRecepientBank(jsonObject.getString("RBNM"));
                                                            benlist.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            benlist.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            benlist.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(benlist);
                                                        }
                                                    } else if (msg instanceof JSONObject) {
                                                        JSONObject jsonObject = jObjresponse.getJSONObject("STMSG");
                                                        NPPRecepientDetailGeSe benlist = new NPPRecepientDetailGeSe();
                                                        benlist.setRecepientNo(jsonObject.getString("RNO"));
                                                        benlist.setRecepientId(jsonObject.getString("RID"));
                                                        benlist.setRecepientName(jsonObject.getString("RNM"));
                                                        benlist.setRecepientMob(jsonObject.getString("RMNO"));
                                                        benlist.setRecepientBank(jsonObject.getString("RBNM"));
                                                        benlist.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        benlist.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        benlist.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        RecpArrayList.add(benlist);
                                                    }

                                                    // Clears the form and closes the OTP sheet before
                                                    // the success dialog, so nothing remains editable
                                                    // behind it.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();

                                                    // The success dialog cannot be cancelled. OK is the
                                                    // only way out; it returns RESULT_OK to the caller
                                                    // and finishes this screen.
                                                    new AwesomeSuccessDialog(NPPAddRecipient.this)
                                                            .setTitle(CommonSettingGeSe.getAppName())
                                                            .setMessage("Beneficiary added successfully")
                                                            .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    NPPAddRecipient.this.setResult(RESULT_OK);
                                                                    NPPAddRecipient.this.finish();
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    showErrorDialog(NPPAddRecipient.this, jObjresponse.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero code means the server answered with an error
                                        // status and body. Zero means a local failure, so only the
                                        // detail is logged.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        // On every network error the spinner is closed and the
                                        // common message is shown, whatever the code.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });
                    } else {
                        showErrorDialog(NPPAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPAddRecipient.this);
                    // NROTP resend for the same newRecpNo. The OTP slot is sent empty.
                    String cmplReq = sRequestClass.getNTDDetail("NROTP", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                            newRecpNo, "");

                    String soapReq = basePage.soapRequestdata(cmplReq, "NPP_ResendROTP");

                    AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapReq.getBytes())
                            .setTag("NPP_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if(!response.isEmpty())
                                    {
                                        String tmp ="";
                                        try {
                                            BasePage.closeProgressDialog();
                                            tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jObj = new JSONObject(tmp);
                                            Log.d(TAG, "" + jObj);
                                            JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                            // On success the resend link is disabled. Because the
                                            // sheet's view is reused, it stays disabled for any
                                            // later OTP sheet on this screen.
                                            if(jObjresponse.getInt("STCODE")==0){
                                                resendOTPtxt.setEnabled(false);
                                            }

                                            // STMSG is toasted on success and failure alike, so
                                            // the user sees the server's wording in both cases.
                                            Toast.makeText(NPPAddRecipient.this,jObjresponse.getString("STMSG"),Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        // error.getErrorCode() - the ANError code from server
                                        // error.getErrorBody() - the ANError body from server
                                        // error.getErrorDetail() - just a ANError detail
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
        }

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-fetches the bank list. On success the cached table and the picker suggestions
                // are replaced.
                GetNTDBankListServer();
            }
        });


        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Captures the form into the shared fields. The verify sheet later sends these
                // captured values.
                txtAcNo = editAcNo.getText().toString();
                txtIFSC = editIFSC.getText().toString();
                txtRecName = editRecName.getText().toString();
                txtRecMobNo = editRecMobno.getText().toString();

                // Checks run in order and stop at the first failure, which shows a message and
                // moves focus to the faulty field.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txtRecMobNo.length() > 1 && txtRecMobNo.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                        // false makes generateOTP open the verify sheet once the OTP reference
                        // arrives.
                        generateOTP(false);
                }
            }
        });

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account-number search. A result then opens the list, and a tapped row
                // reaches bankdetails.
                Getoldbeneficiarydialog();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit re-reads the form, so anything changed after Verify, such as the name
                // filled from the verification reply, is what gets sent.
                txtAcNo = editAcNo.getText().toString();
                txtIFSC = editIFSC.getText().toString();
                txtRecName = editRecName.getText().toString();
                txtRecMobNo = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txtRecName.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (txtRecMobNo.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        // Without a connection, the click does nothing further and shows no
                        // message.
                        if (BasePage.isInternetConnected(NPPAddRecipient.this)) {
                            BasePage.showProgressDialog(NPPAddRecipient.this);

                            // NAB request with the sender mobile, recipient name, mobile, account
                            // number, IFSC and selectedbankID.
                            String tmp = sRequestClass.getBeneficiaryDetail("NAB", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                    txtRecName, txtRecMobNo, txtAcNo, txtIFSC, selectedbankID);
                            String soapReq = basePage.soapRequestdata(tmp, "NPP_AddBeneficiary");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapReq.getBytes())
                                    .setTag("NPP_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                String tmp = "";
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject jObj = new JSONObject(tmp);
                                                    Log.d(TAG, "" + jObj);
                                                    JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                                    if (jObjresponse.getInt("STCODE") == 0) {
                                                      // OTPREQ 1 means the server needs an OTP before the
                                                      // beneficiary is final. A reply without OTPREQ makes
                                                      // getInt throw, which the catch turns into the
                                                      // common error.
                                                      if(jObjresponse.getInt("OTPREQ")==1){
                                                          newRecpNo = jObjresponse.getString("RNO");
                                                          // The OTP field is pre-filled when the reply carries
                                                          // one; otherwise it is cleared.
                                                          editOTP.setText(jObjresponse.has("OTP") ? jObjresponse.getString("OTP") : "");

                                                          // A new sheet is built for each such reply, always
                                                          // around the single otpCustomView. It cannot be
                                                          // cancelled, so only its Cancel or submit buttons
                                                          // close it.
                                                          btmOTPDialog = new BottomDialog.Builder(NPPAddRecipient.this)
                                                                  .setTitle("Add Beneficiary OTP")
                                                                  .setIcon(CommonSettingGeSe.getAppIcon())
                                                                  .setCancelable(false)
                                                                  .setCustomView(otpCustomView)
                                                                  .build();

                                                          btmOTPDialog.show();
                                                      }else{
                                                          // With no OTP needed, the add is already complete.
                                                          // newRecpNo is set to "0" and the reply is parsed
                                                          // exactly as in the OTP-submit path.
                                                          newRecpNo="0";
                                                          RecpArrayList.clear();
                                                          Object msg = jObjresponse.get("STMSG");
                                                          if (msg instanceof JSONArray) {
                                                              JSONArray jsonArray = jObjresponse.getJSONArray("STMSG");
                                                              for (int i = 0; i < jsonArray.length(); i++) {
                                                                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                  NPPRecepientDetailGeSe benlist = new NPPRecepientDetailGeSe();
                                                                  benlist.setRecepientNo(jsonObject.getString("RNO"));
                                                                  benlist.setRecepientId(jsonObject.getString("RID"));
                                                                  benlist.setRecepientName(jsonObject.getString("RNM"));
                                                                  benlist.setRecepientMob(jsonObject.getString("RMNO"));
                                                                  benlist.setRecepientBank(jsonObject.getString("RBNM"));
                                                                  benlist.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                  benlist.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                  benlist.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                  RecpArrayList.add(benlist);
                                                              }
                                                          } else if (msg instanceof JSONObject) {
                                                              JSONObject jsonObject = jObjresponse.getJSONObject("STMSG");
                                                              NPPRecepientDetailGeSe benlist = new NPPRecepientDetailGeSe();
                                                              benlist.setRecepientNo(jsonObject.getString("RNO"));
                                                              benlist.setRecepientId(jsonObject.getString("RID"));
                                                              benlist.setRecepientName(jsonObject.getString("RNM"));
                                                              benlist.setRecepientMob(jsonObject.getString("RMNO"));
                                                              benlist.setRecepientBank(jsonObject.getString("RBNM"));
                                                              benlist.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                              benlist.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                              benlist.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                              RecpArrayList.add(benlist);
                                                          }

                                                          // selectedbankID is not reset here. The cleared bank
                                                          // text still fails the first check if the form is
                                                          // submitted again.
                                                          autoCompleteBank.setText("");
                                                          editAcNo.setText("");
                                                          editIFSC.setText("");
                                                          editRecMobno.setText("");
                                                          editRecName.setText("");
                                                          editOTP.setText("");
                                                          new AwesomeSuccessDialog(NPPAddRecipient.this)
                                                                  .setTitle(CommonSettingGeSe.getAppName())
                                                                  .setMessage("Beneficiary added successfully")
                                                                  .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                                  .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                                                                  .setCancelable(false)
                                                                  .setPositiveButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                                                  .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                                                                  .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                                  .setPositiveButtonClick(new Closure() {
                                                                      @Override
                                                                      public void exec() {
                                                                          NPPAddRecipient.this.setResult(RESULT_OK);
                                                                          NPPAddRecipient.this.finish();
                                                                      }
                                                                  })
                                                                  .show();
                                                      }
                                                    } else {
                                                        showErrorDialog(NPPAddRecipient.this, jObjresponse.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if (anError.getErrorCode() != 0) {
                                                // received ANError from server
                                                // error.getErrorCode() - the ANError code from server
                                                // error.getErrorBody() - the ANError body from server
                                                // error.getErrorDetail() - just a ANError detail
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Exceptions while building or posting the request are only logged, and no
                        // message reaches the user.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Fetches the full bank list with request NGBL. On STCODE 0 it replaces the in-memory lists,
     * the cached table and the picker suggestions. Without a connection, nothing happens.
     */
    private void GetNTDBankListServer() {
        // The helper is created before the connectivity check. It is closed in the finally of
        // onResponse, after the cache write.
        final NPPDatabaseHelper db = new NPPDatabaseHelper(this);
        if (BasePage.isInternetConnected(NPPAddRecipient.this)) {
            BasePage.showProgressDialog(NPPAddRecipient.this);
            String cmplReq = sRequestClass.getProof("NGBL");
            String soapReq = basePage.soapRequestdata(cmplReq, "NPP_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapReq.getBytes())
                    .setTag("NPP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                String tmp = "";
                                try {
                                    BasePage.closeProgressDialog();
                                    tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(tmp);
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                    if (jObjresponse.getInt("STCODE") == 0) {
                                        // Both lists are cleared before parsing, so they stay
                                        // index-aligned and no stale bank survives the refresh.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object msg = jObjresponse.get("STMSG");

                                        // STMSG may be an array of banks or one bank object. Any
                                        // other type leaves both lists empty, yet the code below
                                        // still runs.
                                        if (msg instanceof JSONArray) {
                                            JSONArray jsonResinfo = jObjresponse.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonResinfo.length(); i++) {
                                                JSONObject jsonObject = jsonResinfo.getJSONObject(i);
                                                NPPBankGeSe bankGeSe = new NPPBankGeSe();
                                                bankGeSe.setBankId(jsonObject.getInt("BANKID"));
                                                bankGeSe.setBankName(jsonObject.getString("BANKNAME"));
                                                bankGeSe.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                bankGeSe.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                                bankArray.add(bankGeSe);
                                                bankNameList.add(jsonObject.getString("BANKNAME"));
                                            }
                                        } else if (msg instanceof JSONObject) {
                                            JSONObject jsonObject = jObjresponse.getJSONObject("STMSG");
                                            NPPBankGeSe bankGeSe = new NPPBankGeSe();
                                            bankGeSe.setBankId(jsonObject.getInt("BANKID"));
                                            bankGeSe.setBankName(jsonObject.getString("BANKNAME"));
                                            bankGeSe.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                            bankGeSe.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                            bankArray.add(bankGeSe);
                                            bankNameList.add(jsonObject.getString("BANKNAME"));
                                        }
                                        // Deletes, then inserts, so the table holds exactly the
                                        // latest list. If the lists are empty, the table ends up
                                        // empty and the next onCreate fetches again.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_NPPBank);
                                        db.insertNTDBank(DatabaseHelper.sqtable_NPPBank, bankArray);
                                        // The picker receives the new names only after the cache
                                        // write has completed.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(NPPAddRecipient.this, jObjresponse.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                } finally {
                                    // Closes the helper whether parsing succeeded or threw.
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just a ANError detail
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        }
    }

    /**
     * Shows past beneficiaries using the same oldbenlist layout as the search dialog, with the
     * search field and button hidden. The adapter receives this activity as AddBeneficiaryInf, so
     * a tapped row reaches bankdetails.
     */
    private void viewbeneficiarylist(final ArrayList<NPPOLDRecepientDetailGeSe> recepientDetailGeSes) {
        // Kept in a field rather than a local, because bankdetails must dismiss this dialog later.
        oldbeneficiarydilog = new Dialog(NPPAddRecipient.this,R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView rvbenlist = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnSubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);
        OldBeneficiaryAdapter adapter = new OldBeneficiaryAdapter(NPPAddRecipient.this, recepientDetailGeSes, R.layout.oldbeneficiary_list, NPPAddRecipient.this);

        rvbenlist.setLayoutManager(new LinearLayoutManager(NPPAddRecipient.this));
        rvbenlist.setItemAnimator(new DefaultItemAnimator());
        rvbenlist.setAdapter(adapter);
        // Hiding these controls turns the shared layout into a pure list.
        btnSubmit.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }


    /**
     * Searches past beneficiaries by account number with request DSB. When the reply yields at
     * least one entry, it opens viewbeneficiarylist.
     */
    private void getoldbeneficiary(String accountno) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(NPPAddRecipient.this);

                // The request XML is built inline. It carries the values of
                // ResponseString.getMobno and getSmspwd, the sender mobile as CM, the account
                // number as AN and a fixed CTN value.
                String cmplReq = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                        + "<CM>" + session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM>"
                        + "<AN>" + accountno + "</AN>"
                        + "<CTN>NPP_Beneficiary</CTN>"
                        + "</MRREQ>";
                String soapReq = basePage.soapRequestdata(cmplReq, "DMR_SearchBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapReq.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    String tmp = "";
                                    try {
                                        BasePage.closeProgressDialog();
                                        tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jObj = new JSONObject(tmp);
                                        Log.d(TAG, "" + jObj);
                                        JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                        if (jObjresponse.getInt("STCODE") == 0) {
                                            // Each successful search starts from a new list.
                                            OLDRecpArrayList= new ArrayList<>();
                                            Object msg = jObjresponse.get("STMSG");
                                            if (msg instanceof JSONArray) {
                                                JSONArray jsonArray = jObjresponse.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    NPPOLDRecepientDetailGeSe recp = new NPPOLDRecepientDetailGeSe();
                                                    recp.setRecepientName(jsonObject.getString("BN"));
                                                    recp.setRecepientBank(jsonObject.getString("BKN"));
                                                    recp.setRecepientIFSC(jsonObject.getString("IFS"));
                                                    recp.setRecepientAcNo(jsonObject.getString("ACN"));
                                                    // VER is stored as a string through setAPIStatus,
                                                    // and LTD through setLsttrndate.
                                                    recp.setAPIStatus(jsonObject.getString("VER"));
                                                    recp.setLsttrndate(jsonObject.getString("LTD"));
                                                    OLDRecpArrayList.add(recp);
                                                }
                                            } else if (msg instanceof JSONObject) {
                                                JSONObject jsonObject = jObjresponse.getJSONObject("STMSG");
                                                NPPOLDRecepientDetailGeSe recp = new NPPOLDRecepientDetailGeSe();
                                                recp.setRecepientName(jsonObject.getString("BN"));
                                                recp.setRecepientBank(jsonObject.getString("BKN"));
                                                recp.setRecepientIFSC(jsonObject.getString("IFS"));
                                                recp.setRecepientAcNo(jsonObject.getString("ACN"));
                                                recp.setAPIStatus(jsonObject.getString("VER"));
                                                recp.setLsttrndate(jsonObject.getString("LTD"));
                                                OLDRecpArrayList.add(recp);
                                            }


                                            // An empty result, including an STMSG that is neither
                                            // an array nor an object, shows nothing at all.
                                            if (OLDRecpArrayList.size()>0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }

                                        } else {
                                            // On a non-zero code, STMSG is shown as the error
                                            // text.
                                            showErrorDialog(NPPAddRecipient.this, jObjresponse.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just a ANError detail
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the search dialog. It uses the same layout as the result list, but with the account
     * field and button visible.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog ldbeneficiarydialog = new Dialog(NPPAddRecipient.this,R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno  = (EditText)ldbeneficiarydialog. findViewById(R.id.acno);
        Button btnSubmit = ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search dialog closes before the request is sent. A result then appears in a
                // separate list dialog.
                ldbeneficiarydialog.dismiss();
                // The account number is trimmed. An empty value is still sent as an empty AN.
                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });
        ldbeneficiarydialog.show();
    }

    @Override
    public void bankdetails(String bankName, String bankid,String accountno,String recpname,String ifsc) {
        oldbeneficiarydilog.dismiss();
        // With no banks loaded, the form is left untouched; only the dialog is closed.
        if (!bankArray.isEmpty()) {
            // Resetting to 0 means a name that matches no local bank leaves no bank selected,
            // instead of keeping an earlier pick.
            selectedbankID = 0;
            int matchedLength = 0;
            for (int i = 0; i<bankArray.size(); i++) {
                // The bank is matched by case-insensitive containment of the local name inside the
                // picked name, not by equality. For example, "STATE BANK OF INDIA LTD" matches a
                // local "State Bank of India". If several local names are contained, the longest
                // one wins. With no match, selectedbankID is 0, so Submit asks for a bank.
                if (bankName.toLowerCase().contains(bankArray.get(i).getBankName().toLowerCase())
                        && bankArray.get(i).getBankName().length() > matchedLength) {
                    matchedLength = bankArray.get(i).getBankName().length();
                    selectedbankID = bankArray.get(i).getBankId();
                    // The picker shows the picked entry's bank name, not the local bank name that
                    // matched.
                    autoCompleteBank.setText(bankName);
                }
            }
            // The picked entry's IFSC replaces any IFSC filled from the bank record.
            editIFSC.setText(ifsc);
            editAcNo.setText(accountno);
            editRecName.setText(recpname);
        }
    }

    /**
     * Requests an OTP reference with NGO. The request sends the values of ResponseString.getMobno
     * and getSmspwd, the sender mobile as CUSTOMERNO, and the stored latitude, longitude and
     * accuracy.
     */
    public void generateOTP(boolean aBoolean) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(NPPAddRecipient.this);

                // The location values are sent as ResponseString returns them, without trimming.
                // Only the two login values are trimmed.
                String cmplReq = "<MRREQ>" +
                        "<REQTYPE>NGO</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<CUSTOMERNO>" + session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CUSTOMERNO>" +
                        "<LT>" + ResponseString.getLattitude() + "</LT>" +
                        "<LG>" + ResponseString.getLongitude() + "</LG>" +
                        "<GAC>" + ResponseString.getAccurcy() + "</GAC>" +
                        "</MRREQ>";

                String soapReq = basePage.soapRequestdata(cmplReq, "NPP_GenerateOTP");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapReq.getBytes())
                        .setTag("NPP_GenerateOTP")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    String tmp = "";
                                    try {
                                        BasePage.closeProgressDialog();
                                        tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jObj = new JSONObject(tmp);
                                        Log.d("TAG", "" + jObj);
                                        JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                        if (jObjresponse.getInt("STCODE") == 0) {
                                            // The stored OTPREF is what the verify sheet's submit
                                            // sends. A later call replaces it.
                                            OTPREF = jObjresponse.getString("OTPREF");
                                            // false, from Verify, opens a new verify sheet. true,
                                            // from the sheet's resend link, only refreshes OTPREF,
                                            // so the open sheet submits the newest reference.
                                            if (!aBoolean) {
                                                showFingerprintDialog();
                                            }
                                        } else {
                                            showErrorDialog(NPPAddRecipient.this, jObjresponse.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just a ANError detail
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new verify sheet with its own view on each call. etOTPKYC and tvKycSubmit therefore
     * point at the latest sheet.
     */
    public void showFingerprintDialog() {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        biometricCustomView = layoutInflaterAndroid.inflate(R.layout.npp_biometric_dialog, null);

        TextView tvResendOTP = biometricCustomView.findViewById(R.id.tv_resend_otp);
        etOTPKYC = biometricCustomView.findViewById(R.id.et_otp);
        tvKycSubmit = biometricCustomView.findViewById(R.id.tv_kyc_submit);

        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends with true, so no second sheet opens on top of this one.
                generateOTP(true);
            }
        });

        tvKycSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OTP is trimmed, so an entry of only spaces counts as empty.
                OTP = etOTPKYC.getText().toString().trim();

                // An empty OTP marks the field with an error and sends nothing.
                if (OTP.isEmpty()) {
                    etOTPKYC.setError("Please Enter OTP");
                } else {
                    // Sends the name, account number and IFSC captured when Verify was clicked,
                    // together with OTPREF from the last generateOTP, the NPRDCI field, the OTP
                    // and a fixed otpreq of 2.
                    verifyBeneficiary(txtRecName,txtAcNo,txtIFSC,OTPREF,NPRDCI,OTP,2);
                }
            }
        });

        // Unlike the add-beneficiary OTP sheet, this one can be cancelled.
        fingerVerificationDialog = new BottomDialog.Builder(NPPAddRecipient.this)
                .setTitle("Verify")
                .setIcon(com.norvalia.R.drawable.icon)
                .setCancelable(true)
                .setCustomView(biometricCustomView)
                .build();

        fingerVerificationDialog.show();
    }


    /**
     * Posts NVB with the sender mobile, the given name, selectedbankID, account number, IFSC,
     * nprdci, OTP reference, OTP and otpreq. On STCODE 0 it reports STMSG, takes the name from the
     * reply and closes the verify sheet. On any other code, the sheet stays open for another try.
     */
    public void verifyBeneficiary(String rcptname, String acno, String ifsc, String refno, String nprdci, String otp, int otpreq) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(NPPAddRecipient.this);
                String cmplReq = sRequestClass.getNPPVerifyDetail("NVB",session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                        rcptname,selectedbankID,acno,ifsc,nprdci,refno,otp,otpreq);
                String soapReq = basePage.soapRequestdata(cmplReq, "NPP_VerifyBeneficiary");
                // This call alone uses a client with 3-minute connect, read and write timeouts.
                // Every other request here uses the networking library's default client.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                // Same endpoint as the other calls, but with the client above.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapReq.getBytes())
                        .setTag("NPP_VerifyBeneficiary")
                        .setOkHttpClient(client)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    String tmp = "";
                                    try {
                                        BasePage.closeProgressDialog();
                                        tmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jObj = new JSONObject(tmp);
                                        Log.d(TAG, "" + jObj);
                                        JSONObject jObjresponse = jObj.getJSONObject("MRRESP");
                                        if (jObjresponse.getInt("STCODE") == 0) {
                                            showSuccessDialog(NPPAddRecipient.this,jObjresponse.getString("STMSG"));
                                            // The verified name RNM replaces what the user typed,
                                            // so a later Submit sends it. A reply without RNM
                                            // throws after the success dialog is already shown;
                                            // the catch then shows the common error and the sheet
                                            // stays open.
                                            editRecName.setText(jObjresponse.getString("RNM"));
                                            // The sheet closes only after the name field has been
                                            // updated.
                                            fingerVerificationDialog.dismiss();
                                        } else {
                                            showErrorDialog(NPPAddRecipient.this, jObjresponse.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just a ANError detail
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
