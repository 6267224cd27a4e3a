/*
 * Lets the user look up complaint status by complaint ID, by a date chosen in a date picker, or by
 * neither when the "not remember" checkbox is ticked. onCreate binds the views, fills the static
 * date fields with today's date and sets two click listeners. The date field opens a picker that
 * overwrites the from-date. The submit button checks the inputs, range-checks any picked date and
 * then starts AsyncTaskComplaintStatus. Its callback opens ComplaintStatusReport when the shared
 * response code is "0" and otherwise shows the server message.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.CStatusCallback;
import com.talvetia.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class ComplaintStatus extends BaseActivity {
    Calendar calendar;
    /**
     * Static, so these values are shared by every instance of this screen; onCreate resets them to
     * today each time it runs.
     */
    static int toyear, tomonth;
    /**
     * The from* fields hold the date last picked, or today before any pick, and frommonth is
     * stored 1-based.
     */
    static int fromday, frommonth, fromyear, year, month, day, selectYear, selectMonth, selectDay;
    static int today =0;
    private DatePickerDialog toDatePickerDialog;
    Button submitButton;
    EditText cid;
    TextView statusdate;
    CheckBox not_remeber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);

        // The default handler is replaced only when it is not already an ExceptionHandler, so
        // opening several screens installs it just once.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        // the below line shows the ActionBar in customized way
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_complaint_status));

        submitButton = findViewById(R.id.btn_cstatus);
        cid = findViewById(R.id.complaint_id);
        statusdate = findViewById(R.id.setstatusdate);
        not_remeber = findViewById(R.id.chknotRem);
        // The checkbox starts unticked, so by default the user must give exactly one of ID or
        // date.
        not_remeber.setChecked(false);

        calendar = Calendar.getInstance();

        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives the usual month number; index 2 becomes 3.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        // The to-date is fixed at today and is passed to validateDate along with the picked
        // from-date.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        statusdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on each tap and opens at the last picked date; the picker
                // takes a 0-based month, hence frommonth - 1.
                toDatePickerDialog = new DatePickerDialog(ComplaintStatus.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                // Written as day/month/year plus a trailing space; dayOfMonth 5
                                // and monthOfYear 2 show as "5/3/" followed by the year. Nothing
                                // in this screen clears the text again, so once a date is picked
                                // it counts as filled.
                                statusdate.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                            }
                        }, fromyear, frommonth - 1, fromday);

                toDatePickerDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String complaintId = cid.getText().toString();
                String datevalue = statusdate.getText().toString();
                // Without the checkbox, exactly one field must be filled: both empty and both
                // filled are each rejected with a toast.
                if (!not_remeber.isChecked()) {
                    if ((complaintId.length() == 0) && (datevalue.length() == 0)) {
                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    } else if ((complaintId.length() != 0) && (datevalue.length() != 0)) {
                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    }
                } else {
                    // With the checkbox ticked, both fields must be empty. The first branch
                    // catches both being filled and the second catches either one being filled.
                    if (complaintId.length() > 0 && datevalue.length() > 0) {
                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    } else if (complaintId.length() > 0 || datevalue.length() > 0) {
                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    }

                }

                // Only a picked date is range-checked; a false result from validateDate stops the
                // submit before any network call.
                if (datevalue.length() > 0) {
                    if (!validateDate(ComplaintStatus.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        return;
                    }

                }

                try {
                    // Without a connection only a toast is shown and no request is made.
                    if (BasePage.isInternetConnected(ComplaintStatus.this)) {

                        CStatusCallback sCallback = new CStatusCallback() {

                            @Override
                            public void run(ArrayList<ComplaintStatusGeSe> cStatusArr) {
                                // The callback checks the status code held in ResponseString
                                // instead of cStatusArr; the report screen reads its rows from
                                // AsyncTaskComplaintStatus.mlistArray.
                                if (ResponseString.getStcode().equals("0")) {
                                    Intent obj = new Intent(ComplaintStatus.this, ComplaintStatusReport.class);
                                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    startActivity(obj);
                                } else {
                                    BasePage.toastValidationMessage(ComplaintStatus.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            }
                        };

                        // These strings go to the task constructor together with the ID, the date
                        // text and the callback.
                        String COMPLAINTID = "COMPLAINTID";
                        String COMPLAINTDATE = "COMPLAINTDATE";
                        String COMPLAINTTYPE = "COMPLAINTTYPE";
                        String DESCRIPTION = "DESCRIPTION";
                        String STATUS = "STATUS";


                        AsyncTaskComplaintStatus obj = new AsyncTaskComplaintStatus(ComplaintStatus.this, complaintId, datevalue,
                                sCallback, COMPLAINTID, COMPLAINTDATE, COMPLAINTTYPE, DESCRIPTION, STATUS);
                        // The request is started by calling onPreExecute directly with the method
                        // name "GetComplaintStatus".
                        obj.onPreExecute("GetComplaintStatus");
                    } else {

                        BasePage.toastValidationMessage(ComplaintStatus.this,
                                getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    }
                } catch (Exception e) {

                    // Any exception here is only printed, so the user gets no feedback.
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Users whose member type is at least the RT level get menu_rt, and everyone else gets the
        // sign-out menu. This screen uses the Constants values as they already are.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        int itemId = item.getItemId();
        // Sign-out and recharge-status are handled here; any other item goes to the superclass.
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(ComplaintStatus.this);
            return true;
        }
        if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(ComplaintStatus.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
