/*
 * Runs the screen for debiting an amount from a member's wallet: the user picks a member from the
 * autocomplete list, then a wallet, and the debit is submitted only after a confirmation dialog. A
 * list pick leads to selectCall, directly or through the wallet dialog when the DMR setting is 2.
 * selectCall sets the balance label and runs webServiceCalling, whose outstanding lookup fills the
 * info panel and sets isSelectWallet. The submit handler checks the inputs, selectedMcode and that
 * flag, then sends the debit through AsynctaskgetBalance. Both async callbacks read their status
 * code and message from the static ResponseString fields, not from their callback argument.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class memberdebit extends BaseActivity implements clearControl {
    Button submitButton;
    AutoCompleteTextView member;
    AutoCompleteAdapter2 adapter;
    DatabaseHelper db;
    /**
     * Filled by GetList with an empty filter; if it returns null no adapter is attached, so the
     * field shows no suggestions and adapter stays null.
     */
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    String selectedFirm;
    String selectedMob;
    /**
     * Member code of the entry picked from the list; an empty string means there is no valid pick,
     * and the text watcher resets it to that on every edit.
     */
    String selectedMcode = "";
    EditText amount, reason, smspin;
    /**
     * Balance label chosen in selectCall (DMR or regular), reused in the info panel and in the
     * confirmation message.
     */
    String txtBal;
    String stcode;
    /**
     * One builder is reused for every confirmation; each submit sets the title, message and both
     * buttons again before show, replacing the previous listeners.
     */
    AlertDialog.Builder builder;
    AlertDialog.Builder infoBuilder;
    TextView txt_bal;
    /**
     * Parsed amount from the last submit; it is only updated when the amount field is non-empty.
     */
    double amont;
    LinearLayout infoLayout;
    TextView tvName, tvMob, tvBal, tvMcode, tvOutstanding;
    /**
     * Becomes true only after the outstanding lookup succeeds, and goes back to false when the
     * member text changes, a new member is picked, or a successful debit is acknowledged. Submit
     * refuses to proceed while it is false.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);


        // Installs the crash handler only when the current default handler is not already an
        // ExceptionHandler, so reopening the screen does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        String str = getResources().getString(com.norvalia.R.string.txt_mdebit);
        useupdatetoolbar(str);
        useupdatetoolbar(str);

        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // The member info panel stays hidden until an outstanding lookup succeeds for the picked
        // member.
        infoLayout.setVisibility(View.INVISIBLE);

        submitButton = (Button) findViewById(R.id.button);
        member = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        smspin = (EditText) findViewById(R.id.smspin);
        amount = (EditText) findViewById(R.id.topup_amnt);
        reason = (EditText) findViewById(R.id.reason);
        name1 = new ArrayList<AutocompletetextviewGeSe>();
        db = new DatabaseHelper(this);
        tvName = (TextView) findViewById(R.id.topup_name);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);
        txt_bal = (TextView) findViewById(R.id.txt_bal);
        member.requestFocus();
        builder = new AlertDialog.Builder(memberdebit.this);
        infoBuilder = new AlertDialog.Builder(this);

        // The PIN field is shown only when an SMS PIN is required, and submit checks the PIN only
        // in that same case.
        if (ResponseString.getRequiredSmsPin())
            smspin.setVisibility(View.VISIBLE);
        else
            smspin.setVisibility(View.GONE);

        name1 = GetList(memberdebit.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only after three characters, e.g. "Ram" shows matches but "Ra"
            // does not.
            member.setThreshold(3);
            member.setAdapter(adapter);
        }
        // Any change to the member text drops the earlier pick; a list selection sets it again
        // right after the text is replaced.
        member.addTextChangedListener(new TextWatcher() {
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
        member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignores the click when the adapter has no items, so getItem is never called on
                // an empty list.
                if (adapter.getCount() > 0) {
                    closeKeyboard(memberdebit.this);

                    AutocompletetextviewGeSe beanData = adapter.getItem(arg2);
                    selectedFirm = beanData.getAfirm();
                    selectedMob = beanData.getAmob();
                    selectedMcode = beanData.getAmcode();
                    // A new pick needs its own lookup, so submit stays blocked until
                    // webServiceCalling succeeds for this member.
                    isSelectWallet = false;

                    try {
                        // With DMR set to 2 the user chooses between the two wallets in a dialog;
                        // otherwise the regular wallet (1) is used and the lookup starts at once.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] options = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(memberdebit.this, options);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));

                    }
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount is parsed before the checks run, e.g. "250.50" gives 250.5; when the
                // field is empty amont keeps its old value, but the empty-amount check below
                // rejects the submit first.
                if (amount.getText().toString().length() != 0)
                    amont = Double.parseDouble(amount.getText().toString());
                // Checks run in order (member text, amount, reason, positive amount), and only the
                // first failure is shown and focused; "0" parses to 0.0 and fails the last check.
                if (member.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    member.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                } else if (reason.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterreason), com.norvalia.R.drawable.error);
                    reason.requestFocus();
                } else if (amont <= 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                } else {
                    // an invalid firm is reported and nothing is submitted
                    if (selectedMcode == null || selectedMcode.isEmpty()) {
                        BasePage.toastValidationMessage(memberdebit.this, "Firm name is not Valid", com.norvalia.R.drawable.error);
                        member.requestFocus();
                        return;
                    } else if (ResponseString.getRequiredSmsPin() && !checkSMSPin(memberdebit.this, smspin.getText().toString())) {
                        BasePage.toastValidationMessage(memberdebit.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        smspin.requestFocus();
                        return;
                    }
                    final String sReason = reason.getText().toString();


                    // True only after the outstanding lookup succeeded for the current pick;
                    // otherwise the user is asked to select a wallet.
                    if (isSelectWallet) {
                        // Shows the code, the typed firm text, the parsed amount and the displayed
                        // balance, e.g. an amount of 250.5 and a balance label taken from txtBal.
                        String msg = "Are you sure you want transfer money? \nMCode : " + selectedMcode + "\nFirm : " + member.getText() + "\nAmount : " + amont + "\n" + txtBal + " : " + tvBal.getText();

                        builder.setTitle(R.string.app_name);
                        builder.setIcon(com.norvalia.R.drawable.confirmation);
                        builder.setMessage(msg);

                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (BasePage.isInternetConnected(memberdebit.this)) {
                                        // Sends the debit for selectedMcode with the parsed
                                        // amount, the chosen wallet and the reason; the remaining
                                        // string arguments are passed to the task exactly as
                                        // written.
                                        AsynctaskgetBalance as = new AsynctaskgetBalance(memberdebit.this, new callback() {
                                            @Override
                                            public void run(String result) {
                                                String RtTxt = ResponseString.getStcode();
                                                // Status "0" means success; any other code shows the
                                                // server message as an error toast.
                                                if (RtTxt.equals("0")) {
                                                    infoBuilder.setTitle(R.string.app_name);
                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Clearing the member text fires the watcher, which
                                                            // empties selectedMcode and the flag, so the next
                                                            // debit needs a fresh pick and lookup.
                                                            ResponseString.setStmsg("");

                                                            member.setText("");
                                                            amount.setText("");
                                                            reason.setText("");
                                                            if (ResponseString.getRequiredSmsPin())
                                                                smspin.setText("");

                                                            // GONE here, unlike the INVISIBLE used in onCreate,
                                                            // so the panel also stops taking up layout space
                                                            // after a completed debit.
                                                            infoLayout.setVisibility(View.GONE);
                                                            selectedWallet = 1;
                                                            member.requestFocus();
                                                            isSelectWallet = false;
                                                        }
                                                    });

                                                    BasePage.updateHomeUI(memberdebit.this);

                                                    // Not cancelable, so the form reset in the OK
                                                    // handler always runs before the user goes on.
                                                    infoBuilder.setCancelable(false);
                                                    infoBuilder.show();
                                                } else {
                                                    // On failure the form and the current pick are kept,
                                                    // so the user can retry without selecting the member
                                                    // again.
                                                    BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                                }
                                            }
                                        }, selectedMcode, amont, selectedWallet, sReason, "", "BALANCE", "DISCOUNT", "TRUE");
                                        // Starts the task through onPreExecute with the service
                                        // method name "MemberDebit".
                                        as.onPreExecute("MemberDebit");
                                    } else {
                                        BasePage.toastValidationMessage(memberdebit.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception ex) {
                                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                member.requestFocus();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else
                        BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.selectWallet), com.norvalia.R.drawable.error);

                }
            }
        });

    }

    /**
     * Looks up balance and outstanding for selectedMcode in the given wallet, after checking
     * connectivity first.
     */
    private void webServiceCalling(Context context, int selectWallet) throws Exception {
        if (isInternetConnected(memberdebit.this)) {
            AsynctaskMemberOutstanding as = new AsynctaskMemberOutstanding(memberdebit.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {

                    // Success sets isSelectWallet and fills the panel; any other code leaves the
                    // flag false, so submit stays blocked.
                    String RtTxt = ResponseString.getStcode();
                    if (RtTxt.equals("0")) {
                        isSelectWallet = true;

                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Balance and outstanding are both taken from the first entry of the
                        // result list.
                        tvBal.setText(result.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(result.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);

                    } else {
                        BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }
            }, selectedMcode, selectWallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            // The lookup is started through onPreExecute with the service method name
            // "GetMemberOutstanding".
            as.onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(memberdebit.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu depends on the member level, e.g. membertype 3 with rtlevel 2 gets menu_rt;
        // lower levels get only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles sign-out and last recharge status here; any other item goes to the superclass.
        if (id == com.norvalia.R.id.action_signout) {
            logout(memberdebit.this);
            return true;
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(memberdebit.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void selectCall(int wallet) {
        try {
            if (selectedWallet == 2)
                txtBal = getResources().getString(R.string.dmr_bal);
            else
                txtBal = getResources().getString(com.norvalia.R.string.balance);
            webServiceCalling(memberdebit.this, selectedWallet);

        } catch (Exception ex) {
            // A failed lookup is only logged, so the info panel and isSelectWallet stay as they
            // were.
            ex.printStackTrace();
        }
    }
}
