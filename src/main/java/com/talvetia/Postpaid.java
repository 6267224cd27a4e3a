/*
 * Lets the user pay a postpaid bill for one operator, whose service id, operator id, name, code
 * and image come in the launching Intent. onCreate picks the operator image from a bundled
 * resource, a cached file or a placeholder (which also starts a download). It then wires two
 * buttons: verify fetches the bill details over a SOAP request and shows them in a dialog, and
 * recharge validates the form, asks for confirmation and sends the payment. The recharge button's
 * clickable state guards against double submission; the cancel button, selectCall and
 * onClearControl turn it back on.
 */
package com.talvetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

import org.json.JSONObject;

/**
 * Implements clearControl so that the shared transaction code can reset this form (onClearControl)
 * or re-enable submission (selectCall) once a request finishes.
 */
public class Postpaid extends BaseActivity implements clearControl {

    EditText txtCustomerMob, txtAmount, pin;
    Button rechargeButton;
    /**
     * Drawable resource id from the "image" extra; 0 means none was passed, which makes onCreate
     * fall back to the cached file or a download.
     */
    int imageID;
    /**
     * Parsed from the amount field on each recharge tap and then checked to be above zero.
     */
    double amount;
    SPAdapterRecharge spinnerAdapter;
    /**
     * edited_oprid is "po" followed by the operator id, and names both the cached image file and
     * the image download request.
     */
    String oprName, postpaidServiceType,edited_oprid,Operatorid,ServiceID;
    AlertDialog.Builder builder, infoBuilder;
    DatabaseHelper db;
    Button verify;
    ImageView postpaid_image;
    /**
     * Expected location of the downloaded operator image; it is only read, so it may not exist
     * yet.
     */
    File tempfile;
    ArrayList<OperatorListGeSe> PostpaidList;
    /**
     * Used as the log tag and as a prefix on the error toast in onRequestPermissionsResult.
     */
    String TAG = "756";
    File extBaseDir;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // Installs the crash handler only if it is not already the default, so recreating the
        // activity does not replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(R.string.lbl_postpaidrecharge));
        db = new DatabaseHelper(this);
        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);
        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        verify = (Button) findViewById(R.id.btnverify);
        postpaid_image = (ImageView) findViewById(R.id.postpaid_image);

        Intent i = getIntent();
        // Receiving the Data
        ServiceID = i.getStringExtra("serid");
        Operatorid = i.getStringExtra("oprid");
        oprName = i.getStringExtra("serName");
        mOpcode = i.getStringExtra("oprCode");
        imageID = i.getIntExtra("image", 0);

        "https://www.rechargeportal.example/mRechargeWSA/".toLowerCase().contains("www.cashportal.example");

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // Copies member type and RT level into Constants only when both strings are non-empty;
        // these values later choose the menu and the payment route. If the first parses but the
        // second throws, the member type has already been stored and the RT level keeps its old
        // value.
        try {
            if (!ResponseString.getMemberType().equalsIgnoreCase("")
                    && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        extBaseDir = GetExternalStorage();
        // For example, operator id "12" gives <external storage>/<app name>/po12.jpg, matching the
        // key passed to requestForImageDownload below.
        tempfile=new File(extBaseDir.getAbsoluteFile() + "/" +
                CommonSettingGeSe.getAppName() + "/" + "po"+Operatorid +".jpg");
        edited_oprid="po"+Operatorid;

        // A bundled image id wins over the cached file, and the cached file wins over a download;
        // only the last case shows a placeholder first.
        if (imageID != 0) {
            Picasso.get()
                    .load(imageID)
                    .placeholder(R.drawable.imagenotavailable)
                    .fit()
                    .error(R.drawable.imagenotavailable)
                    .into(postpaid_image);
        } else if (tempfile.exists()) {
            Picasso.get()
                    .load(tempfile)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(postpaid_image);
        } else {
            try {
                Picasso.get()
                        .load(R.drawable.imagenotavailable)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(postpaid_image);
                // Asks for the operator image under edited_oprid, so later visits can find it at
                // tempfile and skip the download.
                requestForImageDownload(this, ServiceID, edited_oprid, "959");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PostpaidList = new ArrayList<OperatorListGeSe>();
        // Replaces the empty list created just above with the operator list for the postpaid
        // service type and the "po" prefix.
        PostpaidList = OperatorList(this, postpaidServiceType, "po", TAG);
        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PostpaidList, "po");

        // The PIN field is shown only when the account requires an SMS PIN; the same flag decides
        // whether the PIN is checked on submit.
        if (ResponseString.getRequiredSmsPin()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        rechargeButton = (Button) findViewById(R.id.button2);

        verify.setOnClickListener(new BrowsePlanClickListener());

        // Tapping the right-hand drawable of the mobile field opens the contact picker
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its x is within one drawable
                    // width of the field's right edge; the touch is then consumed and does not
                    // reach the text field.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(i, getContact_requestcode);
                        return true;
                    }
                }
                return false;
            }

        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-numeric entry becomes 0, so the amount <= 0 check below rejects it instead
                // of crashing.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // The checks run in this order (mobile, amount present, amount positive, SMS PIN),
                // so the toast always names the first problem and focus moves to that field.
                if (txtCustomerMob.getText().toString().length() == 0) {

                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    txtCustomerMob.requestFocus();
                    return;
                } else if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                } else if (amount <= 0) {
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                } else if(ResponseString.getRequiredSmsPin()) {
                    String sendSMSPin=pin.getText().toString();
                    if(!checkSMSPin(Postpaid.this,sendSMSPin))
                    {
                        toastValidationMessage(Postpaid.this, ErrorSMSPin, R.drawable.error);
                        pin.requestFocus();
                        return ;
                    }
                }
                // Turned off before the dialog appears so a second tap cannot open another
                // confirmation; CANCEL, selectCall or onClearControl turn it back on.
                rechargeButton.setClickable(false);
                try {
                    // Builds the confirmation text, e.g. "Operator : X\nMobile No : 98...\nAmount
                    // : 250".
                    msg = "Operator : " + oprName + "\nMobile No : " + txtCustomerMob.getText().toString() + "\nAmount : " + txtAmount.getText().toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    rechargeButton.setClickable(true);
                }
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.drawable.confirmation);
                builder.setMessage(msg);
                builder.setPositiveButton("CONFIRM",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button is turned off before the dialog closes, so a
                                // fast double tap cannot send the payment twice.
                                final AlertDialog dialog1 = (AlertDialog) dialog;
                                final Button okButton = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                                okButton.setClickable(false);
                                dialog.dismiss();
                                // A member type strictly greater than the RT level, with PG flag
                                // "1", goes through the payment option screen; otherwise the
                                // payment is sent straight to the web service. For example, type 5
                                // and level 3 with PG "1" uses paymentOption, while type 3 and
                                // level 3 calls RechargesWebServiceCall.
                                if (Constants.membertype > Constants.rtlevel) {
                                    if (ResponseString.getPGAvailable().equals("1"))
                                        paymentOption(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                    else
                                        RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                } else {
                                    RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                }
                            }
                        });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rechargeButton.setClickable(true);
                        dialog.dismiss();

                    }
                });
                // Not cancelable, so the dialog closes only through CONFIRM or CANCEL; the back
                // button cannot close it while the recharge button is still off.
                builder.setCancelable(false);
                builder.show();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the contact picker started from the mobile field's icon; a cancelled pick
        // leaves the field unchanged.
        if (requestCode == getContact_requestcode) {
            if (resultCode == Activity.RESULT_OK) {
                String phone = "";
                phone = getContactData(data);
                txtCustomerMob.setText(phone);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Here the test is >=, so equal member type and RT level get the menu with the recharge
        // status entry, while the payment routing above uses > for the same pair.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            logout(this);
            return true;
        } else if (id == R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectCall(int position) {
        rechargeButton.setClickable(true);
    }

    @Override
    public void onClearControl() {
        rechargeButton.setClickable(true);
        updateHomeUI(this);
        txtAmount.setText("");
        txtCustomerMob.setText("");
        if(ResponseString.getRequiredSmsPin())
                pin.setText("");
        txtCustomerMob.requestFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the storage permission for saving images; a grant rebuilds the
        // operator adapter from PostpaidList, and a refusal only shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    try {

                        spinnerAdapter = new SPAdapterRecharge(Postpaid.this
                                , R.layout.spinner_item_row, PostpaidList, "po");
                    } catch (Exception e) {
                        toastValidationMessage(Postpaid.this, TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);

                }
        }
    }

    private void browseROffer() {

        try {
            // Needs exactly ten digits starting with 6 to 9: "9876543210" passes, while
            // "5123456789" or a nine-digit number is rejected.
            if (txtCustomerMob.getText().toString().length() == 0 || !txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }

            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }


            showProgressDialog(this);

            // The request carries the logged-in user's mobile number and SMS password, trimmed,
            // plus this screen's service id and the customer number; soapRequestdata wraps it for
            // the GetPostpaidBillInfo operation.
            String soapXML = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                    "</SMSPWD><SERID>" + ServiceID +
                    "</SERID><MOBILE>" + txtCustomerMob.getText().toString() +
                    "</MOBILE></MRREQ>";
            String requestdata = soapRequestdata(soapXML,"GetPostpaidBillInfo");
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestdata.getBytes())
                    .setTag("GetPostpaidBillInfo")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Takes the text from the first "{" to the last "}" so the
                                    // JSON can be read out of the SOAP envelope; without braces
                                    // substring throws and the catch below shows the generic
                                    // error.
                                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jobj = json.getJSONObject("MRRESP");

                                    // STCODE 0 means STMSG is an object with the bill fields; any
                                    // other code means STMSG is a plain error string shown as a
                                    // toast.
                                    int status = jobj.getInt("STCODE");

                                    if (status == 0) {

                                        JSONObject object = jobj.getJSONObject("STMSG");
                                        String billno= object.getString("BILLNO");
                                        String CNM= object.getString("CNM");
                                        String BILLDATE= object.getString("BILLDATE");
                                        String DUEDATE= object.getString("DUEDATE");
                                        String AMT= object.getString("AMT");

                                        // Lists bill number, customer name, bill date and due
                                        // date, one per line, then the amount with a label.
                                        String message=billno+ "\n" +CNM+"\n"+BILLDATE+"\n"+DUEDATE+"\n"+"Bill Amount : " +AMT;

                                        new AwesomeInfoDialog(Postpaid.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(message)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();

                                    } else {
                                        String statusdesc = "";
                                        statusdesc = jobj.getString("STMSG");
                                        toastValidationMessage(Postpaid.this, statusdesc, R.drawable.error);

                                    }

                                    // The progress dialog is closed on every path: success, error
                                    // status, parse failure, empty body and network error.
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                                toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Error code 0 means no HTTP response arrived, so only the detail is
                            // logged; otherwise the code and body are logged as well.
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "" + error.getErrorCode() + "-" + error.getErrorBody() + "-"
                                        + error.getErrorDetail());
                            } else {
                                Log.d(TAG, error.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the number is non-empty and that the device is online, and does nothing
     * when offline; browseROffer then checks the number format and repeats the connectivity check
     * with its own toast.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (txtCustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
                return;
            } else if (isInternetConnected(Postpaid.this)) {
                browseROffer();
            }
        }
    }
}
