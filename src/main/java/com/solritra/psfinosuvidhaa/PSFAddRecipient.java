/*
 * Runs an Android screen where the user adds a bank-account payee for the sender mobile number
 * kept in PSFBSessionManager. At start the bank list comes from a local table, or from the server
 * when that table is empty. Picking a bank sets selectedbankID and fills the IFSC field. Verify
 * posts a name check. Submit first posts an OTP request. When that succeeds, a CommonOTPDialog
 * listener is set up whose submit posts the add request with the OTP and the STATERESP token. A
 * successful add clears the form and finishes with RESULT_OK. A search by account number shows
 * earlier beneficiaries, and bankdetails copies a chosen one into the form. The selection state,
 * the two parallel bank lists and stateResp are shared across all these calls.
 */
package com.solritra.psfinosuvidhaa;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solritra.psfinosuvidhaa.Beans.PSFBankGeSe;
import com.solritra.psfinosuvidhaa.Beans.PSFPOLDRecepientDetailGeSe;
import com.solritra.psfinosuvidhaa.Beans.PSFRecepientDetailGeSe;
import com.solritra.psfinosuvidhaa.DBHelper.PSFDatabaseHelper;
import com.solritra.psfinosuvidhaa.Interface.AddBeneficiaryInf;
import com.solritra.psfinosuvidhaa.adapter.OldBeneficiaryAdapter;
import com.solritra.psfinosuvidhaa.dialogs.CommonOTPDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AddBeneficiaryInf so this activity can be handed to OldBeneficiaryAdapter as its
 * listener, with bankdetails receiving the chosen row.
 */
