/*
 * Lets a user pick a member from an auto-complete list, look up that member's balance and
 * outstanding for a wallet, and then send a top-up amount to the member. Picking a member records
 * its firm, mobile and code. It then either offers a wallet choice, when ResponseString.getDMR()
 * is 2, or goes straight to selectCall with wallet 1. selectCall sets the balance label and runs
 * the outstanding lookup, whose success fills the info panel and sets isSelectWallet. The submit
 * button validates the inputs, requires isSelectWallet, asks for confirmation and sends the
 * transfer; a successful reply resets the form.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

public class TopupTransfer extends BaseActivity implements clearControl {

    AlertDialog.Builder builder;
    AlertDialog.Builder infoBuilder;

    LinearLayout infoLayout;

    DatabaseHelper db;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    AutoCompleteAdapter2 adapter;
    AutoCompleteTextView memberView;
    EditText amnt, smspin;
    Button btnSubmit;
    HashMap<String, String> memberDetail;
    TextView tvMob, tvBal, tvMcode, tvOutstanding, tvName;
    /**
     * Firm and mobile come from the picked suggestion; txtBal holds the balance label chosen in
     * selectCall and is reused in the confirmation message.
     */
    String selectedFirm, selectedMob, txtBal;
    TextView txt_bal;
    CheckBox chkVoucher;
    /**
     * selectedMcode starts empty so submit rejects a typed name that was never picked from the
     * list; isVoucherGenerate becomes "1" or "0" from the checkbox at submit time.
     */
    String selectedMcode = "", isVoucherGenerate = "";
    /**
     * Last parsed amount; it is only reassigned when the amount field is non-empty.
     */
    double amont;

    /**
     * Gate for the confirm dialog: set true only after the outstanding lookup succeeds, and set
     * false again on a new pick or after a successful transfer.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.topuptransfer);

        // The crash handler is installed only when the current default is not already an
        // ExceptionHandler, so an existing one is kept rather than replaced.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
        }

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_topup));
        db = new DatabaseHelper(this);
        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // INVISIBLE keeps the panel's space in the layout until a lookup fills it; after a
        // transfer it is set to GONE instead.
        infoLayout.setVisibility(View.INVISIBLE);
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        memberView.requestFocus();

        name1 = new ArrayList<>();
        memberDetail = new HashMap<>();
        amnt = (EditText) findViewById(R.id.topup_amnt);
        btnSubmit = (Button) findViewById(R.id.button);
        smspin = (EditText) findViewById(R.id.smspin);

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        tvName = (TextView) findViewById(R.id.topup_name);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);

        txt_bal = (TextView) findViewById(R.id.txt_bal);

        chkVoucher = (CheckBox) findViewById(R.id.generate_voucher);

        // The PIN box is shown only when the session requires an SMS PIN; submit checks the same
        // flag before validating the PIN.
        if(ResponseString.getRequiredSmsPin())
             smspin.setVisibility(View.VISIBLE);
        else
             smspin.setVisibility(View.GONE);

        // GetList is called with an empty filter; if it returns null, no adapter is attached and
        // the box gives no suggestions.
        name1 = GetList(this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear once three characters are typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }
        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The count check skips a click when the adapter has no rows.
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupTransfer.this);
                    AutocompletetextviewGeSe autocompletetextviewGeSe = adapter.getItem(i);
                    selectedFirm = autocompletetextviewGeSe.getAfirm();
                    selectedMob = autocompletetextviewGeSe.getAmob();
                    selectedMcode = autocompletetextviewGeSe.getAmcode();
                    // Reset so that a lookup for the earlier member cannot enable submit for the
                    // new pick.
                    isSelectWallet = false;

                    try {
                        // With DMR mode 2 the user chooses between the two wallets through
                        // walletSelection; otherwise the regular wallet (1) is used and its lookup
                        // starts at once.
                        if(ResponseString.getDMR() == 2) {
                            CharSequence[] cs = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupTransfer.this, cs);
                        }
                        else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }

                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // amont is parsed before validation because the third check compares it; an empty
                // field leaves the previous value, but the second check rejects that case first.
                if (!amnt.getText().toString().isEmpty())
                    amont = Double.parseDouble(amnt.getText().toString());

                // Checks run in order and stop at the first failure: a picked member with amount
                // "0" passes the first two checks and is rejected by amont <= 0.
                if (memberView.getText().toString().isEmpty()) {
                    toastValidationMessage(TopupTransfer.this,getResources().getString(R.string.plsenterfirm),com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                } else if (amnt.getText().toString().isEmpty()) {
                    toastValidationMessage(TopupTransfer.this,getResources().getString(com.norvalia.R.string.plsenteramnt),com.norvalia.R.drawable.error);
                    amnt.requestFocus();
                } else if (amont <= 0) {
                    toastValidationMessage(TopupTransfer.this,getResources().getString(com.norvalia.R.string.plsentercrectamnt),com.norvalia.R.drawable.error);
                    amnt.requestFocus();
                }  else if (selectedMcode == null || selectedMcode.isEmpty()) {
                    toastValidationMessage(TopupTransfer.this,"Firm Name Not Valid", com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                } else {

                    if(ResponseString.getRequiredSmsPin())
                    {
                        String sSMSPin = smspin.getText().toString();
                        // On a bad PIN the handler returns before any dialog, leaving the voucher
                        // flag and wallet state untouched.
                        if (!checkSMSPin(TopupTransfer.this, sSMSPin)) {

                            toastValidationMessage(TopupTransfer.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }

                    if (chkVoucher.isChecked())
                        isVoucherGenerate = "1";
                    else
                        isVoucherGenerate = "0";

                    // Without a successful outstanding lookup for the current member, the transfer
                    // is refused with a prompt to select a wallet.
                    if(isSelectWallet) {
                        // The summary pairs the wallet-specific label in txtBal with the balance
                        // text the lookup put in tvBal.
                        String message = "Are you sure you want to transfer money? \nMCode : " + selectedMcode + "\nFirm : " +
                                selectedFirm + "\nAmount : " + amont + "\n" + txtBal + " : " + tvBal.getText();

                        builder.setTitle(R.string.app_name);
                        builder.setIcon(com.norvalia.R.drawable.confirmation);
                        builder.setMessage(message);
                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // Connectivity is checked again at confirm time, because the
                                    // dialog can stay open for a while before CONFIRM is pressed.
                                    if (isInternetConnected(TopupTransfer.this)) {
                                        callback cb = new callback() {
                                            @Override
                                            public void run(String result) {

                                                // Status code "0" in ResponseString marks success;
                                                // any other code shows the server message as an
                                                // error toast.
                                                if ("0".equals(ResponseString.getStcode())) {
                                                    infoBuilder.setTitle(R.string.app_name);
                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Dismissing the success dialog clears the message
                                                            // and inputs, resets the wallet to 1 and clears
                                                            // isSelectWallet, so the next transfer must repeat
                                                            // the member pick and lookup.
                                                            ResponseString.setStmsg("");
                                                            memberView.setText("");
                                                            amnt.setText("");
                                                            if (ResponseString.getRequiredSmsPin())
                                                                smspin.setText("");

                                                            selectedWallet = 1;
                                                            chkVoucher.setChecked(false);
                                                            infoLayout.setVisibility(View.GONE);
                                                            memberView.requestFocus();
                                                            isSelectWallet = false;
                                                        }
                                                    });

                                                    // Home figures are refreshed before the result
                                                    // dialog appears; setCancelable(false) forces the OK
                                                    // path that resets the form.
                                                    updateHomeUI(TopupTransfer.this);
                                                    infoBuilder.setCancelable(false);
                                                    infoBuilder.show();
                                                } else {
                                                    toastValidationMessage(TopupTransfer.this,ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                                                }
                                            }
                                        };
                                        // The three strings are passed as the trailing constructor
                                        // arguments of the balance task, after member code,
                                        // amount, wallet and voucher flag.
                                        String[] balFor = {"BALANCE", "DISCOUNT", "TRUE"};
                                        AsynctaskgetBalance asyn = new AsynctaskgetBalance(TopupTransfer.this, cb, selectedMcode, amont, selectedWallet, isVoucherGenerate, "",
                                                balFor[0], balFor[1], balFor[2]);
                                        // The request is launched with the name "TopupTransfer",
                                        // and its reply reaches cb.run.
                                        asyn.onPreExecute("TopupTransfer");
                                    } else {
                                        toastValidationMessage(TopupTransfer.this,getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception ex) {
                                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                                    ex.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                memberView.requestFocus();
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }else{
                        toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), com.norvalia.R.drawable.error);
                    }

                }
            }
        });
    }

    /**
     * Fetches the picked member's balance and outstanding for wallet dmr. On status "0" it fills
     * and shows the info panel and sets isSelectWallet so that submit can proceed.
     */
    private void webServiceCalling(final Context context, int dmr) throws Exception {
        if (isInternetConnected(this)) {
            MOutstandingCallback cb = new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> results) {

                    if (ResponseString.getStcode().equals("0")) {

                        isSelectWallet = true;

                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // On success, balance and outstanding are read from the first result, so a
                        // success reply is expected to carry at least one row.
                        tvBal.setText(results.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(results.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {

                        toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }
            };

            // Seven labels are passed in order to the outstanding task, after the member code and
            // wallet.
            String[] balFor = {"MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING"};
            AsynctaskMemberOutstanding asyn = new AsynctaskMemberOutstanding(this, cb, selectedMcode, dmr, balFor[0],
                    balFor[1], balFor[2],
                    balFor[3], balFor[4],
                    balFor[5], balFor[6]);
            asyn.onPreExecute("GetMemberOutstanding");
        } else {
            toastValidationMessage(this,getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members whose type is at or above rtlevel get menu_rt; all others get menu_signout.
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        } catch (NumberFormatException e) {
        }
        return true;
    }

    /**
     * Sign-out and recharge-status items are handled here and consume the event; other items go to
     * the base class.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }else if(itemId == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClearControl() {

    }

    /**
     * Chooses the balance label from the selectedWallet field: 2 gives the DMR label and any other
     * value the regular one. It then starts the outstanding lookup for that wallet, and exceptions
     * are only printed.
     */
    @Override
    public void selectCall(int sw) {
        try {
            Log.d("Selected Wallet",""+selectedWallet);
            if ( selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(com.norvalia.R.string.balance);
            }
            webServiceCalling(this,selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
