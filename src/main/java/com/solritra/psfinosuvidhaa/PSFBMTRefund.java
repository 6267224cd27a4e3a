/*
 * Searches failed transfers awaiting refund and shows each as a swipeable card. The user enters a
 * sender mobile or transaction ID (recipient mobile optional) and a date range, and getReports
 * sends a PS_FSTransactionReport SOAP request with status REFUND_PENDING. The JSON embedded in the
 * reply becomes cards in a ViewPager. The range lives in six static ints: onCreate sets them to
 * today and onDateSet replaces them. Both the submit menu item and a finished card action call
 * getReports, so each search reads the text fields and the range as they are at that moment.
 */
package com.solritra.psfinosuvidhaa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytrans.Interface.onSendListener;
import com.solritra.dmrcmnmoneytrans.PSFCardsClass.CardPagerAdapter;
import com.solritra.psfinosuvidhaa.PSFCardsClass.CardItem;
import com.solritra.psfinosuvidhaa.PSFCardsClass.ShadowTransformer;

import java.util.Calendar;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refund of failed PSF transfers: searches them by sender mobile, recipient mobile or transaction
 * ID over a date range and shows each on the refund card, where the sender's OTP refunds it.
 */
public class PSFBMTRefund extends PSFBasePage implements DatePickerDialog.OnDateSetListener, onSendListener {

    /** The report status of failed transfers that wait for their refund. */
    static final int REFUND_PENDING = -2;

    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Read once in onCreate, so the picker always opens on the day the screen was created, not on
     * the range chosen last.
     */
    Calendar cal;
    /** The chosen range, months 1-based. */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    private TextView selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1. For example, March comes back as 2 and is
        // stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        // Both ends start at today, so a search without touching the picker covers a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // No zero padding is used, so day 5 of month 3 displays as 5/3 followed by the four-digit
        // year.
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker takes a 0-based month, which is why cal.get(Calendar.MONTH) is passed
                // unchanged and onDateSet adds 1 to what comes back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(PSFBMTRefund.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the activity is recreated, the fragment manager restores the dialog under the tag
        // given in show. It is looked up by that tag and pointed back at this instance so a pick
        // still reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ntdmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item starts a search. The method returns true for every item, so every
        // selection counts as handled.
        if (item.getItemId() == R.id.action_submit) {
            getReports();
        }
        return true;
    }

    private void getReports() {
        String senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        String trnId = editTrnId.getText().toString();
        // The checks run in order and the first failure stops the search. A recipient mobile alone
        // is not enough, and each mobile is length-checked only when filled. For example, a sender
        // "98765" fails the second check with length 5.
        if (trnId.isEmpty() && senderMob.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
        } else if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
        } else if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
        } else if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            // Checked after the field checks, so input errors show even when offline.
            if (!BasePage.isInternetConnected(this)) {
                showErrorDialog(this, getResources().getString(com.norvalia.R.string.checkinternet));
                return;
            }
            // Typed values pass through TextUtils.htmlEncode, so characters such as < or & in them
            // cannot break the XML structure. FDT and TDT use the same day/month/year form as the
            // on-screen range, with 1-based months.
            String mrreqXml = "<MRREQ><REQTYPE>PSFSTRP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd() + "</SMSPWD><FDT>" + fromday + "/" + frommonth + "/" + fromyear + "</FDT><TDT>"
                    + today + "/" + tomonth + "/" + toyear + "</TDT><ST>" + REFUND_PENDING + "</ST><SMN>"
                    + TextUtils.htmlEncode(senderMob) + "</SMN><RMN>" + TextUtils.htmlEncode(recepientMob) + "</RMN><TRNID>"
                    + TextUtils.htmlEncode(trnId) + "</TRNID><ACNO></ACNO><TMOD>APP</TMOD></MRREQ>";
            // The same operation name is used as the network tag below.
            String request = new BasePage().soapRequestdata(mrreqXml, "PS_FSTransactionReport");
            BasePage.showProgressDialog(this);
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("PS_FSTransactionReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The JSON sits inside the SOAP reply, so it is cut from the first
                                // "{" to the last "}". When the reply has no "{", indexOf gives
                                // -1, substring throws, and the catch shows the common error.
                                JSONObject MRRESP = new JSONObject(response.substring(response.indexOf("{"),
                                        response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                int STCODE = MRRESP.getInt("STCODE");
                                // The progress dialog is closed before branching. The catch closes
                                // it as well, so every path in onResponse ends with it closed.
                                BasePage.closeProgressDialog();
                                if (STCODE == 0) {
                                    // STMSG is passed untyped because it can be an array or a
                                    // single object. A plain string here makes showCards throw,
                                    // which ends in the common error.
                                    showCards(MRRESP.get("STMSG"));
                                } else {
                                    showErrorDialog(PSFBMTRefund.this, MRRESP.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                showErrorDialog(PSFBMTRefund.this, getResources().getString(com.norvalia.R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            showErrorDialog(PSFBMTRefund.this, getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        }
    }

    /** One card per transfer of STMSG: an array for several, an object for one. */
    private void showCards(Object stmsg) throws Exception {
        // A single transfer arrives as a bare object and is wrapped so that one loop handles both
        // cases.
        JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
        mViewPager.setVisibility(View.VISIBLE);
        // A fresh adapter per search replaces the cards of any earlier search instead of adding to
        // them.
        mCardAdapter = new CardPagerAdapter(this);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Missing keys read with getString or getLong throw and abort the whole list. The
            // batch keys use optString, which gives "" for a single transfer.
            mCardAdapter.addCardItem(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"),
                    row.getString("RN"), row.getString("BN"), row.getString("AC"), row.getString("FEE"),
                    row.getString("CH"), row.getString("ST"), row.getString("REM"), row.getString("AMT"),
                    row.getString("UTR"), row.getString("CM"), row.getString("RMNO"), row.getLong("RNO"),
                    row.optString("BUTR"), row.optString("BTID"), row.optString("BAMT"), row.optString("BNO")));
        }
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps three pages on each side of the current card alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                          int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        // monthOfYear and monthOfYearEnd are 0-based, so both get +1 to match the 1-based fields
        // used in the request.
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }

    /** The refund card reports a refund done: the search runs again. */
    @Override
    public void selectRecepient(int position) {
        // Re-reads the text fields and range as they are now, so edits made since the last search
        // are applied and validated again.
        getReports();
    }

    /**
     * Required by onSendListener, but this screen acts on neither this call nor deleteRecepient.
     */
    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepients) {
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<DMRCMNRecepientDetailGeSe> recepients) {
    }
}