public class PSFAddRecipient extends PSFBasePage implements AddBeneficiaryInf {
    /**
     * Bank name field whose suggestion list is bankNameList. The text alone does not pick a bank:
     * only a popup pick or bankdetails sets selectedbankID.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private Button btnVerify, btnSubmit,btnoldbeneficiary;
    private TextView txt_verifycharge,txtupdateBank;
    private EditText editRecName, editRecMobno, editAcNo, editIFSC,editOTP;
    private BasePage basePage;
    PSFBSessionManager session;
    /**
     * Parallel to bankNameList, with the same order and length. Both are cleared and refilled
     * together, so a name's index matches its PSFBankGeSe entry.
     */
    private ArrayList<PSFBankGeSe> bankArray;
    /**
     * Set each time viewbeneficiarylist builds a list dialog. bankdetails dismisses it, so
     * bankdetails relies on a list having been shown first.
     */
    Dialog oldbeneficiarydilog;
    /**
     * Rebuilt from the STMSG payload of a successful add response before the form is cleared.
     */
    private ArrayList<PSFRecepientDetailGeSe> RecpArrayList;
    /**
     * Replaced with a new list on every successful search, so a list handed to an earlier adapter
     * is not changed by a later search.
     */
    private ArrayList<PSFPOLDRecepientDetailGeSe> OLDRecpArrayList;
    private ArrayList<String> bankNameList;
    /**
     * Zero means no bank is chosen, and both buttons stop with the select-bank error while it is
     * zero. It is sent as PSBID, BID or BKID depending on the request.
     */
    private int selectedbankID;
    private String TAG = "PSFAddRecipient";
    /**
     * Token from a successful OTP response. It is passed into the add request and reset to empty
     * when the OTP dialog is cancelled.
     */
    String stateResp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.psf_addrecepients);

        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        // Focus starts on the bank field because every request below needs a chosen bank.
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList =  new ArrayList<>();
        session = new PSFBSessionManager(PSFAddRecipient.this);
        // Shows the verification charge stored in the session, or just the prefix text when that
        // key is unset.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(PSFBSessionManager.PREFS_Verify_Charge_KEY,""));
        PSFDatabaseHelper db = new PSFDatabaseHelper(this);
        // Prefills the recipient mobile with the sender mobile from the session; the user can
        // overwrite it before Submit.
        editRecMobno.setText(session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY,""));

        try {
            // Columns read from the local bank table; they map one to one onto the PSFBankGeSe
            // setters below.
            String[] fromc = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};

            // Ordered by BankID ascending, so the suggestion list follows bank id order and not
            // name order.
            Cursor cursor1 = db.GetDetail(DatabaseHelper.sqtable_PSBank, fromc, null, null, "BankID ASC");
            // A table with rows fills the lists from the cache. An empty table falls through to
            // the server fetch, which also refills the table for later visits.
            if (cursor1 != null && cursor1.getCount() > 0) {
                if (cursor1.moveToFirst()) {
                    do {
                        PSFBankGeSe objectfeed_category = new PSFBankGeSe();
                        objectfeed_category.setBankId(cursor1.getInt(cursor1.getColumnIndex("BankID")));
                        objectfeed_category.setBankName(cursor1.getString(cursor1.getColumnIndex("BankName")));
                        objectfeed_category.setIFSCCode(cursor1.getString(cursor1.getColumnIndex("IFSCStatus")));
                        objectfeed_category.setAccountVerification(cursor1.getInt((cursor1.getColumnIndex("ACC_VER"))));
                        bankArray.add(objectfeed_category);
                        // The name is added in the same pass as the bean, keeping both lists
                        // index-aligned.
                        bankNameList.add(cursor1.getString(cursor1.getColumnIndex("BankName")));
                    } while (cursor1.moveToNext());

                }
                // The suggestions are set here only for the cached path. On the server path,
                // GetIMWBankListServer sets them once its response arrives.
                autoCompleteBank.setDatas(bankNameList);
            }else {
                // Asynchronous: onCreate returns before the bank list exists, so the field has no
                // suggestions until the response is handled.
                GetIMWBankListServer();
            }

            // The cursor is closed inside the try, so an exception while reading skips this close;
            // the finally only closes the database helper.
            cursor1.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and on exception, so the helper opened above is always closed before
            // the listeners are set.
            db.close();
        }

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            // Finds the picked name in bankArray by exact equals. There is no break, so if two
            // cached banks share a name, the later one decides the id, IFSC and Verify state. The
            // IFSC field gets the bank's master IFSC, which the user can still edit. Verify is
            // disabled when the bank's verification flag is 0 and enabled for any other value. For
            // example, a bank cached with ACC_VER 0 leaves only Submit usable.
            @Override
            public void onPopupItemClick(CharSequence sequence, int pos) {
                // With an empty bank list the pick changes nothing, and selectedbankID keeps its
                // earlier value.
                if(!bankArray.isEmpty())
                {
                    for(int i=0; i<bankArray.size();i++)
                    {
                        if (bankArray.get(i).getBankName().equals(sequence))
                        {
                            selectedbankID = bankArray.get(i).getBankId();
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            if(bankArray.get(i).getAccountVerification()==0)
                            {
                                btnVerify.setEnabled(false);
                            }
                            else
                            {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Lets the user reload the bank list from the server; a successful reply replaces both
        // in-memory lists and the cached table.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetIMWBankListServer();
            }
        });

        // Opens the account-number prompt; a found beneficiary comes back through bankdetails.
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });

        // Checks run in order: bank text, selected id, account number, IFSC. The first failure
        // shows its message, moves focus and stops. The recipient name is not checked and may be
        // sent empty; a successful reply can fill it in.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();
                // Both checks are needed. Clearing the text after a pick leaves selectedbankID
                // set, and typing a name without a pick leaves it at zero.
                if(autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }else {
                    if(selectedbankID == 0) {
                        showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                        autoCompleteBank.requestFocus();
                    }else {
                        if (txtAcNo.length() <= 0) {
                            showErrorDialog(PSFAddRecipient.this, "Please Enter Account No");
                            editAcNo.requestFocus();
                        }else {
                            if(txtIFSC.length() <= 0) {
                                showErrorDialog(PSFAddRecipient.this, "Please Enter IFSC Code");
                                editIFSC.requestFocus();
                            }else{
                                // Only the name, account and IFSC go to the verify request. The
                                // bank comes from selectedbankID and the sender mobile from the
                                // session.
                                doVerifyBeneficiary(txtRecName, txtAcNo, txtIFSC);
                            }
                        }
                    }
                }
            }
        });

        // Stricter than Verify: checks run in order for bank text, selected id, account, name, a
        // 10-character mobile, and IFSC. Only after all of them pass does it start the OTP step.
        // The add request itself is sent later from the OTP dialog.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();

                if(autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }else {
                    if(selectedbankID == 0) {
                        showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                        autoCompleteBank.requestFocus();
                    }else {
                        if (txtAcNo.isEmpty()) {
                            showErrorDialog(PSFAddRecipient.this, "Please Enter Account No");
                            editAcNo.requestFocus();
                        } else {
                            if (txtRecName.isEmpty()) {
                                showErrorDialog(PSFAddRecipient.this, "Please Enter Remitter Name");
                                editRecName.requestFocus();
                            } else {
                                // Only the length is tested here. For example, a 9-character entry
                                // fails, while any 10-character entry passes this check.
                                if (txtRecMobNo.length() != 10) {
                                    showErrorDialog(PSFAddRecipient.this, "Please Enter Remitter Mobile No");
                                    editRecMobno.requestFocus();
                                } else {
                                    if (txtIFSC.isEmpty()) {
                                        showErrorDialog(PSFAddRecipient.this, "Please Enter IFSC Code");
                                        editIFSC.requestFocus();
                                    } else {
                                        // Starts the two-step add: this request gets an OTP and a
                                        // STATERESP token, and doAddBeneficiary sends both back.
                                        doOTPRequest(txtRecMobNo, txtRecName, txtAcNo, txtIFSC);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds an XML request, wraps it through basePage.soapRequestdata with the method name, and
     * posts it to DMRService.asmx. Without a connection it does nothing and shows no message.
     * Exceptions while building the request are only printed.
     */
    private void doVerifyBeneficiary(String txtRecName, String txtAcNo, String txtIFSC) {
        try{
            if (BasePage.isInternetConnected(PSFAddRecipient.this)) {
                BasePage.showProgressDialog(PSFAddRecipient.this);
                // User-typed values pass through xmlText. The session mobile, the ResponseString
                // values and the numeric bank id are inserted as they are.
                String getPsfsbcvry = "<MRREQ><REQTYPE>PSFSBCVRY</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd() + "</SMSPWD><CM>"+session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY,"")
                        +"</CM><RNM>"+xmlText(txtRecName)+"</RNM><PSBID>"+selectedbankID+"</PSBID>" +
                        "<ACCNO>"+xmlText(txtAcNo)+"</ACCNO><IFSC>"+xmlText(txtIFSC)+"</IFSC></MRREQ>";
                String soapString = basePage.soapRequestdata(getPsfsbcvry, "PS_FSBenenameVerify");

                // This request alone uses a client with 3-minute connect, read and write timeouts;
                // the other requests use the networking library's default client.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapString.getBytes())
                        .setTag("PS_FSBenenameVerify")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response12) {
                                // An empty body is ignored: nothing is parsed and no message
                                // appears.
                                String getresult = response12;
                                Log.d(TAG, response12);
                                if (!getresult.isEmpty()) {

                                    try {
                                        BasePage.closeProgressDialog();

                                        // Cuts the JSON out of the SOAP text, from the first '{'
                                        // to the last '}'. For example,
                                        // "<x>{\"MRRESP\":{...}}</x>" yields {"MRRESP":{...}}.
                                        // With no brace, indexOf gives -1, substring throws, and
                                        // the catch shows the common error.
                                        int startMR = getresult.indexOf("{");
                                        int lastMR = getresult.lastIndexOf("}");
                                        String data = getresult.substring(startMR, (lastMR + 1));
                                        JSONObject result = new JSONObject(data);
                                        Log.d(TAG, "" + result);

                                        JSONObject description = result.getJSONObject("MRRESP");
                                        // STCODE 0 means success; any other code shows the
                                        // server's STMSG as the error text.
                                        int Status = description.getInt("STCODE");

                                        if (Status == 0) {
                                            showSuccessDialog(PSFAddRecipient.this, description.getString("STMSG"));
                                            // The optional RNM field carries the name returned by
                                            // the check and replaces whatever the user typed.
                                            if(description.has("RNM"))
                                            {
                                                editRecName.setText(description.getString("RNM"));
                                            }
                                        } else {
                                            showErrorDialog(PSFAddRecipient.this, description.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code is an HTTP error response whose body is logged.
                                // Code 0 means no server response, so only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Both error paths close the progress dialog before showing the
                                // generic error.
                                BasePage.closeProgressDialog();
                                showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Sends the add request after the OTP step. dialog is the OTP bottom sheet; it may be null and
     * is dismissed only on success, so a failed add leaves it open for another try. This request
     * uses the default client timeouts.
     */
    private void doAddBeneficiary(BottomSheetDialog dialog, String txtRecMobNo, String txtRecName, String txtAcNo, String txtIFSC,String OTP,String stateresp) {

        try {
            if (BasePage.isInternetConnected(PSFAddRecipient.this)) {
                BasePage.showProgressDialog(PSFAddRecipient.this);
                // Carries the sender mobile, the name, the bank as BID, the account, the IFSC, the
                // OTP, the STATERESP token and the recipient mobile as RMNO. All user values are
                // escaped with xmlText.
                String getPsfsbcvry = "<MRREQ><REQTYPE>PSFNADDB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd() + "</SMSPWD><CM>"+session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY,"")
                        +"</CM><RNM>"+xmlText(txtRecName)+"</RNM><BID>"+selectedbankID+"</BID><ACCNO>" + xmlText(txtAcNo) + "</ACCNO><IFSC>" + xmlText(txtIFSC) + "</IFSC><OTP>" + xmlText(OTP) + "</OTP><STATERESP>"
                        + xmlText(stateresp) + "</STATERESP><RMNO>" + xmlText(txtRecMobNo) + "</RMNO><TMOD>APP</TMOD></MRREQ>";
                String soapString = basePage.soapRequestdata(getPsfsbcvry, "PS_FSAddBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapString.getBytes())
                        .setTag("PS_FSAddBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response12) {
                                String getresult = response12;
                                Log.d(TAG, response12);
                                if (!getresult.isEmpty()) {

                                    try {
                                        BasePage.closeProgressDialog();

                                        // Same brace-slicing as the other handlers; a body without
                                        // braces ends in the "EXC:" error.
                                        int startMR = getresult.indexOf("{");
                                        int lastMR = getresult.lastIndexOf("}");
                                        String data = getresult.substring(startMR, (lastMR + 1));
                                        JSONObject result = new JSONObject(data);
                                        Log.d(TAG, "" + result);

                                        JSONObject description = result.getJSONObject("MRRESP");
                                        int Status = description.getInt("STCODE");

                                        if (Status == 0) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            // STMSG may be a JSON array or a single object, and
                                            // both give the same bean fields. Any other type
                                            // leaves RecpArrayList empty but still counts as
                                            // success.
                                            RecpArrayList.clear();
                                            Object desc = description.get("STMSG");
                                            if (desc instanceof JSONArray) {
                                                JSONArray jarrdatabp = description.getJSONArray("STMSG");
                                                for (int i = 0; i < jarrdatabp.length(); i++) {
                                                    JSONObject objp1 = jarrdatabp.getJSONObject(i);
                                                    PSFRecepientDetailGeSe item = new PSFRecepientDetailGeSe();
                                                    item.setRecepientNo(objp1.getString("RNO"));
                                                    item.setRecepientId(objp1.getString("RID"));
                                                    item.setRecepientName(objp1.getString("RNM"));
                                                    // RMNO is optional and defaults to an empty string;
                                                    // every other key is required, and a missing one
                                                    // throws into the catch.
                                                    item.setRecepientMob(objp1.optString("RMNO",""));
                                                    item.setRecepientBank(objp1.getString("RBNM"));
                                                    item.setRecepientIFSC(objp1.getString("RIFSC"));
                                                    item.setRecepientAcNo(objp1.getString("RACNO"));
                                                    item.setAPIStatus(objp1.getInt("ASTATUS"));
                                                    RecpArrayList.add(item);
                                                }
                                            } else if (desc instanceof JSONObject) {
                                                JSONObject objp = description.getJSONObject("STMSG");
                                                PSFRecepientDetailGeSe item = new PSFRecepientDetailGeSe();
                                                item.setRecepientNo(objp.getString("RNO"));
                                                item.setRecepientId(objp.getString("RID"));
                                                item.setRecepientName(objp.getString("RNM"));
                                                item.setRecepientMob(objp.optString("RMNO", ""));
                                                item.setRecepientBank(objp.getString("RBNM"));
                                                item.setRecepientIFSC(objp.getString("RIFSC"));
                                                item.setRecepientAcNo(objp.getString("RACNO"));
                                                item.setAPIStatus(objp.getInt("ASTATUS"));
                                                RecpArrayList.add(item);
                                            }
                                            // Clears every form field after success;
                                            // selectedbankID is not reset, and the activity
                                            // finishes when OK is pressed.
                                            autoCompleteBank.setText("");
                                            editAcNo.setText("");
                                            editIFSC.setText("");
                                            editRecMobno.setText("");
                                            editRecName.setText("");
                                            // editOTP may be null here, so it is cleared only when
                                            // set.
                                            if (editOTP != null)
                                            {
                                                editOTP.setText("");
                                            }

                                            // Not cancelable, so the OK button is the only way
                                            // out. It returns RESULT_OK to the caller and closes
                                            // this screen.
                                            new AwesomeSuccessDialog(PSFAddRecipient.this)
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
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    })
                                                    .show();

                                        } else {
                                            showErrorDialog(PSFAddRecipient.this, description.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The "EXC:" prefix marks a parse or handling failure, as
                                        // opposed to the plain network-error text shown by
                                        // onError.
                                        showErrorDialog(PSFAddRecipient.this, "EXC:" + getResources().getString(com.norvalia.R.string.common_error));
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
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * First step of Submit: posts the OTP request with the same bank and account data. On STCODE 0
     * it keeps STATERESP and sets up a CommonOTPDialog whose submit calls doAddBeneficiary.
     * Without a connection it does nothing and shows no message.
     */
    private void doOTPRequest(String txtRecMobNo, String txtRecName, String txtAcNo, String txtIFSC) {


        try {
            if (BasePage.isInternetConnected(PSFAddRecipient.this)) {
                BasePage.showProgressDialog(PSFAddRecipient.this);
                // The bank id travels as BKID in this request, against PSBID for verify and BID
                // for the add.
                String getPsfsbcvry = "<MRREQ><REQTYPE>PSFSABOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd() + "</SMSPWD><CM>"+session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY,"")
                        +"</CM><RNM>"+xmlText(txtRecName)+"</RNM><BKID>"+selectedbankID+"</BKID><ACCNO>" + xmlText(txtAcNo) + "</ACCNO><IFSC>" + xmlText(txtIFSC) + "</IFSC><TMOD>APP</TMOD></MRREQ>";
                String soapString = basePage.soapRequestdata(getPsfsbcvry, "PS_FSAddBeneficiaryOTP");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapString.getBytes())
                        .setTag("PS_FSAddBeneficiaryOTP")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response12) {
                                String getresult = response12;
                                Log.d(TAG, response12);
                                if (!getresult.isEmpty()) {

                                    try {
                                        BasePage.closeProgressDialog();

                                        int startMR = getresult.indexOf("{");
                                        int lastMR = getresult.lastIndexOf("}");
                                        String data = getresult.substring(startMR, (lastMR + 1));
                                        JSONObject result = new JSONObject(data);
                                        Log.d(TAG, "" + result);

                                        JSONObject description = result.getJSONObject("MRRESP");
                                        int Status = description.getInt("STCODE");

                                        if (Status == 0) {
                                            // optString yields an empty string when STATERESP is
                                            // missing, so the add request then carries an empty
                                            // token.
                                            stateResp = description.optString("STATERESP");
                                            // The listener captures the name, mobile, account and
                                            // IFSC as they were when the OTP was requested. Edits
                                            // to the form made while the OTP dialog is open are
                                            // not sent.
                                            CommonOTPDialog.OnDialogEventListener onDialogEventListener = new CommonOTPDialog.OnDialogEventListener() {
                                                @Override
                                                public void onSubmit(BottomSheetDialog dialog, String OTP) {
                                                    // stateResp is read from the field at submit time,
                                                    // so it is the token from the most recent successful
                                                    // OTP response.
                                                    doAddBeneficiary(dialog, txtRecMobNo, txtRecName, txtAcNo, txtIFSC, OTP, stateResp);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    // Cancel drops the token, so an add can only follow
                                                    // a fresh OTP request.
                                                    stateResp = "";
                                                }
                                            };

                                            // The dialog gets its title and the listener above;
                                            // entering an OTP and submitting is what leads to
                                            // doAddBeneficiary.
                                            CommonOTPDialog commonOTPDialog = new CommonOTPDialog(PSFAddRecipient.this, "Verify OTP!", onDialogEventListener);


                                        } else {
                                            showErrorDialog(PSFAddRecipient.this, description.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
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
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full bank list, then replaces both in-memory lists, the cached table and the
     * field's suggestions. The database helper is opened before the request and closed in the
     * response handler's finally, so it stays open while the request is in flight. Without a
     * connection nothing is sent.
     */
    private void GetIMWBankListServer() {
        PSFDatabaseHelper db = new PSFDatabaseHelper(this);

        if (BasePage.isInternetConnected(PSFAddRecipient.this)) {
            BasePage.showProgressDialog(PSFAddRecipient.this);
            // Sends only the request type and credentials; there is no sender or bank filter.
            String getPsfsbcvry = "<MRREQ><REQTYPE>PSGB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String soapString = basePage.soapRequestdata(getPsfsbcvry, "PS_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapString.getBytes())
                    .setTag("PS_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response12) {
                            String getresult = response12;
                            if (!getresult.isEmpty()) {

                                try {
                                    BasePage.closeProgressDialog();

                                    int startMR = getresult.indexOf("{");
                                    int lastMR = getresult.lastIndexOf("}");
                                    String data = getresult.substring(startMR, (lastMR + 1));
                                    JSONObject result = new JSONObject(data);
                                    Log.d(TAG, "" + result);

                                    JSONObject description = result.getJSONObject("MRRESP");
                                    int Status = description.getInt("STCODE");

                                    // Lists are cleared only on success. A failed reply or a parse
                                    // error leaves the earlier banks in place.
                                    if (Status == 0) {
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object desc = description.get("STMSG");
                                        if (desc instanceof JSONArray) {
                                            JSONArray jarrdatabp = description.getJSONArray("STMSG");
                                            for (int i = 0; i < jarrdatabp.length(); i++) {
                                                JSONObject objp1 = jarrdatabp.getJSONObject(i);
                                                PSFBankGeSe objectfeed_category = new PSFBankGeSe();
                                                // Server keys (BANKID, BANKNAME, MASTERIFSC,
                                                // ACCVERIFY) differ from the table columns read in
                                                // onCreate; insertimwBank stores the beans under the
                                                // table's own columns.
                                                objectfeed_category.setBankId(objp1.getInt("BANKID"));
                                                objectfeed_category.setBankName(objp1.getString("BANKNAME"));
                                                objectfeed_category.setIFSCCode(objp1.getString("MASTERIFSC"));
                                                objectfeed_category.setAccountVerification(objp1.getInt("ACCVERIFY"));
                                                bankArray.add(objectfeed_category);
                                                bankNameList.add(objp1.getString("BANKNAME"));
                                            }
                                        } else if (desc instanceof JSONObject) {
                                            JSONObject objp = description.getJSONObject("STMSG");
                                            PSFBankGeSe objectfeed_category = new PSFBankGeSe();
                                            objectfeed_category.setBankId(objp.getInt("BANKID"));
                                            objectfeed_category.setBankName(objp.getString("BANKNAME"));
                                            objectfeed_category.setIFSCCode(objp.getString("MASTERIFSC"));
                                            objectfeed_category.setAccountVerification(objp.getInt("ACCVERIFY"));
                                            bankArray.add(objectfeed_category);
                                            // A single-object STMSG yields a one-bank list, and
                                            // the table then holds just that bank.
                                            bankNameList.add(objp.getString("BANKNAME"));
                                        }

                                        // Delete then insert replaces the table as a whole. If
                                        // STMSG was neither an array nor an object, the table is
                                        // left empty and the next launch fetches again.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_PSBank);
                                        db.insertimwBank(DatabaseHelper.sqtable_PSBank, bankArray);
                                        // The suggestions are refreshed from the new names; the
                                        // current text and selectedbankID are not changed.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(PSFAddRecipient.this, description.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                } finally {
                                    // Closes the helper after a handled non-empty response,
                                    // whether parsing succeeded or threw.
                                    db.close();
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
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });

        }


    }

    /**
     * Reuses the psf_oldbenlist layout as a search prompt by showing its account field and submit
     * button. viewbeneficiarylist later hides those same views to show results.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog beneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        beneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiarydialog.setContentView(R.layout.psf_oldbenlist);
        beneficiarydialog.setCancelable(true);
        final EditText etaccountno = beneficiarydialog.findViewById(R.id.acno);
        final Button submit_btn = beneficiarydialog.findViewById(R.id.btnSubmit);
        submit_btn.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the search starts. The account number is trimmed and
                // sent even when empty.
                beneficiarydialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });
        beneficiarydialog.show();
    }

    /**
     * Searches earlier beneficiaries of the session sender by account number and shows any results
     * in a list dialog. Unlike the other requests, it trims the credentials and the sender mobile
     * before insertion.
     */
    private void getoldbeneficiary(String accno) {
        try{
            if (BasePage.isInternetConnected(PSFAddRecipient.this)) {
                BasePage.showProgressDialog(PSFAddRecipient.this);
                // CTN names the beneficiary source as a fixed value; only the account number comes
                // from user input and is escaped.
                String getSearchbeneficiary = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>"
                        + session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY,"").trim() + "</CM><AN>" + xmlText(accno) + "</AN><CTN>DMRCMN_Beneficiary</CTN></MRREQ>";
                String soapString = basePage.soapRequestdata(getSearchbeneficiary, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapString.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response12) {
                                String getresult = response12;
                                Log.d(TAG, response12);
                                if (!getresult.isEmpty()) {

                                    try {
                                        BasePage.closeProgressDialog();

                                        int startMR = getresult.indexOf("{");
                                        int lastMR = getresult.lastIndexOf("}");
                                        String data = getresult.substring(startMR, (lastMR + 1));
                                        JSONObject result = new JSONObject(data);
                                        Log.d(TAG, "" + result);

                                        JSONObject description = result.getJSONObject("MRRESP");
                                        int Status = description.getInt("STCODE");

                                        if (Status == 0) {
                                            // A fresh list per search, so results never accumulate
                                            // across searches.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object desc = description.get("STMSG");
                                            if (desc instanceof JSONArray) {
                                                JSONArray jarrdatabp = description.getJSONArray("STMSG");
                                                for (int i = 0; i < jarrdatabp.length(); i++) {
                                                    JSONObject objp1 = jarrdatabp.getJSONObject(i);
                                                    PSFPOLDRecepientDetailGeSe item = new PSFPOLDRecepientDetailGeSe();
                                                    item.setRecepientName(objp1.getString("BN"));
                                                    item.setRecepientBank(objp1.getString("BKN"));
                                                    item.setRecepientIFSC(objp1.getString("IFS"));
                                                    item.setRecepientAcNo(objp1.getString("ACN"));
                                                    // VER is kept as a string here, whereas the add
                                                    // response reads ASTATUS as an int.
                                                    item.setAPIStatus(objp1.getString("VER"));
                                                    item.setLsttrndate(objp1.getString("LTD"));
                                                    OLDRecpArrayList.add(item);
                                                }
                                            } else if (desc instanceof JSONObject) {
                                                JSONObject objp = description.getJSONObject("STMSG");
                                                PSFPOLDRecepientDetailGeSe item = new PSFPOLDRecepientDetailGeSe();
                                                item.setRecepientName(objp.getString("BN"));
                                                item.setRecepientBank(objp.getString("BKN"));
                                                item.setRecepientIFSC(objp.getString("IFS"));
                                                item.setRecepientAcNo(objp.getString("ACN"));
                                                item.setAPIStatus(objp.getString("VER"));
                                                item.setLsttrndate(objp.getString("LTD"));
                                                OLDRecpArrayList.add(item);
                                            }
                                            // Zero results show no dialog and no message, so the
                                            // search looks as if nothing happened.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }

                                        } else {
                                            showErrorDialog(PSFAddRecipient.this, description.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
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
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(PSFAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });


            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Escapes text for the XML request body, e.g. "A&B <x>" becomes "A&amp;B &lt;x&gt;". A null
     * becomes the text "null" through String.valueOf.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Shows the search results in the same layout as the prompt, with the entry views hidden and a
     * RecyclerView filled by OldBeneficiaryAdapter. The dialog is stored in oldbeneficiarydilog so
     * bankdetails can close it.
     */
    private void viewbeneficiarylist(ArrayList<PSFPOLDRecepientDetailGeSe> oldrecpArrayList) {
        oldbeneficiarydilog = new Dialog(PSFAddRecipient.this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.psf_oldbenlist);
        oldbeneficiarydilog.setCancelable(true);


        RecyclerView beneficiarylist = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        final Button submit_btn = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        final EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);
        // The last argument passes this activity as the AddBeneficiaryInf callback target, which
        // is how a chosen row reaches bankdetails.
        OldBeneficiaryAdapter beneficiaryAdapter = new OldBeneficiaryAdapter(this, oldrecpArrayList, R.layout.oldbeneficiary_list, com.solritra.psfinosuvidhaa.PSFAddRecipient.this);
        beneficiarylist.setLayoutManager(new LinearLayoutManager(PSFAddRecipient.this));
        beneficiarylist.setItemAnimator(new DefaultItemAnimator());
        // Layout manager and animator are set before the adapter, giving a vertical list of
        // oldbeneficiary_list rows.
        beneficiarylist.setAdapter(beneficiaryAdapter);
        // These views are shared with the search prompt layout and are hidden here so only the
        // list shows.
        submit_btn.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }

    /**
     * Callback for a chosen earlier beneficiary. It closes the list dialog, then fills the form
     * only if the given bank name contains a cached bank name. The bank field shows the full name
     * from the row, and the IFSC comes from the row, not from the bank's master IFSC. bankcode is
     * not read.
     */
    @Override
    public void bankdetails(String bankname, String bankcode, String accno, String accname, String ifsc) {
        oldbeneficiarydilog.dismiss();
        // An empty cache skips the fill, so the dialog closes with the form unchanged.
        if(bankArray.size() > 0)
        {
            int bestLen = -1;
            for(int i=0;i< bankArray.size();i++)
            {
                // Matches by a case-insensitive substring, e.g. "Alpha Bank Ltd" matches a cached
                // "ALPHA BANK". Among matching banks the longest cached name wins, so the most
                // specific match is used. With no match, no field changes and selectedbankID
                // keeps its earlier value.
                if(bankname.toLowerCase().contains(bankArray.get(i).getBankName().toLowerCase())
                        && bankArray.get(i).getBankName().length() > bestLen)
                {
                    // Every better match writes the same four fields from the arguments, so only
                    // selectedbankID depends on which bank wins. Ties in length keep the first one
                    // found, since the test is strictly greater.
                    bestLen = bankArray.get(i).getBankName().length();
                    selectedbankID = bankArray.get(i).getBankId();
                    editIFSC.setText(ifsc);
                    editAcNo.setText(accno);
                    editRecName.setText(accname);
                    autoCompleteBank.setText(bankname);
                }
            }
        }
    }
}
