/*
 * Runs the add-beneficiary screen. onCreate loads the bank list from the RDTBank table, or from
 * the server when the table is empty, and wires each button to call(), which posts a SOAP request
 * to DMRService.asmx and hands a reply with STCODE 0 to that request's own Reply. A bank picked
 * from the popup, or matched in bankdetails after an old-beneficiary search, sets selectedbankID
 * and enables or disables btnVerify, and checkAccount gates both verify and add. Adding may open
 * the OTP bottom sheet, whose submit and resend both use newRecpNo, and a finished add always ends
 * in added().
 */
package com.solritra.rdtmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.rdtmoneytransfer.Beans.RDTBankGeSe;
import com.solritra.rdtmoneytransfer.Beans.RDTOLDRecepientDetailGeSe;
import com.solritra.rdtmoneytransfer.DBHelper.RDTDatabaseHelper;
import com.solritra.rdtmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.rdtmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a beneficiary for the sender of the session: a bank from the list (kept in the RDTBank
 * table, or fetched), the account checked by name at the bank, an old beneficiary found by account
 * number, and the beneficiary's OTP when the server asks for it. RESULT_OK tells the send screen
 * to reload its list.
 */
public class RDTAddRecipient extends RDTBasePage implements AddBeneficiaryInf {

    /**
     * Typed text here does not change selectedbankID, so checkAccount needs both non-empty text
     * and an id set by a pick.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private Button btnVerify, btnSubmit, btnoldbeneficiary;
    private TextView txt_verifycharge, txtupdateBank, resendOTPtxt;
    /**
     * Inflated once and reused as the custom view of every OTP sheet, so editOTP and resendOTPtxt
     * keep their listeners from one sheet to the next.
     */
    private View otpCustomView;
    /**
     * Rebuilt on each add that needs an OTP, and null until the first such reply. The cancel and
     * submit handlers dismiss whichever sheet is current.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Set by viewbeneficiarylist and dismissed in bankdetails, so a pick can only follow a shown
     * list.
     */
    private Dialog oldbeneficiarydilog;
    private String TAG = "RDTAddRecipient";
    /**
     * bankArray and bankNameList are kept in step: each bank adds its name to bankNameList in the
     * same loop, and a server refresh clears both lists together.
     */
    private ArrayList<RDTBankGeSe> bankArray = new ArrayList<>();
    private ArrayList<String> bankNameList = new ArrayList<>();
    /** 0 until a bank is picked from the popup or matched by an old beneficiary. */
    private int selectedbankID;
    /** The RNO of the beneficiary just added, whose OTP the dialog submits or sends again. */
    private String newRecpNo = "";
    /**
     * Used here only for soapRequestdata; its connection and progress helpers are called
     * statically.
     */
    private BasePage basePage;
    /**
     * Supplies the sender mobile sent with every request and the verify charge shown on the form.
     */
    private RDTSessionManager session;

    /** What a screen does with a reply of STCODE 0. */
    private interface Reply {
        /**
         * May throw. call() catches anything, a missing JSON key included, and then shows the
         * common error.
         */
        void success(JSONObject MRRESP) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdt_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        basePage = new BasePage();
        session = new RDTSessionManager(this);
        // The charge shown comes from the session, not from the server. An unset key shows an
        // empty amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(RDTSessionManager.PREFS_Verify_Charge_KEY, ""));
        // Prefills the sender's own number, which the user may replace before adding.
        editRecMobno.setText(session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""));

