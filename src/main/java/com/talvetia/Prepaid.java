/*
 * Collects a prepaid mobile recharge: the operator, the mobile number, the amount, an optional SMS
 * PIN and a topup or scheme type. It shows a confirmation dialog and then hands off to the
 * inherited paymentOption or RechargesWebServiceCall. The operator passed in by the launching
 * intent preselects the spinner. Every later spinner selection rewrites mOpcode, oprName,
 * oprPlanLink and ServiceID, which the confirm step and the network requests read afterwards. Two
 * side flows fill in the amount. The R-offer lookup shows a list whose pick sets the amount. The
 * simple-plan flow first fetches a circle list, then fetches the plans for the chosen circle and
 * shows them as HTML in a WebView. The submit button stays unclickable from submit until a cancel,
 * selectCall or onClearControl makes it clickable again.
 */
package com.talvetia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.MplanCircleAdapter;
import com.talvetia.adapter.SPAdapterRecharge;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the prepaid recharge form; as a clearControl it receives selectCall and
 * onClearControl, and both make the submit button clickable again after a recharge attempt.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Prepaid extends BaseActivity implements clearControl {

    /**
     * Operator entries for the spinner, filled once in onCreate through the inherited OperatorList
     * with the "pr" kind; the same list is reused when the adapter is rebuilt after a permission
     * grant.
     */
    ArrayList<OperatorListGeSe> PrepaidList;
    /**
     * Kept as a field so the circle dialog's click listener can read the tapped item back from the
     * adapter.
     */
    MplanCircleAdapter MPSAdapter;
    /**
     * image holds a drawable resource id from the intent; 0, the default when the extra is absent,
     * means no bundled image, so the cached or downloaded file is used instead.
     */
    int surchservicetype, image;
    /**
     * msgtype is "0" for topup and "1" for scheme; it is chosen on each submit and passed
     * unchanged to the recharge or payment call.
     */
    String prepaidServiceType, msgtype;
    /**
     * Shown in the confirmation text; it starts as the intent's serName and is replaced by the
     * spinner entry's service name on selection.
     */
    String oprName;
    Button submitButton, btnRoffer;
    Spinner oprlist;
    SPAdapterRecharge spinnerAdapter;
    private Activity context;
    RadioButton topupRadio, schemeRadio;
    LinearLayout rtypeLayout;
    Button btnSimpleplan;
    /**
     * Parsed from the amount field on submit; a parse failure stores 0, which the amount <= 0
     * check then rejects.
     */
    int amount;
    /**
     * One builder reused on every submit; each submit sets the title, message and both buttons
     * again, so no stale listener from an earlier submit survives.
     */
    AlertDialog.Builder builder;
    AlertDialog.Builder infoBuilder;
    DatabaseHelper db;
    /**
     * Plans page address of the selected operator; null or empty means no plans page, and the
     * amount field's right-icon handler then shows a message instead of opening ViewPlans.
     */
    String oprPlanLink = "";
    /**
     * Sent as SERID in the R-offer and simple-plan XML requests, and used as the service id for
     * the image download request.
     */
    String ServiceID = "";
    int imageid;
    ImageView oprImage, backarrow;
    /**
     * tempfile is the cached operator image at <external dir>/<app name>/pr<Operatorid>.jpg; for
     * example, Operatorid "7" gives .../pr7.jpg.
     */
    File extBaseDir, tempfile;
    /**
     * edited_oprid is "pr" plus the intent's operator id, the same name stem as tempfile, and is
     * passed to the image download request.
     */
    String edited_oprid, Operatorid;
    EditText pin, txtCustomerMob, txtAmount;
    private String prefix;
    /**
     * Used as the log tag for network errors and as the prefix of the toast shown when rebuilding
     * the adapter fails.
     */
    String TAG = "555";
    // Operator which don't required R-type Select
    public static String[] restrictedOprId = { "1", "4", "3", "5", "6", "9", "17", "18" };
    // Set true if R-type Select option not required for selected operator
    boolean tSelect;

    /**
     * Builds the form from the intent extras and wires every listener; no network call starts here
     * except a possible operator image download.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prepaid);
        // The instanceof check installs the crash handler only once, so recreating the activity
        // does not replace one ExceptionHandler with another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_prepaid));

        db = new DatabaseHelper(this);

        Intent in = getIntent();
        // getStringExtra gives null for a missing extra, so ServiceID, mOpcode, oprName,
        // Operatorid and oprPlanLink can start as null until a spinner selection sets them.
        ServiceID = in.getStringExtra("serid");
        image = in.getIntExtra("image", 0);
        mOpcode = in.getStringExtra("oprCode");
        oprName = in.getStringExtra("serName");
        Operatorid = in.getStringExtra("oprid");
        oprPlanLink = in.getStringExtra("planLink");

        // Service-type id from resources, passed to OperatorList so that only prepaid operators
        // are loaded.
        prepaidServiceType = getResources().getString(com.norvalia.R.string.prepaidserviceid);
        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        oprlist = findViewById(R.id.oprList);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        btnRoffer = findViewById(R.id.roffer_btn);
        btnSimpleplan = findViewById(R.id.simple_btn);
        oprImage = findViewById(R.id.oprImage);

        String k = "https://www.recharge-service.example/mRechargeWSA/";
        if (k.toLowerCase().contains("www.partner-portal.example"))
            oprlist.setVisibility(View.GONE);

        PrepaidList = new ArrayList<>();
        // The "pr" argument here and in the adapter below must match, since both name the same
        // operator kind.
        PrepaidList = OperatorList(Prepaid.this, prepaidServiceType,"pr", TAG);

        // Adapter over PrepaidList; its first entry is the prompt row, so a selected position of 0
        // means no operator has been chosen.
        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row, PrepaidList,"pr");
        oprlist.setAdapter(spinnerAdapter);
        // The operator picked in the grid; the spinner's first entry is the "operator" prompt.
        oprlist.setSelection(in.getIntExtra("position", 0) + 1);

        try {

            // Both strings must be non-empty before parsing; if either is empty or not a number,
            // Constants keeps its earlier values. These two values decide both the options menu
            // and the payment route.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))  {

                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        extBaseDir = GetExternalStorage();

        // The file path is built from Operatorid even when the extra is missing, which gives a
        // name ending in "prnull.jpg".
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + "pr" + Operatorid + ".jpg");

        edited_oprid = "pr" + Operatorid;

        // Use the bundled image if given, else a cached download, else request a download
        if (image != 0) {
            Picasso.get().load(image).placeholder(com.norvalia.R.drawable.imagenotavailable).fit().error(com.norvalia.R.drawable.imagenotavailable).into(oprImage);

        } else {
            if (tempfile.exists()) {
                Picasso.get().load(tempfile).fit().placeholder(com.norvalia.R.drawable.imagenotavailable).error(com.norvalia.R.drawable.imagenotavailable).into(oprImage);

            } else {
                try {
                    // The placeholder goes in first so the view shows something while the download
                    // runs; any exception from the request is only logged.
                    Picasso.get().load(com.norvalia.R.drawable.imagenotavailable).fit().placeholder(com.norvalia.R.drawable.imagenotavailable).error(com.norvalia.R.drawable.imagenotavailable).into(oprImage);

                    requestForImageDownload(Prepaid.this, ServiceID, edited_oprid, "959");

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // Sets the initial visibility of the topup/scheme radios; after this, each spinner
        // selection can hide them again for operators listed in restrictedOprId.
        if (isDisplayrtype)
            rtypeLayout.setVisibility(View.VISIBLE);
        else
            rtypeLayout.setVisibility(View.GONE);


        // Spinner selections also fire for the programmatic setSelection above, so the operator
        // fields are taken from the spinner even when the intent supplied them.
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                OperatorListGeSe oList = spinnerAdapter.getItem(position);
                mOpcode = oList.getSMSCode();
                oprName = oList.getServiceName();
                oprPlanLink = oList.getPlansLink();
                ServiceID = oList.getServiceId();

                // operator which don't need R-type select option
                if (isDisplayrtype)  {

                    // For example, an operator id of "4" is in restrictedOprId, so the radios are
                    // hidden and tSelect forces msgtype "0" on submit; an id such as "2" shows
                    // them.
                    if (checkArray(restrictedOprId, oList.getOprID())) {

                        tSelect = true;
                        rtypeLayout.setVisibility(View.GONE);
                    }
                    else {
                        tSelect = false;
                        rtypeLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Opens the contact picker when the tap is released over the right-hand compound drawable;
        // returning true consumes that tap so it does not also move the cursor.
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable; with a right edge at
                    // 1000 and an icon 60 wide, taps released at x >= 940 count as icon taps.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                        // The picked contact comes back in onActivityResult under
                        // getContact_requestcode and fills the mobile field.
                        startActivityForResult(intent, getContact_requestcode);
                        return true;
                    }
                }
                return false;
            }

        });


        txtAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same right-icon test as the mobile field; here the icon opens the operator's
                    // plans page.
                    if (event.getRawX() >= (txtAmount.getRight() - txtAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        if (oprPlanLink!=null && !oprPlanLink.isEmpty()) {
                            Intent myIntent = new Intent(Prepaid.this, ViewPlans.class);
                            myIntent.putExtra("link", oprPlanLink);
                            startActivity(myIntent);
                        } else {
                            // Position 0 is the prompt row, so with no operator chosen the user is
                            // asked to pick one; with an operator chosen, the message says its
                            // plan URL is missing.
                            if (oprlist.getSelectedItemPosition()>0)
                                toastValidationMessage(Prepaid.this, "URL Not Available", com.norvalia.R.drawable.error);
                            else
                                toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                        }
                        return true;
                    }
                }
                return false;
            }


        });


        // The same ResponseString flag decides whether submit checks the PIN, so a hidden PIN
        // field is never validated.
        if (ResponseString.getRequiredSmsPin()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        btnRoffer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                browseROffer();
            }
        });

        // Button for number sumbmit
        submitButton = findViewById(R.id.button4);
        // Validates in this order: mobile non-empty, amount non-empty, amount > 0, then the PIN if
        // required. Only then does it disable the button, build the confirmation and show the
        // dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String msginfo = null;


                // Examples: "0150" parses to 150; "abc" or "99999999999" throws
                // NumberFormatException, so amount becomes 0 and is rejected below.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                if (txtCustomerMob.getText().toString().length() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    txtCustomerMob.requestFocus();
                    return;
                }
                if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }
                if (amount <= 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }

                if (ResponseString.getRequiredSmsPin()) {
                    String pinStr = pin.getText().toString();
                    if (!checkSMSPin(Prepaid.this, pinStr)) {
                        toastValidationMessage(Prepaid.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }


                // Disabled before the dialog so repeated taps cannot queue a second recharge;
                // CANCEL, selectCall or onClearControl make it clickable again.
                submitButton.setClickable(false);

                // Without r-type display, or for a restricted operator, the type is always topup;
                // otherwise the checked radio decides.
                if (isDisplayrtype) {

                    // if selected operator don't need R-type Select option
                    if (tSelect)  {
                        msgtype = "0";
                        msginfo = getResources().getString(R.string.lbl_topup);
                    } else {

                        if (topupRadio.isChecked()) {
                            msgtype = "0";
                            msginfo = getResources().getString(R.string.lbl_topup);
                        }

                        if (schemeRadio.isChecked()) {
                            msgtype = "1";
                            msginfo = getResources().getString(R.string.lbl_scheme);
                        }

                    }

                } else {
                    msgtype = "0";
                    msginfo = getResources().getString(R.string.lbl_topup);
                }


                try {
                    // msg is an inherited field; it becomes the dialog text, for example "Operator
                    // : X\nType : Topup\nMobile No : 9876543210\nAmount : 150".
                    msg = "Operator : " + oprName + "\nType : " + msginfo + "\nMobile No : " + txtCustomerMob.getText().toString() + "\nAmount : " + txtAmount.getText().toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    submitButton.setClickable(true);
                }
                // Save alert dialog Start

                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);
                builder.setMessage(msg);
                // On confirm, the positive button is disabled before dismissing so a double tap
                // cannot start two recharges.
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final AlertDialog b = (AlertDialog) dialog;
                        Button nButton = b.getButton(AlertDialog.BUTTON_POSITIVE);
                        nButton.setClickable(false);
                        dialog.dismiss();

                        // Members above the retailer level go through paymentOption only when the
                        // gateway flag is "1". Example: membertype 3, rtlevel 2, flag "1" leads to
                        // paymentOption; flag "0", or membertype 2, leads to a direct recharge.
                        // The amount text already parsed as a positive int, so parseDouble
                        // succeeds.
                        if (Constants.membertype > Constants.rtlevel) {
                            if (ResponseString.getPGAvailable().equals("1"))
                                paymentOption(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                            else
                                RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                        } else
                            RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);


                    }
                });

                // Cancel restores the submit button, since no recharge was started.
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submitButton.setClickable(true);
                        dialog.dismiss();
                    }
                });

                // Create the AlertDialog
                builder.setCancelable(false);
                // The dialog is not cancelable, so only CONFIRM or CANCEL can close it, and each
                // path handles the button state.
                builder.show();
            }

        });


        btnSimpleplan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Position 0 is the prompt row, so circle plans need a real operator first.
                if (oprlist.getSelectedItemPosition() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                    return;
                }

                GetMplanCircleList();
            }
        });
    }


    /**
     * Looks up R-offers for the typed number: it validates the number, checks connectivity, posts
     * a SOAP request and shows the offers in a list dialog.
     */
    private void browseROffer() {
        try {

            // Requires exactly 10 digits starting with 6 to 9; "9876543210" passes and
            // "5876543210" or "987654321" fail.
            if (txtCustomerMob.getText().toString().length() == 0 || !txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                return;
            }

            if (!isInternetConnected(Prepaid.this)) {
                toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }

            showProgressDialog(this);
            String req_type = "GPROD";
            // XML request of type GPROD with the user's credentials from ResponseString, the
            // operator's ServiceID and the customer number; soapRequestdata wraps it for the
            // GetPrepaidROffer_Dynamic method.
            String str = "<MRREQ><REQTYPE>" + req_type + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";

            final String envelope = soapRequestdata(str, "GetPrepaidROffer_Dynamic");
            String URL = "https://www.recharge-service.example/mRechargeWSA/OtherService.asmx";


            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetPrepaidROffer_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is cut out of the SOAP reply from the first "{" to
                                    // the last "}"; a reply without braces throws here and ends in
                                    // the generic error toast.
                                    JSONObject jsondata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject1;
                                    jsonObject1 = jsondata.getJSONObject("MRRESP");

                                    // Fetching Status Code and Message
                                    int RechargeResponseStatusCode = jsonObject1.getInt("STCODE");
                                    String RechargeResponseStatusMessage = jsonObject1.getString("STMSG");

                                    // STCODE 0 means success, with STMSG holding either an array
                                    // of offers or a single offer object; any other code shows
                                    // STMSG as the error text.
                                    if (RechargeResponseStatusCode == 0) {
                                        Object check = jsonObject1.get("STMSG");
                                        ArrayList<RofferGeSe> data = new ArrayList<>();
                                        if (check instanceof JSONArray) {
                                            JSONArray jarray = jsonObject1.getJSONArray("STMSG");

                                            for (int i = 0; i < jarray.length(); i++) {
                                                JSONObject d = jarray.getJSONObject(i);
                                                RofferGeSe r = new RofferGeSe();
                                                r.setAmount(d.getString("RS"));
                                                r.setDescription(d.getString("DESC"));
                                                data.add(r);
                                            }
                                        } else {
                                            JSONObject d = jsonObject1.getJSONObject("STMSG");
                                            RofferGeSe r = new RofferGeSe();
                                            r.setAmount(d.getString("RS"));
                                            r.setDescription(d.getString("DESC"));
                                            data.add(r);
                                        }

                                        roofer_dialog(data);
                                    } else {
                                        toastValidationMessage(Prepaid.this, RechargeResponseStatusMessage, com.norvalia.R.drawable.error);

                                    }
                                    // The progress dialog is closed on success, on a non-zero
                                    // code, on a parse exception and on an empty reply, so no path
                                    // leaves it showing.
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code means the server answered; code 0 means the
                            // request failed before a server reply. Both paths close the progress
                            // dialog and show the same toast.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail

                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the offers; tapping one copies its amount text into the amount field, and submit later
     * parses that text like any typed amount.
     */
    void roofer_dialog(final ArrayList<RofferGeSe> strOffer) {

        final Dialog dialog_operator = new Dialog(this, R.style.DialogSlideAnim);
        // The transparent window background lets the slide-animated layout draw its own shape.
        Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(com.ecommerce.modulelib.R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);
        ListView listView = dialog_operator.findViewById(com.ecommerce.modulelib.R.id.product_listview);
        listView.setDividerHeight(1);
        AdapterRofferPlan prodSelectAdapter = new AdapterRofferPlan(this, R.layout.roffer_plan, strOffer);
        listView.setAdapter(prodSelectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // ListView Clicked item value
                RofferGeSe itemValue = strOffer.get(position);
                txtAmount.setText(itemValue.getAmount());
                dialog_operator.dismiss();
            }

        });

        listView.setTextFilterEnabled(true);
        dialog_operator.show();

    }


    /**
     * Members at or above the retailer level get the rt menu, which the recharge-status handler
     * below serves; others get the sign-out menu. With equal values the rt menu shows, yet
     * submit's strict > still routes straight to a direct recharge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);


        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Each handled item returns true; anything else goes to the superclass.
        if (itemId == com.norvalia.R.id.action_signout) {
            logout(this);
            return (true);
        }
        if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // Only the contact-pick request is handled; a cancelled pick leaves the mobile field
            // unchanged.
            case (getContact_requestcode):
                if (resultCode == Activity.RESULT_OK) {
                    String msg = getContactData(data);
                    txtCustomerMob.setText(msg);
                }

                break;
        }
    }

    @Override
    public void selectCall(int position) {
        submitButton.setClickable(true);
    }

    @Override
    public void onClearControl() {
        submitButton.setClickable(true);
        updateHomeUI(Prepaid.this);
        oprlist.setAdapter(spinnerAdapter);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        oprPlanLink = "";
        pin.setText("");
        txtCustomerMob.requestFocus();

    }

    /**
     * Linear search with String.equals over the ids; a null oprID returns false because the array
     * holds no nulls.
     */
    public static boolean checkArray(String[] operatorId, String oprID){
        List<String> oprIdList = Arrays.asList(operatorId);
        return oprIdList.contains(oprID);
    }


    /**
     * Request code 1 is the only one handled; empty grant arrays mean the request was cancelled
     * and count as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    try {
                        // Rebuilding the adapter after the grant lets the operator rows load again
                        // now that storage access is allowed.
                        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row, PrepaidList,"pr");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        toastValidationMessage(this, TAG + " - " + getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        e.printStackTrace();
                    }

                } else {

                    toastValidationMessage(this, "Permission Compulsary for Image Save", com.norvalia.R.drawable.error);
                }
                break;
            }
        }
    }


    /**
     * Fetches the circle list over Volley and opens a dialog to pick one; the chosen circle then
     * drives getSimplePlan.
     */
    public void GetMplanCircleList() {
        try {
            showProgressDialog(Prepaid.this);

            // The "GCRL" request body comes from sRequestClass.getProof and is wrapped for the
            // GetMplanCircleList method; the URL is the configured base URL plus
            // OtherService.asmx.
            String stringProof = sRequestClass.getProof("GCRL");
            final String envelope = soapRequestdata(stringProof, "GetMplanCircleList");
            String URL = CommonSettingGeSe.getURL() + "OtherService.asmx";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A null or empty reply only closes the progress dialog.
                    if (response == null || response.isEmpty()) {
                        closeProgressDialog();
                        return;
                    }
                    try {
                        // Same brace-slicing as the other replies: the JSON sits between the first
                        // "{" and the last "}" of the SOAP text.
                        JSONObject jsondata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + jsondata);
                        JSONObject jsonOBJ = null;

                        jsonOBJ = jsondata.getJSONObject("MRRESP");
                        String strstcode;
                        strstcode = jsonOBJ.getString("STCODE");
                        // STCODE and, on failure, STMSG are stored in ResponseString as well as
                        // used here, so other code reading ResponseString sees this reply.
                        ResponseString.setStcode(strstcode);
                        Object check = jsonOBJ.get("STMSG");
                        if (strstcode.equals("0")) {
                            ArrayList<CircleListGeSe> data = new ArrayList<CircleListGeSe>();
                            // STMSG may be an array of circles or a single object; any other type
                            // leaves the list empty, and an empty dialog is still shown.
                            if (check instanceof JSONArray) {
                                JSONArray jarray = jsonOBJ.getJSONArray("STMSG");

                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jsonObject = jarray.getJSONObject(i);
                                    CircleListGeSe cl = new CircleListGeSe();
                                    cl.setCircleName(jsonObject.getString("CIRNM"));
                                    data.add(cl);
                                }
                            } else if (check instanceof JSONObject) {
                                JSONObject jsonObject = jsonOBJ.getJSONObject("STMSG");
                                CircleListGeSe cl = new CircleListGeSe();
                                cl.setCircleName(jsonObject.getString("CIRNM"));
                                data.add(cl);
                            }

                            viewplan_dialog(data);
                        } else {
                            ResponseString.setStmsg(jsonOBJ.getString("STMSG"));
                            // Failure text is prefixed with "571 ", the same prefix the network
                            // error toast uses.
                            Toast.makeText(Prepaid.this, "571 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                        }
                        closeProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Toast.makeText(Prepaid.this, "571 " + ErrorChecking(Prepaid.this, "571", error), Toast.LENGTH_LONG).show();
                    closeProgressDialog();
                }
            }) {
                // Volley would otherwise send form parameters; the raw SOAP envelope is sent as
                // the body instead.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            //Adding request to the queue
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest, "CircleList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    /**
     * Circle picker; a tap passes the circle name to getSimplePlan and closes the dialog.
     */
    void viewplan_dialog(final ArrayList<CircleListGeSe> viewData) {

        final Dialog dialog_viewplan = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(com.ecommerce.modulelib.R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);
        ListView listView = (ListView) dialog_viewplan.findViewById(com.ecommerce.modulelib.R.id.product_listview);
        listView.setDividerHeight(1);
        MPSAdapter = new MplanCircleAdapter(this, com.norvalia.R.layout.listview_raw, viewData);
        listView.setAdapter(MPSAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // ListView Clicked item value
                CircleListGeSe itemValue = MPSAdapter.getItem(position);
                getSimplePlan(itemValue.getCircleName());
                dialog_viewplan.dismiss();
            }

        });

        listView.setTextFilterEnabled(true);
        dialog_viewplan.show();
    }

    /**
     * Posts a GSPLAN request for the chosen circle. On STCODE 0, STMSG is base64-encoded HTML that
     * is decoded as UTF-8 and shown in a WebView dialog.
     */
    @SuppressLint("DefaultLocale")
    public void getSimplePlan(String getcircname) {
        try {
            showProgressDialog(Prepaid.this);

            String req_type = "GSPLAN";
            // Same credential and SERID fields as the R-offer request, with CIRCLE instead of
            // MOBILE.
            String str = "<MRREQ><REQTYPE>" + req_type + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><CIRCLE>" + getcircname + "</CIRCLE></MRREQ>";
            final String envelope = soapRequestdata(str, "GetSimplePlan");
            String URL = "https://www.recharge-service.example/mRechargeWSA/OtherService.asmx";


            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsondata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject1;
                                    jsonObject1 = jsondata.getJSONObject("MRRESP");

                                    // Fetching Status Code and Message
                                    int outputstatuscode = jsonObject1.getInt("STCODE");


                                    if (outputstatuscode == 0) {
                                        String data = jsonObject1.getString("STMSG");
                                        // Base64.DEFAULT decoding accepts line breaks in the
                                        // payload; bytes that are not valid base64 throw and lead
                                        // to the generic error toast.
                                        byte[] plainBytes = Base64.decode(data, Base64.DEFAULT);
                                        String plainstring = new String(plainBytes, "UTF-8");
                                        viewplanwaeb_dialog(plainstring);
                                    } else {
                                        String responseStatusMessage = jsonObject1.getString("STMSG");
                                        toastValidationMessage(Prepaid.this, responseStatusMessage, com.norvalia.R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the plan HTML; it is encoded to base64 again so loadData receives it as "base64" and
     * characters such as "#" or "%" in the HTML reach the WebView unchanged.
     */
    void viewplanwaeb_dialog(String PLANstring) {

        final Dialog dialog = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);
        WebView plan_view = dialog.findViewById(R.id.webview);
        String encodedHtml = Base64.encodeToString(PLANstring.getBytes(), Base64.NO_PADDING);
        plan_view.loadData(encodedHtml, "text/html", "base64");
        dialog.show();


    }

}
