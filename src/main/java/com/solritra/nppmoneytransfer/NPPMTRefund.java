/*
 * Drives the refund search. onCreate presets the range to today and opens the range picker when
 * the date is tapped. Both the menu's submit item and selectRecepient run getReports, which
 * validates the inputs, posts a SOAP request and, when STCODE is 0, hands MRRESP to showCards to
 * rebuild the pager. The six date fields are static, so every instance of the class shares them.
 * onDateSet writes them and getReports reads them together with the three text fields at call
 * time, so each search uses whatever is on screen at that moment.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardPagerAdapter;
import com.solritra.psfinosuvidhaa.PSFCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NPP refunds: the failed transfers waiting for their refund over a date range, by sender mobile
 * or transaction ID (and recipient mobile), each a card whose OTP confirms the refund. After a
 * refund the card adapter calls selectRecepient, which searches again.
 */
public class NPPMTRefund extends NPPBasePage implements DatePickerDialog.OnDateSetListener, onSendListener {

    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Set once in onCreate and never moved, so the picker always opens on the day the screen was
     * created, not on the range chosen before.
     */
    Calendar cal;
    /** The chosen range, months 1-based. */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    private TextView selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1: in March it is 2, and frommonth becomes 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        // The default range is a single day, from today to today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets the 0-based month straight from Calendar, and its result comes
                // back through onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(NPPMTRefund.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The tag is what onResume looks up to find this dialog again.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker restored by the fragment manager is re-registered here, so its range reaches
        // this instance's fields and text view.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true below, so the menu event counts as handled whichever item was
        // tapped.
        if (item.getItemId() == R.id.action_submit) {
            getReports();
        }
        return true;
    }

    /** Status -2: the failed transfers whose refund is due. */
    private void getReports() {
        String senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        String trnId = editTrnId.getText().toString();
        String fromdate = fromday + "/" + frommonth + "/" + fromyear;
        String todate = today + "/" + tomonth + "/" + toyear;
        // Either a sender mobile or a transaction ID must be given; a recipient mobile alone is
        // not enough to search.
        if (trnId.isEmpty() && senderMob.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }
        // An empty field is allowed, but a filled one must be exactly 10 characters, so "98765"
        // stops here with an error.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        BasePage basePage = new BasePage();
        // The range is checked in the "validatebothFromToDate" mode, and a false result ends the
        // search before any request is sent.
        if (!basePage.validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            return;
        }
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.checkinternet));
            return;
        }
        // All three filters go in as typed, and an empty one is sent as an empty string.
        String trdata = sRequestClass.getMTReport("NTRP", fromdate, todate, -2, recepientMob, senderMob, trnId);
        String request = basePage.soapRequestdata(trdata, "NPP_TransactionReport");
        // The progress dialog opened here is closed on every outcome below: success, a server
        // error code, a parse failure or a network error.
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
                            // The reply wraps the JSON in SOAP, and cutting from the first "{" to
                            // the last "}" inclusive keeps just the JSON. A reply with no braces
                            // makes substring throw, which lands in the catch and shows the common
                            // error.
                            JSONObject MRRESP = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            BasePage.closeProgressDialog();
                            Log.d("NPPMTRefund", MRRESP.toString());
                            // Any code other than 0 carries a readable message in STMSG, and that
                            // message is shown as it is.
                            if (MRRESP.getInt("STCODE") == 0) {
                                showCards(MRRESP);
                            } else {
                                showErrorDialog(NPPMTRefund.this, MRRESP.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            showErrorDialog(NPPMTRefund.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        showErrorDialog(NPPMTRefund.this, getResources().getString(com.norvalia.R.string.common_error));
                    }
                });
    }

    /** STMSG's rows (an array for several transfers, an object for one) as refund cards. */
    private void showCards(JSONObject MRRESP) throws Exception {
        Object stmsg = MRRESP.get("STMSG");
        // A single row arrives as a bare object, so it is wrapped in a one-element array and the
        // loop below treats both shapes the same way.
        JSONArray array = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
        mViewPager.setVisibility(View.VISIBLE);
        // A fresh adapter for each search replaces the previous cards entirely.
        mCardAdapter = new CardPagerAdapter(this);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            // The required keys use getString and getLong, which throw on a missing key and send
            // the whole list into onResponse's catch. The batch keys use opt*, so a transfer
            // without a batch gets empty strings and BNO 0.
            mCardAdapter.addCardItem(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"),
                    row.getString("RN"), row.getString("BN"), row.getString("AC"), row.getString("FEE"),
                    row.getString("CH"), row.getString("ST"), row.getString("REM"), row.getString("AMT"),
                    row.getString("UTR"), row.getString("CM"), row.getString("RM"), row.getLong("RNO"),
                    row.optString("BAMT"), row.optString("BTID"), row.optInt("BNO"), row.optString("BUTR"),
                    row.optString("BFEE")));
        }
        // The transformer is built over the already filled adapter before both are attached to the
        // pager.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Up to three pages on each side of the current card stay built while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd,
                          int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker's months are 0-based like Calendar's, so both ends get +1 before they are
        // stored. Picking 5 to 9 January stores frommonth 1 and tomonth 1.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }

    /** After a refund: the search again, so the refunded transfer leaves the cards. */
    @Override
    public void selectRecepient(int position) {
        // The position is ignored, and the search reruns with whatever the fields and the range
        // hold now.
        getReports();
    }

    @Override
    public void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> recepients) {
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<NPPRecepientDetailGeSe> recepients) {
    }
}
