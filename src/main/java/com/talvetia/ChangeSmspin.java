/*
 * Changes the SMS PIN. The button handler reads the old and new PIN fields and requires both to be
 * four characters long. The old PIN must equal the one in ResponseString and the new one must
 * differ, then both are sent through AsyncTaskCommon as "ChangeSMSPin". A "0" status stores the
 * new PIN in ResponseString and shows a dialog whose OK clears the fields. Any other status shows
 * the server message as a toast.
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

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;

public class ChangeSmspin extends BaseActivity{
    Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesmspin);

        useupdatetoolbar(getResources().getString(R.string.txt_changesmspin));

        // Installs the crash handler only when the default is not already an ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        changeButton = (Button) findViewById(R.id.btn_smspin);
        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Looked up on every click and made final so the callback and dialog can reach
                // them.
                final EditText smspin = (EditText) findViewById(R.id.oldsmspin);
                final EditText newsmspin = (EditText) findViewById(R.id.newsmspin);

                String oldpsmspin = smspin.getText().toString();
                String newcsmspin = newsmspin.getText().toString();
                // The stored PIN that the typed old PIN must match.
                String OldPassword = ResponseString.getSmspwd ();

               // Order is empty fields, length, match with the stored PIN, then difference.
               // Example: with "1234" stored, old "1234" and new "1234" pass the first three
               // checks and fail as identical. Old "123" fails on length before it is ever
               // compared.
               if (oldpsmspin.length() == 0) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.plsentersmspin),
                            com.norvalia.R.drawable.error);
                    smspin.requestFocus();
                } else if (newcsmspin.length() == 0) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.plsentersmspin),
                            com.norvalia.R.drawable.error);
                    newsmspin.requestFocus();
                } else if ((oldpsmspin.length()!=4) || (newcsmspin.length()!=4)) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.plsdigitsmspin),
                            com.norvalia.R.drawable.error);
                    smspin.requestFocus();
                } else if (!oldpsmspin.equals(OldPassword)) {
                   BasePage.toastValidationMessage(ChangeSmspin.this, "Please check your Old SMS Pin",
                           com.norvalia.R.drawable.error);
                   smspin.requestFocus();
               } else if (newcsmspin.equals(oldpsmspin)) {
                   BasePage.toastValidationMessage(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin",
                           com.norvalia.R.drawable.error);
                   newsmspin.requestFocus();
               } else {


                    try {

                        if (BasePage.isInternetConnected(ChangeSmspin.this)) {
                            callback cb = new callback() {
                                // The result argument is not read. Status and message come from
                                // ResponseString.
                                public void run(final String result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChangeSmspin.this);
                                        builder1.setTitle(R.string.app_name);
                                        builder1.setMessage(ResponseString.getStmsg());
                                        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                smspin.setText("");
                                                newsmspin.setText("");
                                                smspin.requestFocus();
                                            }
                                        });
                                        // Runs before OK clears the fields, so it stores the new
                                        // PIN as typed. Later clicks compare the old PIN against
                                        // this value.
                                        ResponseString.setSmspwd(newsmspin.getText().toString());
                                        builder1.show();
                                    } else {

                                        BasePage.toastValidationMessage(ChangeSmspin.this, ResponseString.getStmsg(),
                                                com.norvalia.R.drawable.error);
                                    }
                                }
                            };
                            // Sends the old and new PINs from the fields, with "ChangeSMSPin"
                            // naming the request.
                            new AsyncTaskCommon(ChangeSmspin.this, cb, smspin.getText().toString(),newsmspin.getText().toString()).onPreExecute("ChangeSMSPin");
                        } else {


                            BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.checkinternet),
                                    com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Any exception is only printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // A membertype at or above rtlevel gets menu_rt; others get only the sign-out menu.
        if(Constants.membertype >=Constants.rtlevel){
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        }else{
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Sign-out and last-recharge-status are handled here; other items go to the superclass.
        if (id == com.norvalia.R.id.action_signout) {
            logout(ChangeSmspin.this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
