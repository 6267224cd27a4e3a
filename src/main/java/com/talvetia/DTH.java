/*
 * Runs a DTH recharge screen: it shows the operator's image, collects a customer ID, an amount
 * and, when required, an SMS PIN, then confirms the order in a dialog and passes it to a payment
 * or recharge call. The operator image comes from a bundled drawable, a cached file on external
 * storage, or a download request when neither applies. The info button posts a SOAP request that
 * looks up the customer, fills in the amount and shows the returned details. The submit button is
 * disabled once a request is confirmable, and is enabled again by the cancel button, selectCall or
 * onClearControl. onCreate must set every field before the click listeners use them.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.SPAdapterRecharge;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Activity for one DTH operator, chosen by the intent that starts it; it implements clearControl
 * so callers can re-enable submission and reset the form through selectCall and onClearControl.
 */
public class DTH extends BaseActivity implements clearControl
{
    EditText txtCustomerMob, txtAmount, pin;
    /**
     * Parsed from txtAmount on each submit; a non-integer such as "12.5" fails parsing, gives 0
     * and is rejected by the amount check.
     */
    int amount;
    AlertDialog.Builder builder;
    /**
     * Operator list loaded in onCreate and handed to spinnerAdapter, both on creation and again
     * after the permission grant.
     */
    ArrayList<OperatorListGeSe> DTHList;
    DatabaseHelper db;
    Spinner oprlist;
    SPAdapterRecharge spinnerAdapter;
    RadioButton r0, r1;
    /**
     * msgtype is "0" for Topup and "1" for Scheme and goes with the recharge request; mOpcode and
     * msg are not declared here but are set and read by this class.
     */
    String ServiceID, Operatorid, msgtype, oprName, dthServiceType, edited_oprid,image;
    /**
     * Cache path for the operator image, <external dir>/<app name>/d<Operatorid>.jpg.
     */
    File tempfile;
    File extBaseDir;
    Button submitButton,btnInfo;
    LinearLayout rtypeLayout;
    ImageView dth_image;
    /**
     * Nonzero when the intent's "image" extra is set, which selects the bundled drawable over the
     * cached or downloaded file; it defaults to 0.
     */
    int imageID;
    /**
     * Used as the log tag, as the prefix of the permission-path error toast, and as an argument to
     * OperatorList.
     */
    String TAG="656";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so recreating the activity does not replace one already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof
                ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new
                    ExceptionHandler(DTH.this));
        }
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_dth));
        db = new DatabaseHelper(this);
        dthServiceType = getResources().getString(com.norvalia.R.string.dthserviceid);
        r0 = (RadioButton) findViewById(R.id.radio0);
        r1 = (RadioButton) findViewById(R.id.radio1);
        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        builder = new AlertDialog.Builder(this);
        rtypeLayout = (LinearLayout) findViewById(R.id.rtypeRadio);
        // Must run before the adapter is built on the spinnerAdapter line, since the adapter is
        // created from this list.
        DTHList = OperatorList(this, dthServiceType,"d",(TAG));
        btnInfo=findViewById(R.id.info_btn);
        dth_image=findViewById(R.id.dth_image);

        // Missing string extras come back as null; a missing "image" extra leaves imageID at 0.
        final Intent it = getIntent();
        ServiceID = it.getStringExtra("serid");
        Operatorid = it.getStringExtra("oprid");
        oprName = it.getStringExtra("serName");
        mOpcode = it.getStringExtra("oprCode");
        imageID = it.getIntExtra("image",0);
        boolean flagChabge = ("https://www.recharge-service.example/mRechargeWSA/".toLowerCase()).contains("www.partner-service.example");

        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList,"d");

        try {
            // Both values must be non-empty before parsing; if either fails to parse, the
            // exception is only printed and Constants keeps its earlier values, which later pick
            // the menu and the payment route.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
            {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        extBaseDir = GetExternalStorage();
        // For example, app name "App" and Operatorid "12" give <external dir>/App/d12.jpg.
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + "d" + Operatorid +".jpg");
        // The bundled drawable's name. For example, Operatorid "12" gives "dth12"; the download
        // is saved under the cached file's name, d12.jpg.
        edited_oprid = "dth" + Operatorid;
        if(imageID!= 0)
        {
            // The drawable is found by name at runtime; Picasso shows the imagenotavailable
            // drawable as placeholder and on error.
            int resID = getResources().getIdentifier(edited_oprid, "drawable", getPackageName());
            Picasso.get().load(resID).placeholder(com.norvalia.R.drawable.imagenotavailable).fit().error(com.norvalia.R.drawable.imagenotavailable).into(dth_image);
        }
        else
        {
            // With no cached file, the placeholder is shown and a download is requested under the
            // cached file's name.
            if(tempfile.exists())
            {
                Picasso.get().load(tempfile).fit().placeholder(com.norvalia.R.drawable.imagenotavailable).error(com.norvalia.R.drawable.imagenotavailable).into(dth_image);
            }
            else
            {
                try
                {
                    Picasso.get().load(com.norvalia.R.drawable.imagenotavailable).fit().placeholder(com.norvalia.R.drawable.imagenotavailable).error(com.norvalia.R.drawable.imagenotavailable).into(dth_image);
                    // The placeholder is loaded first so the view is not empty while the download
                    // runs; any exception is only printed and the screen carries on.
                    requestForImageDownload(this, ServiceID, "d" + Operatorid, "959");
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        // The PIN field is shown only when the session requires an SMS PIN; submit and
        // onClearControl check the same flag.
        if (ResponseString.getRequiredSmsPin())
        {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }
        // When the request-type radios are hidden, submit always sends Topup with msgtype "0".
        if (isDTHDisplayrtype) { // for showing rtype radio buttn
            rtypeLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeLayout.setVisibility(View.GONE);
        }

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                browseROffer();
            }
        });

        submitButton = (Button) findViewById(R.id.button4);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Amount is parsed only when the field is non-empty; an empty field is caught by
                // the checks below before amount is used.
                if (txtAmount.getText().toString().length() != 0)
                {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // Checks run in order: customer ID present, amount present, amount above zero; the
                // first failure shows a toast, focuses the field and returns before the button is
                // disabled.
                if (txtCustomerMob.getText().toString().length() == 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercustid), com.norvalia.R.drawable.error);
                    txtCustomerMob.requestFocus();
                    return;
                } else if (txtAmount.getText().toString().length() == 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }
                else if (amount <= 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }
                // checkSMSPin validates the typed PIN only when the session requires one; on
                // failure nothing has been disabled yet.
                if (ResponseString.getRequiredSmsPin())
                {
                    String getPin = pin.getText().toString();
                    if (!checkSMSPin(DTH.this, getPin))
                    {
                        toastValidationMessage(DTH.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }
                // Disabling submit blocks a second request while the dialog is open; cancel,
                // selectCall and onClearControl make it clickable again.
                submitButton.setClickable(false);
                String radiotxt = null;
                if (isDTHDisplayrtype)
                {
                    if (r0.isChecked())
                    {
                        radiotxt = "Topup";
                        msgtype = "0";
                    }
                    if (r1.isChecked())
                    {
                        radiotxt = "Scheme";
                        msgtype = "1";
                    }
                } else {
                    radiotxt = "Topup";
                    msgtype = "0";

                }
                try {
                    // String.valueOf renders a null operator name as "null" instead of throwing.
                    msg = "Operator : " + String.valueOf(oprName) + "\n" + "Type : " + (radiotxt) + "\n" + "Customer ID : " + txtCustomerMob.getText().toString() + "\n" + "Amount : " + txtAmount.getText().toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    submitButton.setClickable(true);
                }
                // The builder is shared across submits, so each submit sets title, message and
                // both buttons again before showing it.
                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);
                builder.setMessage(msg);
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                        dialog.dismiss();
                        // Example: membertype 5 and rtlevel 4 with PG available "1" go to
                        // paymentOption; with PG "0", or with membertype 4, the request goes
                        // straight to RechargesWebServiceCall.
                        if (Constants.membertype > Constants.rtlevel) {
                            if (ResponseString.getPGAvailable().equals("1")) {
                                paymentOption(DTH.this, txtCustomerMob.getText().toString(),
                                        Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                            } else {
                                RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(),
                                        Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                            }
                        } else {
                            RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(),
                                    Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is the path that re-enables submit from the dialog, since the
                        // dialog cannot be dismissed any other way.
                        submitButton.setClickable(true);
                        dialog.dismiss();
                    }
                });
                // Back press and outside taps cannot close the dialog, so one of its two buttons
                // always runs.
                builder.setCancelable(false);

                builder.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getMenuInflater();
        // Uses >= where the confirm routing uses >; with equal values this menu is menu_rt while
        // the recharge still goes straight to RechargesWebServiceCall.
        if (Constants.membertype  >= Constants.rtlevel) {
            menuinflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuinflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Sign-out and last-recharge-status are handled here and return true; any other item falls
        // to the superclass.
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }
        if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectCall(int type) {
        // The type argument is ignored; the callback only makes submit clickable again.
        submitButton.setClickable(true);
        return;
    }

    @Override
    public void onClearControl() {
        // Resets the screen for a new request: submit is re-enabled, home UI data is refreshed and
        // the inputs are cleared, with the PIN cleared only when it is in use.
        submitButton.setClickable(true);
        BasePage.updateHomeUI(this);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        if (ResponseString.getRequiredSmsPin()) {
            pin.setText("");
        }
        txtCustomerMob.requestFocus();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Arrays.asList wraps the array and contains compares by equals; a null arr throws
     * NullPointerException.
     */
    public static boolean checkArray(String[] arr, String toCheckValue)
    {
        // check if the specified element
        // is present in the array or not
        return Arrays.asList(arr).contains(toCheckValue);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1: a grant rebuilds the adapter from DTHList, any other result shows a
            // toast.
            case 1:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    try {
                        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList,"d");
                    } catch (Exception e) {
                        toastValidationMessage(DTH.this, (TAG + " - " + getResources().getString(com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);
                        e.printStackTrace();

                    }
                }else {
                    toastValidationMessage(DTH.this, ("Permission Compulsary for Image Save"), com.norvalia.R.drawable.error);
                }
        }
    }

    /**
     * Looks up customer details for the typed customer ID; it needs a non-empty ID and a
     * connection, and once the progress dialog is shown each response path closes it.
     */
    private void browseROffer() {

        try {
            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                return;
            }

            if (!isInternetConnected(DTH.this)) {
                toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }
            showProgressDialog(DTH.this);
            // The request carries type GDID, the trimmed login mobile number and SMS password, the
            // service ID and the customer ID.
            String strrequest = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SERID>" + ServiceID + "</SERID><MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";
            String strurl = "https://www.recharge-service.example/mRechargeWSA/OtherService.asmx";
            // Wraps the XML in a SOAP envelope for the GetDTHInfo_Dynamic method before it is sent
            // as the byte body.
            strrequest = soapRequestdata(strrequest, "GetDTHInfo_Dynamic");
            AndroidNetworking.post(strurl)
                    .setContentType("application/soap+xml")
                    .addByteBody(strrequest.getBytes())
                    .setTag("GetDTHInfo_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // An empty response only closes the progress dialog, with no message
                            // shown.
                            if (!response.isEmpty()) {
                                try {

                                    // Keeps the text from the first "{" to the last "}", e.g. a
                                    // SOAP body ending "{"MRRESP":{...}}</x>" becomes the JSON
                                    // object alone; if there is no brace the substring call throws
                                    // and the catch below shows the error toast.
                                    int startIndex = response.indexOf("{");
                                    int lastIndex = response.lastIndexOf("}");
                                    response = response.substring(startIndex, lastIndex + 1);
                                    JSONObject jobj = new JSONObject(response);

                                    JSONObject jobjresult = jobj.getJSONObject("MRRESP");
                                    // checking code status
                                    if (jobjresult.getInt("STCODE") == 0) {

                                        String msg;

                                        JSONObject jobjmsg = jobjresult.getJSONObject("STMSG");

                                        // Prefills the amount so a following submit uses the
                                        // returned value.
                                        txtAmount.setText(jobjmsg.getString("AMT"));
                                        msg = jobjmsg.getString("F1") + "\n" +
                                                jobjmsg.getString("F2") + "\n" +
                                                jobjmsg.getString("F3") + "\n" +
                                                jobjmsg.getString("F4") + "\n" +
                                                jobjmsg.getString("F5") + "\n" +
                                                jobjmsg.getString("F6");

                                        // The OK closure does nothing beyond closing the dialog.
                                        new AwesomeInfoDialog(DTH.this)
                                                .setTitle(com.norvalia.R.string.app_name)
                                                .setMessage(msg)
                                                .setColoredCircle(com.norvalia.R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(com.norvalia.R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();

                                    } else {
                                        toastValidationMessage(DTH.this, jobjresult.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                    // Closes the progress dialog for both the success and the
                                    // error-code branches.
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A nonzero code comes with an error body, which is logged with the
                            // code; otherwise only the detail is logged.
                            if (anError.getErrorCode() != 0) {

                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                            } else {

                                Log.d(TAG, anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

}
