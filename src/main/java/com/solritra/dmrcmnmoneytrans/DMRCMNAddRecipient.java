/*
 * Registers a new payee bank account for the sender mobile number held in the session. Bank
 * choices come from a local table, or from the server's bank-list call when that table is empty or
 * the user asks for a refresh. Picking a bank prefills the IFSC field and enables or disables
 * Verify. Verify, Submit, OTP submit, OTP resend and the old-payee search all follow one pattern:
 * build an XML request, wrap it with basePage.soapRequestdata, post it with AndroidNetworking, and
 * read the JSON embedded in the reply, where STCODE 0 means success and STMSG carries the data or
 * the error text. Submit can open an OTP sheet whose follow-up calls reuse newRecpNo, and a
 * finished add closes the screen with RESULT_OK.
 */
package com.solritra.dmrcmnmoneytrans;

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
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNBankGeSe;
import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytrans.DBHelper.DMRCMNDatabaseHelper;
import com.solritra.dmrcmnmoneytrans.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytrans.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNAddRecipient extends DMRCMNBasePage implements AddBeneficiaryInf {

    /**
     * Bank-name input whose suggestion list is set from bankNameList; a pick from its popup is
     * resolved to an ID by searching bankArray for the same name.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo, editIFSC, editRecMobno, editRecName, editOTP;
    private Button btnVerify, btnSubmit, btnoldbeneficiary;
    private BasePage basePage;
    /**
     * Bank records in the same order as bankNameList. Both lists are filled in the same loop
     * iteration from the local table or the server, so position i in one matches position i in the
     * other.
     */
    private ArrayList<DMRCMNBankGeSe> bankArray;
    /**
     * Recipient records parsed from STMSG after a successful add; the list is cleared before each
     * fill so it holds only the latest reply.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList;
    private ArrayList<String> bankNameList;
    private TextView txt_verifycharge;
    private String TAG = "DMRCMNAddRecipient";
    /**
     * ID of the chosen bank. It is 0 until the popup or bankdetails sets it, and both Verify and
     * Submit refuse to send while it is 0. Editing the bank text afterwards does not reset it.
     */
    private int selectedbankID;
    /**
     * Recipient number returned by the add call when an OTP step is needed; it is sent as RNO by
     * both the OTP submit and the resend request. It is set to "0" when the add finishes without
     * an OTP.
     */
    private String newRecpNo;
    /**
     * Built anew on each add that asks for an OTP, always around the same otpCustomView; the
     * sheet's Cancel and a successful OTP submit dismiss it.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Inflated once in onCreate, so the OTP field and the listeners wired there serve every OTP
     * sheet built later.
     */
    private View otpCustomView;
    private TextView resendOTPtxt;
    /**
     * Supplies the sender mobile number sent as CM in every request except the bank list, and the
     * verify-charge text.
     */
    DMRCMNBSessionManager session;
   private TextView txtupdateBank;

   String  OTPREF = "";
   String  OTP    = "";
   String  DMRCMNRDCI = "";

    String txtAcNo;
    String txtIFSC;
    String txtRecMobNo;
    String txtRecName;

    // **Old Beneficiary**
    private ArrayList<DMRCMNPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * List dialog opened by viewbeneficiarylist; bankdetails dismisses it, so it must have been
     * shown before the adapter calls back.
     */
    Dialog oldbeneficiarydilog;
    TextView tvKycSubmit;

    private BottomDialog fingerVerificationDialog;

    /**
     * Wires every view and listener. The only network call made here is the bank-list fetch, and
     * only when the local bank table has no rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmnbp_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary=findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
         txtupdateBank = findViewById(R.id.updateBank);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        session = new DMRCMNBSessionManager(this);
        // The charge amount comes from the session as text; when the key is missing, the label
        // ends after "Rs. " with no amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(DMRCMNBSessionManager.PREFS_Verify_Charge_KEY, ""));
        DMRCMNDatabaseHelper dmrcmnDatabaseHelper = new DMRCMNDatabaseHelper(this);
        // Prefills the recipient mobile with the sender's own number. The user may change it, but
        // Submit requires exactly 10 characters.
        editRecMobno.setText(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""));

        try {
            // Ordered by BankID so both lists keep a stable order across launches; IFSCStatus is
            // copied into the record's IFSC code and later prefilled into the IFSC field.
            String[] columns = new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            // With null selection and arguments, every row of the bank table is returned.
            Cursor crsrBank = dmrcmnDatabaseHelper.GetDetail(DatabaseHelper.sqtable_DMRCMNBank, columns, null, null, "BankID ASC");
            if (crsrBank != null && crsrBank.getCount() > 0) {
                if (crsrBank.moveToFirst()) {
                    do {
                        DMRCMNBankGeSe objBankGates = new DMRCMNBankGeSe();
                        objBankGates.setBankId(crsrBank.getInt(crsrBank.getColumnIndex("BankID")));
                        objBankGates.setBankName(crsrBank.getString(crsrBank.getColumnIndex("BankName")));
                        objBankGates.setIFSCCode(crsrBank.getString(crsrBank.getColumnIndex("IFSCStatus")));
                        objBankGates.setAccountVerification(crsrBank.getInt(crsrBank.getColumnIndex("ACC_VER")));
                        bankArray.add(objBankGates);
                        // Adding the name in the same pass as the record keeps bankNameList
                        // index-aligned with bankArray.
                        bankNameList.add(crsrBank.getString(crsrBank.getColumnIndex("BankName")));
                    } while (crsrBank.moveToNext());
                }
                // Suggestions are set only in this branch; on the empty path they are set later by
                // the server callback.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                // An empty table falls back to the server, whose success handler also rewrites the
                // table, so the next launch can read locally.
                GetIMWBankListServer();
            }
            crsrBank.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if reading the cursor throws. GetIMWBankListServer opens its own helper,
            // so closing this one does not affect that request.
            dmrcmnDatabaseHelper.close();
        }

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence bankname, int pos) {
                // Matches the picked name by exact string equality. The loop does not stop at the
                // first hit, so if two entries shared a name, the later entry's ID, IFSC and
                // verify flag would be the ones kept.
                if (bankArray.size() > 0) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().equals((bankname))) {
                            selectedbankID = bankArray.get(i).getBankId();
                            // Prefills the bank's stored IFSC code; the field stays editable and
                            // Verify and Submit send whatever it holds.
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // A stored flag of 0 disables Verify for this bank and any other value
                            // enables it; for example, flags 1 and 2 both enable it.
                            if (bankArray.get(i).getAccountVerification() == 0) {
                                btnVerify.setEnabled(false);
                            } else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        try {
            // Inflated with a null parent because it becomes the custom view of a bottom sheet
            // created later in Submit's callback.
            LayoutInflater inflater = (LayoutInflater) DMRCMNAddRecipient.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);
            Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the field so the next OTP sheet starts blank unless the add reply
                    // supplies an OTP to prefill.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String txtOTP = editOTP.getText().toString();
                    // Only a field with no characters is rejected; text made only of spaces is
                    // sent as typed.
                    if (txtOTP.isEmpty() || txtOTP.equals("")) {
                        showErrorDialog(DMRCMNAddRecipient.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                        // The OTP request pairs the sender number (CM) with newRecpNo from the
                        // pending add. The OTP is HTML-encoded so characters such as < or & cannot
                        // break the XML.
                        String strXml = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                                ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")
                                + "</CM><RNO>" + newRecpNo + "</RNO>" +
                              "<OTP>" + TextUtils.htmlEncode(txtOTP) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                        // The method name passed here is also used as the request tag and must
                        // match the operation the server expects.
                        final String req = basePage.soapRequestdata(strXml, "DMRCMN_SubmitABOTP");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(req.getBytes())
                                .setTag("DMRCMN_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // Only a non-empty body is parsed.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // Takes the text from the first '{' to the last '}'
                                                // inclusive, so <a>{"MRRESP":{"STCODE":0}}</a>
                                                // yields {"MRRESP":{"STCODE":0}}. When the reply has
                                                // no brace, indexOf returns -1, substring throws,
                                                // and the catch shows the common error.
                                                String strJSON = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject objJsonMRRESP = new JSONObject(strJSON);
                                                Log.d(TAG, "" + objJsonMRRESP);
                                                JSONObject objMRESP = objJsonMRRESP.getJSONObject("MRRESP");
                                                int statusCode = objMRESP.getInt("STCODE");
                                                // STCODE 0 is success; any other code shows STMSG as
                                                // the error text.
                                                if (statusCode == 0) {
                                                    RecpArrayList.clear();
                                                    Object sT = objMRESP.get("STMSG");
                                                    // STMSG arrives as an array when there are several
                                                    // recipients and as a single object when there is
                                                    // one. Both branches read the same keys, and any
                                                    // missing key throws into the catch below.
                                                    if (sT instanceof JSONArray) {
                                                        JSONArray objJsonSTMSG = objMRESP.getJSONArray("STMSG");
                                                        for (int i = 0; i < objJsonSTMSG.length(); i++) {
                                                            JSONObject objJSONData = objJsonSTMSG.getJSONObject(i);
                                                            DMRCMNRecepientDetailGeSe objDetailGates = new DMRCMNRecepientDetailGeSe();
                                                            objDetailGates.setRecepientNo(objJSONData.getString("RNO"));
                                                            objDetailGates.setRecepientId(objJSONData.getString("RID"));
                                                            objDetailGates.setRecepientName(objJSONData.getString("RNM"));
                                                            objDetailGates.setRecepientMob(objJSONData.getString("RMNO"));
                                                            objDetailGates.setRecepientBank(objJSONData.getString("RBNM"));
                                                            objDetailGates.setRecepientIFSC(objJSONData.getString("RIFSC"));
                                                            objDetailGates.setRecepientAcNo(objJSONData.getString("RACNO"));
                                                            objDetailGates.setAPIStatus(objJSONData.getInt("ASTATUS"));
                                                            RecpArrayList.add(objDetailGates);
                                                        }

                                                    } else if (sT instanceof JSONObject) {
                                                        JSONObject objJsonSTMSG = objMRESP.getJSONObject("STMSG");
                                                        DMRCMNRecepientDetailGeSe objDetailGates = new DMRCMNRecepientDetailGeSe();
                                                        objDetailGates.setRecepientNo(objJsonSTMSG.getString("RNO"));
                                                        objDetailGates.setRecepientId(objJsonSTMSG.getString("RID"));
                                                        objDetailGates.setRecepientName(objJsonSTMSG.getString("RNM"));
                                                        objDetailGates.setRecepientMob(objJsonSTMSG.getString("RMNO"));
                                                        objDetailGates.setRecepientBank(objJsonSTMSG.getString("RBNM"));
                                                        objDetailGates.setRecepientIFSC(objJsonSTMSG.getString("RIFSC"));
                                                        objDetailGates.setRecepientAcNo(objJsonSTMSG.getString("RACNO"));
                                                        objDetailGates.setAPIStatus(objJsonSTMSG.getInt("ASTATUS"));
                                                        RecpArrayList.add(objDetailGates);
                                                    }
                                                    // Clears every form field and dismisses the OTP
                                                    // sheet before showing the success dialog.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    // The dialog cannot be cancelled, so only its OK
                                                    // button closes it, which also ends the activity.
                                                    new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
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
                                                                    // RESULT_OK tells the calling screen that a
                                                                    // recipient was added.
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    showErrorDialog(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // A parse failure or missing key after the progress
                                                // dialog was closed ends here with the common error
                                                // message.
                                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // The progress dialog is closed before the error is shown
                                        // so the two do not overlap.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });

                    }


                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                    // Same request as the OTP submit minus the OTP element, so newRecpNo must
                    // still hold the number from the pending add.
                    String strXml = "<MRREQ><REQTYPE>DMRRABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                            ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")
                            + "</CM><RNO>" + newRecpNo + "</RNO><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                    final String req = basePage.soapRequestdata(strXml, "DMRCMN_ResendABOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(req.getBytes())
                            .setTag("DMRCMN_ResendABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            String strJSON = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject objJsonMRRESP = new JSONObject(strJSON);
                                            Log.d(TAG, "" + objJsonMRRESP);
                                            JSONObject objMRESP = objJsonMRRESP.getJSONObject("MRRESP");
                                            int statusCode = objMRESP.getInt("STCODE");
                                            if (statusCode == 0) {
                                                // A successful resend disables the link; the
                                                // server's STMSG is shown as a toast in every case.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            Toast.makeText(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // handle error
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                }
                            });

                }
            });

        } catch (Exception e) {
            // Any failure while inflating or wiring the OTP layout is reported with the common
            // error dialog; onCreate then continues wiring the other buttons.
            e.printStackTrace();
            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
        }

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh: replaces both bank lists and the local table when the server
                // returns STCODE 0.
                GetIMWBankListServer();
            }
        });
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });

        // Verify requires bank text, a resolved bank ID, an account number and an IFSC code,
        // checked in that order. The first failure shows its message and focuses the field. The
        // name is optional here and is sent as BN even when empty.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtRecMobNo, txtRecName, txtAcNo, txtIFSC;
                txtAcNo = editAcNo.getText().toString();
                txtIFSC = editIFSC.getText().toString();
                txtRecName = editRecName.getText().toString();
                txtRecMobNo = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        // When offline, nothing is sent and no message is shown.
                        if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                            String strXml = "<MRREQ><REQTYPE>DMRVB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                                    ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")
                                    + "</CM><BN>" + TextUtils.htmlEncode(txtRecName) + "</BN><BKID>" + selectedbankID + "</BKID><ACNO>" + TextUtils.htmlEncode(txtAcNo) + "</ACNO>" +
                                    "<IFSC>" + TextUtils.htmlEncode(txtIFSC) + "</IFSC>" +
                                    "<SPTP>" + Constants.SPTP + "</SPTP><TMOD>APP</TMOD></MRREQ>";
                            final String req = basePage.soapRequestdata(strXml, "DMRCMN_VerifyBeneficiary");

                            // Verify gets its own client with three-minute connect, read and write
                            // timeouts; the other requests here use the library's default client.
                            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(3, TimeUnit.MINUTES)
                                    .readTimeout(3, TimeUnit.MINUTES)
                                    .writeTimeout(3, TimeUnit.MINUTES)
                                    .build();

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(req.getBytes())
                                    .setTag("DMRCMN_VerifyBeneficiary")
                                    .setOkHttpClient(okHttpClient)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    String strJSON = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject objJsonMRRESP = new JSONObject(strJSON);
                                                    Log.d(TAG, "" + objJsonMRRESP);
                                                    JSONObject objMRESP = objJsonMRRESP.getJSONObject("MRRESP");
                                                    int statusCode = objMRESP.getInt("STCODE");

                                                    if (statusCode == 0) {
                                                        // On success, STMSG is shown, and when the reply
                                                        // carries RNM, that name replaces whatever the user
                                                        // typed.
                                                        showSuccessDialog(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"));
                                                        if(objMRESP.has("RNM")) {
                                                            editRecName.setText(objMRESP.getString("RNM"));

                                                        }

                                                    } else {
                                                        showErrorDialog(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Closing the progress dialog again covers failures
                                                    // that happen before the close call at the top of
                                                    // the try.
                                                    BasePage.closeProgressDialog();
                                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    });

                        }
                    } catch (Exception e) {
                        // An exception while building or queuing the request is only logged, so
                        // the user sees no dialog for it.
                        e.printStackTrace();
                    }
                }
            }
        });

        // Submit checks fields in a fixed order: bank text, bank ID, account, name, mobile, IFSC.
        // Only the first failure is reported and its field focused.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtRecMobNo, txtRecName, txtAcNo, txtIFSC;
                txtAcNo = editAcNo.getText().toString();
                txtIFSC = editIFSC.getText().toString();
                txtRecName = editRecName.getText().toString();
                txtRecMobNo = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txtRecName.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (txtRecMobNo.length() != 10) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                            // The add request carries name, mobile, bank ID, account and IFSC; all
                            // user-typed values are HTML-encoded.
                            String strXml = "<MRREQ><REQTYPE>DMRAB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                                    ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")
                                    + "</CM><RNM>" + TextUtils.htmlEncode(txtRecName) + "</RNM><RMNO>" + TextUtils.htmlEncode(txtRecMobNo) + "</RMNO><BKID>" + selectedbankID + "</BKID><ACNO>" + TextUtils.htmlEncode(txtAcNo) + "</ACNO>" +
                                    "<IFSC>" + TextUtils.htmlEncode(txtIFSC) + "</IFSC>" +
                                    "<SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
                            final String req = basePage.soapRequestdata(strXml, "DMRCMN_AddBeneficiary");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(req.getBytes())
                                    .setTag("DMRCMN_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    String strJSON = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject objJsonMRRESP = new JSONObject(strJSON);
                                                    Log.d(TAG, "" + objJsonMRRESP);
                                                    JSONObject objMRESP = objJsonMRRESP.getJSONObject("MRRESP");
                                                    int statusCode = objMRESP.getInt("STCODE");

                                                    if (statusCode == 0) {

                                                        // OTPREQ equal to 1 starts the OTP step. If the key
                                                        // is absent or holds any other value, the add is
                                                        // treated as complete and the reply is parsed for
                                                        // recipients.
                                                        if(objMRESP.has("OTPREQ") && objMRESP.getInt("OTPREQ") == 1){
                                                            if (objMRESP.getInt("OTPREQ") == 1) {
                                                                // Keeps the new recipient number for the OTP submit
                                                                // and resend handlers wired in onCreate.
                                                                newRecpNo = objMRESP.getString("RNO");
                                                                // Prefills the OTP when the reply includes it;
                                                                // otherwise the field is cleared.
                                                                editOTP.setText(objMRESP.has("OTP")?objMRESP.getString("OTP"):"");
                                                                // The sheet is not cancelable, so only its Cancel
                                                                // button or a successful OTP submit closes it.
                                                                btmOTPDialog = new BottomDialog.Builder(DMRCMNAddRecipient.this)
                                                                        .setTitle("Add Beneficiary OTP")
                                                                        .setIcon(CommonSettingGeSe.getAppIcon())
                                                                        .setCancelable(false)
                                                                        .setCustomView(otpCustomView)
                                                                        .build();

                                                                btmOTPDialog.show();

                                                            }


                                                        }else {
                                                            // "0" marks that no OTP step is pending for this
                                                            // add.
                                                            newRecpNo = "0";
                                                            RecpArrayList.clear();
                                                            // Same array-or-object handling and keys as the OTP
                                                            // submit success path.
                                                            Object sT = objMRESP.get("STMSG");
                                                            if (sT instanceof JSONArray) {
                                                                JSONArray objJsonSTMSG = objMRESP.getJSONArray("STMSG");
                                                                for (int i = 0; i < objJsonSTMSG.length(); i++) {
                                                                    JSONObject objJSONData = objJsonSTMSG.getJSONObject(i);
                                                                    DMRCMNRecepientDetailGeSe objDetailGates = new DMRCMNRecepientDetailGeSe();
                                                                    objDetailGates.setRecepientNo(objJSONData.getString("RNO"));
                                                                    objDetailGates.setRecepientId(objJSONData.getString("RID"));
                                                                    objDetailGates.setRecepientName(objJSONData.getString("RNM"));
                                                                    objDetailGates.setRecepientMob(objJSONData.getString("RMNO"));
                                                                    objDetailGates.setRecepientBank(objJSONData.getString("RBNM"));
                                                                    objDetailGates.setRecepientIFSC(objJSONData.getString("RIFSC"));
                                                                    objDetailGates.setRecepientAcNo(objJSONData.getString("RACNO"));
                                                                    objDetailGates.setAPIStatus(objJSONData.getInt("ASTATUS"));
                                                                    RecpArrayList.add(objDetailGates);
                                                                }

                                                            } else if (sT instanceof JSONObject) {
                                                                JSONObject objJsonSTMSG = objMRESP.getJSONObject("STMSG");
                                                                DMRCMNRecepientDetailGeSe objDetailGates = new DMRCMNRecepientDetailGeSe();
                                                                objDetailGates.setRecepientNo(objJsonSTMSG.getString("RNO"));
                                                                objDetailGates.setRecepientId(objJsonSTMSG.getString("RID"));
                                                                objDetailGates.setRecepientName(objJsonSTMSG.getString("RNM"));
                                                                objDetailGates.setRecepientMob(objJsonSTMSG.getString("RMNO"));
                                                                objDetailGates.setRecepientBank(objJsonSTMSG.getString("RBNM"));
                                                                objDetailGates.setRecepientIFSC(objJsonSTMSG.getString("RIFSC"));
                                                                objDetailGates.setRecepientAcNo(objJsonSTMSG.getString("RACNO"));
                                                                objDetailGates.setAPIStatus(objJsonSTMSG.getInt("ASTATUS"));
                                                                RecpArrayList.add(objDetailGates);
                                                            }
                                                            autoCompleteBank.setText("");
                                                            editAcNo.setText("");
                                                            editIFSC.setText("");
                                                            editRecMobno.setText("");
                                                            editRecName.setText("");
                                                            editOTP.setText("");
                                                            // Same closing flow as the OTP path: a
                                                            // non-cancelable success dialog whose OK returns
                                                            // RESULT_OK and finishes the activity.
                                                            new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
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
                                                    } else {
                                                        showErrorDialog(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Build or queue failures are only logged, with no dialog for the user.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Fetches the full bank list, then replaces both in-memory lists, the local table and the
     * autocomplete suggestions. When offline, it does nothing.
     */
    private void GetIMWBankListServer() {
        // Opened before the request and closed in the finally block of the response handler, after
        // the table has been rewritten.
        DMRCMNDatabaseHelper dmrcmnDatabaseHelper = new DMRCMNDatabaseHelper(this);
        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
            // The bank-list request sends only the login credentials, with no sender number.
            String strXml = "<MRREQ><REQTYPE>DMRGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            final String req = basePage.soapRequestdata(strXml, "DMRCMN_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(req.getBytes())
                    .setTag("DMRCMN_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String strJSON = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject objJsonMRRESP = new JSONObject(strJSON);
                                    Log.d(TAG, "" + objJsonMRRESP);
                                    JSONObject objMRESP = objJsonMRRESP.getJSONObject("MRRESP");
                                    int statusCode = objMRESP.getInt("STCODE");
                                    if (statusCode == 0) {
                                        // Lists are cleared only after a success code, so a failed
                                        // refresh keeps the earlier banks.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object sT = objMRESP.get("STMSG");
                                        if (sT instanceof JSONArray) {
                                            JSONArray objJsonSTMSG = objMRESP.getJSONArray("STMSG");
                                            for (int i = 0; i < objJsonSTMSG.length(); i++) {
                                                JSONObject objJSONData = objJsonSTMSG.getJSONObject(i);
                                                DMRCMNBankGeSe objDetailGates = new DMRCMNBankGeSe();
                                                // The server keys BANKID, BANKNAME, MASTERIFSC and
                                                // ACCVERIFY fill the same record fields that
                                                // onCreate reads from the table's BankID, BankName,
                                                // IFSCStatus and ACC_VER columns.
                                                objDetailGates.setBankId(objJSONData.getInt("BANKID"));
                                                objDetailGates.setBankName(objJSONData.getString("BANKNAME"));
                                                objDetailGates.setIFSCCode(objJSONData.getString("MASTERIFSC"));
                                                objDetailGates.setAccountVerification(objJSONData.getInt("ACCVERIFY"));
                                                bankArray.add(objDetailGates);
                                                bankNameList.add(objJSONData.getString("BANKNAME"));
                                            }

                                        } else if (sT instanceof JSONObject) {
                                            JSONObject objJsonSTMSG = objMRESP.getJSONObject("STMSG");
                                            DMRCMNBankGeSe objDetailGates = new DMRCMNBankGeSe();
                                            objDetailGates.setBankId(objJsonSTMSG.getInt("BANKID"));
                                            objDetailGates.setBankName(objJsonSTMSG.getString("BANKNAME"));
                                            objDetailGates.setIFSCCode(objJsonSTMSG.getString("MASTERIFSC"));
                                            objDetailGates.setAccountVerification(objJsonSTMSG.getInt("ACCVERIFY"));
                                            bankArray.add(objDetailGates);
                                            bankNameList.add(objJsonSTMSG.getString("BANKNAME"));
                                        }
                                        // All rows are deleted before the new list is inserted, so
                                        // the table never keeps banks the server no longer
                                        // returns.
                                        dmrcmnDatabaseHelper.DeleteAllRows(DatabaseHelper.sqtable_DMRCMNBank);
                                        dmrcmnDatabaseHelper.insertimwBank(DatabaseHelper.sqtable_DMRCMNBank, bankArray);
                                        // Suggestions are reset with the new names, but
                                        // selectedbankID keeps any earlier choice.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                } finally {
                                    dmrcmnDatabaseHelper.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        }
    }


    /**
     * Reuses the old-payee list layout with the account field and button shown, to collect the
     * account number to search for.
     */
    private void Getoldbeneficiarydialog(){
        final Dialog  ldbeneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.dmrcmn_oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno=ldbeneficiarydialog.findViewById(R.id.acno);
        Button button=ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        button.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The input dialog is dismissed before the search starts. The number is trimmed,
               // and an empty string is still sent.
               ldbeneficiarydialog.dismiss();
               getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });

        ldbeneficiarydialog.show();

    }

    /**
     * Searches earlier payees by account number for the session sender. It posts to
     * DMRService.asmx, unlike the other calls here, which post to AppService.asmx.
     */
    private void getoldbeneficiary(final String accno)
    {
        try {

            if (BasePage.isInternetConnected(this)) {


                BasePage.showProgressDialog(this);

                // Mobile number, password and sender number are trimmed here; CTN is a fixed value
                // sent with every search.
                String strXml = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM><AN>" + TextUtils.htmlEncode(accno) + "</AN>" + "<CTN>DMRCMN_Beneficiary</CTN>" + "</MRREQ>";

                final String req = basePage.soapRequestdata(strXml, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        String strJSON = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject objJsonMRRESP = new JSONObject(strJSON);
                                        Log.d(TAG, "" + objJsonMRRESP);
                                        JSONObject objMRESP = objJsonMRRESP.getJSONObject("MRRESP");
                                        int statusCode = objMRESP.getInt("STCODE");

                                        if (statusCode == 0) {
                                            // A new list is made on each success, so results never
                                            // mix with an earlier search.
                                            OLDRecpArrayList=new ArrayList<>();
                                            Object sT = objMRESP.get("STMSG");
                                            if (sT instanceof JSONArray) {
                                                JSONArray objJsonSTMSG = objMRESP.getJSONArray("STMSG");
                                                for (int i = 0; i < objJsonSTMSG.length(); i++) {
                                                    JSONObject objJSONData = objJsonSTMSG.getJSONObject(i);
                                                    DMRCMNPOLDRecepientDetailGeSe objDetailGates = new DMRCMNPOLDRecepientDetailGeSe();
                                                    // The search reply uses its own keys (BN, BKN, IFS,
                                                    // ACN, VER, LTD), different from those of the add
                                                    // reply.
                                                    objDetailGates.setRecepientName(objJSONData.getString("BN"));
                                                    objDetailGates.setRecepientBank(objJSONData.getString("BKN"));
                                                    objDetailGates.setRecepientIFSC(objJSONData.getString("IFS"));
                                                    objDetailGates.setRecepientAcNo(objJSONData.getString("ACN"));
                                                    objDetailGates.setAPIStatus(objJSONData.getString("VER"));
                                                    objDetailGates.setLsttrndate(objJSONData.getString("LTD"));
                                                    OLDRecpArrayList.add(objDetailGates);
                                                }

                                            } else if (sT instanceof JSONObject) {
                                                JSONObject objJsonSTMSG = objMRESP.getJSONObject("STMSG");
                                                DMRCMNPOLDRecepientDetailGeSe objDetailGates = new DMRCMNPOLDRecepientDetailGeSe();
                                                objDetailGates.setRecepientName(objJsonSTMSG.getString("BN"));
                                                objDetailGates.setRecepientBank(objJsonSTMSG.getString("BKN"));
                                                objDetailGates.setRecepientIFSC(objJsonSTMSG.getString("IFS"));
                                                objDetailGates.setRecepientAcNo(objJsonSTMSG.getString("ACN"));
                                                objDetailGates.setAPIStatus(objJsonSTMSG.getString("VER"));
                                                objDetailGates.setLsttrndate(objJsonSTMSG.getString("LTD"));
                                                OLDRecpArrayList.add(objDetailGates);
                                            }
                                            // The list dialog opens only when at least one record
                                            // was parsed; an empty array closes the progress
                                            // dialog and shows nothing.
                                            if(OLDRecpArrayList.size() > 0) {
                                               viewbeneficiarylist(OLDRecpArrayList);
                                            }

                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, objMRESP.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // handle error
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });
            }
        }
        catch(Exception ex){
            // Failures while building or queuing the search are only logged.
            ex.printStackTrace();
        }

    }

    /**
     * Shows search results in the shared layout with the account field and button hidden. The
     * adapter receives this activity as its AddBeneficiaryInf, so tapping a row calls bankdetails.
     */
    private void viewbeneficiarylist(ArrayList<DMRCMNPOLDRecepientDetailGeSe> OLDRecpArrayList){
        RecyclerView recyclerView;

         // Stored in a field rather than a local so bankdetails can dismiss it later.
         oldbeneficiarydilog=new Dialog(this,R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.dmrcmn_oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        recyclerView=oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button button=oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etaccno=oldbeneficiarydilog.findViewById(R.id.acno);
        OldBeneficiaryAdapter beneficiaryAdapter=new OldBeneficiaryAdapter(this,OLDRecpArrayList,R.layout.oldbeneficiary_list,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(beneficiaryAdapter);
        button.setVisibility(View.GONE);
        etaccno.setVisibility(View.GONE);

        oldbeneficiarydilog.show();
    }

    /**
     * Prefills the form from a chosen earlier payee; the bankcode argument is not read here.
     */
    @Override
    public void bankdetails(String bankname, String bankcode, String actno, String name, String ifsc) {
        oldbeneficiarydilog.dismiss();

        // Chooses the bank whose name appears, case-insensitively, inside the given bank name,
        // preferring the longest match. For "State Bank of India Main", the entries "State Bank"
        // (10) and "State Bank of India" (19) both match: the first sets matchedLength to 10, and
        // the second replaces it because 19 > 10.
        if (bankArray.size() > 0) {
            int matchedLength = 0;
            for (int i = 0; i < bankArray.size(); i++) {

                if ((bankname.toLowerCase()).contains(bankArray.get(i).getBankName().toLowerCase())
                        && bankArray.get(i).getBankName().length() > matchedLength) {
                    matchedLength = bankArray.get(i).getBankName().length();
                    selectedbankID = bankArray.get(i).getBankId();
                    // The form fields are set only when a bank matches. If no bank matches, the
                    // form and selectedbankID stay as they were.
                    editIFSC.setText(ifsc);
                    editAcNo.setText(actno);
                    editRecName.setText(name);
                    // The text shown is the payee's bank name as passed in, which can differ from
                    // the matched list entry's name.
                    autoCompleteBank.setText(bankname);
                }

            }

        }


    }
}
