/*
 * Registers a complaint from a form with a type spinner, a details field and an optional SMS PIN.
 * The PIN field is shown only when ResponseString requires it. On submit, the inputs are checked
 * in order: type, then details, then PIN. The chosen type's index and the text are then sent
 * through AsyncTaskCommon under the "ComplaintRegister" operation. A status code of "0" shows the
 * server message in a dialog that resets the form, and any other code shows it as an error toast.
 */
package com.talvetia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.norvalia.AdapterLib.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintRegister extends BaseActivity {
    /**
     * Hold the values of the last submission: the type index as a string and the complaint text.
     */
    String mcompType, complaintData;
    SpinnerAdapter spinnerAdapter;
    private HashMap<String, String> compType = new HashMap<String, String>();
    ArrayList<String> compTypeArray = new ArrayList<String>();
    String smspin=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintregister);

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.txt_complaint));
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ComplaintRegister.this));
        }
        // Empties the label-to-index map before it is filled from the resource array, so it holds
        // only that array's entries.
        compType.clear();

        final Spinner sp1 = (Spinner) findViewById(R.id.compspinner);
        final EditText tx1 = (EditText) findViewById(R.id.compdtls);
        final EditText pin=(EditText) findViewById(R.id.ePin);

        boolean b=ResponseString.getRequiredSmsPin();
        if(b)

            pin.setVisibility(View.VISIBLE);
        else

            pin.setVisibility(View.GONE);

        String compList[] = getResources().getStringArray(R.array.complaintType);
        for (int i = 0; i < compList.length; i++) {

            // Each label maps to its array position as a string, so the third entry maps to "2",
            // and that index is what gets sent. If a label appears twice, the later index
            // overwrites the earlier one.
            compType.put(compList[i], String.valueOf(i));
            compTypeArray.add(compList[i]);
        }

        spinnerAdapter = new SpinnerAdapter(ComplaintRegister.this,
                com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, compTypeArray);

        sp1.setAdapter(spinnerAdapter);
        sp1.setClickable(true);

        Button btn = (Button) findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String spValue = sp1.getSelectedItem().toString();
                // The "Select" entry, compared ignoring case, counts as no choice and blocks
                // submission.
                if (spValue.equalsIgnoreCase("Select")) {
                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnttype), com.norvalia.R.drawable.error);
                    sp1.requestFocus(0);
                    return;
                }

                if (tx1.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnt), com.norvalia.R.drawable.error);
                    tx1.requestFocus();
                    return;
                }
                // The PIN is checked through checkSMSPin only when the setting requires it;
                // otherwise the hidden field is ignored.
                if (ResponseString.getRequiredSmsPin()) {
                    String spin = pin.getText().toString();
                    if(!checkSMSPin(ComplaintRegister.this,spin))
                    {
                        BasePage.toastValidationMessage(ComplaintRegister.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                complaintData = tx1.getText().toString();
                String complaintType = sp1.getSelectedItem().toString();
                mcompType = compType.get(complaintType);
                try {
                    if (BasePage.isInternetConnected(ComplaintRegister.this)) {

                        callback onCallback = new callback() {
                            @Override
                            public void run(String result) {

                                // A status code of "0" is treated as success; any other code shows
                                // the same server message as an error toast, and the form stays as
                                // it is.
                                if (ResponseString.getStcode().equals("0")) {

                                    AlertDialog.Builder alert = new AlertDialog.Builder(ComplaintRegister.this);

                                    alert.setTitle(R.string.app_name);
                                    alert.setMessage(ResponseString.getStmsg());
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Setting the adapter again returns the spinner to its
                                            // first entry, so the form goes back to its blank
                                            // state.
                                            sp1.setAdapter(spinnerAdapter);
                                            tx1.setText("");
                                            if(ResponseString.getRequiredSmsPin())
                                            pin.setText("");
                                            tx1.requestFocus();
                                        }
                                    });
                                    alert.show();

                                } else
                                    BasePage.toastValidationMessage(ComplaintRegister.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                            }
                        };


                        AsyncTaskCommon t = new AsyncTaskCommon(ComplaintRegister.this, onCallback, mcompType, complaintData);
                        t.onPreExecute("ComplaintRegister");

                    } else
                        BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                } catch (Exception ex) {
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above rtlevel get the menu that includes the recharge-status item; all
        // others get only sign-out.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else
        inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == com.norvalia.R.id.action_signout) {
            logout(ComplaintRegister.this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(ComplaintRegister.this);
            return true;
        }
        // Items other than sign-out and recharge status fall through to the default handling.
        return super.onOptionsItemSelected(item);

    }

}
