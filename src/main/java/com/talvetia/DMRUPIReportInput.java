/*
 * Collects the filters for a UPI transaction report (status, a from/to date, a UPI ID and a
 * transaction ID) and sends them to the server when the report button is pressed. The button
 * handler reads the widgets and passes the values to getReports. getReports builds an XML request,
 * wraps it in a SOAP envelope and posts it asynchronously. Its callback pulls the JSON out of the
 * reply, rebuilds the public static scanArray and then starts DMRUPIReport. The picked dates live
 * in static fields that both date dialogs read and write.
 */
package com.talvetia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.AdapterLib.SpinnerAdapter;
import com.talvetia.i4tUpi.ScanQRpayReportGeSe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen of filter inputs. The only network work happens in getReports after the button is
 * pressed.
 */
public class DMRUPIReportInput extends BasePage {
    Button trnreport_btn;
    /**
     * Public and static, so the list outlives this screen and is reachable from other classes. It
     * is cleared and refilled only after a reply with status code 0 is parsed.
     */
    public static ArrayList<ScanQRpayReportGeSe> scanArray = new ArrayList<>();
    Spinner spinnerStatus;
    String opertorID;
    /**
     * Copied from the date views on each button press. The copy is taken as displayed text, not
     * rebuilt from the numeric fields.
     */
    String frmdate, todate;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * The from/to date parts are static, so they are shared by every instance of this activity.
     * Months are stored 1-based, and each dialog subtracts 1 when it opens.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;
    String currentdate;
    /**
     * Starts at "-1" and is replaced on each button press by the ID looked up for the chosen
     * label.
     */
    String stusId = "-1";
    /**
     * Maps each status label shown in the spinner to the ID sent to the server.
     */
    HashMap<String, String> detailStatus;
    TextView dateFromEdit, dateToEdit;
    Calendar calendar;
    EditText et_upiId, et_trnid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report_layout);
        useupdatetoolbar(getResources().getString(R.string.scanandpayreport));

        // Kept in Constants so getReports can send it as the SPTP element. If the extra is absent,
        // getStringExtra gives null.
        Constants.SPTPUPI=getIntent().getStringExtra("SPTP");
        trnreport_btn = findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        spinnerStatus = findViewById(R.id.trn_status);
        et_upiId=findViewById(R.id.et_upiId);
        et_trnid=findViewById(R.id.et_trnid);


        String arrStatus[] = getResources().getStringArray(com.norvalia.R.array.scanstatusOption);
        String arrStatusID[] = getResources().getStringArray(com.norvalia.R.array.scanstatusID);
        ArrayList<String> statusArray = new ArrayList<>(Arrays.asList(arrStatus));
        // Pairs labels and IDs by index, so the ID array must be at least as long as the label
        // array. If a label appears twice, the ID at the later index is the one kept.
        for (int i = 0; i < arrStatus.length; i++) {
            detailStatus.put(arrStatus[i], arrStatusID[i]);
        }
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, com.norvalia.R.layout.listview_raw,
                com.norvalia.R.id.desc, statusArray);
        spinnerStatus.setAdapter(spinnerAdapter);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0. Index 2 therefore becomes 3 here, matching what a user
        // reads.
        frommonth = calendar.get(Calendar.MONTH)+1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth=frommonth;
        today=fromday;
        // The text has no zero padding. Day 5 of month index 2 shows as "5/3/" followed by the
        // year. Both date views start with this same value.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens on the last chosen from-date. The month is converted back to 0-based with
                // frommonth-1.
                fromDatePickerDialog = new DatePickerDialog(DMRUPIReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // A picked date is shown with a trailing space, and the view's text is
                        // what gets sent. A picked date therefore reaches the server with that
                        // space, while the untouched default does not.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth-1, fromday);

                fromDatePickerDialog.show();

            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Works like the from-date picker, but reads and writes only the to-date fields.
                // Nothing checks that the to-date falls on or after the from-date.
                toDatePickerDialog = new DatePickerDialog(DMRUPIReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth-1, today);
                toDatePickerDialog.show();
            }
        });
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A position of -1 means no item is selected. In that case the user is told to
                // pick one, and no request is sent.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    DMRUPIReportInput.toastValidationMessage(DMRUPIReportInput.this,
                            getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                String statName = spinnerStatus.getSelectedItem().toString();
                // Looked up by the label text, so the label must match an entry put into
                // detailStatus.
                stusId = detailStatus.get(statName);
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                String upi_id=et_upiId.getText().toString();
                String tnrid=et_trnid.getText().toString();

                // The UPI ID and transaction ID are sent exactly as typed. Empty fields produce
                // empty elements.
                getReports(frmdate, todate, stusId,upi_id,tnrid);

            }
        });

    }

    /**
     * Returns at once. The outcome is seen only through the callbacks below, which either open the
     * report screen or show or log an error.
     */
    private void getReports(final String frmdate, final String todate, final String stusId,String UPIID,String TnrIDno) {

        try {
            // When offline, it shows a toast and returns before any progress dialog appears.
            if (!BasePage.isInternetConnected(DMRUPIReportInput.this)) {
                BasePage.toastValidationMessage(DMRUPIReportInput.this,
                        getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }
            // The UPI ID goes in ACNO and the transaction ID in TRNID. RMN and SMN are always sent
            // empty.
            String requestData = "<MRREQ><REQTYPE>DMRTRP</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<FDT>" + frmdate + "</FDT>"
                    + "<TDT>" + todate + "</TDT>"
                    + "<ST>" + stusId + "</ST>"
                    + "<TRNID>" + TnrIDno + "</TRNID>"
                    + "<ACNO>" + UPIID + "</ACNO>"
                    + "<SPTP>" + Constants.SPTPUPI + "</SPTP>"
                    + "<RMN></RMN>"
                    + "<SMN></SMN></MRREQ>";

            // The same procedure name selects the SOAP operation and also serves as the request
            // tag.
            String soapRequest = new BasePage().soapRequestdata(requestData, "DMRCMN_UPITransactionReport");
            String procedureName = "DMRCMN_UPITransactionReport";

            // The dialog shown here is closed at the start of both onResponse and onError.
            BasePage.showProgressDialog(this);

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(procedureName)
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String data) {

                    BasePage.closeProgressDialog();

                    // An empty reply ends silently, because the dialog is already closed and no
                    // message is shown.
                    if (!data.isEmpty()) {

                        try {
                            // The reply is SOAP text with JSON inside, so the slice runs from the
                            // first '{' to the last '}' inclusive. If there is no '{', indexOf
                            // returns -1, substring throws, and the catch below shows the common
                            // error.
                            String json = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(json);

                            JSONObject mrRespObj = jObj.getJSONObject("MRRESP");
                            // Zero means success. Any other code shows STMSG as the error text and
                            // leaves scanArray as the previous request left it.
                            int txnStatusCode = mrRespObj.getInt("STCODE");

                            BasePage.closeProgressDialog();
                            Log.d("Aarav", mrRespObj.toString());

                            if (txnStatusCode != 0) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(DMRUPIReportInput.this, mrRespObj.getString("STMSG"), com.norvalia.R.drawable.error);
                                return;
                            }

                            // STMSG holds either a list of transactions or a single one
                            Object objStmsg = mrRespObj.get("STMSG");
                            ScanQRpayReportGeSe beanLibGeSeObj;
                            // Cleared only now, after a successful status, so earlier results are
                            // dropped before the new ones are added.
                            scanArray.clear();
                            // Both branches use the same key-to-field mapping, so a key change
                            // must be made in both places.
                            if (objStmsg instanceof JSONArray) {
                                JSONArray stmsgArray = mrRespObj.getJSONArray("STMSG");
                                for (int i = 0; i < stmsgArray.length(); i++) {

                                    JSONObject stmsgObject = stmsgArray.getJSONObject(i);
                                    beanLibGeSeObj = new ScanQRpayReportGeSe();
                                    beanLibGeSeObj.setTransactionID(stmsgObject.getString("TID"));
                                    beanLibGeSeObj.setTransactionDate(stmsgObject.getString("TD"));
                                    beanLibGeSeObj.setCustomerName(stmsgObject.getString("CN"));
                                    beanLibGeSeObj.setCustomerMobileNo(stmsgObject.getString("CM"));
                                    beanLibGeSeObj.setRecipientName(stmsgObject.getString("RN"));
                                    beanLibGeSeObj.setRecipientMobileNo(stmsgObject.getString("RM"));
                                    beanLibGeSeObj.setBankName(stmsgObject.getString("BN"));
                                    beanLibGeSeObj.setAccountNo(stmsgObject.getString("AC"));
                                    beanLibGeSeObj.setAmount(stmsgObject.getString("AMT"));
                                    beanLibGeSeObj.setBankRefNo(stmsgObject.getString("UTR"));
                                    beanLibGeSeObj.setTransactionFee(stmsgObject.getString("FEE"));
                                    beanLibGeSeObj.setChannel(stmsgObject.getString("CH"));
                                    beanLibGeSeObj.setStatusMsg(stmsgObject.getString("ST"));
                                    beanLibGeSeObj.setStatus(stmsgObject.getString("STC"));
                                    beanLibGeSeObj.setRemarks(stmsgObject.getString("REM"));
                                    // getLong throws if RNO is not numeric, and getString throws
                                    // if a key is missing. Either one jumps to the catch, and
                                    // entries already added stay in scanArray.
                                    beanLibGeSeObj.setRecipientNo(stmsgObject.getLong("RNO"));

                                    scanArray.add(beanLibGeSeObj);
                                }
                            } else if (objStmsg instanceof JSONObject) {

                                JSONObject stmsgObject = mrRespObj.getJSONObject("STMSG");

                                beanLibGeSeObj = new ScanQRpayReportGeSe();
                                beanLibGeSeObj.setTransactionID(stmsgObject.getString("TID"));
                                beanLibGeSeObj.setTransactionDate(stmsgObject.getString("TD"));
                                beanLibGeSeObj.setCustomerName(stmsgObject.getString("CN"));
                                beanLibGeSeObj.setCustomerMobileNo(stmsgObject.getString("CM"));
                                beanLibGeSeObj.setRecipientName(stmsgObject.getString("RN"));
                                beanLibGeSeObj.setRecipientMobileNo(stmsgObject.getString("RM"));
                                beanLibGeSeObj.setBankName(stmsgObject.getString("BN"));
                                beanLibGeSeObj.setAccountNo(stmsgObject.getString("AC"));
                                beanLibGeSeObj.setAmount(stmsgObject.getString("AMT"));
                                beanLibGeSeObj.setBankRefNo(stmsgObject.getString("UTR"));
                                beanLibGeSeObj.setTransactionFee(stmsgObject.getString("FEE"));
                                beanLibGeSeObj.setChannel(stmsgObject.getString("CH"));
                                beanLibGeSeObj.setStatusMsg(stmsgObject.getString("ST"));
                                beanLibGeSeObj.setStatus(stmsgObject.getString("STC"));
                                beanLibGeSeObj.setRemarks(stmsgObject.getString("REM"));
                                beanLibGeSeObj.setRecipientNo(stmsgObject.getLong("RNO"));

                                scanArray.add(beanLibGeSeObj);
                            }

                            // If STMSG held no rows, or was neither an array nor an object,
                            // nothing opens and no message is shown.
                            if (!scanArray.isEmpty()) {
                                Intent redirect = new Intent(DMRUPIReportInput.this, com.talvetia.DMRUPIReport.class);
                                startActivity(redirect);
                            }

                        } catch (Exception e) {
                            // Handles any parse failure by showing the generic common_error
                            // message.
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                            BasePage.toastValidationMessage(DMRUPIReportInput.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {

                    BasePage.closeProgressDialog();
                    // Errors are only logged, with no toast, in both branches. A non-zero code
                    // also logs the code and the error body.
                    if (anError.getErrorCode() != 0) {
                        BasePage.closeProgressDialog();
                        Log.d("Aarav", "onError errorCode : " + anError.getErrorCode());
                        Log.d("Aarav", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Aarav", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d("Aarav", "onError errorDetail : " + anError.getErrorDetail());
                    }
                }
            });
        } catch (Exception e) {
            // Catches only failures raised while building or sending the request. The callbacks
            // run later and handle their own failures.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the references to the two date views before the base teardown runs.
        if (dateFromEdit == findViewById(R.id.setTrnFromdate)) {
            dateFromEdit = null;
            dateToEdit = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();

            // The menu depends on the member type: members at or above rtlevel get menu_rt, and
            // all others get menu_signout.
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            else
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        } catch (NumberFormatException e) {

        }
        // Returning true makes the inflated menu visible.
        return true;
    }

}
