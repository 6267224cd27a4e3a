/*
 * Lets a signed-in user replace the mobile number on record. The button handler checks the two
 * typed numbers against each other and against the number held in ResponseString. It checks an SMS
 * PIN when one is required, then hands both numbers to AsyncTaskCommon under the "ChangeMobileNo"
 * label. A callback built before that call reads the reply status from ResponseString. On a "0"
 * status it stores the new number in ResponseString and in the local database, then shows a dialog
 * whose OK button clears the form. The menu is chosen by member level.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;

public class ChangeMobNo extends BaseActivity {
    /**
     * Local database helper, used here only after the server accepts the change, to rewrite the
     * stored number in the old chat table.
     */
    DatabaseHelper umobno;
    EditText oldmobno, newmobno, smspin;
    Button changeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobno);

        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so re-creating the activity does not replace or stack a second one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,"ChangeMobileNo"));
        }

        useupdatetoolbar(getResources().getString(R.string.changemobileno));

        changeButton = (Button) findViewById(R.id.btn_changemobno);

        smspin = (EditText) findViewById(R.id.smspin);
        oldmobno = (EditText) findViewById(R.id.oldmobno);
        newmobno = (EditText) findViewById(R.id.newmobno);

        umobno = new DatabaseHelper(this);

        // The PIN field is shown only when ResponseString says a PIN is required. The click
        // handler uses the same flag before checking it, so a hidden field is never validated.
        if(ResponseString.getRequiredSmsPin ()){
            smspin.setVisibility(View.VISIBLE);
        }else{
            smspin.setVisibility(View.GONE);
        }


        changeButton.setOnClickListener(new View.OnClickListener() {
            // Despite their names, these hold the old and new mobile numbers typed by the user.
            String oldPassword, newPassword;

            @Override
            public void onClick(View v) {

                oldPassword = oldmobno.getText().toString();
                newPassword = newmobno.getText().toString();
                String sSMSPin = smspin.getText().toString();
                String OldPassword = ResponseString.getSmspwd ();
                String mobno = ResponseString.getMobno();
                
                // Checks run in this order and the first failure wins, with one toast and a focus
                // move. Example: old "9876543210" and new "9876543210" stop at the sameness check
                // before length is looked at. Old "98765" and new "9876543211" fail the length
                // check. This code tests only length, so any 10-character text passes that step.
                if (oldPassword.length() == 0) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.plsentermobno),
                            com.norvalia.R.drawable.error);
                    oldmobno.requestFocus();
                }
                else if (newPassword.length() == 0) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.plsentermobno),
                            com.norvalia.R.drawable.error);
                    newmobno.requestFocus();
                }else if(newPassword.equals (oldPassword)){
                    BasePage.toastValidationMessage(ChangeMobNo.this, "New Mobile No must not same as Old Mobile No",
                            com.norvalia.R.drawable.error);
                }
                else if ((newPassword.length()!=10) || (oldPassword.length()!=10)) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno),
                            com.norvalia.R.drawable.error);
                    newmobno.requestFocus();
                }
                else if (!oldPassword.equals(mobno)) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsenteroldmobcorrect),
                            com.norvalia.R.drawable.error);
                    oldmobno.requestFocus();
                }
                else {

                    // A failed PIN check returns from the click handler before any request is
                    // built.
                    if (ResponseString.getRequiredSmsPin ()) {
                        if(!checkSMSPin(ChangeMobNo.this,sSMSPin)){
                            BasePage.toastValidationMessage(ChangeMobNo.this, BasePage.ErrorSMSPin,
                                    com.norvalia.R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }

                    try {

                        if (BasePage.isInternetConnected(ChangeMobNo.this)) {

                            callback cb = new callback() {
                                // The result argument is not read. Status code and message are
                                // taken from ResponseString instead.
                                public void run(final String result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChangeMobNo.this);
                                        builder1.setTitle(R.string.app_name);
                                        builder1.setMessage(ResponseString.getStmsg());
                                        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                oldmobno.setText("");
                                                newmobno.setText("");
                                                if(ResponseString.getRequiredSmsPin ()){
                                                    smspin.setText ("");
                                                }
                                                oldmobno.requestFocus();
                                            }
                                        });
                                        // These run before the dialog is shown and before its OK
                                        // clears the fields, so both fields still hold the numbers
                                        // that were sent. updateMobno gets the table, the new
                                        // number, then the old number.
                                        ResponseString.setMobno(newmobno.getText().toString());
                                        umobno.updateMobno(DatabaseHelper.sqtable_OldChat,newmobno.getText().toString(),oldmobno.getText().toString());
                                        builder1.show();
                                    } else {
                                        BasePage.toastValidationMessage(ChangeMobNo.this, ResponseString.getStmsg(),
                                                com.norvalia.R.drawable.error);
                                    }
                                }
                            };
                            // Sends the old and new numbers read fresh from the fields, with
                            // "ChangeMobileNo" naming the request. The callback above handles the
                            // reply.
                            new AsyncTaskCommon(ChangeMobNo.this, cb, oldmobno.getText().toString(),newmobno.getText().toString()).onPreExecute("ChangeMobileNo");
                        } else {

                            BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.checkinternet),
                                    com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
            // A membertype at or above rtlevel gets menu_rt; others get only the sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (final NumberFormatException e) {
            Toast.makeText(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.numberformaterror),
                    Toast.LENGTH_LONG).show();

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Sign-out and last-recharge-status are handled here; any other item goes to the
        // superclass.
        if (id == com.norvalia.R.id.action_signout) {
            logout(ChangeMobNo.this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
