/*
 * Collects a date range, a status choice and an optional transaction id, then sends them as an XML
 * request, wrapped by BasePage.soapRequestdata, to the OtherService endpoint, and parses the JSON
 * reply into the shared static scanArray. onCreate fills the status spinner from two parallel
 * string arrays, sets both date labels to today, and attaches the picker and submit listeners. The
 * submit listener reads the views and calls getReports, which posts the request asynchronously.
 * Its callback clears and refills scanArray and then starts ScanQRPayReport, which receives no
 * extras and depends on that static list.
 */
package com.talvetia.i4tUpi;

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
import com.talvetia.BaseActivity;
import com.talvetia.R;
import com.norvalia.AdapterLib.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanQRPayReportInput extends BaseActivity
{
    Button trnreport_btn;

    /**
     * Chosen from-date, with the month kept 1-based (January is 1); static, so every instance
     * shares these values, and onCreate resets them to today.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    TextView dateFromEdit;
    private DatePickerDialog fromDatePickerDialog;

    TextView dateToEdit;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Chosen to-date, kept the same way as the from-date: static, month 1-based, and reset to
     * today in onCreate.
     */
    static int toyear;
    static int tomonth;
    static int today;

    Calendar c;
    String currentdate;

    Spinner spinnerStatus;
    /**
     * Maps each spinner label to its status code; the submit listener uses it to turn the selected
     * label into the ST value of the request.
     */
    HashMap<String, String> detailStatus;

    String opertorID;

    /**
     * Rows from the last successful report reply; ScanQRPayReport is started with a bare Intent,
     * so this static list is the only thing handing it the results.
     */
    public static ArrayList<ScanQRpayReportGeSe> scanArray = new ArrayList<>();

    String todate;
    String frmdate;
    String stusId="-1";
    EditText et_upiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanpayqrbarcode_report_layout);

        trnreport_btn=(Button)findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();

        dateFromEdit=(TextView)findViewById(R.id.setTrnFromdate);
        dateToEdit=(TextView)findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        et_upiId=findViewById(R.id.et_upiId);

        // The loop pairs the two arrays by index, so scanstatusID must be at least as long as
        // scanstatusOption or it throws ArrayIndexOutOfBoundsException; if a label repeats, the
        // later code replaces the earlier one.
        String[] statusid = getResources().getStringArray(com.norvalia.R.array.scanstatusOption);
        String[] statusCode = getResources().getStringArray(com.norvalia.R.array.scanstatusID);
        ArrayList<String> detailstatus = new ArrayList<>(Arrays.asList(statusid));

        for (int i = 0; i < statusid.length; i++) {
            detailStatus.put(statusid[i],statusCode[i]);
        }

        // The spinner shows the labels in array order, using the desc view of listview_raw for
        // each row.
        SpinnerAdapter trnAdapter = new SpinnerAdapter(ScanQRPayReportInput.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, detailstatus);
        spinnerStatus.setAdapter(trnAdapter);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added for display: for March it returns 2 and
        // frommonth becomes 3.
        frommonth = frommonth + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Day and month are not zero-padded, so day 5 of month 3 shows as 5/3/ followed by the
        // year, and that text is later sent as FDT and TDT.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(view ->
        {
            // A new dialog is built on every tap and opens on the stored date; DatePickerDialog
            // takes a zero-based month, hence frommonth - 1.
            fromDatePickerDialog = new DatePickerDialog(ScanQRPayReportInput.this, new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int Fyear, int Fmonth, int Fday)
                {
                    fromday = Fday;
                    frommonth = Fmonth + 1;
                    fromyear = Fyear;

                    // The picked text carries a trailing space; getReports trims it before it goes
                    // into FDT.
                    dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                }
            }, fromyear, frommonth - 1, fromday);

            fromDatePickerDialog.show();
        });

        dateToEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens on the stored to-date, again passing tomonth - 1 because the dialog's
                // month is zero-based.
                toDatePickerDialog = new DatePickerDialog(ScanQRPayReportInput.this, new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int Tyear, int Tmonth, int Tday) {
                        today = Tday;
                        tomonth = Tmonth + 1;
                        toyear = Tyear;
                        // The trailing space here is likewise removed by trim in getReports before
                        // it goes into TDT.
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);

               toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getSelectedItemPosition returns -1 (INVALID_POSITION) when nothing is selected,
                // for example when the adapter is empty.
                if(spinnerStatus.getSelectedItemPosition() < 0)
                {
                    BasePage.toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                String selectedstatus = spinnerStatus.getSelectedItem().toString();
                // The label text is looked up in detailStatus; a label with no entry gives null,
                // which is then concatenated into the request as the text null.
                stusId= detailStatus.get(selectedstatus);

                // Both dates are sent as shown; nothing here checks that the from-date comes
                // before the to-date.
                frmdate = dateFromEdit.getText().toString();

                todate = dateToEdit.getText().toString();

                // An empty transaction id is sent as an empty TRNID element.
                String transactionId = et_upiId.getText().toString();
                getReports(frmdate, todate, stusId,transactionId);
            }
        });
    }

    private void getReports(String frmdate, String todate, String statusId,String transactionId) {
        try {
            // Without a connection it shows a toast and returns before the progress dialog is
            // opened, so there is nothing to close.
            if (!BasePage.isInternetConnected(this)) {
                toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }

            // Credentials come from ResponseString; dates are trimmed, while the status code and
            // transaction id are concatenated unchanged, and ACNO is always empty.
            String reqText = "<MRREQ><REQTYPE>PEAPOUTR</REQTYPE><MOBILENO>" + ResponseString.getMobno()+ "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><FDT>" + frmdate.trim() + "</FDT><TDT>" + todate.trim() + "</TDT><ST>"+statusId+"</ST><TRNID>"+transactionId+"</TRNID><ACNO></ACNO></MRREQ>";
            BasePage basePage = new BasePage();
            // The operation name passed here also appears as the request tag below; the returned
            // string is posted as the body.
            String xml_soap = basePage.soapRequestdata(reqText, "PEAPO_UPITranReport");

            // Every path in onResponse and onError closes this dialog, except the case where the
            // response is empty.
            BasePage.showProgressDialog(this);

            // The endpoint is the configured base URL followed by OtherService.asmx; the reply
            // arrives as a string on the listener below.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xml_soap.getBytes())
                    .setTag("PEAPO_UPITranReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            BasePage.closeProgressDialog();
                            // For an empty response nothing is parsed and no message is shown.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is cut from the first { to the last } inclusive,
                                    // dropping the surrounding envelope. With no brace, indexOf
                                    // gives -1 and substring(-1, 0) throws, which the catch turns
                                    // into the common error toast.
                                    String stringResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(stringResponse).getJSONObject("MRRESP");

                                    // STCODE 0 means success; any other value makes the else
                                    // branch show STMSG as the error text.
                                    int ResponseStatus = jsonObject.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    Log.d("QRReport", jsonObject.toString());

                                    if (ResponseStatus == 0) {
                                        // STMSG is an array when there are several rows and a
                                        // single object when there is one; any other type leaves
                                        // scanArray empty, so nothing opens.
                                        Object json = jsonObject.get("STMSG");

                                        // Cleared before refilling so rows from an earlier request
                                        // do not carry over.
                                        scanArray.clear();

                                        // handle the multiple jsonArray
                                        if (json instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // getString and getLong throw JSONException when a
                                                // key is missing or RNO is not numeric; the catch
                                                // then shows the common error, and rows added before
                                                // the failure stay in scanArray.
                                                JSONObject obj = jsonArray.getJSONObject(i);

                                                ScanQRpayReportGeSe scanQRpayReportGeSe = new ScanQRpayReportGeSe();

                                                scanQRpayReportGeSe.setTransactionID(obj.getString("TID"));
                                                scanQRpayReportGeSe.setTransactionDate(obj.getString("TD"));
                                                scanQRpayReportGeSe.setCustomerName(obj.getString("CN"));
                                                scanQRpayReportGeSe.setCustomerMobileNo(obj.getString("CM"));
                                                scanQRpayReportGeSe.setRecipientName(obj.getString("RN"));
                                                scanQRpayReportGeSe.setRecipientMobileNo(obj.getString("RM"));
                                                scanQRpayReportGeSe.setBankName(obj.getString("BN"));
                                                scanQRpayReportGeSe.setAccountNo(obj.getString("AC"));
                                                scanQRpayReportGeSe.setAmount(obj.getString("AMT"));
                                                scanQRpayReportGeSe.setBankRefNo(obj.getString("UTR"));
                                                scanQRpayReportGeSe.setTransactionFee(obj.getString("FEE"));
                                                scanQRpayReportGeSe.setChannel(obj.getString("CH"));
                                                scanQRpayReportGeSe.setStatusMsg(obj.getString("ST"));
                                                scanQRpayReportGeSe.setStatus(obj.getString("STC"));
                                                scanQRpayReportGeSe.setRemarks(obj.getString("REM"));
                                                // RNO is read as a long, unlike every other field,
                                                // which is kept as text.
                                                scanQRpayReportGeSe.setRecipientNo(obj.getLong("RNO"));

                                                scanArray.add(scanQRpayReportGeSe);

                                            }
                                            // handle the single jsonObject data
                                        } else if (json instanceof JSONObject) {
                                            // The single-object case maps exactly the same keys as
                                            // each array element above.
                                            JSONObject obj = jsonObject.getJSONObject("STMSG");

                                            ScanQRpayReportGeSe scanQRpayReportGeSe = new ScanQRpayReportGeSe();
                                            scanQRpayReportGeSe.setTransactionID(obj.getString("TID"));
                                            scanQRpayReportGeSe.setTransactionDate(obj.getString("TD"));
                                            scanQRpayReportGeSe.setCustomerName(obj.getString("CN"));
                                            scanQRpayReportGeSe.setCustomerMobileNo(obj.getString("CM"));
                                            scanQRpayReportGeSe.setRecipientName(obj.getString("RN"));
                                            scanQRpayReportGeSe.setRecipientMobileNo(obj.getString("RM"));
                                            scanQRpayReportGeSe.setBankName(obj.getString("BN"));
                                            scanQRpayReportGeSe.setAccountNo(obj.getString("AC"));
                                            scanQRpayReportGeSe.setAmount(obj.getString("AMT"));
                                            scanQRpayReportGeSe.setBankRefNo(obj.getString("UTR"));
                                            scanQRpayReportGeSe.setTransactionFee(obj.getString("FEE"));
                                            scanQRpayReportGeSe.setChannel(obj.getString("CH"));
                                            scanQRpayReportGeSe.setStatusMsg(obj.getString("ST"));
                                            scanQRpayReportGeSe.setStatus(obj.getString("STC"));
                                            scanQRpayReportGeSe.setRemarks(obj.getString("REM"));
                                            scanQRpayReportGeSe.setRecipientNo(obj.getLong("RNO"));
                                            scanArray.add(scanQRpayReportGeSe);
                                        }
                                        // An empty result opens no screen and shows no message.
                                        if (!scanArray.isEmpty()) {   // check for transaction is available
                                            Intent pnr = new Intent(ScanQRPayReportInput.this, ScanQRPayReport.class);
                                            startActivity(pnr);
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        // On failure STMSG is read as plain text and shown
                                        // directly to the user.
                                        String StatusMsg = jsonObject.getString("STMSG");
                                        BasePage.toastValidationMessage(ScanQRPayReportInput.this, StatusMsg, com.norvalia.R.drawable.error);
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Any exception while parsing ends in the generic common_error
                                    // toast; the details only go to the stack trace.
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            BasePage.closeProgressDialog();
                            // Both branches log the error; the user is then shown the common error message.
                            if (anError.getErrorCode() != 0) {
                                BasePage.closeProgressDialog();
                                Log.d("QRReport", "onError errorCode : " + anError.getErrorCode());
                                Log.d("QRReport", "onError errorBody : " + anError.getErrorBody());
                                Log.d("QRReport", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("QRReport", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Both network-error paths end in the same generic message.
                            BasePage.toastValidationMessage(ScanQRPayReportInput.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                        }

                    });
        }catch (Exception e)
        {
            // Exceptions while building or sending the request are only printed, and the user sees
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * Members whose membertype is at least Constants.rtlevel get menu_rt, and everyone else gets
     * menu_signout; returning true makes the menu show, and a NumberFormatException is silently
     * ignored.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
            if(Constants.membertype>= Constants.rtlevel)
            {
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            }
            else
            {
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

            }
        } catch (NumberFormatException e) {

        }

        return true;
    }
}
