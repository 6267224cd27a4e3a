/*
 * Looks up one transaction's status either by transaction number or by customer mobile number. The
 * user must fill exactly one of the two fields. After a status code of "0", the results are shown
 * on TransactionStatusReport. The menu step also parses the member type and RT level from
 * ResponseString into Constants, which the other report screens read.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.talvetia.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {

    EditText trnno, custmob;
    Button trnstatus_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        // Installs the crash handler only if a different default handler is set, so the existing
        // one is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) {

        } else {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.trnstatus));
        trnno = (EditText)findViewById(R.id.trnno);
        custmob = (EditText)findViewById(R.id.trn_custMob);
        trnstatus_btn = (Button)findViewById(R.id.btn_trnstatus);
        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String trnNo = trnno.getText().toString();
                final String cusMob = custmob.getText().toString();

                // Exactly one field must be filled. Filling both shows plsenterone, filling
                // neither shows plsenteranyone, and only one filled field lets the request go
                // ahead.
                if ((trnNo.length() > 0) && (cusMob.length() > 0))
                {
                    toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone), com.norvalia.R.drawable.error);
                }
                else
                {
                    if ((trnNo.length() == 0) && (cusMob.length() == 0))
                    {
                        toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), com.norvalia.R.drawable.error);
                    }
                    else
                    {
                        try {
                            if (isInternetConnected(TransactionStatus.this)) {

                                // Runs when the status request finishes. It checks the shared
                                // ResponseString status code: "0" opens the status report screen,
                                // and anything else shows the not found message.
                                TrnStatusCallback callback = new TrnStatusCallback() {

                                    @Override
                                    public void run(ArrayList<TrnReportStatusGeSe> result) {
                                        if (ResponseString.getStcode().equals("0"))
                                        {
                                            Intent readytoTrnStatusDetails = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                            overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                            startActivity(readytoTrnStatusDetails);

                                        } else
                                        {
                                            toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound), com.norvalia.R.drawable.error);
                                        }
                                    }};
                                // Both fields are read again and both are sent, so the field the
                                // user left empty goes to the server as an empty string.
                                final String trnnoStr = trnno.getText().toString();
                                final String custmobStr = custmob.getText().toString();

                                // The request is started by calling onPreExecute with the service
                                // method name; the quoted strings are field names passed along
                                // with the request.
                                new AsynctaskTrnStatus(TransactionStatus.this, callback, trnnoStr, custmobStr, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").onPreExecute("GetTransactionStatus");
                            } else {
                                //if Internet not present, show a message

                                toastValidationMessage(TransactionStatus.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                            }
                        } catch (Exception e1) {
                            // Any exception while starting the request is only logged, with no
                            // message to the user.
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            // Parses the member type and RT level from the shared ResponseString into Constants,
            // which later screens use to pick their menus. If either value fails to parse, no menu
            // is inflated, and true is still returned with an empty menu.
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            MenuInflater inflater = getMenuInflater();
            // A member type at or above the RT level gets the RT menu; otherwise only the sign out
            // menu is shown.
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            else
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }catch (NumberFormatException e)
        {

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Sign out and last recharge status are handled here; any other item goes to the base
        // class.
        int itemId = menuItem.getItemId();
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(TransactionStatus.this);
            return true;
        } else if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(TransactionStatus.this);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
