/*
 * Changes the login password. Two text watchers warn while either field holds a single quote,
 * double quote or space. The button handler rejects empty, identical or wrong old passwords, then
 * checks the same banned characters again. When a PIN is required it is checked through
 * checkSMSPin, and both passwords then go to AsyncTaskCommon under "ChangePassword". On a "0"
 * status read from ResponseString, a dialog shows the server message and its OK closes the screen
 * and logs out. Any other status shows the message as a toast.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;

public class ChangePwd extends BaseActivity {
    EditText oldpwd, newpwd,smspin;
    Button changeButton;
    /**
     * The three characters a password may not contain: single quote, double quote and space.
     * Shared by the new-password watcher and the click handler.
     */
    char[] chars = new char[]{'\'', '"',' '};
    /**
     * Kept as fields and refilled from the text boxes on every click.
     */
    String oldPassword, newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangePwd.this));
        }

        useupdatetoolbar(getResources().getString(R.string.txt_changepwd));

        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        changeButton = (Button) findViewById(R.id.btn_pwd);
        smspin = (EditText) findViewById(R.id.smspin);

        if(ResponseString.getRequiredSmsPin ()){
            smspin.setVisibility(View.VISIBLE);
        }else{
            smspin.setVisibility(View.GONE);
        }


        // The watchers only warn; they neither remove the character nor block the button, so the
        // click handler repeats the check. The toast fires on each change while a banned character
        // remains, so typing "a b" and then "a bc" shows it twice.
        oldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean flag = false;
                String str1 = s.toString();
                // A local copy of the same three characters; the loop bound of 3 matches its
                // length.
                char[] chars = new char[]{'\'', '"',' '};
                for (int i = 0; i < 3; i++) {
                    if (str1.contains(Character.toString(chars[i]))) {
                        flag = true;
                    }
                }
                if (flag) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg),
                            com.norvalia.R.drawable.error);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean flag = false;
                String str1 = s.toString();

                for (char ch : chars) {
                    if (str1.contains(Character.toString(ch))) {
                        flag = true;
                    }
                }

                if (flag) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg),
                            com.norvalia.R.drawable.error);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                oldPassword = oldpwd.getText().toString();
                newPassword = newpwd.getText().toString();
                String sSmspin = smspin.getText().toString();

                // Checks run in order and the first failure wins. Example: old "abc" and new "abc"
                // stop at the sameness test even when "abc" is not the stored password. With "abc"
                // stored, old "abd" and new "xyz" stop at the stored-password test.
                if (oldPassword.length() == 0) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword),
                            com.norvalia.R.drawable.error);
                    oldpwd.requestFocus();
                }
                else if (newPassword.length() == 0) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword),
                            com.norvalia.R.drawable.error);
                    newpwd.requestFocus();
                }else if(newPassword.equals (oldPassword)){
                    BasePage.toastValidationMessage(ChangePwd.this, "New Password must not same as Old Password",
                            com.norvalia.R.drawable.error);
                    newpwd.requestFocus();
                }else if(!oldPassword.equals (ResponseString.getLoginPassword ())){
                    BasePage.toastValidationMessage(ChangePwd.this, "Please Enter Correct Old Password",
                            com.norvalia.R.drawable.error);
                    oldpwd.requestFocus();
                }

                else {

                        if (newPassword.length() > 0) {

                            // Rejects an old password containing any banned character; "my pass"
                            // fails because of the space.
                            for (char ch : chars) {
                                if (oldPassword.contains(Character.toString(ch))) {
                                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg),
                                            com.norvalia.R.drawable.error);

                                    return;
                                }
                            }
                        }
                        /**
                         * Important - do not allow single quote, double quote, space to happen in different combinations
                         */
                        if (newPassword.length() > 0) {

                            // Same test for the new password; return leaves the handler without
                            // sending anything.
                            for (char ch : chars) {
                                if (newPassword.contains(Character.toString(ch))) {
                                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg),
                                            com.norvalia.R.drawable.error);

                                    return;
                                }
                            }
                        }
                        {

                            // The bare block always runs. The PIN is checked only when
                            // ResponseString marks it as required, and a failure returns before
                            // the request.
                            if (ResponseString.getRequiredSmsPin ()) {
                                 if(!checkSMSPin(ChangePwd.this,sSmspin)){
                                     BasePage.toastValidationMessage(ChangePwd.this, BasePage.ErrorSMSPin,
                                             com.norvalia.R.drawable.error);
                                     smspin.requestFocus();
                                     return;
                                 }
                            }
                        }

                        try {

                            if (BasePage.isInternetConnected(ChangePwd.this)) {
                                callback cb = new callback() {
                                    // The result argument is not read. Status code and message
                                    // come from ResponseString.
                                    public void run(final String result) {
                                        if (ResponseString.getStcode().equals("0")) {
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ChangePwd.this);
                                            builder1.setTitle(R.string.app_name);
                                            builder1.setMessage(ResponseString.getStmsg());
                                            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // OK closes this screen and logs out, so the next
                                                    // sign-in uses the new password. Nothing about the
                                                    // password is stored locally here.
                                                    finish();
                                                    logout(ChangePwd.this);

                                                }
                                            });

                                            builder1.show();
                                        } else {

                                            BasePage.toastValidationMessage(ChangePwd.this, ResponseString.getStmsg(),
                                                    com.norvalia.R.drawable.error);
                                        }
                                    }
                                };
                                // Sends the old and new passwords as they stand in the fields now,
                                // with "ChangePassword" naming the request.
                                new AsyncTaskCommon(ChangePwd.this, cb, oldpwd.getText().toString(),newpwd.getText().toString()).onPreExecute("ChangePassword");
                            } else {


                                BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(com.norvalia.R.string.checkinternet),
                                        com.norvalia.R.drawable.error);
                            }
                        } catch (Exception e) {
                            // Any exception is only printed; the user sees no message.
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
            Toast.makeText(ChangePwd.this, getResources().getString(com.norvalia.R.string.numberformaterror),
                    Toast.LENGTH_LONG).show();

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Sign-out and last-recharge-status are handled here; other items go to the superclass.
        if (id == com.norvalia.R.id.action_signout) {
            logout(ChangePwd.this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
