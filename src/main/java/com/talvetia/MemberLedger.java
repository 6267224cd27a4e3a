/*
 * Lets the user pick a member from an autocomplete field and a from/to date range, loads that
 * member's ledger, and opens MemberLedgerReport to show it. onCreate wires up the date pickers,
 * the suggestion list and the submit button. The submit handler validates the input, then either
 * offers a wallet choice through walletSelection or calls webServiceCalling directly.
 * webServiceCalling runs AsynctaskLedger, whose callback reads the status code from ResponseString
 * and then opens the report or shows the server message. The submit handler reads the selected
 * member code, the date texts and the static date parts as shared state.
 */
package com.talvetia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements clearControl{

    /**
     * These fields are static, so every instance of the activity shares the date parts and they
     * outlive any single instance. They hold 1-based months, unlike Calendar and DatePickerDialog.
     */
    private static int fromyear, frommonth, fromday;
    private static int toyear, tomonth, today;
    private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
    TextView dateFromEdit,dateToEdit;
    Calendar c;
    String currentdate;
    Button btn_ledgersubmit;
    AutoCompleteTextView ledgerMmemberView;
    Boolean alertdialog = false;
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * selectedMcode and selectedText start empty, so a submit before any suggestion is picked
     * fails the firm check. date and date1 hold the date texts passed to the ledger task.
     */
    String selectedFirm, selectedMob,selectedMcode="",selectedText="",date,date1;
    static int i;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        // The default handler is process-wide, so it is installed only when no handler of this
        // type is already set; recreating the screen then leaves the existing one in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(R.string.lbl_memberledger));

        // Starts on wallet 1, the same value used when no wallet choice is offered.
        selectedWallet = 1;
        name1 = new ArrayList<AutocompletetextviewGeSe>();

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn);

        // Both ranges start at today. Calendar.MONTH is zero-based, so 1 is added: a MONTH of 2 is
        // stored as 3 and shown as day/3/year.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH)+1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        currentdate=fromday+"/"+frommonth+"/"+fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                // The picker opens on the last chosen from date and wants a zero-based month,
                // hence frommonth-1. Its month is turned back into a 1-based value before being
                // stored and shown with a trailing space.
                fromDatePickerDialog=new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(" "));
                    }
                }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show(); 
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                // Works like the from picker but writes the to-date fields, so the two ends of the
                // range are kept apart.
                toDatePickerDialog=new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear).append(" "));
                    }
                }, toyear, tomonth-1, today);
                toDatePickerDialog.show(); 
            }
        });


        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        ledgerMmemberView.requestFocus();

        // Set up the auto complete textview
        if ((name1 = GetList(this, "")) != null) {
            adapter = new AutoCompleteAdapter2(this,
                    R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only once three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }
        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // Records the picked member's firm, mobile and code, plus the exact field text at
                // that moment; the submit check compares against that text later.
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberLedger.this);
                    AutocompletetextviewGeSe currentItem = adapter.getItem(position);
                    selectedFirm = currentItem.getAfirm();
                    selectedMob = currentItem.getAmob();
                    selectedMcode = currentItem.getAmcode();
                    selectedText = ledgerMmemberView.getText().toString();
                }
            }

        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                if (ledgerMmemberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    ledgerMmemberView.requestFocus();
                    return;
                }
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage( MemberLedger.this,getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage( MemberLedger.this,getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                }

                // Fails if no suggestion was ever picked or if the text was edited after picking.
                // This keeps the code sent to the server matched to the name shown.
                if (selectedMcode.isEmpty() || !ledgerMmemberView.getText().toString().equals(selectedText)) {
                    BasePage.toastValidationMessage(MemberLedger.this, "Firm name is not Valid", com.norvalia.R.drawable.error);
                    ledgerMmemberView.requestFocus();
                    return;
                }

                date = dateFromEdit.getText().toString();
                date1 = dateToEdit.getText().toString();

                // validateDate receives both dates as 1-based parts; a false result ends the
                // submit before any request is made.
                if(!validateDate(MemberLedger.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate"))
                    return;
                try {
                    // When getDMR is 2, the user chooses between the two wallets through
                    // walletSelection; otherwise wallet 1 is requested at once. Exceptions from
                    // webServiceCalling are only printed.
                    if (ResponseString.getDMR() == 2) {
                        final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                        walletSelection(MemberLedger.this, items);
                    } else {
                        selectedWallet = 1;
                        webServiceCalling(MemberLedger.this, selectedWallet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void webServiceCalling(MemberLedger ml, int wallettype) throws Exception {
        // Without a connection, only a toast is shown and no task starts.
        if (isInternetConnected(MemberLedger.this)) {

            // The task receives both date texts, the selected member code, the wallet type and the
            // column names to read from the response. It is started by calling its onPreExecute
            // with the service method name.
            new AsynctaskLedger(MemberLedger.this, date, date1, new LedgerCallback() {

                @Override
                public void run(ArrayList<LedgerGeSe> result) {
                    // A status code of "0" opens the report, sliding it in from the right; any
                    // other code shows the server message. selectedWallet goes back to 1 in either
                    // case, so the next submit starts from wallet 1.
                    if (ResponseString.getStcode().equals("0")) {
                        selectedWallet = 1;
                        Intent intent = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        startActivity(intent);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    } else {
                        BasePage.toastValidationMessage(MemberLedger.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                    selectedWallet = 1;
                }
            }, selectedMcode, wallettype, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").onPreExecute("GetMemberLedger");

        } else {
            BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();            //Using Menu Inflater to get the menu from Resource
        // Member types at or above rtlevel get menu_rt; all others get the sign-out menu.
        if (com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);

        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;                    //And boolean is return is denoting whether to show the menu or not (true is for show)
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // Handles sign-out and recharge status; any other item goes to the base class.
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;

        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void selectCall(int callfrom)
    {
        try {
            // Repeats the ledger request with whatever selectedWallet holds at this point.
            webServiceCalling(MemberLedger.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {
    }

}
