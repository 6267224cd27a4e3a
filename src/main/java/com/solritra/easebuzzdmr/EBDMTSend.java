/*
 * Runs a money-transfer screen: the user picks a bank, enters account number, IFSC, beneficiary
 * name, sender mobile, amount and payment mode, and can either verify the account or submit a
 * transfer. onCreate loads banks from the local table, or fetches them from the server when the
 * table is empty, then fills the two spinners and wires the click handlers. Every server call
 * builds an XML request, wraps it with basePage.soapRequestdata, posts it with AndroidNetworking,
 * and cuts the JSON object out of the text reply to read MRRESP.STCODE and STMSG. The shared field
 * selectedbankID is set by the bank dialog (callMethod) or the beneficiary dialog
 * (beneficiarydetails) and is read by verify and transfer. The shared list bankArray feeds both
 * dialogs and is replaced by GetEBDBankListServer.
 */
package com.solritra.easebuzzdmr;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.SpinnerAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;
import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;
import com.solritra.easebuzzdmr.DBHelper.EBDDatabaseHelper;
import com.solritra.easebuzzdmr.Interface.BeneficiaryInf;
import com.solritra.easebuzzdmr.Interface.SelectedBank;
import com.solritra.easebuzzdmr.adapter.BeneficiaryAdapter;
import com.solritra.easebuzzdmr.adapter.SPAdapterBankList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BeneficiaryInf and SelectedBank so that the beneficiary and bank-list adapters, which
 * receive this activity, can hand the tapped row back through beneficiarydetails and callMethod.
 */
public class EBDMTSend extends EBDBasePage implements BeneficiaryInf, SelectedBank {

    /**
     * A plain TextView used as the bank picker. Its text is the shown bank name, which verify and
     * submit require to be non-empty. The bank id itself lives separately in selectedbankID.
     */
    private TextView spbank;
    private EditText editAcNo, editIFSC, editRecName, editsendermobno, editamount;
    private Spinner spbeneficiaryOption, sppaymentmode;
    private Button btnVerify, btnSubmit;
    /**
     * "0" means no bank has been chosen yet. Verify and submit reject both "0" and the empty
     * string. Only callMethod and beneficiarydetails change it.
     */
    private String selectedbankID = "0";
    /**
     * Kept as a field so callMethod can dismiss it. callMethod therefore relies on bankilst_dialog
     * having built it first.
     */
    Dialog dialog_banklist;
    TextView tv_updatebanklist;
    /**
     * setAdapter is reused for both spinners. After onCreate it points at the payment-mode
     * adapter.
     */
    SpinnerAdapter setAdapter, setbankadapter;
    /**
     * A fresh DatabaseHelper is assigned on each search keystroke that runs a query, and it is
     * closed in that query's finally block.
     */
    DatabaseHelper dbHelper;
    private TextView txt_getdetails, txt_paymentmode;
    /**
     * Maps each label of R.array.beneficiaryType to its position as a string. For example, the
     * third label maps to "2".
     */
    private HashMap<String, String> benType = new HashMap<>();
    ArrayList<String> benTypeArray = new ArrayList<>();

    /**
     * Maps each payment-mode label to its position as a string. Submit looks up the selected label
     * here, and the result is what FinalTransaction sends as CHNL. A label at position 2 is sent
     * as "2".
     */
    private HashMap<String, String> paymentType = new HashMap<>();
    ArrayList<String> paymentTypeArray = new ArrayList<>();
    /**
     * Banks known to the screen. It is filled from the local table in onCreate or replaced by a
     * server refresh, and the same list object is given to the bank dialog and to
     * BeneficiaryAdapter.
     */
    private ArrayList<EBDBankGeSe> bankArray;
    /**
     * Replaced by a new list on every successful getdetails reply, so beneficiaries from an
     * earlier sender number are dropped.
     */
    private ArrayList<EBDBeneficiaryGeSe> beneficiaryArray;
    /**
     * Dismissed by beneficiarydetails, which therefore needs shodbeneficiarydilog to have shown it
     * first.
     */
    Dialog dialog_beneficiarydilog;
    private TextInputLayout intaccno, intifsc;
    /**
     * This instance is used only for soapRequestdata. The progress and connectivity helpers are
     * called statically on BasePage.
     */
    BasePage basePage;

