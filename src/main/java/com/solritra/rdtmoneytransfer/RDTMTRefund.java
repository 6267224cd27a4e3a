/*
 * Lets the user look up money-transfer transactions by a date range plus a sender mobile number, a
 * recipient mobile number or a transaction id, and shows each match as a swipeable card. onCreate
 * wires the input fields and starts the range at the current day, and onDateSet overwrites that
 * range when the picker returns. The submit menu item, or a selectRecepient callback, runs
 * getReports. getReports validates the inputs, posts a SOAP request and, on reply, turns the JSON
 * inside it into report beans and then into card items for the pager. The six static date fields
 * are the shared state: the picker writes them and getReports reads them.
 */
package com.solritra.rdtmoneytransfer;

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
import com.solritra.rdtmoneytransfer.Beans.RDTMTReportGeSe;
import com.solritra.rdtmoneytransfer.Beans.RDTRecepientDetailGeSe;
import com.solritra.rdtmoneytransfer.Interface.onSendListener;
import com.solritra.rdtmoneytransfer.RDTMTCardsClass.RDTCardItem;
import com.solritra.rdtmoneytransfer.RDTMTCardsClass.RDTCardPagerAdapter;
import com.solritra.psfinosuvidhaa.PSFCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the receiver for both the range picker callback and the recipient-listener callback, so
 * the dialog and other callers can report back into this screen.
 */
public class RDTMTRefund extends RDTBasePage implements DatePickerDialog.OnDateSetListener, onSendListener {

