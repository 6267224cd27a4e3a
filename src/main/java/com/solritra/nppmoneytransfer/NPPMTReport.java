/*
 * Runs the transfer report. onCreate presets a one-day range of today and fills the status
 * spinner. The menu's submit item calls getReports, which validates the mobile numbers and the
 * range, posts a SOAP request and, when STCODE is 0, passes the rows parsed by readReport to
 * showCards. readReport turns MRRESP into CardItem objects without touching any view, and
 * showCards builds a new NPPMTReportAdapter from them for the pager. The six static date fields
 * are shared by all instances of the class; onDateSet writes them and getReports reads them when
 * the request is built.
 */
package com.solritra.nppmoneytransfer;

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
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.psfinosuvidhaa.PSFCardsClass.ShadowTransformer;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.adapter.NPPMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NPP transfer report: the transfers over a date range, by status and by sender or recipient
 * mobile, shown as swipeable cards whose buttons ask the transfer's status now and print the
 * receipt of a successful one.
 */
public class NPPMTReport extends NPPBasePage implements DatePickerDialog.OnDateSetListener {

    private ViewPager mViewPager;
    private NPPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Read only in onCreate, so the picker always opens on the day the screen was created.
     */
    Calendar cal;
    /**
     * The position minus one is the status code sent: All -1, Pending 0, Success 1, Failed 2,
     * Refund 3, Hold 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    Spinner sp_status;
    private EditText editRecepientMob, editSenderMob;
    TextView txtFromDate;
    /** The chosen range, months 1-based. */
    private static int fromyear, toyear, frommonth, tomonth, fromday, today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mtreportinput);

        txtFromDate = (TextView) findViewById(R.id.fromDate);
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        toyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the +1 gives the calendar month that the display and the
        // request use.
        frommonth = cal.get(Calendar.MONTH) + 1;
        tomonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        today = cal.get(Calendar.DAY_OF_MONTH);
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);

        // The spinner shows mtStatus in order, which keeps its positions aligned with the status
        // codes derived in getReports.
        sp_status.setAdapter(new ArrayAdapter<>(this, R.layout.npp_report_status_row, mtStatus));
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(NPPMTReport.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The tag is what onResume looks up to reattach the listener.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true below, so any tapped item counts as handled, but only submit
        // runs a search.
        if (item.getItemId() == R.id.action_submit) {
            getReports();
        }
        return true;
    }

    private void getReports() {
        String fDate = fromday + "/" + frommonth + "/" + fromyear;
        String tDate = today + "/" + tomonth + "/" + toyear;
        // "Failed" sits at position 3 and sends 2, while "All Status" at position 0 sends -1.
        int status = sp_status.getSelectedItemPosition() - 1;
        String senderMobNo = editSenderMob.getText().toString();
        String recipientMobNo = editRecepientMob.getText().toString();

        // Both mobile fields are optional on this screen, but a filled one must be exactly 10
        // characters.
        if (!senderMobNo.isEmpty() && senderMobNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recipientMobNo.isEmpty() && recipientMobNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        BasePage basePage = new BasePage();
        // A false result from the "validatebothFromToDate" check ends the search before any
        // request is sent.
        if (!basePage.validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            return;
        }
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.checkinternet));
            return;
        }
        // The transaction ID filter is always empty on this screen, and the status comes from the
        // spinner.
        String trdata = sRequestClass.getMTReport("NTRP", fDate, tDate, status, recipientMobNo, senderMobNo, "");
        String request = basePage.soapRequestdata(trdata, "NPP_TransactionReport");
        // This progress dialog is closed on each outcome below, including a parse failure and a
        // network error.
        BasePage.showProgressDialog(this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag("NPP_TransactionReport")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the span from the first "{" to the last "}" inclusive is
                            // parsed, which drops the SOAP wrapper. A reply without braces throws
                            // here and ends in the common error.
                            JSONObject MRRESP = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // STCODE is read before the dialog closes. If MRRESP lacks it, getInt
                            // throws and the catch still closes the dialog.
                            int STCODE = MRRESP.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            Log.d("NPPMTReport", MRRESP.toString());
                            if (STCODE == 0) {
                                // readReport throws on a malformed row, so a bad reply shows the
                                // common error and no cards rather than a partial list.
                                showCards(readReport(MRRESP));
                            } else {
                                showErrorDialog(NPPMTReport.this, MRRESP.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            showErrorDialog(NPPMTReport.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        showErrorDialog(NPPMTReport.this, getResources().getString(com.norvalia.R.string.common_error));
                    }
                });
    }

    /** The cards of STMSG's rows (an array for several transfers, an object for one), with their batch fields. */
    private static ArrayList<CardItem> readReport(JSONObject MRRESP) throws Exception {
        ArrayList<CardItem> rows = new ArrayList<>();
        Object stmsg = MRRESP.get("STMSG");
        // A single transfer comes as a bare object, so it is wrapped in a one-element array and
        // one loop covers both shapes.
        JSONArray array = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            // A missing required key makes getString or getLong throw and abort the whole list.
            // The batch keys use opt*, giving empty strings and BNO 0 when they are absent.
            rows.add(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"), row.getString("RN"),
                    row.getString("BN"), row.getString("AC"), row.getString("FEE"), row.getString("CH"),
                    row.getString("ST"), row.getString("REM"), row.getString("AMT"), row.getString("UTR"),
                    row.getString("CM"), row.getString("RM"), row.getLong("RNO"), row.optString("BAMT"),
                    row.optString("BTID"), row.optInt("BNO"), row.optString("BUTR"), row.optString("BFEE")));
        }
        return rows;
    }

    private void showCards(ArrayList<CardItem> rows) {
        mViewPager.setVisibility(View.VISIBLE);
        // Each search builds a new adapter, so earlier cards are dropped, not merged.
        mCardAdapter = new NPPMTReportAdapter(this);
        for (CardItem row : rows) {
            mCardAdapter.addCardItem(row);
        }
        // The transformer is created over the filled adapter before both are attached to the
        // pager.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Up to three pages on each side of the current card stay built while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering a restored picker makes its range update this instance's static fields
        // and label.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearFrom, int monthOfYearFrom, int dayOfMonthFrom,
                          int yearTo, int monthOfYearTo, int dayOfMonthTo) {
        fromyear = yearFrom;
        toyear = yearTo;
        // The picker's months are 0-based, so both ends get +1; a December end date, for example,
        // stores tomonth 12.
        frommonth = monthOfYearFrom + 1;
        tomonth = monthOfYearTo + 1;
        fromday = dayOfMonthFrom;
        today = dayOfMonthTo;
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }
}
