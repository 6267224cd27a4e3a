/*
 * Collects the filters for a transaction report and sends them to the server: a from date, a to
 * date, a status and an operator. The date fields start on today's date, and tapping either field
 * opens a picker. Each picked date is stored twice: as static day, month and year numbers, and as
 * text in the field. On submit, the click handler checks each input in turn. It maps the status
 * label to its id and the operator position to its code, checks the dates with validateDate, and
 * starts the report request. A status code of "0" from the server opens TransactionReport.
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

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.norvalia.AdapterLib.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Activity for the report filter screen; all setup and the submit logic happen in onCreate, and
 * the menu depends on the member level already stored in Constants.
 */
public class TransactionReportInput extends BaseActivity {

    Spinner spinnerStatus, spinnerOperator;
    Button trnreport_btn;
    TextView dateFromEdit, dateToEdit;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Request values, filled only when the report button passes validation, just before the
     * request is sent.
     */
    String opertorID, stusId, frmdate, todate, currentdate;
    Calendar calendar;
    /**
     * Static, so the last chosen dates are shared by every instance of this screen; months are
     * held 1-based, as shown to the user, not 0-based as Calendar and DatePicker use them.
     */
    static int fromday, frommonth, fromyear, today, tomonth, toyear;

    HashMap<String, String> detailStatus;
    ArrayList<OperatorListGeSe> operatorOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // A crash handler is installed only when the current default is not already an
        // ExceptionHandler, so opening this screen again does not replace one that is already in
        // place.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) {

        } else {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        useupdatetoolbar(getResources().getString(R.string.trnreport));
        trnreport_btn = (Button)findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        spinnerStatus = (Spinner)findViewById(R.id.trn_status);
        spinnerOperator = (Spinner)findViewById(R.id.trn_operator);

        // The two resource arrays are paired by index: label i maps to id i. statusID must be at
        // least as long as statusOption, or the loop throws. If a label appears twice, the later
        // id wins.
        String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusOptionlist = new ArrayList<>(Arrays.asList(statusOption));
        for (int i = 0; i < statusOption.length; i++) {
            detailStatus.put(statusOption[i], statusID[i]);
        }
        SpinnerAdapter dataAdapter = new SpinnerAdapter(this,
                com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, statusOptionlist);
        spinnerStatus.setAdapter(dataAdapter);

        operatorOption = new ArrayList<>();
        // This list replaces the empty one made above, and its order must match the spinner's
        // rows, because the submit handler looks up the selected operator by spinner position.
        operatorOption = getAllOPeratorList(this);

        AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(this, com.norvalia.R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(operatorAdapter);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is 0; adding 1 stores it as 1. The pickers
        // below subtract 1 again before showing it.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        // Both ends of the range start on today, so a report can be asked for without opening
        // either picker.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The text is day/month/year with no zero padding; for example, day 7 of month 4 is
        // written as 7/4 followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog, opened on the last from date chosen; the listener
                // turns the 0-based picker month back into the 1-based stored month.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dateOfMonth) {
                        fromday = dateOfMonth;
                        frommonth = month + 1;
                        fromyear = year;
                        // The text built here ends in a space, while the starting text set in
                        // onCreate does not; that text is sent unchanged as frmdate.
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/")
                                .append(frommonth).append("/").append(fromyear).append(" "));
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the from picker, but it updates the to date numbers and the to date
                // field.
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dateOfMonth) {
                        today = dateOfMonth;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/")
                                .append(tomonth).append("/").append(toyear).append(" "));
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (from date, to date, status, operator); the first one
                // that fails shows a message, moves focus to that input and stops.
                if(dateFromEdit.getText().toString().length() == 0)
                {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateFromEdit.requestFocus();
                }
                else
                {
                    if(dateToEdit.getText().toString().length() == 0)
                    {
                        toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                        dateToEdit.requestFocus();
                    }
                    else
                    {
                        // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when
                        // nothing is selected, for example when the adapter is empty.
                        if(spinnerStatus.getSelectedItemPosition() < 0)
                        {
                            toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                            spinnerStatus.requestFocus();
                        }
                        else
                        {
                            if(spinnerOperator.getSelectedItemPosition() < 0)
                            {
                                toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                                spinnerOperator.requestFocus();
                            }
                            else
                            {
                                String statustxt = spinnerStatus.getSelectedItem().toString();
                                // Converts the shown label back to its id through the map built in
                                // onCreate; a label that is not in the map gives null.
                                stusId = detailStatus.get(statustxt);

                                // The spinner position indexes straight into operatorOption, which
                                // works only while that list and the adapter's rows stay in the
                                // same order.
                                OperatorListGeSe operatorDetail = operatorOption.get(spinnerOperator.getSelectedItemPosition());
                                opertorID = operatorDetail.getSMSCode();

                                frmdate = dateFromEdit.getText().toString();
                                todate = dateToEdit.getText().toString();

                                // The date check uses the static day, month and year numbers, not
                                // the field text, so the text and the numbers must be kept in step
                                // by the pickers.
                                if(validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
                                {

                                    try {
                                        if (isInternetConnected(TransactionReportInput.this)) {
                                            // The request is started by calling onPreExecute with
                                            // the service method name. The quoted strings after
                                            // the status id are field names passed along with the
                                            // request.
                                            new AsynctaskTrnReports(TransactionReportInput.this, new TrnReportCallback() {
                                                @Override
                                                public void run(ArrayList<TrnReportStatusGeSe> result) {
                                                    // The callback checks the shared ResponseString
                                                    // status code, not the result list. "0" opens
                                                    // TransactionReport with this screen's title as the
                                                    // "tag" extra; any other code shows the not found
                                                    // message.
                                                    if (ResponseString.getStcode().equals("0")) {
                                                        Intent readytoPassBookDetails = new Intent(TransactionReportInput.this, TransactionReport.class);
                                                        readytoPassBookDetails.putExtra("tag", getResources().getString(R.string.trnreport));
                                                        startActivity(readytoPassBookDetails);
                                                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);

                                                    } else {
                                                        toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), com.norvalia.R.drawable.error);
                                                    }
                                                }
                                            }, frmdate, todate, opertorID, stusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").onPreExecute("GetTransactionReport");
                                        } else {
                                            //if Internet not present, show a message

                                            toastValidationMessage(TransactionReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                                        }
                                    } catch (Exception e1) {
                                        // Any exception while starting the request is only logged;
                                        // no message is shown to the user.
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            MenuInflater inflater = getMenuInflater();
            // The menu is chosen from the Constants values as they stand; this screen does not
            // parse them again. A member type at or above the RT level gets the RT menu, and
            // anything else gets only sign out.
            if (com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel)
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            else
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        } catch (NumberFormatException e) {

        }

        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Sign out and last recharge status are handled here; any other item goes to the base
        // class.
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(TransactionReportInput.this);
            return true;
        } else if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(TransactionReportInput.this);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