    /**
     * Binds the views, loads the banks, builds both spinners, and attaches handlers for the
     * refresh link, the bank picker, get-details, verify and submit. The network calls only start
     * later, from those handlers or from the empty-table fallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.etd_mt_sendmoney);

        spbank = (TextView) findViewById(R.id.selectbank);
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editsendermobno = (EditText) findViewById(R.id.rec_mobno);
        editamount = (EditText) findViewById(R.id.send_amount);
        spbeneficiaryOption = (Spinner) findViewById(R.id.beneficiaryOption);
        sppaymentmode = (Spinner) findViewById(R.id.paymentOption);

        txt_getdetails = (TextView) findViewById(R.id.getdetails);
        txt_paymentmode = (TextView) findViewById(R.id.lbl_paymentmode);
        tv_updatebanklist = (TextView) findViewById(R.id.tv_updatebanklist);

        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        basePage = new BasePage();

        // Created before the table read and before any server fetch, so both of them have a list
        // to fill.
        bankArray = new ArrayList<>();

        // The refresh link always fetches from the server, even when the local table already holds
        // banks.
        tv_updatebanklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetEBDBankListServer();
            }
        });

        // The helper is closed in the finally block whether the read succeeds or throws.
        EBDDatabaseHelper db = new EBDDatabaseHelper(this);

        try {


            String[] fieldArray = new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"};

            // No selection arguments are passed, so every stored bank row is read, ordered by
            // BankID ascending.
            Cursor dbcursor = db.GetDetail(DatabaseHelper.sqtable_EBDBank, fieldArray, null, null, "BankID ASC");


            // Rows are loaded into bankArray only when the table has some. A null or empty cursor
            // starts the server fetch instead, and its reply both fills bankArray and rewrites the
            // table for the next launch.
            if (dbcursor != null && dbcursor.getCount() > 0) {

                if (dbcursor.moveToFirst()) {
                    do {
                        EBDBankGeSe bnkdtls = new EBDBankGeSe();
                        bnkdtls.setBankId(dbcursor.getString(dbcursor.getColumnIndex("BankID")));
                        bnkdtls.setBankName(dbcursor.getString(dbcursor.getColumnIndex("BankName")));
                        // The IFSCStatus column is stored as the bank's master IFSC. The search in
                        // bankilst_dialog uses the same column mapping.
                        bnkdtls.setMasterIFSC(dbcursor.getString(dbcursor.getColumnIndex("IFSCStatus")));

                        bankArray.add(bnkdtls);
                    } while (dbcursor.moveToNext());
                }
            } else {
                // The fetch is asynchronous, so bankArray stays empty until the reply arrives.
                // Opening the bank dialog before then shows the no-banks view.
                GetEBDBankListServer();
            }

            dbcursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }


        spbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new bank dialog from the current bankArray.
                bankilst_dialog();
            }
        });


        String[] beneficiaryList =
                getResources().getStringArray(R.array.beneficiaryType);

        // The map and the list are filled in resource order, so spinner position i and map value i
        // always match.
        for (int i = 0; i < beneficiaryList.length; i++) {
            benType.put(beneficiaryList[i], String.valueOf(i));
            benTypeArray.add(beneficiaryList[i]);
        }

        // Uses the shared row layout listview_raw with its desc text view for each spinner item.
        setAdapter =
                new SpinnerAdapter(EBDMTSend.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, benTypeArray);

        spbeneficiaryOption.setAdapter(setAdapter);
        spbeneficiaryOption.setClickable(true);

        String[] paymentmodelist =
                getResources().getStringArray(R.array.paymentmode);

        // Built the same way as the beneficiary types. Submit later turns the selected label back
        // into its position through paymentType.
        for (int i = 0; i < paymentmodelist.length; i++) {
            paymentType.put(paymentmodelist[i], String.valueOf(i));
            paymentTypeArray.add(paymentmodelist[i]);
        }

        setAdapter =
                new SpinnerAdapter(EBDMTSend.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, paymentTypeArray);

        sppaymentmode.setAdapter(setAdapter);
        sppaymentmode.setClickable(true);


        // Requires a sender mobile number, then asks the server for that sender's saved
        // beneficiaries.
        txt_getdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String txtSenderMobileno = editsendermobno.getText().toString();
                if (txtSenderMobileno.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsenter_sender_mobno));
                    editsendermobno.requestFocus();
                    return;
                }
                getdetails(txtSenderMobileno);
            }
        });

        // Checks, in this order, the bank label, the bank id, the account number, the sender
        // mobile and the IFSC. The first failure shows an error and stops. The sender mobile is
        // required here even though the verify request does not send it.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtacno = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtSenderMobileno = editsendermobno.getText().toString();


                if (spbank.getText().toString().length() == 0) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    return;
                }
                // The label and the id are checked separately, because beneficiarydetails can set
                // an id while leaving the label empty, and vice versa.
                if (selectedbankID.equals("0") || selectedbankID.equals("")) {

                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    return;
                }
                if (txtacno.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                if (txtSenderMobileno.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsenter_sender_mobno));
                    editsendermobno.requestFocus();
                    return;
                }


                if (txtIFSC.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {

                    // When there is no connection, nothing is shown and no request is made.
                    if (BasePage.isInternetConnected(EBDMTSend.this)) {
                        BasePage.showProgressDialog(EBDMTSend.this);

                        // An EBAV request carrying the agent credentials from ResponseString plus
                        // the account, IFSC and bank id. The user values are html-encoded so that
                        // characters such as & or < cannot break the XML.
                        String requestXml = "<MRREQ><REQTYPE>EBAV</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><ACNO>" + TextUtils.htmlEncode(txtacno.trim()) +
                                "</ACNO><IFSC>" + TextUtils.htmlEncode(txtIFSC.trim()) + "</IFSC><BKID>" + TextUtils.htmlEncode(selectedbankID) + "</BKID></MRREQ>";

                        String URL = "DMRService.asmx";
                        String methodName = "EB_AccountVerify";

                        // Wraps the XML in the SOAP envelope for the named method. The same name
                        // is used as the request tag.
                        String soapRequest = basePage.soapRequestdata(requestXml, methodName);


                        // A dedicated client with three-minute connect, read and write timeouts.
                        // getdetails and the bank-list fetch use the library's default client
                        // instead.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();

                        // Posts the SOAP bytes as application/soap+xml to the configured base URL
                        // plus DMRService.asmx.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + URL)
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(methodName)
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An empty body closes the progress dialog and shows the common error.
                                        if (response.isEmpty()) {
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The reply is text with a JSON object embedded in
                                                // it. The substring runs from the first { to the
                                                // last } inclusive, so for a reply like
                                                // <r>{"MRRESP":{...}}</r> only the braces part is
                                                // parsed. With no brace, indexOf returns -1,
                                                // substring throws, and the catch below shows the
                                                // common error.
                                                int firstBracketIndex = response.indexOf("{");
                                                int lastBracketIndex = response.lastIndexOf("}");
                                                String resultJSON = response.substring(firstBracketIndex, lastBracketIndex + 1);
                                                JSONObject resObj;
                                                resObj = new JSONObject(resultJSON);
                                                resObj = resObj.getJSONObject("MRRESP");
                                                // STCODE 0 means success, and STMSG is then an
                                                // object. Any other code carries STMSG as a message
                                                // string that is shown as an error.
                                                if (resObj.getInt("STCODE") == 0) {
                                                    JSONObject d = resObj.getJSONObject("STMSG");
                                                    // On success, shows the holder name and IFSC from
                                                    // the server and overwrites the beneficiary-name and
                                                    // IFSC fields with those values.
                                                    String msg1 = "Account Verification Done Successfully \n Acc No: " + d.getString("ACNM") + "\n IFSC: " + d.getString("IFSC");
                                                    showSuccessDialog(EBDMTSend.this, msg1);
                                                    editRecName.setText(d.getString("ACNM"));
                                                    editIFSC.setText(d.getString("IFSC"));

                                                } else {
                                                    showErrorDialog(EBDMTSend.this, resObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                            }
                                        }
                                    }

                                    // Called for network or HTTP failures. It closes the progress
                                    // dialog and shows the common error.
                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });


                    }
                } catch (Exception e) {
                    // Exceptions thrown before the request is queued are only logged; no dialog is
                    // shown.
                    e.printStackTrace();
                }
            }
        });


        // Reads every field once, then validates them in order: sender mobile, bank label, bank
        // id, account, IFSC, name, amount, payment mode. The first failure shows an error and
        // stops. Only after all checks pass is the confirmation dialog shown.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String txtamount = editamount.getText().toString();
                final String txtAcNo = editAcNo.getText().toString();
                final String txtIFSC = editIFSC.getText().toString();
                final String txtRecName = editRecName.getText().toString();
                final String txtSenderMobileno = editsendermobno.getText().toString();
                final String txtSelectedBankname = spbank.getText().toString();


                if (txtSenderMobileno.isEmpty()) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsenter_sender_mobno));
                    editsendermobno.requestFocus();
                    return;
                }
                if (txtSelectedBankname.length() == 0) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    return;
                }
                if (selectedbankID.equals("0") || selectedbankID.equals("")) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    return;
                }

                if (txtAcNo.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }
                if (txtIFSC.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                if (txtRecName.isEmpty()) {
                    showErrorDialog(EBDMTSend.this, "Please Enter" + getResources().getString(R.string.lbl_beneficiaryname));
                    // This empty-name check returns focus to the beneficiary name field.
                    editRecName.requestFocus();
                    return;
                }


                // Only emptiness is checked. The amount is sent as typed, after trimming.
                if (txtamount.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter Amount");

                    return;
                }

                // The label "Select" counts as no choice, compared case-insensitively. Any other
                // spinner label is accepted.
                if (sppaymentmode.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsslctpaymentmode));
                    sppaymentmode.requestFocus(0);
                    return;
                }

                // The confirmation text lists the account, IFSC, amount and the mode label the
                // user picked.
                final String msg = "Accno: " + txtAcNo + "\n" + "IFSC: " + txtIFSC + "\n" + "Amount: " + txtamount + "\n" + "Mode: " + sppaymentmode.getSelectedItem().toString();
                // The index string for the chosen label. For example, the label at position 1
                // becomes "1" for the CHNL element.
                final String paymentmode = paymentType.get(sppaymentmode.getSelectedItem().toString());

                // Only the positive button runs the transfer. The negative closure is empty, so
                // that button just closes the dialog.
                new AwesomeInfoDialog(EBDMTSend.this)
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
                                // The form values captured when submit was pressed are passed
                                // through, so edits made while the dialog is open are not sent.
                                FinalTransaction(txtAcNo, txtIFSC, paymentmode, txtRecName, txtamount, txtSenderMobileno);
                            }
                        })
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {
                            }
                        })
                        .show();
            }
        });


    }

    /**
     * Sends the EBTRN transfer request and reports the result. Success shows a dialog whose OK
     * closes the screen; failure leaves the form in place for another try.
     */
    private void FinalTransaction(String txtAcNo, String txtIFSC, String paymentmode, String txtRecName, String txtamount, String txtSenderMobileno) {

        try {

            if (BasePage.isInternetConnected(EBDMTSend.this)) {
                BasePage.showProgressDialog(EBDMTSend.this);

                // BTYPE is always bank_account and SNDR is the sender mobile. BID reads
                // selectedbankID at the moment this runs, not the value seen when submit was
                // pressed.
                String requestXml = "<MRREQ><REQTYPE>EBTRN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><BTYPE>bank_account</BTYPE><ACNO>" + TextUtils.htmlEncode(txtAcNo.trim()) +
                        "</ACNO><IFSC>" + TextUtils.htmlEncode(txtIFSC.trim()) + "</IFSC><BNM>" + TextUtils.htmlEncode(txtRecName.trim()) + "</BNM><CHNL>" + TextUtils.htmlEncode(paymentmode.trim()) +
                        "</CHNL><AMT>" + TextUtils.htmlEncode(txtamount.trim()) + "</AMT><SNDR>" + TextUtils.htmlEncode(txtSenderMobileno.trim()) + "</SNDR><BID>" + TextUtils.htmlEncode(selectedbankID.trim()) + "</BID></MRREQ>";


                String URL = "DMRService.asmx";
                String methodName = "EB_TransferMoney";

                String soapRequest = basePage.soapRequestdata(requestXml, methodName);


                // Uses the same three-minute timeouts as the verify request.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + URL)
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag(methodName)
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (response.isEmpty()) {
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                }
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        int firstBracketIndex = response.indexOf("{");
                                        int lastBracketIndex = response.lastIndexOf("}");
                                        String resultJSON = response.substring(firstBracketIndex, lastBracketIndex + 1);
                                        JSONObject resObj;
                                        resObj = new JSONObject(resultJSON);
                                        resObj = resObj.getJSONObject("MRRESP");
                                        // A zero STCODE leads to showSuccessDialogexe, whose OK
                                        // button finishes the activity. Any other code shows the
                                        // server message and keeps the form open.
                                        if (resObj.getInt("STCODE") == 0) {
                                            showSuccessDialogexe(EBDMTSend.this, resObj.getString("STMSG"));
                                        } else {
                                            showErrorDialog(EBDMTSend.this, resObj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the saved beneficiaries for a sender number and shows them in a dialog where one can
     * be picked to fill the form.
     */
    private void getdetails(String senderNumberpar) {
        EBDDatabaseHelper db = new EBDDatabaseHelper(this);
        if (BasePage.isInternetConnected(EBDMTSend.this)) {
            BasePage.showProgressDialog(EBDMTSend.this);


            // An EBGBD request with the agent credentials and the html-encoded sender mobile as
            // SMOBNO.
            String requestXml = "<MRREQ><REQTYPE>EBGBD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SMOBNO>" + TextUtils.htmlEncode(senderNumberpar.trim()) +
                    "</SMOBNO></MRREQ>";

            String URL = "DMRService.asmx";
            String methodName = "EB_GetBeneficieryDtl";

            String soapRequest = basePage.soapRequestdata(requestXml, methodName);


            // No custom OkHttpClient is set here, so the library's default timeouts apply.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The progress dialog is closed inside the try for a non-empty reply,
                            // and in the else branch for an empty one.
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    int firstBracketIndex = response.indexOf("{");
                                    int lastBracketIndex = response.lastIndexOf("}");
                                    String resultJSON = response.substring(firstBracketIndex, lastBracketIndex + 1);
                                    JSONObject resObj;
                                    resObj = new JSONObject(resultJSON);
                                    resObj = resObj.getJSONObject("MRRESP");
                                    if (resObj.getInt("STCODE") == 0) {

                                        beneficiaryArray = new ArrayList<>();

                                        // STMSG comes as an array when there are several
                                        // beneficiaries and as a single object otherwise; both
                                        // read ACNM, ACNO, IFSC and BID. Any other type leaves the
                                        // list empty.
                                        if (resObj.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = resObj.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject d = jsonArray.getJSONObject(i);

                                                EBDBeneficiaryGeSe br = new EBDBeneficiaryGeSe();
                                                br.setAccountNM(d.getString("ACNM"));
                                                br.setAccountno(d.getString("ACNO"));
                                                br.setMasterIFSC(d.getString("IFSC"));
                                                br.setBankid(d.getString("BID"));

                                                beneficiaryArray.add(br);
                                            }
                                        } else if (resObj.get("STMSG") instanceof JSONObject) {
                                            JSONObject d = resObj.getJSONObject("STMSG");
                                            EBDBeneficiaryGeSe br = new EBDBeneficiaryGeSe();
                                            br.setAccountNM(d.getString("ACNM"));
                                            br.setAccountno(d.getString("ACNO"));
                                            br.setMasterIFSC(d.getString("IFSC"));
                                            br.setBankid(d.getString("BID"));

                                            beneficiaryArray.add(br);
                                        }
                                        // The dialog opens only when at least one beneficiary was
                                        // parsed. A success reply with none shows nothing.
                                        if (beneficiaryArray.size() > 0) {
                                            shodbeneficiarydilog();
                                        }
                                    } else {
                                        showErrorDialog(EBDMTSend.this, resObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            } else {
                                // An empty reply closes the progress dialog and shows the common
                                // error.
                                BasePage.closeProgressDialog();
                                showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });


        }
    }

    /**
     * Builds a new beneficiary dialog each time, listing beneficiaryArray. bankArray is passed to
     * the adapter, and this activity is passed as the callback for taps.
     */
    private void shodbeneficiarydilog() {

        dialog_beneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        dialog_beneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_beneficiarydilog.setContentView(R.layout.beneficiarydetails);
        dialog_beneficiarydilog.setCancelable(true);

        RecyclerView rv_beneficiarydetails = (RecyclerView) dialog_beneficiarydilog.findViewById(R.id.rv_beneficiary);

        // This activity is given as the BeneficiaryInf, so a tapped row comes back through
        // beneficiarydetails, which fills the form and dismisses this dialog.
        BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(this, beneficiaryArray, R.layout.ebd_mt_card_fragment_adapter, this, bankArray);
        rv_beneficiarydetails.setLayoutManager(new LinearLayoutManager(this));
        rv_beneficiarydetails.setItemAnimator(new DefaultItemAnimator());
        rv_beneficiarydetails.setAdapter(beneficiaryAdapter);

        dialog_beneficiarydilog.show();

    }

    /**
     * Fetches the bank list from the server, replaces bankArray in place, and rewrites the local
     * bank table with it.
     */
    private void GetEBDBankListServer() {
        EBDDatabaseHelper db = new EBDDatabaseHelper(this);
        if (BasePage.isInternetConnected(EBDMTSend.this)) {
            BasePage.showProgressDialog(EBDMTSend.this);

            // The request body comes from sRequestClass.getProof rather than hand-built XML, and
            // it is posted to Service.asmx instead of DMRService.asmx.
            String postData = sRequestClass.getProof("EGBL");

            String URL = "Service.asmx";
            String methodName = "EKO_GetBankList";

            String soapRequest = basePage.soapRequestdata(postData, methodName);


            AndroidNetworking.post(CommonSettingGeSe.getURL() + URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    int firstBracketIndex = response.indexOf("{");
                                    int lastBracketIndex = response.lastIndexOf("}");
                                    String resultJSON = response.substring(firstBracketIndex, lastBracketIndex + 1);
                                    JSONObject resObj;
                                    resObj = new JSONObject(resultJSON);
                                    resObj = resObj.getJSONObject("MRRESP");
                                    if (resObj.getInt("STCODE") == 0) {

                                        // New entries are collected separately and swapped in only
                                        // after all parse, so a failed refresh keeps the banks
                                        // already loaded.
                                        ArrayList<EBDBankGeSe> freshBanks = new ArrayList<>();

                                        // As with beneficiaries, STMSG may be an array of banks or
                                        // a single bank object.
                                        if (resObj.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = resObj.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject d = jsonArray.getJSONObject(i);

                                                EBDBankGeSe br = new EBDBankGeSe();
                                                br.setBankId(d.getString("BKID"));
                                                br.setBankcode(d.getString("BKCODE"));
                                                br.setBankName(d.getString("BKNM"));
                                                // IFSCSTATUS and CHANNELS arrive as strings and are
                                                // parsed as integers. A non-numeric value throws,
                                                // and the refresh goes to the catch.
                                                br.setIFSCStatus(Integer.parseInt(d.getString("IFSCSTATUS")));
                                                br.setChannels(Integer.parseInt(d.getString("CHANNELS")));
                                                // A VERIFICATION value of 1 becomes true; any other
                                                // number becomes false.
                                                br.setVerification((d.getInt("VERIFICATION") == 1 ? true : false));
                                                br.setMasterIFSC(d.getString("MIFSC"));

                                                freshBanks.add(br);
                                            }
                                        } else if (resObj.get("STMSG") instanceof JSONObject) {
                                            JSONObject d = resObj.getJSONObject("STMSG");
                                            EBDBankGeSe br = new EBDBankGeSe();
                                            br.setBankId(d.getString("BKID"));
                                            br.setBankcode(d.getString("BKCODE"));
                                            br.setBankName(d.getString("BKNM"));
                                            br.setIFSCStatus(Integer.parseInt(d.getString("IFSCSTATUS")));
                                            br.setChannels(Integer.parseInt(d.getString("CHANNELS")));
                                            br.setVerification((d.getInt("VERIFICATION") == 1 ? true : false));
                                            br.setMasterIFSC(d.getString("MIFSC"));

                                            freshBanks.add(br);
                                        }
                                        // Cleared and refilled in place rather than reassigned, so
                                        // adapters already holding this list object see the new
                                        // entries.
                                        bankArray.clear();
                                        bankArray.addAll(freshBanks);

                                        // The table is emptied and rewritten from bankArray, so
                                        // the next onCreate and the name search in bankilst_dialog
                                        // both read the refreshed banks.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_EBDBank);
                                        db.insertEBDBank(DatabaseHelper.sqtable_EBDBank, bankArray);

                                    } else {
                                        // A non-zero STCODE shows the server message and leaves
                                        // bankArray and the table unchanged.
                                        showErrorDialog(EBDMTSend.this, resObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            showErrorDialog(EBDMTSend.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });

        }
    }


    /**
     * Called by BeneficiaryAdapter when a beneficiary is tapped. It copies the account, IFSC and
     * name into the form, sets the bank, and closes the beneficiary dialog.
     */
    @Override
    public void beneficiarydetails(String bankid, String Accno, String Ifsc, String AccName) {
        editAcNo.setText(Accno);
        editIFSC.setText(Ifsc);

        // An empty bank id clears the label, and selectedbankID becomes "", which verify and
        // submit both reject.
        if (bankid.equals("")) {
            spbank.setText("");
        } else {
            // The label is cleared, then set from whichever loaded bank has a matching id.
            spbank.setText("");
            // If no loaded bank matches, the label stays empty while the id is still stored, so
            // the label check in verify and submit stops them. If several banks match, the last
            // one's name is shown.
            for (int i = 0; i < bankArray.size(); i++) {
                if (bankArray.get(i).getBankId().equals(bankid)) {
                    spbank.setText(bankArray.get(i).getBankName());
                }
            }
        }
        selectedbankID = bankid;
        editRecName.setText(AccName);
        // Requires dialog_beneficiarydilog to have been built by shodbeneficiarydilog.
        dialog_beneficiarydilog.dismiss();

    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which finishes this activity.
     */
    public void showSuccessDialogexe(Context contextobj, String msg) {
        new AwesomeSuccessDialog(contextobj)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(contextobj.getString(com.norvalia.R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Builds a new bank dialog on each call. It lists bankArray, filters through the local table
     * as the user types, and hands a pick back through callMethod.
     */
    public void bankilst_dialog() {
        dialog_banklist = new Dialog(EBDMTSend.this, R.style.DialogSlideAnim);
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        Objects.requireNonNull(dialog_banklist.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_banklist.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_banklist.setContentView(R.layout.select_banklist);
        dialog_banklist.setCancelable(true);

        final EditText search_operator = (EditText) dialog_banklist.findViewById(R.id.dialog_et_operator);
        final RecyclerView rvbanklist = (RecyclerView) dialog_banklist.findViewById(R.id.dialog_banklist);
        final TextView edhide = (TextView) dialog_banklist.findViewById(R.id.dialog_et_nooperator);
        // The keyboard stays hidden when the dialog opens.
        dialog_banklist.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        search_operator.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence value, int i, int i1, int i2) {
                search_operator.setFocusable(true);
            }

            @Override
            public void onTextChanged(CharSequence value, int i, int i1, int i2) {

                // Fewer than three characters do nothing here. From three characters on, the local
                // table is queried with a prefix LIKE match on BankName, not bankArray. For
                // example, typing "abc" lists names starting with abc.
                String str = value.toString();
                Cursor cursor = null;

                Log.d("text", str + "");

                int textlength = str.length();
                if (bankArray != null && textlength >= 3) {
                    try {
                        dbHelper = new DatabaseHelper(EBDMTSend.this);
                        // quotes are doubled so the typed text stays inside the SQL string literal
                        cursor = dbHelper.getData("Select * From " + DatabaseHelper.sqtable_EBDBank + " Where BankName like '" + str.replace("'", "''") + "%'");
                        ArrayList<EBDBankGeSe> bankListclone = new ArrayList<>();

                        // With no match, an error dialog is shown and the previous list stays on
                        // screen. This repeats on each further keystroke that also finds nothing.
                        if (cursor != null && cursor.getCount() > 0) {

                            cursor.moveToFirst();
                            do {
                                EBDBankGeSe bankdetails = new EBDBankGeSe();

                                String bname = cursor.getString(cursor.getColumnIndex("BankName"));
                                String bankid = cursor.getString(cursor.getColumnIndex("BankID"));
                                String masterifsc = cursor.getString(cursor.getColumnIndex("IFSCStatus"));

                                bankdetails.setBankName(bname);
                                bankdetails.setBankId(bankid);
                                bankdetails.setMasterIFSC(masterifsc);
                                bankListclone.add(bankdetails);

                            } while (cursor.moveToNext());
                            // The filtered rows get their own adapter, but taps still go to
                            // callMethod on this activity.
                            SPAdapterBankList adapter = new SPAdapterBankList(EBDMTSend.this, com.norvalia.R.layout.listview_raw, bankListclone, EBDMTSend.this);
                            rvbanklist.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
                            rvbanklist.setItemAnimator(new DefaultItemAnimator());
                            rvbanklist.setAdapter(adapter);
                        } else {
                            showErrorDialog(EBDMTSend.this, "Banklist Not Found,Please try after sometime or Invalid Operator Character");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The cursor may still be null if the query threw, so it is checked before
                        // closing. The helper is closed either way.
                        if (cursor != null) {
                            cursor.close();
                        }
                        dbHelper.close();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the search restores the full bankArray list. Text of one or two
                // characters leaves whatever list was last shown.
                if (search_operator.getText().toString().equals("")) {

                    try {
                        SPAdapterBankList adapter = new SPAdapterBankList(EBDMTSend.this, com.norvalia.R.layout.listview_raw, bankArray, EBDMTSend.this);
                        rvbanklist.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
                        rvbanklist.setItemAnimator(new DefaultItemAnimator());
                        rvbanklist.setAdapter(adapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });

        // With no banks loaded, the list and search box are hidden and the no-banks text is shown
        // instead. The dialog still opens.
        if (bankArray.size() > 0) {


            SPAdapterBankList adapter = new SPAdapterBankList(EBDMTSend.this, com.norvalia.R.layout.listview_raw, bankArray, EBDMTSend.this);
            rvbanklist.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
            rvbanklist.setItemAnimator(new DefaultItemAnimator());
            rvbanklist.setAdapter(adapter);

        } else {
            rvbanklist.setVisibility(View.GONE);
            search_operator.setVisibility(View.GONE);
            edhide.setVisibility(View.VISIBLE);

        }

        dialog_banklist.show();

    }

    /**
     * Called by SPAdapterBankList when a bank is tapped. It stores the id, fills the IFSC field
     * and bank label, and closes the bank dialog, which must have been built by bankilst_dialog.
     */
    @Override
    public void callMethod(String bankidpar, String ifsc, String selectedBankName) {
        selectedbankID = bankidpar;
        editIFSC.setText(ifsc);
        spbank.setText(selectedBankName);
        dialog_banklist.dismiss();
    }
}
