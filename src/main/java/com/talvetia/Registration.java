/*
 * Runs a member registration form. On creation it fills the state spinner from a local table,
 * then, behind a progress dialog, loads discount patterns and groups, and for one member level
 * also a scheme list. Network loads are chained through callbacks: the pattern task starts the
 * group task, whose callback fills both spinners and then either starts the scheme fetch or closes
 * the dialog. The register button validates fields in a fixed order, maps spinner positions back
 * into the backing lists and sends everything in one request. After each call, status and message
 * are read from the static ResponseString.
 */
package com.talvetia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.SPPatternGroupAdapter;
import com.norvalia.AdapterLib.SPStateAdapter;
import com.talvetia.adapter.SpinnerSchemeAdapter;

import java.util.ArrayList;

/**
 * Member registration screen: collects firm, name, contact, discount pattern, group, scheme and state.
 */
public class Registration extends BaseActivity {
    /**
     * The eight text inputs; after a successful registration the OK handler clears all of them.
     */
    private EditText editFname;
    private EditText editLname;
    private EditText editMobile;
    private EditText editFirm;
    private EditText editEmail;
    private EditText editPanno;
    private EditText editPincode;
    private EditText editAadharno;

    /**
     * These values are captured on the register click just before the request is built. schemeId
     * starts empty and only changes when isScheme is true, so a member registered without schemes
     * sends an empty scheme id.
     */
    String fname;
    String lname;
    String firm;
    String mobile;
    String email;
    String groupId;
    String discountId;
    String schemeId = "";
    PatternGroupGeSe pggse;
    Spinner spinnerGroup;
    Spinner spinnerDiscount;
    Spinner spinnerState;
    Spinner spinnerScheme;

    /**
     * The task handles are fields because the pattern callback calls myGroup, which must already
     * be assigned when that callback runs.
     */
    AsynctaskPatternList myPattern;
    AsynctaskGroupList myGroup;
    AsynctaskSchemeList myScheme;
    SPPatternGroupAdapter adapter;
    SPPatternGroupAdapter dadapter;
    SPStateAdapter stateAdapter;
    SpinnerSchemeAdapter schemeAdapter;
    DatabaseHelper db;

    /**
     * Backing lists for the spinners. A spinner's selected position is used directly as an index
     * into the matching list, so each list must be the same one its adapter was built from.
     */
    ArrayList<PatternGroupGeSe> patternArray;
    ArrayList<PatternGroupGeSe> groupArray;
    ArrayList<PatternGroupGeSe> schemeArray;
    ArrayList<StateData> stateArray;
    /**
     * Starts false, so the state spinner is required. getScheme sets it true only when the scheme
     * list comes back with status "0", which switches validation from state to scheme.
     */
    boolean isScheme = false;
    TextView txtScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        // Installs the crash handler only when a different one is current, so recreating the
        // screen does not replace an ExceptionHandler already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        useupdatetoolbar(this.getResources().getString(com.norvalia.R.string.txt_Registration));

        db = new DatabaseHelper(this);
        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editPanno = findViewById(R.id.pancard);
        editAadharno = findViewById(R.id.aadharno);
        editPincode = findViewById(R.id.pincode);

        Button btnRegister = findViewById(R.id.btnRegister);

        spinnerDiscount = findViewById(R.id.sDiscount);
        spinnerGroup = findViewById(R.id.sGroup);
        spinnerScheme = findViewById(R.id.sScheme);
        txtScheme = findViewById(R.id.txtScheme);
        spinnerState = findViewById(R.id.sState);

