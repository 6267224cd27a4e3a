/*
 * Collects a date range and an optional member from autocomplete suggestions, then requests the
 * voucher report and opens the results screen when the request succeeds. onCreate sets both dates
 * to today and wires the date pickers, which write the static date fields. The submit button
 * checks that both date texts are non-empty and that validateDate passes. If
 * ResponseString.getDMR() is 2, walletSelection is offered; otherwise webServiceCalling runs with
 * wallet 1. The request's callback reads the shared ResponseString status, then resets
 * BaseActivity.selectedWallet to 1.
 */
package com.talvetia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherReportsInput extends BaseActivity implements clearControl {
    Button btn_ledgersubmit;
    String currentdate, date, date1;
    Boolean alertdialog = false;
    String activity_name = null;
    AutoCompleteAdapter2 adapter;
    AutoCompleteTextView ledgerMmemberView;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    Calendar c;
    /**
     * Only selectedMcode starts as "", so a report sent without picking a member carries an empty
     * code; selectedFirm and selectedMob stay null until a pick.
     */
    String selectedFirm, selectedMob, selectedMcode = "";
    static int i;

    /**
     * The date parts are static, so every instance of this screen shares them. The last picked
     * dates are still there on the next open until onCreate resets them.
     */
    TextView dateFromEdit, dateToEdit;
    private static int fromyear, toyear;
    /**
     * Months are kept 1-based, so every DatePickerDialog call subtracts 1 and every onDateSet adds
     * 1 back.
     */
    private static int frommonth, tomonth;
    private static int fromday, today;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        // The check keeps a handler that is already installed instead of replacing it each time
        // this screen is created.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }


        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_vouchersummary));

        // The wallet starts at 1, the regular wallet, for every opening of the screen.
        selectedWallet = 1;
        name1 = new ArrayList<AutocompletetextviewGeSe>();

        activity_name = getIntent().getStringExtra("activity_name");

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);

        btn_ledgersubmit = (Button) findViewById(R.id.btn);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so a value of 2 is stored as month 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The text has no zero padding: day 5 of month 3 shows as 5/3/ followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        // GetList can give null, which is why the adapter setup below is guarded.
        name1 = GetList(this, "");

        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only after three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        // Any change to the member text drops the earlier pick; a list selection sets it again
        // right after the text is replaced.
        ledgerMmemberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectedMcode = "";
            }
        });
        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long id) {

                // The count check stops getItem from being called on an empty adapter.
                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherReportsInput.this);
                    // pos indexes the adapter's current, filtered suggestions, so the item is read
                    // from the adapter rather than from name1.
                    AutocompletetextviewGeSe ledg_Ges = adapter.getItem(pos);
                    selectedFirm = ledg_Ges.getAfirm();
                    selectedMob = ledg_Ges.getAmob();
                    // selectedMcode is set only by picking a suggestion; editing the text clears
                    // it. This value is what the report request sends.
                    selectedMcode = ledg_Ges.getAmcode();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog opens on the stored from-date, so it reopens on the last pick or on
                // today.
                fromDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The display text gets a trailing space, but validation uses the int
                        // fields, not this text.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                    }

                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the to-fields change here, so the two ends of the range are picked
                        // independently.
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                    }

                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(VoucherReportsInput.this, getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(VoucherReportsInput.this, getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                }
                // date and date1 are the displayed texts, trailing space included, and are what
                // the report request receives.
                date = dateFromEdit.getText().toString();
                date1 = dateToEdit.getText().toString();
                // validateDate gets the 1-based int parts of both ends in the mode named by the
                // last argument; on false nothing is sent.
                if (validateDate(VoucherReportsInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        int dmr=ResponseString.getDMR();
                        // A DMR value of 2 means two wallets exist, so the user chooses one before
                        // any request is sent.
                        if (dmr == 2) {
                            CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(VoucherReportsInput.this, items);
                        }else{
                            selectedWallet = 1;
                            webServiceCalling(VoucherReportsInput.this, selectedWallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.toastValidationMessage(VoucherReportsInput.this, e.getMessage() != null ? e.getMessage() : e.toString(), com.norvalia.R.drawable.error);
                        // The crash handler is installed again after a failure.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
                    }
                }
            }
        });
    }

    /**
     * The selectedWallet parameter hides the inherited field of the same name.
     */
    private void webServiceCalling(final VoucherReportsInput voucherReportsInput, int selectedWallet) throws Exception {
        // Without a connection, only a toast is shown and no task is created.
        if (isInternetConnected(voucherReportsInput)) {

            // onPreExecute is called directly with the method name. The trailing strings name the
            // columns the voucher rows are read by.
            new AsynctaskVoucher(voucherReportsInput, date, date1, new VoucherReportCallback() {
                @Override
                public void run(ArrayList<VoucherGeSe> VoucherList) {

                    // ResponseString holds the status of the latest call; "0" opens VoucherReports
                    // and passes on the activity_name this screen was started with.
                    if (ResponseString.getStcode().equals("0")) {
                        Intent intent = new Intent(voucherReportsInput, VoucherReports.class);
                        intent.putExtra("activity_name", activity_name);
                        startActivity(intent);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    } else {
                        BasePage.toastValidationMessage(voucherReportsInput, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                    // The wallet goes back to 1 after every response, success or not.
                    BaseActivity.selectedWallet = 1;
                }
            }, selectedMcode, selectedWallet, "VOUCHERNO", "MEMBERCODE", "FIRMNAME", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS").onPreExecute("GetVoucherReport");


        } else
            BasePage.toastValidationMessage(voucherReportsInput, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Members at or above the rtlevel type get the menu with the recharge status item.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == com.norvalia.R.id.action_signout) {
            logout(VoucherReportsInput.this);
            return true;
        }
        // This item can only be tapped from the menu_rt menu, though the check runs for either
        // menu.
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(VoucherReportsInput.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // clearControl
    @Override
    public void onClearControl() {
    }

    /**
     * Sends the report request; an exception is only printed, so the user sees no message.
     */
    @Override
    public void selectCall(int selectedWallet) {
        try {
            webServiceCalling(VoucherReportsInput.this,this.selectedWallet);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


}
