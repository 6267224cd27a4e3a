/*
 * Collects a from and to date for the member discount ledger and requests it through
 * AsynctaskLedger. Both dates start at today; tapping either field opens a DatePickerDialog whose
 * callback stores day, month and year in static fields and rewrites the field text. Submit checks
 * that both fields are non-empty, passes the stored numbers to the inherited validateDate, then
 * checks connectivity and starts the ledger task with the two field texts. The task's callback
 * reads the static ResponseString code: "0" opens MemberDiscLedgerReport, anything else shows the
 * server message.
 */
package com.talvetia;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity {

    TextView dateFromEdit, dateToEdit;
    /**
     * Static, so every instance of this screen shares them; onCreate resets them to today and the
     * pickers overwrite them. Months are kept 1-based.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Button btn_ledgersubmit;
    /**
     * date and date1 hold the from and to text captured on submit and handed to the ledger task.
     */
    String date, date1, currentdate;
    Calendar calendar;
    static int index;
    AutoCompleteTextView ledgerMmemberView;
    Boolean alertdialog = false;
    AutoCompleteAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(R.string.lbl_memberdiscledger));

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added; month index 2 is stored and shown as 3. The
        // pickers subtract it again before opening.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Written as day/month/year with no zero padding, so day 5 of month 3 gives "5/3/"
        // followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                FromDatePicker();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                ToDatePicker();
            }
        });


        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        // The autocomplete field is hidden and not read anywhere in this screen.
        ledgerMmemberView.setVisibility(View.GONE);


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty text in either field stops submission with the same enter-date message.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
                            getResources().getString(com.norvalia.R.string.plsenterdate),
                            com.norvalia.R.drawable.error);
                    return;
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
                            getResources().getString(com.norvalia.R.string.plsenterdate),
                            com.norvalia.R.drawable.error);
                    return;
                } else {
                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();
                    // validateDate is inherited; its arguments run month, year, day for each side,
                    // and the mode string asks it to check both dates. Only a true result sends
                    // the request.
                    if (validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        try {
                            // An exception while starting the task is printed and the screen stays
                            // as it is.
                            webServiceCalling(MemberDiscLedgerReportInput.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void webServiceCalling(Context con) throws Exception {
        // Without a connection only the checkinternet toast is shown and no task is created.
        if (isInternetConnected(MemberDiscLedgerReportInput.this)) {
            // The task gets the two date strings exactly as shown in the fields, the callback, an
            // empty string, 0, and the five column keys TRNDATE, PARTICULARS, CRAMT, DRAMT and
            // BALANCE.
            AsynctaskLedger stk = new AsynctaskLedger(this, date, date1,
                    new LedgerCallback() {
                        @Override
                        public void run(ArrayList<LedgerGeSe> ledgerArray) {
                            // The decision rests on ResponseString's status code, not on the list
                            // passed in; the report screen reads its rows from AsynctaskLedger
                            // itself.
                            if (ResponseString.getStcode().equals("0")) {
                                Intent intmemberDiscLedgerReport = new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class);
                                startActivity(intmemberDiscLedgerReport);
                                MemberDiscLedgerReportInput.this
                                        .overridePendingTransition(com.norvalia.R.anim.pull_in_right,
                                                com.norvalia.R.anim.push_out_left);
                            } else {
                                BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
                                        ResponseString.getStmsg(),
                                        com.norvalia.R.drawable.error);
                            }
                        }
                    }, "", 0, "TRNDATE",
                    "PARTICULARS", "CRAMT", "DRAMT", "BALANCE"
            );
            // The task is started by calling its onPreExecute with the service method name
            // GetMemberDiscLedger.
            stk.onPreExecute("GetMemberDiscLedger");
        } else {
            BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
                    getResources().getString(com.norvalia.R.string.checkinternet),
                    com.norvalia.R.drawable.error);
        }
    }

    @SuppressWarnings("deprecation")
    private void FromDatePicker() {
        // Opens on the last chosen from date, converting the stored 1-based month back to the
        // picker's 0-based month.
        fromDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // The picker's month is 0-based, so storing it plus 1 keeps the fields
                        // 1-based like onCreate. Text set here ends with a space that the initial
                        // text lacks, and submit sends that space along.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(new StringBuilder().append(fromday)
                                .append("/").append(frommonth).append("/")
                                .append(fromyear).append(" "));

                    }

                }, fromyear, frommonth - 1, fromday);
        fromDatePickerDialog.show();
    }

    @SuppressWarnings("deprecation")
    private void ToDatePicker() {
        // Same as the from picker, for the to date and its own static fields.
        toDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today)
                                .append("/").append(tomonth).append("/")
                                .append(toyear).append(" "));
                    }
                }, toyear, tomonth - 1, today);
        toDatePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Same menu choice as the report screen: rtlevel and above get the fuller menu.
        if(Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == com.norvalia.R.id.action_signout)
        {
            logout(this);
            return true;
        }
        if(id == com.norvalia.R.id.action_recharge_status)
        {
            lastRechargeStatus(this);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
