/*
 * Collects a date range, a status choice and optional sender and recipient mobile numbers, then
 * requests a transaction report from the server and shows each returned record as a swipeable
 * card. onCreate starts both ends of the range at the current date and opens the range picker on
 * tap, and onDateSet overwrites the range. The submit menu item runs getReports, which validates
 * the input, posts a SOAP request and parses the JSON inside the reply into PSFReportGeSe beans,
 * then CardItem objects on the ViewPager. The range lives in static fields, so every instance of
 * this activity shares it for as long as the process lives.
 */
package com.solritra.psfinosuvidhaa;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.psfinosuvidhaa.Beans.PSFReportGeSe;
import com.solritra.psfinosuvidhaa.PSFCardsClass.CardItem;
import com.solritra.psfinosuvidhaa.PSFCardsClass.ShadowTransformer;
import com.solritra.psfinosuvidhaa.adapter.PSFReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DatePickerDialog.OnDateSetListener so that the range chosen in the picker comes back
 * through onDateSet with both start and end parts.
 */
public class PSFMTReport extends PSFBasePage implements DatePickerDialog.OnDateSetListener {

    private ViewPager mViewPager;  private PSFReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer; String currentdate; Calendar cal;
    /**
     * The array order is the status code the server receives, because getReports sends the spinner
     * position minus one. For example, "Success" at position 2 is sent as 1 and "Hold" at position
     * 5 as 4, so reordering these entries changes the codes sent.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    Spinner sp_status;
    private EditText editRecepientMob, editSenderMob;
    TextView txtFromDate;
    /**
     * Months are held 1-based (1 to 12) and days as day-of-month. "today" is the end day of the
     * chosen range, not necessarily the current day, once onDateSet has run.
     */
    private static int fromyear,toyear,frommonth,tomonth,fromday,today;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psf_mtreportinput);

        txtFromDate=(TextView)findViewById(R.id.fromDate);
        sp_status=(Spinner)findViewById(R.id.mtStatus);
        editRecepientMob=(EditText) findViewById(R.id.recepientMob);
        editSenderMob=(EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // cal is read once here, so the picker always opens at the creation-time date rather than
        // at the last chosen range.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        toyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the third month comes back as 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        tomonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        today = cal.get(Calendar.DAY_OF_MONTH);

        // The label uses day/month/year without zero padding, so day 5 of the third month shows as
        // 5/3 followed by the year.
        currentdate=fromday+"/"+frommonth+"/"+fromyear+" - "+today+"/"+tomonth+"/"+toyear;
        txtFromDate.setText(currentdate);

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.psf_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker takes the raw 0-based month from cal, unlike the 1-based fields
                // above.
                DatePickerDialog dpd = DatePickerDialog.newInstance(PSFMTReport.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                dpd.setAllowEnterTransitionOverlap(true);
                dpd.setAllowReturnTransitionOverlap(true);
                // onResume looks the dialog up by this tag, so the two strings must stay
                // identical.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu mymenu) {
        getMenuInflater().inflate(R.menu.menu_ntdmt_report, mymenu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // Every menu item is reported as handled, but only the submit item starts a request.
        if (menuitem.getItemId() == R.id.action_submit) {
          getReports();
            return true;

        }
        return true;
    }

    private void getReports() {

        // These strings reuse the unpadded day/month/year form of the label, built from the static
        // fields rather than read back from the TextView.
        String fDate = fromday + "/" + frommonth  + "/" + fromyear ;
        String tDate = today + "/" + tomonth + "/" + toyear;
        String senderMobNo;
        String recipientMobNo;
        // position 0 ("All Status") is sent as -1
        int mtStatus = sp_status.getSelectedItemPosition() - 1;

        senderMobNo = editSenderMob.getText().toString();
        recipientMobNo = editRecepientMob.getText().toString();

        // Both mobile numbers are optional. An empty field passes, and any other value must be
        // exactly 10 characters long. Only the length is checked here.
        if (!senderMobNo.isEmpty() && senderMobNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recipientMobNo.isEmpty() && recipientMobNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // When validateDate returns false, getReports ends here and sends nothing.
        if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {

                if (BasePage.isInternetConnected(PSFMTReport.this)) {


                    final ArrayList<PSFReportGeSe> mResultList = new ArrayList<>();

                    // The mobile number and SMS password come from ResponseString. The field
                    // values are joined straight into the XML, so ST carries -1 to 4 and SMN or
                    // RMN may be empty.
                    String mrreqXml = "<MRREQ><REQTYPE>PSFSTRP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><FDT>" + fDate + "</FDT><TDT>" + tDate + "</TDT><ST>" + mtStatus + "</ST><SMN>" + senderMobNo + "</SMN><RMN>" + recipientMobNo + "</RMN><TRNID></TRNID><ACNO></ACNO><TMOD>APP</TMOD></MRREQ>";
                    // Wraps the XML for the PS_FSTransactionReport operation. The result is posted
                    // as a byte body with a SOAP content type to DMRService.asmx under the
                    // configured base URL.
                    String request = new BasePage().soapRequestdata(mrreqXml, "PS_FSTransactionReport");

                    // The progress dialog opened here is closed first thing in both onResponse and
                    // onError, so every path that reaches the server dismisses it.
                    BasePage.showProgressDialog(PSFMTReport.this);
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")

                            .setContentType("application/soap+xml")
                            .addByteBody(request.getBytes())
                            .setTag("PS_FSTransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()

                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    // An empty response only closes the progress dialog; no cards
                                    // or message appear.
                                    if (!response.isEmpty()) {
                                        try {
                                            // The JSON sits inside the SOAP envelope, so the text
                                            // from the first "{" to the last "}" is cut out. If
                                            // the reply has no "{", indexOf gives -1, substring
                                            // throws, and the catch below shows the "EXC:" error.
                                            int startIndex = response.indexOf("{");
                                            int endIndex = response.lastIndexOf("}");
                                            response = response.substring(startIndex, endIndex + 1);

                                            JSONObject mainObj = new JSONObject(response);
                                            JSONObject MRRESP = mainObj.getJSONObject("MRRESP");
                                            // An STCODE of 0 means success and STMSG holds the
                                            // records. Any other code leaves STMSG as the text
                                            // shown in the error dialog.
                                            int STCODE = MRRESP.getInt("STCODE");
                                            Log.d("PSFMTReport", MRRESP.toString());
                                            if (STCODE == 0) {
                                                // STMSG arrives as an array when there are several
                                                // records and as a single object for one. Both
                                                // branches read the same keys. Any other type leaves
                                                // the list empty, but the pager is still shown with
                                                // no cards.
                                                Object mStmsgObj = MRRESP.get("STMSG");
                                                if (mStmsgObj instanceof JSONArray) {
                                                    JSONArray jsonarray = MRRESP.getJSONArray("STMSG");
                                                    for (int order_data = 0; order_data < jsonarray.length(); order_data++) {
                                                        JSONObject jsonobject = jsonarray.getJSONObject(order_data);

                                                        PSFReportGeSe objBean = new PSFReportGeSe();
                                                        objBean.setTransactionID(jsonobject.getString("TID"));
                                                        objBean.setTransactionDate(jsonobject.getString("TD"));
                                                        objBean.setCustomerName(jsonobject.getString("CN"));
                                                        objBean.setCustomerMobileNo(jsonobject.getString("CM"));
                                                        objBean.setRecipientName(jsonobject.getString("RN"));
                                                        objBean.setRecipientMobileNo(jsonobject.getString("RMNO"));
                                                        objBean.setBankName(jsonobject.getString("BN"));
                                                        objBean.setAccountNo(jsonobject.getString("AC"));
                                                        objBean.setAmount(jsonobject.getString("AMT"));
                                                        objBean.setBankRefNo(jsonobject.getString("UTR"));
                                                        objBean.setTransactionFee(jsonobject.getString("FEE"));
                                                        objBean.setChannel(jsonobject.getString("CH"));
                                                        objBean.setStatus(jsonobject.getString("ST"));
                                                        objBean.setRemarks(jsonobject.getString("REM"));
                                                        // RNO is read as a long. A missing or non-numeric
                                                        // value throws and drops the whole reply into the
                                                        // catch, so no cards appear.
                                                        objBean.setRecipientNo(jsonobject.getLong("RNO"));
                                                        // The four B-prefixed keys are optional and are left
                                                        // unset on the bean when the record lacks them.
                                                        if (jsonobject.has("BTID")) {
                                                            objBean.setBTrnID(jsonobject.getString("BTID"));
                                                        }
                                                        if (jsonobject.has("BUTR")) {
                                                            objBean.setBBankRefNo(jsonobject.getString("BUTR"));
                                                        }
                                                        if (jsonobject.has("BAMT")) {
                                                            objBean.setBatchAmount(jsonobject.getString("BAMT"));
                                                        }
                                                        if (jsonobject.has("BNO")) {
                                                            objBean.setBatchNo(jsonobject.getString("BNO"));
                                                        }
                                                        mResultList.add(objBean);
                                                    }

                                                }
                                                else if (mStmsgObj instanceof JSONObject) {
                                                    JSONObject jsonobject = MRRESP.getJSONObject("STMSG");
                                                    PSFReportGeSe objBean = new PSFReportGeSe();
                                                    objBean.setTransactionID(jsonobject.getString("TID"));
                                                    objBean.setTransactionDate(jsonobject.getString("TD"));
                                                    objBean.setCustomerName(jsonobject.getString("CN"));
                                                    objBean.setCustomerMobileNo(jsonobject.getString("CM"));
                                                    objBean.setRecipientName(jsonobject.getString("RN"));
                                                    objBean.setRecipientMobileNo(jsonobject.getString("RMNO"));
                                                    objBean.setBankName(jsonobject.getString("BN"));
                                                    objBean.setAccountNo(jsonobject.getString("AC"));
                                                    objBean.setAmount(jsonobject.getString("AMT"));
                                                    objBean.setBankRefNo(jsonobject.getString("UTR"));
                                                    objBean.setTransactionFee(jsonobject.getString("FEE"));
                                                    objBean.setChannel(jsonobject.getString("CH"));
                                                    objBean.setStatus(jsonobject.getString("ST"));
                                                    objBean.setRemarks(jsonobject.getString("REM"));
                                                    objBean.setRecipientNo(jsonobject.getLong("RNO"));
                                                    // As in the array branch, the B-prefixed keys are
                                                    // copied only when present.
                                                    if (jsonobject.has("BTID")) {
                                                        objBean.setBTrnID(jsonobject.getString("BTID"));
                                                    }
                                                    if (jsonobject.has("BUTR")) {
                                                        objBean.setBBankRefNo(jsonobject.getString("BUTR"));
                                                    }
                                                    if (jsonobject.has("BAMT")) {
                                                        objBean.setBatchAmount(jsonobject.getString("BAMT"));
                                                    }
                                                    if (jsonobject.has("BNO")) {
                                                        objBean.setBatchNo(jsonobject.getString("BNO"));
                                                    }
                                                    mResultList.add(objBean);
                                                }
                                                // Each successful submit builds a new adapter and
                                                // transformer, so earlier cards are replaced rather
                                                // than appended.
                                                mViewPager.setVisibility(View.VISIBLE);

                                                mCardAdapter = new PSFReportAdapter(PSFMTReport.this);
                                                for (int i = 0; i < mResultList.size(); i++) {
                                                    // The CardItem constructor takes these values by
                                                    // position, so their order must match its parameter
                                                    // list exactly.
                                                    mCardAdapter.addCardItem(new CardItem(mResultList.get(i).getTransactionID(), mResultList.get(i).getTransactionDate(), mResultList.get(i).getCustomerName(), mResultList.get(i).getRecipientName(), mResultList.get(i).getBankName(), mResultList.get(i).getAccountNo(), mResultList.get(i).getTransactionFee(), mResultList.get(i).getChannel(), mResultList.get(i).getStatus(), mResultList.get(i).getRemarks(), mResultList.get(i).getAmount(), mResultList.get(i).getBankRefNo(), mResultList.get(i).getCustomerMobileNo(), mResultList.get(i).getRecipientMobileNo(), mResultList.get(i).getRecipientNo(), mResultList.get(i).getBBankRefNo(), mResultList.get(i).getBTrnID(), mResultList.get(i).getBatchAmount(), mResultList.get(i).getBatchNo()));
                                                }
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps up to three pages on each side of the
                                                // current card alive, so nearby cards are not
                                                // rebuilt while swiping.
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                new PSFBasePage().showErrorDialog(PSFMTReport.this, MRRESP.getString("STMSG"));
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // The "EXC:" prefix marks failures while parsing the
                                            // reply, as opposed to network failures, which show
                                            // the plain common error below.
                                            new PSFBasePage().showErrorDialog(PSFMTReport.this, "EXC:" + getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    BasePage.closeProgressDialog();
                                    // Any network or HTTP failure shows the same generic message,
                                    // and the error details are not shown.
                                    new PSFBasePage().showErrorDialog(PSFMTReport.this, getResources().getString(com.norvalia.R.string.common_error));
                                }
                            });
                } else {
                    // With no connection, the request is never built and the progress dialog is
                    // never shown.
                    new PSFBasePage().showErrorDialog(PSFMTReport.this, getResources().getString(com.norvalia.R.string.checkinternet));

                }
            } catch (Exception ex) {
                // Exceptions thrown while building or sending the request are only printed, so the
                // user sees nothing.
                ex.printStackTrace();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // When the activity is recreated, the picker fragment is restored by the fragment manager,
        // but its listener must be set again so the chosen range reaches this instance.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().
                findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }
    @Override
    public void onDateSet(DatePickerDialog view, int yearFrom, int monthOfYearFrom, int dayOfMonthFrom, int yearTo, int monthOfYearTo, int dayOfMonthTo) {

        fromyear = yearFrom;
        toyear = yearTo;
        // The picker reports 0-based months for both ends, so 1 is added to match the 1-based
        // fields that getReports sends.
        frommonth = monthOfYearFrom + 1;
        tomonth = monthOfYearTo + 1;
        fromday = dayOfMonthFrom;
        today = dayOfMonthTo;

        // The label is rebuilt here only for display, because getReports reads the static fields
        // and not this text.
        String dateRange = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(dateRange);

    }



}
