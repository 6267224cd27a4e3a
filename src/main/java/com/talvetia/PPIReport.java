/*
 * Lets the user pick a date range, an optional status and optional sender and recipient mobile
 * numbers, then fetches a PPI transaction report and shows each transaction as a card in a swiping
 * ViewPager. onCreate seeds the range with today's date and wires the date field to a range
 * picker, whose onDateSet callback writes the six static date fields and refreshes the label.
 * Submit runs getReports, which validates input, wraps the request in SOAP, posts it
 * asynchronously and, in the response callback, parses JSON embedded in the reply into
 * PSMTReportGeSe beans before building a fresh PSMTReportAdapter.
 */
package com.talvetia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.talvetia.Beans.PSMTReportGeSe;
import com.talvetia.psPpiClass.CardItem;
import com.talvetia.psPpiClass.PSMTReportAdapter;
import com.talvetia.psPpiClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPIReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Static, so the chosen range is shared by every instance of this activity; onCreate resets
     * all six to today. Months here count from 1, unlike Calendar.MONTH.
     */
    private static int fromyear, tomonth, toyear, frommonth, fromday, today;
    private EditText editRecepientMob, editSenderMob;
    Spinner sp_status;
     TextView txtFromDate, tvSubmit;
    String currentdate;
    Calendar cal;

    private ViewPager mViewPager;
    private PSMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    /**
     * The order of these entries matters, because getReports sends the selected position minus one
     * as the status filter.
     */
    String[] mtStatus = { "All Status","Pending", "Success", "Failed", "Refund", "Hold"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppi_reports);
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.ps_ppi_wallet_rep));

        txtFromDate = findViewById(R.id.fromDate);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);

        mViewPager = findViewById(R.id.viewPager);
        tvSubmit = findViewById(R.id.tv_submit);

        // cal is captured once here and never updated, so the picker always opens on the creation
        // date rather than on the last chosen range.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Day, month and year are joined without zero padding, and start and end are separated by
        // " - "; onDateSet rebuilds the label in the same form.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.ps_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the listener, so the chosen start and end dates
                // arrive later in onDateSet rather than being read here.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        PPIReport.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.setAllowEnterTransitionOverlap(true);
                datePickerDialog.setAllowReturnTransitionOverlap(true);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
    }

    /**
     * Guards run in order: mobile lengths, then date validation, then connectivity; each failure
     * returns before the progress dialog is shown, so nothing is left open.
     */
    private void getReports() {
        // Dates are sent in the same unpadded day/month/year form as the label.
        String fD = fromday + "/" + frommonth + "/" + fromyear;
        String tD = today + "/" + tomonth + "/" + toyear;

        // Position 0, "All Status", becomes -1; "Pending" becomes 0 and "Hold" becomes 4.
        int statusIndex = sp_status.getSelectedItemPosition()-1;

        String editSenderMobStr = editSenderMob.getText().toString();
        String editRecepientMobStr = editRecepientMob.getText().toString();

        // A blank field is allowed and sent as an empty string; a non-blank one must have exactly
        // ten characters. Only the character count is checked.
        if(!editSenderMobStr.isEmpty()){
            if(editSenderMobStr.length()!=10){
                toastValidationMessage(PPIReport.this,
                        "Please Enter 10 Digit Sender Mobile No", com.norvalia.R.drawable.error);
                return;
            }
        }

        if(!editRecepientMobStr.isEmpty()){
            if(editRecepientMobStr.length()!=10){
                toastValidationMessage(PPIReport.this,
                        "Please Enter 10 Digit Recipient Mobile No", com.norvalia.R.drawable.error);
                return;
            }
        }

        // The request is built only when BasePage.validateDate accepts the range in its
        // "validatebothFromToDate" mode.
        if (new BasePage().validateDate(PPIReport.this, frommonth, fromyear, fromday,
                tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (!BasePage.isInternetConnected(this)) {
                    toastValidationMessage(PPIReport.this,
                            getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    return;
                }

                // Filled inside the response callback, after this method has returned; a new list
                // per submit keeps earlier results out of the new cards.
                ArrayList<PSMTReportGeSe> arrMT = new ArrayList<>();

                // Passes the report code, both dates, the status index, the recipient number, the
                // sender number and an empty final value, in that order.
                String requestData = sRequestClass.getMTReport("PPITRP", fD, tD, statusIndex, editRecepientMobStr, editSenderMobStr, "");
                String SOAP_ACTION = "PSPPI_TransactionReport";
                // Wraps the request data in a SOAP envelope for this action; the same action
                // string tags the network request below.
                String soapRequest = new BasePage().soapRequestdata(requestData, SOAP_ACTION);

                // The dialog is closed in onError, and as soon as onResponse is called.
                BasePage.showProgressDialog(this);
                // Posts the envelope bytes, encoded with the platform default charset, to
                // OtherService.asmx under the configured base URL. The call returns at once, and
                // one of the two listener methods runs later.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(SOAP_ACTION)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            // An empty body goes straight to the generic error toast without
                            // parsing.
                            if (!response.isEmpty()) {
                                try {
                                    // The reply wraps JSON in other text, so everything from the
                                    // first "{" to the last "}" inclusive is cut out. With no
                                    // brace the indexes give an invalid range and substring
                                    // throws, which lands in the catch below and shows the common
                                    // error.
                                    String JsonResponse = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(JsonResponse);
                                    JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 is the only value that builds cards; any other code
                                    // shows STMSG as the error text.
                                    int Status = jObj.getInt("STCODE");
                                    Log.d("DevLog", jObj.toString());
                                    if (Status == 0) {
                                        Object obj = jObj.get("STMSG");
                                        // STMSG arrives either as an array or as a single object,
                                        // and both branches build identical beans. Any other type
                                        // adds nothing, and the pager is then shown with an empty
                                        // adapter.
                                        if (obj instanceof JSONArray) {
                                            JSONArray jsonArray = jObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Every key is read with a throwing getter, so one
                                                // record lacking any of them aborts the whole parse
                                                // into the catch and this response builds no cards,
                                                // even from the valid records. Recipient mobile is
                                                // set empty rather than read.
                                                JSONObject jresponse = jsonArray.getJSONObject(i);
                                                PSMTReportGeSe obj_Report = new PSMTReportGeSe();

                                                obj_Report.setTransactionID(jresponse.getString("TID"));
                                                obj_Report.setTransactionDate(jresponse.getString("TD"));
                                                obj_Report.setCustomerName(jresponse.getString("CN"));
                                                obj_Report.setCustomerMobileNo(jresponse.getString("CM"));
                                                obj_Report.setRecipientName(jresponse.getString("RN"));
                                                obj_Report.setRecipientMobileNo("");
                                                obj_Report.setAccountNo(jresponse.getString("AC"));
                                                obj_Report.setAmount(jresponse.getString("AMT"));
                                                obj_Report.setBankRefNo(jresponse.getString("UTR"));
                                                obj_Report.setTransactionFee(jresponse.getString("FEE"));
                                                obj_Report.setChannel(jresponse.getString("CH"));
                                                obj_Report.setStatus(jresponse.getString("ST"));
                                                obj_Report.setRemarks(jresponse.getString("REM"));
                                                obj_Report.setRecipientNo(jresponse.getLong("RNO"));

                                                arrMT.add(obj_Report);
                                            }
                                        } else if (obj instanceof JSONObject) {
                                            JSONObject jresponse = jObj.getJSONObject("STMSG");
                                            PSMTReportGeSe obj_Report = new PSMTReportGeSe();

                                            obj_Report.setTransactionID(jresponse.getString("TID"));
                                            obj_Report.setTransactionDate(jresponse.getString("TD"));
                                            obj_Report.setCustomerName(jresponse.getString("CN"));
                                            obj_Report.setCustomerMobileNo(jresponse.getString("CM"));
                                            obj_Report.setRecipientName(jresponse.getString("RN"));
                                            obj_Report.setRecipientMobileNo("");
                                            obj_Report.setAccountNo(jresponse.getString("AC"));
                                            obj_Report.setAmount(jresponse.getString("AMT"));
                                            obj_Report.setBankRefNo(jresponse.getString("UTR"));
                                            obj_Report.setTransactionFee(jresponse.getString("FEE"));
                                            obj_Report.setChannel(jresponse.getString("CH"));
                                            obj_Report.setStatus(jresponse.getString("ST"));
                                            obj_Report.setRemarks(jresponse.getString("REM"));
                                            obj_Report.setRecipientNo(jresponse.getLong("RNO"));

                                            arrMT.add(obj_Report);
                                        }

                                        // A new adapter is created on every successful reply,
                                        // replacing the cards from the previous submit.
                                        mViewPager.setVisibility(View.VISIBLE);
                                        mCardAdapter = new PSMTReportAdapter(PPIReport.this, false);

                                        // Bank name and the batch fields are not set in the
                                        // parsing above, so each card receives whatever the bean
                                        // holds for them unset.
                                        for (int i = 0; i < arrMT.size(); i++) {
                                            mCardAdapter.addCardItem(new CardItem(
                                                    arrMT.get(i).getTransactionID(),
                                                    arrMT.get(i).getTransactionDate(),
                                                    arrMT.get(i).getCustomerName(),
                                                    arrMT.get(i).getRecipientName(),
                                                    arrMT.get(i).getBankName(),
                                                    arrMT.get(i).getAccountNo(),
                                                    arrMT.get(i).getTransactionFee(),
                                                    arrMT.get(i).getChannel(),
                                                    arrMT.get(i).getStatus(),
                                                    arrMT.get(i).getRemarks(),
                                                    arrMT.get(i).getAmount(),
                                                    arrMT.get(i).getBankRefNo(),
                                                    arrMT.get(i).getCustomerMobileNo(),
                                                    arrMT.get(i).getRecipientMobileNo(),
                                                    arrMT.get(i).getRecipientNo(),
                                                    arrMT.get(i).getBatchUTR(),
                                                    arrMT.get(i).getBatchTrnNo(),
                                                    arrMT.get(i).getBatchAMT(),
                                                    arrMT.get(i).getBatchNo(),
                                                    arrMT.get(i).getBatchStatus()));
                                        }
                                        // The shadow transformer is bound to this pager and the
                                        // new adapter, so it is rebuilt with them. An offscreen
                                        // limit of 3 keeps up to three pages on each side alive
                                        // while swiping.
                                        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                        mViewPager.setAdapter(mCardAdapter);
                                        mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                        mViewPager.setOffscreenPageLimit(3);
                                    } else {
                                        BasePage.toastValidationMessage(PPIReport.this,
                                                jObj.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(PPIReport.this,
                                            getResources().getString(com.norvalia.R.string.common_error),
                                            com.norvalia.R.drawable.error);
                                }
                            } else {
                                BasePage.toastValidationMessage(PPIReport.this,
                                        getResources().getString(com.norvalia.R.string.common_error),
                                        com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            BasePage.closeProgressDialog();
                            // A zero code means no HTTP response reached the client, so there is
                            // no body or code to log. Both paths end in the same generic toast.
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.toastValidationMessage(PPIReport.this,
                                    getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The range picker reports months from 0 for both ends; adding one keeps the static fields in
     * the 1-based form onCreate stores. getReports reads these fields only at submit time, so
     * picking a range never triggers a request by itself.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);
    }
}