        try {
            // Member type and level are parsed only when both strings are non-empty. If the first
            // parses and the second throws, Constants.membertype is updated while rtlevel keeps
            // its old value.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        patternArray = new ArrayList<PatternGroupGeSe>();
        groupArray = new ArrayList<PatternGroupGeSe>();
        schemeArray = new ArrayList<PatternGroupGeSe>();
        stateArray = new ArrayList<StateData>();

        // The state list comes from a local table, so this spinner is filled at once, before the
        // progress dialog and any network work.
        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        refreshStateSpinner();

        // The dialog opened here is closed directly below, from the group callback, or from
        // getScheme.
        showProgressDialog(this);
        if (!(patternArray.isEmpty()) && (patternArray.size() > 0) && !(groupArray.isEmpty()) && (groupArray.size() > 0)) {
            refreshPatternSpinner();
            refreshGroupSpinner();
            // The scheme list is fetched only when membertype is exactly one less than rtlevel.
            // With rtlevel 4, a membertype of 3 fetches schemes, while 2 or 4 closes the dialog
            // here.
            if (Constants.membertype == Constants.rtlevel - 1) {

                getScheme();
            } else {
                closeProgressDialog();
            }
        } else {
            if (isInternetConnected(Registration.this)) {
                try {
                    // Pattern list loads first, then triggers the group list load
                    myPattern = new AsynctaskPatternList(Registration.this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> pgArray) {
                            // pgArray is not used here; the lists are read back later, in the
                            // group callback.
                            myGroup.onPreExecute("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");
                    myGroup = new AsynctaskGroupList(Registration.this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> pgArray) {

                            // The group callback ignores its own pgArray and reloads both lists
                            // from the local pattern and group tables. The column names it uses
                            // differ in case from the keys passed to the tasks.
                            patternArray = GetPatternList(Registration.this, DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
                            groupArray = GetGroupList(Registration.this, DatabaseHelper.sqtable_GroupListInfo, "GroupID", "GroupName");
                            refreshPatternSpinner();
                            refreshGroupSpinner();
                            if (Constants.membertype == Constants.rtlevel - 1) {
                                getScheme();
                            } else {
                                closeProgressDialog();
                            }
                        }
                    }, "GROUPID", "GROUPNAME");
                    // Started only after myGroup is assigned above, since the pattern callback
                    // dereferences it.
                    myPattern.onPreExecute("GetPatternList");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Offline, no lists are loaded, so the discount and group spinners stay empty and
                // the position checks on register will stop submission.
                closeProgressDialog();
                BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure. Each shows a toast and
                // most move focus to the offending field.
                if (editFirm.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }
                if (editFname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }
                if (editLname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
                    editLname.requestFocus();
                    return;
                }
                if (editMobile.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                // Only the length is checked here, so exactly ten characters are needed and 9 or
                // 11 are rejected. Unlike the other checks, this one does not move focus.
                if (editMobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    return;
                }
                // A position below zero means the spinner has no selected item, which happens when
                // its list is empty or it has no adapter.
                if (spinnerDiscount.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterdiscount), com.norvalia.R.drawable.error);
                    spinnerDiscount.requestFocus();
                    return;
                }
                if (spinnerGroup.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(Registration.this, getResources().getString(R.string.plsentergroup), com.norvalia.R.drawable.error);
                    spinnerGroup.requestFocus();
                    return;
                }

                // Exactly one of scheme or state is required, chosen by isScheme. When schemes are
                // shown, the state may be left unselected.
                if (isScheme) {
                    if (spinnerScheme.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(Registration.this, "Please Select Scheme", com.norvalia.R.drawable.error);
                        spinnerScheme.requestFocus();
                        return;
                    }
                } else {
                    if (spinnerState.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(Registration.this, "Please Select State", com.norvalia.R.drawable.error);
                        spinnerState.requestFocus();
                        return;
                    }
                }

                email = editEmail.getText().toString();
                // Email is optional. Only a non-empty value is checked with BasePage.isValidEmail,
                // and the result is also logged.
                if (email.length() > 0) {
                    Boolean reesult = BasePage.isValidEmail(email);
                    Log.d("reesult", reesult.toString());
                    if (!reesult) {
                        BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                mobile = editMobile.getText().toString();
                // The positions have already passed the checks above, so they are valid indexes as
                // long as the lists still match their adapters.
                PatternGroupGeSe pgse = patternArray.get(spinnerDiscount.getSelectedItemPosition());
                discountId = pgse.getPatternId();
                pgse = groupArray.get(spinnerGroup.getSelectedItemPosition());
                groupId = pgse.getGroupId();
                String stateID = "";
                // stateID stays empty when no state is selected, which can only pass validation on
                // the scheme path. A state whose id is 27 is sent as "27".
                if (spinnerState.getSelectedItemPosition() >= 0) {
                    StateData state = stateArray.get(spinnerState.getSelectedItemPosition());
                    stateID = "" + state.getStateID();
                }

                // When isScheme is false, schemeId is not touched, so it keeps its initial empty
                // value or the one from an earlier submission on this screen.
                if (isScheme) {
                    pggse = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                    schemeId = pggse.getSchemeId();
                }

                try {
                    if (isInternetConnected(Registration.this)) {
                        // The arguments are passed by position; the empty strings fill slots this
                        // form does not collect.
                        AsyncTaskCommon myTask3 = new AsyncTaskCommon(Registration.this, new callback() {
                            @Override
                            public void run(String result) {

                                // A status code of "0" from the shared ResponseString marks
                                // success. Any other code shows the server message as an error
                                // toast and leaves the form as it was.
                                if (ResponseString.getStcode().equals("0")) {
                                    // The new member joins the member list once the server has
                                    // registered it; the list's callback ignores the returned list.
                                    new AsynctaskMemberList(Registration.this, new MemberListCallback() {
                                        @Override
                                        public void run(ArrayList<MemebrListGeSe> DetailArray) {
                                        }
                                    }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL")
                                            .onPreExecute("GetMemberList");

                                    // The server message is shown in a dialog whose OK button
                                    // resets the form for another entry.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(Registration.this);
                                    alert.setTitle(R.string.app_name);
                                    alert.setMessage(ResponseString.getStmsg());
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            editEmail.setText("");
                                            editFirm.setText("");
                                            editFname.setText("");
                                            editLname.setText("");
                                            editMobile.setText("");
                                            editPanno.setText("");
                                            editPincode.setText("");
                                            editAadharno.setText("");
                                            // Selections return to the first entry of each list.
                                            // The scheme spinner is reset by setting its adapter
                                            // again, which puts its selection back at the start.
                                            spinnerGroup.setSelection(0);
                                            spinnerDiscount.setSelection(0);
                                            spinnerState.setSelection(0);
                                            editFirm.requestFocus();
                                            if (isScheme) {
                                                spinnerScheme.setAdapter(schemeAdapter);
                                            }
                                            dialog.dismiss();

                                        }
                                    });
                                    alert.show();
                                } else {
                                    BasePage.toastValidationMessage(Registration.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                                }
                            }
                        }, fname, firm, lname, mobile, email, groupId, discountId, schemeId, editPanno.getText().toString(),
                                editAadharno.getText().toString(), "", "" + stateID, editPincode.getText().toString(), "");
                        myTask3.onPreExecute("MemberRegistration");

                    } else {
                        BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches membership schemes and shows or hides the scheme row depending on the status code,
     * setting isScheme to match. It closes the progress dialog both in its callback and in the
     * offline branch, so callers leave the dialog open for it.
     */
    void getScheme() {
        if (isInternetConnected(Registration.this)) {
            try {
                myScheme = new AsynctaskSchemeList(Registration.this, new PGinterface() {
                    @Override
                    public void run(ArrayList<PatternGroupGeSe> pgArray) {
                        // pgArray becomes schemeArray directly, so the adapter and the list used
                        // for lookup on submit are the same object.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            schemeArray = pgArray;
                            schemeAdapter = new SpinnerSchemeAdapter(Registration.this, com.norvalia.R.layout.listview_raw, schemeArray);
                            spinnerScheme.setAdapter(schemeAdapter);
                            spinnerScheme.setVisibility(View.VISIBLE);
                            txtScheme.setVisibility(View.VISIBLE);
                            isScheme = true;
                        } else {
                            // Hiding the row also sets isScheme false, so submission falls back to
                            // requiring a state.
                            spinnerScheme.setVisibility(View.GONE);
                            txtScheme.setVisibility(View.GONE);
                            isScheme = false;
                        }
                        closeProgressDialog();
                    }
                }, "SCMID", "SCMNAME");
                myScheme.onPreExecute("GetMembershipSchemeList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, the dialog is closed, the toast is shown and isScheme keeps its current value.
            closeProgressDialog();
            BasePage.toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Members at or above rtlevel get the menu_rt menu and others get the sign-out menu. With
        // rtlevel 4, a membertype of 4 gets menu_rt and 3 gets the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sign-out and recharge status are handled here; any other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == com.norvalia.R.id.action_signout) {
            logout(Registration.this);
            return true;
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(Registration.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter from the current groupArray on every call, so calling this after
     * replacing the list is what makes the spinner show it. A null list leaves the old adapter in
     * place. The final flag is false here and true for the pattern adapter.
     */
    public void refreshGroupSpinner() {
        try {
            if (groupArray != null) {
                dadapter = new SPPatternGroupAdapter(Registration.this, com.norvalia.R.layout.listview_raw, groupArray, false);
                dadapter.notifyDataSetChanged();
                spinnerGroup.setAdapter(dadapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like the group refresh but uses patternArray and the discount spinner, passing true as
     * the adapter flag.
     */
    public void refreshPatternSpinner() {
        try {

            if (patternArray != null) {
                adapter = new SPPatternGroupAdapter(Registration.this, com.norvalia.R.layout.listview_raw, patternArray, true);
                adapter.notifyDataSetChanged();
                spinnerDiscount.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the state adapter from stateArray. It is called once from onCreate after the local
     * state list is read, and a null list leaves the spinner without an adapter.
     */
    public void refreshStateSpinner() {
        try {

            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(Registration.this, com.norvalia.R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
