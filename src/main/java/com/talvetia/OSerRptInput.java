/*
 * Collects the filters for an offline transaction report and requests it. onCreate fills a status
 * spinner from two parallel string arrays and an operator spinner from getUtilityServices, seeds
 * both date fields with today, and wires date pickers that keep their picks in static
 * day/month/year fields. The report button checks the inputs, maps the selected status label and
 * operator position to ids, validates the numeric date range, and starts AsyncOfflineReport; its
 * callback opens OSerReport on status code "0" or toasts the server message otherwise.
 */
package com.talvetia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.norvalia.AdapterLib.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {

    /**
     * Holds operators in the same order as the operator spinner, so a spinner position indexes
     * this list directly when the id is looked up.
     */
    private ArrayList<OperatorListGeSe> oprArray = null;
    Spinner spinnerStatus, spinnerOperator;
    TextView dateFromEdit, dateToEdit;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Calendar c;
    /**
     * Date parts with 1-based months; being static, they are shared by every instance of this
     * screen and keep the last pick until onCreate resets them to today.
     */
    static int fromday, frommonth, fromyear, today, tomonth, toyear;
    /**
     * Maps each status label shown in the spinner to its id from the parallel statusID array.
     */
    HashMap<String, String> detailStatus;
    String stusId, opertorID, currentdate, frmdate, todate;
    Button trnreport_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerRptInput.this));
        }

        useupdatetoolbar(getResources().getString(R.string.utility_service_report));

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        oprArray = new ArrayList<OperatorListGeSe>();
        detailStatus = new HashMap<String, String>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        // SPINNER
        String[] status = getResources().getStringArray(R.array.statusOption);
        // statusID is read by the same index as status, so it must have at least as many entries
        // or the loop below throws ArrayIndexOutOfBoundsException; a repeated label keeps the id
        // of its last occurrence.
        String[] statusID = getResources().getStringArray(R.array.statusID);


        ArrayList<String> statusdetails = new ArrayList<String>(
                Arrays.asList(status));

        /* make hashmap of spinner name and id */
        for (int i = 0; i < status.length; i++) {
            detailStatus.put(status[i], statusID[i]);
        }

        SpinnerAdapter statedapter = new SpinnerAdapter(OSerRptInput.this,
                com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, statusdetails);
        spinnerStatus.setAdapter(statedapter);

        try {
            // On a null result or bad index the error toast is shown and the operator spinner gets
            // no adapter, so its selected position is -1 and the button reports a missing
            // operator.
            oprArray = getUtilityServices(OSerRptInput.this, true);
            String[] opr_name = new String[oprArray.size()];

            for (int i = 0; i < oprArray.size(); i++) {
                opr_name[i] = oprArray.get(i).getServiceName();

            }
            ArrayList<String> oprdetails = new ArrayList<String>(
                    Arrays.asList(opr_name));
            SpinnerAdapter oprdtladapter = new SpinnerAdapter(
                    OSerRptInput.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc,
                    oprdetails);
            spinnerOperator.setAdapter(oprdtladapter);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            toastValidationMessage(OSerRptInput.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added; a MONTH of 0 is stored as 1.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = c.get(Calendar.YEAR);
        tomonth = c.get(Calendar.MONTH) + 1;
        today = c.get(Calendar.DAY_OF_MONTH);
        // Day and month are written without zero padding in day/month/year order, the same order
        // the pickers use.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fromDatePickerDialog = new DatePickerDialog(
                        OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {

                        fromday = dayOfMonth;
                        // Picker months are 0-based as well, so the stored value is shifted by
                        // one, and the displayed text gains a trailing space that the initial
                        // value lacks; that space is sent in frmdate.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday
                                + "/" + frommonth + "/"
                                + fromyear + " ");
                    }
                }, fromyear, frommonth - 1,
                        fromday);

                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(
                        OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {

                        today = dayOfMonth;
                        // Same shift and trailing space as the from date; the picked text is sent
                        // as todate.
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today
                                + "/" + tomonth + "/"
                                + toyear + " ");
                    }
                }, toyear, tomonth - 1,
                        today);

                toDatePickerDialog.show();
            }
        });



        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The checks run in order and stop at the first failure, toasting a message and
                // focusing that field.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources()
                            .getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateFromEdit.requestFocus();

                } else if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources()
                            .getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateToEdit.requestFocus();

                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources()
                            .getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();
                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources()
                            .getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                    spinnerOperator.requestFocus();
                } else {
                    String status = spinnerStatus.getSelectedItem().toString();
                    stusId = detailStatus.get(status);
                    // The spinner position indexes oprArray directly, relying on the order kept
                    // when the names were built; a null service id is sent as an empty string.
                    opertorID = oprArray.get(
                            spinnerOperator.getSelectedItemPosition()).getServiceId();
                    if (opertorID == null) {
                        opertorID = "";
                    }
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // validateDate receives the numeric static fields, not the field text; a false
                    // result ends the click without a request.
                    if (!validateDate(OSerRptInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        return;
                    }

                    try {
                        if (isInternetConnected(OSerRptInput.this)) {

                            offlinerptCallback callBackret = new offlinerptCallback() {
                                @Override
                                public void run(ArrayList<OfflineReportGeSe> trnArray) {
                                    // ResponseString is read statically; status code "0" opens the
                                    // results screen with request code 50, and any other code
                                    // toasts the server's message while staying here.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent i = new Intent(OSerRptInput.this, OSerReport.class);
                                        startActivityForResult(i, 50);
                                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    } else {
                                        BasePage.toastValidationMessage(OSerRptInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }

                            };

                            // The request is started by calling onPreExecute directly with the
                            // service method name and all four filters.
                            new AsyncOfflineReport(OSerRptInput.this, callBackret, frmdate, todate, opertorID, stusId).onPreExecute("GetOfflineTransactionReport");


                        } else {
                            toastValidationMessage(OSerRptInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }

                    } catch (Exception e) {
                        // Failures while starting the request are only logged, with no message to
                        // the user.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * A NumberFormatException while inflating is ignored, and true is returned in every case so
     * the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        try {

            MenuInflater inflater = getMenuInflater();

            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(com.norvalia.R.menu.menu_rt, paramMenu);
            else
                inflater.inflate(com.norvalia.R.menu.menu_signout, paramMenu);

        } catch (NumberFormatException localNumberFormatException) {

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        int id = item.getItemId();
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(OSerRptInput.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