    /**
     * Gets a new adapter and page transformer on every successful lookup, so each report replaces
     * the previous set of cards.
     */
    private ViewPager mViewPager;
    private RDTCardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Taken once in onCreate and never updated, so the picker always opens on the day the screen
     * was created, not on the last chosen range.
     */
    Calendar cal;
    /**
     * Months here are 1-based, unlike Calendar's 0-based months. Being static, these are shared by
     * all instances of the screen, and onCreate resets them to the current day each time it runs.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private EditText editRecepientMob,editSenderMob,editTrnId;
    private TextView selectedDate;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdt_mt_custom_refund);
        this.mViewPager = (ViewPager) findViewById(R.id.viewPager);
        this.editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        this.editSenderMob = (EditText) findViewById(R.id.senderMob);
        this.editTrnId = (EditText) findViewById(R.id.mtTrnId);
        this.selectedDate = (TextView) findViewById(R.id.selectDate);
        // Calendar.get(1), get(2) and get(5) are YEAR, MONTH and DAY_OF_MONTH, so the +1 turns the
        // 0-based month into the 1-based value used for display and requests. For example, month
        // index 2 becomes 3.
        Calendar instance = Calendar.getInstance();
        this.cal = instance;
        fromyear = instance.get(1);
        frommonth = this.cal.get(2) + 1;
        fromday = this.cal.get(5);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Dates are shown without zero padding. Day 5 with month index 2 shows as 5/3/ followed by
        // the year, and the request strings in getReports use the same format.
        this.selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
        this.selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the raw 0-based month from cal, while onDateSet adds 1 to
                // whatever month it hands back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(RDTMTRefund.this, RDTMTRefund.this.cal.get(1), RDTMTRefund.this.cal.get(2), RDTMTRefund.this.cal.get(5));
                dpd.setAutoHighlight(true);
                dpd.show(RDTMTRefund.this.getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    public void onResume() {
        super.onResume();
        // The tag must match the one passed to show. A dialog fragment restored after the activity
        // is recreated is re-linked here, so its result reaches this instance.
        DatePickerDialog tpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (tpd != null) {
            tpd.setOnDateSetListener(this);
        }
    }

    /**
     * Adds the report menu whose submit item starts the lookup.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    /**
     * Every item is reported as handled; only action_submit triggers a lookup.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            getReports();
        }
        return true;
    }

    /**
     * Runs the checks in this order: at least one of transaction id or sender mobile, sender
     * length, recipient length, then the date range and connectivity. The first failing check
     * shows its own dialog and stops, so only one message appears per attempt.
     */
    private void getReports(){

        String senderMob = this.editSenderMob.getText().toString();
        String recepientMob = this.editRecepientMob.getText().toString();
        String trn_id = this.editTrnId.getText().toString();
        String fromdate = fromday + "/" + frommonth + "/" + fromyear;
        String todate = today + "/" + tomonth + "/" + toyear;
        // The recipient mobile alone is not enough. For example, an empty transaction id and an
        // empty sender field fail here even when a recipient number is filled in.
        if(trn_id.isEmpty() && senderMob.isEmpty()){
            showErrorDialog(RDTMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
        } else if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(RDTMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
        }else if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(RDTMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
        } else {
            BasePage basePage = new BasePage();
            // The network request is built only when validateDate accepts the stored range. The
            // arguments go month, year, day for the start and then the same for the end.
            if(basePage.validateDate(RDTMTRefund.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")){
                try {
                    if(BasePage.isInternetConnected(RDTMTRefund.this)) {
                        final ArrayList<RDTMTReportGeSe> ReportArray = new ArrayList<>();
                        // The three filter strings are passed through as typed, including empty
                        // ones, next to the formatted start and end dates.
                        final String trdata = sRequestClass.getMTReport("RDTTRP", fromdate, todate, -2, recepientMob, senderMob,trn_id);
                        String requestString = basePage.soapRequestdata(trdata, "RDT_TransactionReport");
                        BasePage.showProgressDialog(RDTMTRefund.this);
                        // The SOAP body is posted as raw bytes. The progress dialog shown just
                        // before is closed on every exit path of both callbacks below.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(requestString.getBytes()).setTag("RDT_TransactionReport").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON payload sits inside the SOAP envelope, so it is
                                        // cut from the first { to the last }. A reply with no {
                                        // makes indexOf return -1, substring throws, and the catch
                                        // below shows the common error.
                                        int last = response.lastIndexOf("}");
                                        String Stresult = response.substring(response.indexOf("{"), last + 1);
                                        JSONObject jobjResult = new JSONObject(Stresult);
                                        JSONObject jsonObject = jobjResult.getJSONObject("MRRESP");
                                        // The progress dialog is closed only after STCODE has been
                                        // read. If parsing fails before this point, the catch
                                        // block closes it instead.
                                        int retType = jsonObject.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        if (retType == 0) {
                                            // STMSG is an array for several records, a single object for one
                                            Object msg = jsonObject.get("STMSG");
                                            if (msg instanceof JSONArray) {
                                                JSONArray retArray = jsonObject.getJSONArray("STMSG");
                                                for (int i = 0; i < retArray.length(); i++) {
                                                    JSONObject data = retArray.getJSONObject(i);

                                                    // Every key is read with a strict getter. A record
                                                    // missing any key, or an RNO that is not numeric,
                                                    // throws and drops the whole result into the common
                                                    // error dialog.
                                                    String transactionId = data.getString("TID");
                                                    String TD = data.getString("TD");
                                                    String senderName = data.getString("CN");
                                                    String senderNumber = data.getString("CM");
                                                    String receiverName = data.getString("RN");
                                                    String receiverNumber = data.getString("RM");
                                                    String bankName = data.getString("BN");
                                                    String accountNumber = data.getString("AC");
                                                    String txnAmount = data.getString("AMT");
                                                    String referenceNumber = data.getString("UTR");
                                                    String serviceCharge = data.getString("FEE");
                                                    String channel = data.getString("CH");
                                                    String description = data.getString("ST");
                                                    String remarks = data.getString("REM");
                                                    long recipientNo = data.getLong("RNO");

                                                    // Values are first collected into beans, and the
                                                    // card items are built from the finished list after
                                                    // both STMSG shapes have been handled.
                                                    RDTMTReportGeSe recordSet = new RDTMTReportGeSe();
                                                    recordSet.setTransactionID(transactionId);
                                                    recordSet.setTransactionDate(TD);
                                                    recordSet.setCustomerName(senderName);
                                                    recordSet.setCustomerMobileNo(senderNumber);
                                                    recordSet.setRecipientName(receiverName);
                                                    recordSet.setRecipientMobileNo(receiverNumber);
                                                    recordSet.setBankName(bankName);
                                                    recordSet.setAccountNo(accountNumber);
                                                    recordSet.setAmount(txnAmount);
                                                    recordSet.setBankRefNo(referenceNumber);
                                                    recordSet.setTransactionFee(serviceCharge);
                                                    recordSet.setChannel(channel);
                                                    recordSet.setStatus(description);
                                                    recordSet.setRemarks(remarks);
                                                    recordSet.setRecipientNo(recipientNo);
                                                    ReportArray.add(recordSet);
                                                }
                                            } else if (msg instanceof JSONObject) {
                                                JSONObject data = jsonObject.getJSONObject("STMSG");
                                                String transactionId = data.getString("TID");
                                                String TD = data.getString("TD");
                                                String senderName = data.getString("CN");
                                                String senderNumber = data.getString("CM");
                                                String receiverName = data.getString("RN");
                                                String receiverNumber = data.getString("RM");
                                                String bankName = data.getString("BN");
                                                String accountNumber = data.getString("AC");
                                                String txnAmount = data.getString("AMT");
                                                String referenceNumber = data.getString("UTR");
                                                String serviceCharge = data.getString("FEE");
                                                String channel = data.getString("CH");
                                                String description = data.getString("ST");
                                                String remarks = data.getString("REM");
                                                long recipientNo = data.getLong("RNO");

                                                RDTMTReportGeSe recordSet = new RDTMTReportGeSe();
                                                recordSet.setTransactionID(transactionId);
                                                recordSet.setTransactionDate(TD);
                                                recordSet.setCustomerName(senderName);
                                                recordSet.setCustomerMobileNo(senderNumber);
                                                recordSet.setRecipientName(receiverName);
                                                recordSet.setRecipientMobileNo(receiverNumber);
                                                recordSet.setBankName(bankName);
                                                recordSet.setAccountNo(accountNumber);
                                                recordSet.setAmount(txnAmount);
                                                recordSet.setBankRefNo(referenceNumber);
                                                recordSet.setTransactionFee(serviceCharge);
                                                recordSet.setChannel(channel);
                                                recordSet.setStatus(description);
                                                recordSet.setRemarks(remarks);
                                                recordSet.setRecipientNo(recipientNo);
                                                ReportArray.add(recordSet);
                                            }

                                            // The pager is made visible only after a successful
                                            // reply.
                                            mViewPager.setVisibility(View.VISIBLE);
                                            mCardAdapter = new RDTCardPagerAdapter(RDTMTRefund.this);
                                            for (int i = 0; i < ReportArray.size(); i++) {
                                                // The arguments are positional, so their order has
                                                // to follow the RDTCardItem constructor, which
                                                // differs from the order the setters were called in.
                                                mCardAdapter.addCardItem(new RDTCardItem(
                                                        ReportArray.get(i).getTransactionID(),
                                                        ReportArray.get(i).getTransactionDate(),
                                                        ReportArray.get(i).getCustomerName(),
                                                        ReportArray.get(i).getRecipientName(),
                                                        ReportArray.get(i).getBankName(),
                                                        ReportArray.get(i).getAccountNo(),
                                                        ReportArray.get(i).getTransactionFee(),
                                                        ReportArray.get(i).getChannel(),
                                                        ReportArray.get(i).getStatus(),
                                                        ReportArray.get(i).getRemarks(),
                                                        ReportArray.get(i).getAmount(),
                                                        ReportArray.get(i).getBankRefNo(),
                                                        ReportArray.get(i).getCustomerMobileNo(),
                                                        ReportArray.get(i).getRecipientMobileNo(),
                                                        ReportArray.get(i).getRecipientNo()
                                                ));
                                            }
                                            // The transformer takes both the pager and the filled
                                            // adapter, so it is created after every card has been
                                            // added.
                                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                            mViewPager.setAdapter(mCardAdapter);
                                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                            // Keeps up to three pages on each side of the current
                                            // card alive while swiping.
                                            mViewPager.setOffscreenPageLimit(3);
                                            // Returning here keeps a successful reply from falling
                                            // through to the error dialog below.
                                            return;
                                        }
                                        // Reached only when STCODE is not 0; STMSG is then shown
                                        // as the error text.
                                        RDTBasePage basePage = new RDTBasePage();
                                        basePage.showErrorDialog(RDTMTRefund.this, jsonObject.getString("STMSG"));


                                    } catch (Exception e) {
                                        // Any parsing or JSON failure in the success path ends
                                        // here, closes the progress dialog and shows the common
                                        // error message.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        RDTBasePage basePage = new RDTBasePage();
                                        basePage.showErrorDialog(RDTMTRefund.this, RDTMTRefund.this.getResources().getString(com.norvalia.R.string.common_error));

                                    }
                                } else {
                                    // An empty reply body is treated the same as a parse failure.
                                    BasePage.closeProgressDialog();
                                    new RDTBasePage().showErrorDialog(RDTMTRefund.this, RDTMTRefund.this.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }

                            // Called for transport and HTTP failures. The user always sees the
                            // common error text, and the details go only to the debug log.
                            public void onError(ANError anError) {
                                // The body and code are logged only for a nonzero code; otherwise
                                // only the detail text is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("Aster", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Aster", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Aster", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("Aster", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                RDTBasePage basePage = new RDTBasePage();
                                basePage.showErrorDialog(RDTMTRefund.this, RDTMTRefund.this.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });

                    } else {
                        // Without a connection no request is sent, and no progress dialog is
                        // opened that would need closing.
                        new RDTBasePage().showErrorDialog(this, getResources().getString(com.norvalia.R.string.checkinternet));
                    }
                } catch (Exception e) {
                    // Errors thrown while building or sending the request are only printed, so the
                    // user gets no dialog for them.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The picker returns both ends with 0-based months, so each gets +1 before it is stored. The
     * label is then rebuilt in the same day/month/year format as onCreate.
     */
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        this.selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }

    /**
     * Ignores the recipient number it is given and reruns the lookup with whatever the fields and
     * stored range hold.
     */
    @Override
    public void selectRecepient(int recepientno) {
        getReports();
    }

    /**
     * Delete requests from the listener interface have no effect on this screen.
     */
    @Override
    public void deleteRecepient(String mCustomerNo, int position, String rm, ArrayList<RDTRecepientDetailGeSe> mRecepientDetailGeSeArrayList) {

    }

    /**
     * Verify requests from the listener interface have no effect on this screen.
     */
    @Override
    public void verifyRecepient(ArrayList<RDTRecepientDetailGeSe> mRecepientDetailGeSeArrayList) {

    }
}