        // Opened only for this read and closed in finally, even if the query throws.
        RDTDatabaseHelper db = new RDTDatabaseHelper(this);
        try {
            // The columns are read by index 0 to 3, so this order must match the getInt and
            // getString calls below. IFSCStatus is stored as the bank's IFSC.
            Cursor cursor = db.GetDetail(DatabaseHelper.sqtable_RDTBank,
                    new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"}, null, null, "BankID ASC");
            // A missing cursor or an empty table triggers a server fetch, whose reply also fills
            // the table for the next visit.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RDTBankGeSe bank = new RDTBankGeSe();
                    bank.setBankId(cursor.getInt(0));
                    bank.setBankName(cursor.getString(1));
                    bank.setIFSCCode(cursor.getString(2));
                    bank.setAccountVerification(cursor.getInt(3));
                    bankArray.add(bank);
                    bankNameList.add(bank.getBankName());
                } while (cursor.moveToNext());
                // Only a cache hit fills the popup here; the fetch path fills it in its own reply.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                // The request is asynchronous, so the form shows with no banks until the reply
                // arrives.
                GetRDTBankListServer();
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            db.close();
        }

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence bankname, int pos) {
                // Checks every bank without stopping at the first match, so with duplicate names
                // the last one wins. A name that matches no bank keeps the earlier selection.
                for (RDTBankGeSe bank : bankArray) {
                    if (bank.getBankName().equals(bankname.toString())) {
                        selectedbankID = bank.getBankId();
                        editIFSC.setText(bank.getIFSCCode());
                        // ACC_VER 0 disables name verification for this bank, and any other value
                        // enables it.
                        btnVerify.setEnabled(bank.getAccountVerification() != 0);
                    }
                }
            }
        });

        otpCustomView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.rdt_otp_custom_layout, null);
        editOTP = otpCustomView.findViewById(R.id.benOTP);
        resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);
        otpCustomView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field stops an OTP that was prefilled or typed from carrying over
                // to the next sheet.
                editOTP.setText("");
                btmOTPDialog.dismiss();
            }
        });
        otpCustomView.findViewById(R.id.bottomDialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = editOTP.getText().toString();
                // An empty OTP is refused here, and no request is sent.
                if (otp.isEmpty()) {
                    showErrorDialog(RDTAddRecipient.this, "Kindly Enter OTP");
                    return;
                }
                // Sends the sender mobile, the RNO from the add reply and the OTP. On STCODE 0 the
                // sheet closes and the success dialog follows.
                call("RDT_SubmitABOTP", sRequestClass.getNTDDetail("NSABOTP",
                        session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, otp), null, new Reply() {
                    @Override
                    public void success(JSONObject MRRESP) {
                        editOTP.setText("");
                        btmOTPDialog.dismiss();
                        added();
                    }
                });
            }
        });
        resendOTPtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend uses the same RNO with an empty OTP.
                call("RDT_ResendROTP", sRequestClass.getNTDDetail("RDTROTP",
                        session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, ""), null, new Reply() {
                    @Override
                    public void success(JSONObject MRRESP) throws Exception {
                        // Disabled after one successful resend, and enabled again only when a new
                        // add opens a sheet.
                        resendOTPtxt.setEnabled(false);
                        Toast.makeText(RDTAddRecipient.this, MRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the list again on demand, which also rewrites the cached table.
                GetRDTBankListServer();
            }
        });

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verifying passes false, so it needs the bank, account and IFSC but not the name
                // or a ten-digit mobile.
                if (!checkAccount(false)) {
                    return;
                }
                // The bank's answer may take long: 3 minutes, as for a transfer.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                // Sends the same fields as an add, under RDTVB and with the long-timeout client. A
                // reply with STCODE 0 shows STMSG as success.
                call("RDT_VerifyBeneficiary", sRequestClass.getBeneficiaryDetail("RDTVB",
                        session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""), editRecName.getText().toString(),
                        editRecMobno.getText().toString(), editAcNo.getText().toString(), editIFSC.getText().toString(),
                        selectedbankID), client, new Reply() {
                    @Override
                    public void success(JSONObject MRRESP) throws Exception {
                        showSuccessDialog(RDTAddRecipient.this, MRRESP.getString("STMSG"));
                        // When RNM is present it overwrites the typed name with the returned one;
                        // without it the typed name stays.
                        if (MRRESP.has("RNM")) {
                            editRecName.setText(MRRESP.getString("RNM"));
                        }
                    }
                });
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding passes true, so the name and a ten-character mobile are checked as well.
                if (!checkAccount(true)) {
                    return;
                }
                call("RDT_AddBeneficiary", sRequestClass.getBeneficiaryDetail("RDTAB",
                        session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, ""), editRecName.getText().toString(),
                        editRecMobno.getText().toString(), editAcNo.getText().toString(), editIFSC.getText().toString(),
                        selectedbankID), null, new Reply() {
                    @Override
                    public void success(JSONObject MRRESP) throws Exception {
                        // optInt gives 0 when OTPREQ is missing, so such a reply counts as added
                        // at once.
                        if (MRRESP.optInt("OTPREQ") == 1) {
                            // Kept for the OTP submit and resend handlers, which send it back to
                            // the server.
                            newRecpNo = MRRESP.getString("RNO");
                            // Prefills the OTP when the reply carries one; otherwise the field is
                            // cleared for the user to type.
                            editOTP.setText(MRRESP.has("OTP") ? MRRESP.getString("OTP") : "");
                            // Enabled again for each new sheet, because an earlier resend may have
                            // disabled it.
                            resendOTPtxt.setEnabled(true);
                            // Not cancelable, so the sheet closes only through its own cancel or
                            // submit button.
                            btmOTPDialog = new BottomDialog.Builder(RDTAddRecipient.this)
                                    .setTitle("Add Beneficiary OTP")
                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                    .setCancelable(false)
                                    .setCustomView(otpCustomView)
                                    .build();
                            btmOTPDialog.show();
                        } else {
                            added();
                        }
                    }
                });
            }
        });
    }

    /** The form's checks: a bank, the account and the IFSC, and for adding the name and mobile too. */
    private boolean checkAccount(boolean adding) {
        // The checks run in order and stop at the first failure, which shows its message and
        // focuses its field. Example: with a bank picked, account 123, adding true and an empty
        // name, it fails at the name, whatever the mobile holds.
        String recMobNo = editRecMobno.getText().toString();
        // A bank counts only when the text is non-empty and an id is set. A name typed without a
        // pick leaves the id at 0 and fails here.
        if (autoCompleteBank.getText().toString().isEmpty() || selectedbankID == 0) {
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.plsselectbank));
            autoCompleteBank.requestFocus();
        } else if (editAcNo.getText().length() <= 0) {
            showErrorDialog(this, "Please Enter Account No");
            editAcNo.requestFocus();
        } else if (adding && editRecName.getText().length() <= 0) {
            showErrorDialog(this, "Please Enter Recepient Name");
            editRecName.requestFocus();
        } else if (adding && recMobNo.length() != 10) {
            showErrorDialog(this, "Please Enter Recepient Mobile No");
            editRecMobno.requestFocus();
        } else if (editIFSC.getText().length() <= 0) {
            showErrorDialog(this, "Please Enter IFSC Code");
            editIFSC.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /** The beneficiary is on the sender's list: the form is cleared, OK goes back to the list. */
    private void added() {
        // selectedbankID is not reset, but the now empty bank text still fails checkAccount until
        // a bank is picked again.
        autoCompleteBank.setText("");
        editAcNo.setText("");
        editIFSC.setText("");
        editRecMobno.setText("");
        editRecName.setText("");
        // Not cancelable, so the only way out is OK, which returns RESULT_OK to the list screen
        // and finishes.
        new AwesomeSuccessDialog(this)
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
    }

    /** Posts a request to DMRService.asmx; STCODE 0 goes to the reply, any other code shows STMSG. */
    private void call(final String method, String mrreq, OkHttpClient client, final Reply reply) {
        // When offline, no progress dialog is shown and the reply never runs.
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.checkinternet));
            return;
        }
        // Shown before the request and closed first in both callbacks.
        BasePage.showProgressDialog(this);
        // Wraps the MRREQ string into the SOAP envelope for the named method.
        String request = basePage.soapRequestdata(mrreq, method);
        ANRequest.PostRequestBuilder builder =
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag(method)
                        .setPriority(Priority.HIGH);
        // Only verification passes its own client; every other request uses the networking
        // library's default.
        if (client != null) {
            builder.setOkHttpClient(client);
        }
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    BasePage.closeProgressDialog();
                    // Takes the JSON from the first { to the last } of the SOAP text, so the
                    // envelope around it is ignored. A reply with no braces gives substring(-1,
                    // 0), which throws and lands in the catch.
                    JSONObject MRRESP = new JSONObject(response.substring(response.indexOf("{"),
                            response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    // STCODE must be present and an int. Any non-zero code shows STMSG as the
                    // error.
                    if (MRRESP.getInt("STCODE") == 0) {
                        reply.success(MRRESP);
                    } else {
                        showErrorDialog(RDTAddRecipient.this, MRRESP.getString("STMSG"));
                    }
                } catch (Exception e) {
                    // Parse errors and throws from inside a Reply both end here, so a Reply that
                    // fails partway shows the common error after doing part of its work.
                    e.printStackTrace();
                    showErrorDialog(RDTAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                // A network error closes the progress dialog and shows the common error, and the
                // reply does not run.
                BasePage.closeProgressDialog();
                showErrorDialog(RDTAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
            }
        });
    }

    /** STMSG as rows: an array, or one object. */
    private static JSONArray rows(JSONObject MRRESP) throws Exception {
        // STMSG may hold several rows as an array or one row as a bare object. A bare object is
        // wrapped into a one-element array, so the loops below read both cases the same way.
        Object stmsg = MRRESP.get("STMSG");
        return stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
    }

    /** The banks from the server, which also refill the RDTBank table. */
    private void GetRDTBankListServer() {
        // The reply replaces the in-memory lists first and then rewrites the table.
        call("RDT_GetBankList", sRequestClass.getProof("RDTGBL"), null, new Reply() {
            @Override
            public void success(JSONObject MRRESP) throws Exception {
                // Clearing first keeps a refresh from appending duplicates. If a row fails to
                // parse, the throw skips the database step and leaves the old table as it was.
                bankArray.clear();
                bankNameList.clear();
                JSONArray rows = rows(MRRESP);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    RDTBankGeSe bank = new RDTBankGeSe();
                    bank.setBankId(row.getInt("BANKID"));
                    bank.setBankName(row.getString("BANKNAME"));
                    bank.setIFSCCode(row.getString("MASTERIFSC"));
                    bank.setAccountVerification(row.getInt("ACCVERIFY"));
                    bankArray.add(bank);
                    bankNameList.add(bank.getBankName());
                }
                RDTDatabaseHelper db = new RDTDatabaseHelper(RDTAddRecipient.this);
                try {
                    // The old rows are removed first, so the table then holds only this list.
                    db.DeleteAllRows(DatabaseHelper.sqtable_RDTBank);
                    db.insertRDTBank(DatabaseHelper.sqtable_RDTBank, bankArray);
                } finally {
                    db.close();
                }
                autoCompleteBank.setDatas(bankNameList);
            }
        });
    }

    /** Asks for the account number to search the beneficiaries added before. */
    private void Getoldbeneficiarydialog() {
        // Uses the oldbenlist layout as a search form: the account field and button are shown and
        // the list is left empty.
        final Dialog ldbeneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno = ldbeneficiarydialog.findViewById(R.id.acno);
        Button button = ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        button.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the search, and the trimmed text is sent as it is, even
                // when empty.
                ldbeneficiarydialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });
        ldbeneficiarydialog.show();
    }

    private void getoldbeneficiary(String accno) {
        // Built by hand rather than through sRequestClass. Only the account number is
        // HTML-encoded, so characters such as < or & typed into it cannot break the XML; the
        // session values go in trimmed.
        String strXml = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>"
                + session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM><AN>"
                + TextUtils.htmlEncode(accno) + "</AN><CTN>RDT_Beneficiary</CTN></MRREQ>";
        // Searches through DMR_SearchBeneficiary, with CTN naming RDT_Beneficiary.
        call("DMR_SearchBeneficiary", strXml, null, new Reply() {
            @Override
            public void success(JSONObject MRRESP) throws Exception {
                ArrayList<RDTOLDRecepientDetailGeSe> found = new ArrayList<>();
                JSONArray rows = rows(MRRESP);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    RDTOLDRecepientDetailGeSe recp = new RDTOLDRecepientDetailGeSe();
                    recp.setRecepientName(row.getString("BN"));
                    recp.setRecepientBank(row.getString("BKN"));
                    recp.setRecepientIFSC(row.getString("IFS"));
                    recp.setRecepientAcNo(row.getString("ACN"));
                    recp.setAPIStatus(row.getString("VER"));
                    recp.setLsttrndate(row.getString("LTD"));
                    found.add(recp);
                }
                // With no rows, the call ends without showing a list or a message.
                if (found.size() > 0) {
                    viewbeneficiarylist(found);
                }
            }
        });
    }

    private void viewbeneficiarylist(ArrayList<RDTOLDRecepientDetailGeSe> found) {
        // Same layout as the search dialog, here with the list shown and the search controls
        // hidden.
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView recyclerView = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This activity is passed as the AddBeneficiaryInf, so a picked row comes back through
        // bankdetails.
        recyclerView.setAdapter(new OldBeneficiaryAdapter(this, found, R.layout.oldbeneficiary_list, this));
        oldbeneficiarydilog.findViewById(R.id.btnSubmit).setVisibility(View.GONE);
        oldbeneficiarydilog.findViewById(R.id.acno).setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }

    /** An old beneficiary picked from the list fills the form; its bank is matched by name. */
    @Override
    public void bankdetails(String bankname, String mobile, String actno, String name, String ifsc) {
        oldbeneficiarydilog.dismiss();
        // Reset so that a bank name matching no listed bank leaves the id at 0, which checkAccount
        // refuses.
        selectedbankID = 0;
        int matchedLength = 0;
        for (RDTBankGeSe bank : bankArray) {
            String listedName = bank.getBankName().toLowerCase();
            // The longest listed name contained in the returned name wins, ignoring case. Example:
            // for "State Bank of India Main", a listed "Bank" (4) and "State Bank of India" (19)
            // both match, and the longer one is kept.
            if (bankname.toLowerCase().contains(listedName) && listedName.length() > matchedLength) {
                matchedLength = listedName.length();
                selectedbankID = bank.getBankId();
                // The field shows the name the search returned, not the listed one.
                autoCompleteBank.setText(bankname);
                btnVerify.setEnabled(bank.getAccountVerification() != 0);
            }
        }
        // The IFSC comes from the old beneficiary, not from the matched bank's IFSC.
        editIFSC.setText(ifsc);
        editAcNo.setText(actno);
        editRecName.setText(name);
    }
}
