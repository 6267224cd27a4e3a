/*
 * Records a voucher against a member: the user picks a member from autocomplete suggestions, the
 * member's balance and outstanding are fetched for the chosen wallet, and a validated voucher is
 * posted as a MemberVoucherEntry call. Picking a suggestion stores its code in selectedMcode and
 * clears isSelectWallet. With DMR inactive, selectCall then starts webServiceCalling at once;
 * otherwise a wallet dialog is shown first. A successful lookup sets isSelectWallet and shows the
 * info panel, and submit refuses until both the code and that flag are set. A successful post
 * shows the server message and, on OK, clears the form and resets the wallet and date fields.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * onClearControl, required by clearControl, has an empty body here, so that interface adds no
 * behaviour beyond what is written in this class.
 */
public class VoucherEntry extends BaseActivity implements clearControl {

    AutoCompleteTextView memberView;
    TextView voucherdate;
    EditText amount,remarks,refno;
    Button voucher_button;
    TextView removeVoucher,txt_bal,tvName,tvOutstanding,tvMob,tvBal,tvMcode;
    /**
     * Parsed amount, updated only when the amount text is non-empty; text that does not parse as a
     * double leaves it at 0.
     */
    double amont;
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * The from* fields hold the picked voucher date with a 1-based month; they are static, so
     * every instance of this screen shares them.
     */
    static int fromday;
    static int  fromyear;
    static int  frommonth;
    /**
     * The to* fields hold the day the screen opened or was last reset, and are passed beside the
     * picked date to validateDate.
     */
    static int today;
    static int tomonth;
    static  int toyear;
    Calendar c;
    private DatePickerDialog toDatePickerDialog;
    String currentdate,amnt="",ref="",remrks="",vdate="",selectedMcode="";
    String selectedFirm,selectedMob;
    LinearLayout infoLayout;
    /**
     * True only after a successful outstanding lookup for the current pick; any text edit or new
     * pick clears it, and submit refuses while it is false.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voucherentry);
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_voucher));

        // selectedWallet is a base-class field; 1 is the regular wallet, and 2 makes the lookup
        // label the balance as DMR.
        selectedWallet = 1; // initialize by regular wallet

        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        refno = (EditText)findViewById(R.id.refno);
        amount=(EditText)findViewById(R.id.voucher_amount);
        remarks=(EditText)findViewById(R.id.voucher_remarks);
        voucherdate=(TextView)findViewById(R.id.setVoucherdate);
        voucher_button=(Button)findViewById(R.id.voucher_button);
        removeVoucher=(TextView) findViewById(R.id.removeVoucher);
        txt_bal= (TextView)findViewById(R.id.txt_bal);

        infoLayout =(LinearLayout)findViewById(R.id.topup_layout2);
        infoLayout.setVisibility(View.GONE);
        tvName=(TextView)findViewById(R.id.topup_name);
        tvOutstanding=(TextView)findViewById(R.id.topup_outstanding);
        tvMob=(TextView)findViewById(R.id.topup_mob);
        tvBal=(TextView)findViewById(R.id.topup_bal);
        tvMcode=(TextView)findViewById(R.id.topup_mcode);

        memberView.requestFocus();
        name1 = new ArrayList<AutocompletetextviewGeSe>();


        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so for March MONTH is 2 and frommonth becomes 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear=fromyear;
        tomonth=frommonth;
        today=fromday;
        // No zero padding: day 7 of month 3 shows as 7/3/ followed by the year.
        currentdate=today+"/"+tomonth+"/"+toyear;
        voucherdate.setText(currentdate);


        name1 = GetList(VoucherEntry.this,"");
        if(name1!=null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);

            // Suggestions appear only once three characters have been typed.
            memberView.setThreshold(3);

            memberView.setAdapter(adapter);
        }

        removeVoucher.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {

                // Opens the voucher report input screen, naming this screen in the activity_name
                // extra.
                Intent revoke = new Intent(VoucherEntry.this, VoucherReportsInput.class) ;
                revoke.putExtra("activity_name","VoucherEntry");
                startActivity(revoke);
            }
        });

        // Any change to the member text drops the earlier pick; a list selection sets it again
        // right after the text is replaced.
        memberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectedMcode = "";
                isSelectWallet = false;
            }
        });
        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherEntry.this);
                    AutocompletetextviewGeSe item = adapter.getItem(position);

                    String afname = item.getAfirm();
                    selectedFirm = afname;
                    String amob = item.getAmob();
                    selectedMob = amob;
                    String amcode = item.getAmcode();
                    // selectedMcode is set only here, by picking a suggestion. Text typed without
                    // picking clears it, and the submit check rejects an empty code.
                    selectedMcode = amcode;
                    isSelectWallet = false;

                    try {
                        // getDMR() equal to 2 offers a choice between the two wallets; any other
                        // value uses the regular wallet and starts the lookup immediately.
                        if (ResponseString.getDMR() == 2) { // if dmr is active than show dialog to select regular or dmr wallet
                            final CharSequence[] wallet = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(VoucherEntry.this, wallet);
                        }else{
                            selectedWallet =1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception e) {
                        // On an exception this only installs ExceptionHandler as the default
                        // uncaught handler; the caught exception itself is not rethrown or shown.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));
                    }
                }
            }
        });

        voucherdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker opens on the last picked date; frommonth - 1 turns the stored 1-based
                // month back into the 0-based month the dialog expects.
                toDatePickerDialog =new DatePickerDialog(VoucherEntry.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // This text ends with a space, unlike the text set in onCreate, and it is
                        // read back into vdate and sent unchanged.
                        voucherdate.setText("" + fromday + "/"
                                + frommonth + "/" + fromyear
                                + " ");
                    }
                }, fromyear, frommonth - 1, fromday);

                toDatePickerDialog.show();
            }
        });


        voucher_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-numeric text leaves amont at 0, so the amont <= 0 check rejects it; empty
                // text keeps the old amont, but the empty-amount check fires first.
                amnt=amount.getText().toString();
                if(amnt.length() !=0) {
                    try {
                        amont= Double.parseDouble(amnt);
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }
                vdate=voucherdate.getText().toString();
                ref=refno.getText().toString();
                remrks=remarks.getText().toString();

                // Checks run in this order and only the first failure is shown, with focus moved
                // to its field.
                if(memberView.getText().toString().length()==0)
                {
                    BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                }
                else if(ref.length()==0)
                {
                    BasePage.toastValidationMessage(VoucherEntry.this, "Please Enter Ref No", com.norvalia.R.drawable.error);
                    refno.requestFocus();
                }
                else if(amnt.length()==0)
                {
                    BasePage.toastValidationMessage(VoucherEntry.this,getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                }
                else if(vdate.length()==0)
                {
                    BasePage.toastValidationMessage(VoucherEntry.this,getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                    voucherdate.requestFocus();
                }
                else if(remrks.length()==0)
                {
                    BasePage.toastValidationMessage(VoucherEntry.this, "Please Enter Remarks", com.norvalia.R.drawable.error);
                    remarks.requestFocus();
                }

                else if(amont <= 0)
                {
                    BasePage.toastValidationMessage(VoucherEntry.this,getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                }
                else if(selectedMcode.isEmpty() || selectedMcode == null){
                    BasePage.toastValidationMessage(VoucherEntry.this, "Firm name is not Valid", com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                }
                else{
                    try {

                        // Without a successful lookup for the current pick, the voucher is not
                        // posted and a wallet-selection message is shown instead.
                        if(isSelectWallet){


                            if (BasePage.isInternetConnected(VoucherEntry.this)) {

                                // Passes the picked date (from*) and the opening day (to*); when
                                // it returns false nothing is posted.
                                if (validateDate(VoucherEntry.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                                    callback callback =new callback() {
                                        @Override
                                        public void run(String result) {



                                            // The outcome is read from ResponseString's static
                                            // status rather than from result; status "0" counts as
                                            // success and its message is shown in the dialog.
                                            if (ResponseString.getStcode().equals("0")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(VoucherEntry.this);
                                                builder.setTitle(R.string.app_name);
                                                builder.setMessage(ResponseString.getStmsg());
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ResponseString.setStmsg("");
                                                        selectedMcode = "";
                                                        isSelectWallet = false;

                                                        // Setting the member text fires afterTextChanged,
                                                        // which clears the code and flag again.
                                                        memberView.setText("");
                                                        // The date text is left empty, so the next voucher
                                                        // fails the empty-date check until a date is picked,
                                                        // even though from* already hold the reset day.
                                                        voucherdate.setText("");
                                                        amount.setText("");
                                                        remarks.setText("");
                                                        refno.setText("");

                                                        infoLayout.setVisibility(View.GONE);

                                                        selectedWallet =1;
                                                        // c was read once in onCreate, so these reset to
                                                        // that day rather than the current one.
                                                        fromyear = c.get(Calendar.YEAR);
                                                        frommonth = c.get(Calendar.MONTH) + 1;
                                                        fromday = c.get(Calendar.DAY_OF_MONTH);
                                                        toyear=fromyear;
                                                        tomonth=frommonth;
                                                        today=fromday;

                                                        memberView.requestFocus();

                                                    }
                                                });
                                                builder.show();
                                            } else {
                                                BasePage.toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(),
                                                        com.norvalia.R.drawable.error);
                                            }
                                        }
                                    };



                                    // Arguments in order: member code, ref, amount text (not the
                                    // parsed amont), date text, remarks, wallet as text and two
                                    // empty strings; onPreExecute is called directly with the
                                    // method name.
                                    new AsyncTaskCommon(VoucherEntry.this,callback,selectedMcode,ref,amnt,vdate,remrks,""+ selectedWallet,"","").onPreExecute("MemberVoucherEntry");
                                }
                            }else {
                                BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                            }

                        }else{
                            BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.selectWallet), com.norvalia.R.drawable.error);
                        }

                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));
                    }
                }
            }
        });


    }
    /**
     * Fetches the picked member's balance and outstanding for walletType and fills the info panel.
     * Only a success sets isSelectWallet, so a failed or offline lookup leaves submit blocked.
     */
    private void  webServiceCalling(Context contex,int walletType){
        if (isInternetConnected(this)) {
            new AsynctaskMemberOutstanding(this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {
                    if (ResponseString.getStcode().equals("0")) {


                        isSelectWallet = true;

                        if (selectedWallet == 2) {
                            txt_bal.setText("DMR Bal");
                        } else {
                            txt_bal.setText(com.norvalia.R.string.balance);
                        }

                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Only the first row of the result supplies the balance and outstanding
                        // shown.
                        tvBal.setText(result.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(result.get(0).getOutstanding());

                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }
            },selectedMcode,walletType,"MEMBERID","MEMBERCODE","FIRMNAME","REFILL","RECEIVED","DEBIT","OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }
    @Override
    public void selectCall(int selectedWallet) {
        try {
            // Passes the field this.selectedWallet rather than the parameter of the same name;
            // they hold the same value for the call in onItemClick.
            webServiceCalling(this,this.selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater mnuinflater = getMenuInflater();
        // Members whose type is at least rtlevel get menu_rt; all others get menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            mnuinflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            mnuinflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        // Items other than sign-out and recharge status fall through to the base class.
        return super.onOptionsItemSelected(item);
    }
}
