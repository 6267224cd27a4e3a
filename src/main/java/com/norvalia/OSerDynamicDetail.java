/*
 * Builds a payment form at run time from a field list the server sends, then sends verification
 * and payment requests for it. onCreate reads the service id from the intent, starts reading the
 * location, wires the two buttons and finally calls GetFieldList. That response fills fieldArray
 * and adds one EditText or Spinner per field to container, and each input is found again later by
 * its tag. Each spinner loads its entries through its own master-list request, shown by
 * AdapterOfflineMaster. Both buttons turn the form into fieldData as id|value pairs joined by $,
 * need a location in longitude, latitude and accuracy, and post an XML request wrapped by
 * soapRequestdata, then read a JSON object cut out of the reply.
 */
package com.norvalia;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets PermissionHelper results through onPermissionsGranted and onPermissionsDenied.
 * requestPermission asks for them with request code 5000, which is separate from request code 1,
 * whose result goes to onRequestPermissionsResult.
 */
public class OSerDynamicDetail extends BasePage implements PermissionListener {
    /**
     * ServiceID and ServiceName come from the launching intent. fieldData holds the last
     * serialized form, for example 11|ABC123$12|R2. amtField and crname hold the tags of the
     * amount field and the customer-name field, both set while parsing the field list. crname
     * stays empty and amtField stays null when no field matches.
     */
    private String ServiceID, ServiceName = "", fieldData, SMSCode, amtField, crname = "";
    private DatabaseHelper helper;
    private String prefix;
    tempClass tempclass;
    private EasyLocationUtility locationUtility;
    /**
     * getlocation or its single-update callback sets all three at once. Both buttons refuse to
     * send while all three are still empty.
     */
    private String longitude = "", latitude = "", accuracy = "";
    /**
     * Null until a field-list response succeeds. A button press before then throws inside the
     * serialize methods, and their catch turns it into an error toast and a false result.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * Holds every generated label, input and error text in the order they were added. All lookups
     * by tag search this layout.
     */
    private LinearLayout container;
    private int oprID;
    Button btnSubmit, btnInfo;
    ArrayList<MasterDataGeSe> masterArray;
    private int[] source;
    /**
     * PERMISSIONS holds the two location permissions checked in onCreate and
     * onRequestPermissionsResult. mStringArray holds only fine location; getlocation sets it and
     * onPermissionsGranted reads it.
     */
    String[] PERMISSIONS,mStringArray;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);

        useupdatetoolbar(getResources().getString(R.string.offlineservices));
        if (getIntent() != null) {
            // The extras serid, sernm and pre give the SID sent in every request, the service name
            // and the toolbar text.
            ServiceID = getIntent().getStringExtra("serid");
            ServiceName = getIntent().getStringExtra("sernm");
            prefix = getIntent().getStringExtra("pre");
        }
        useupdatetoolbar(prefix);

        // Request code 1 ties this request to onRequestPermissionsResult, which calls getlocation
        // once both permissions are held. If both are already granted, the location is read right
        // away.
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!hasPermissions(OSerDynamicDetail.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(OSerDynamicDetail.this, PERMISSIONS, 1);
        }
        else {
            getlocation();
        }

        helper = new DatabaseHelper(this);
        // The views must be found before GetFieldList runs at the end of onCreate, because its
        // response callback adds inputs to container and shows or hides both buttons.
        container = findViewById(R.id.detail_container);
        btnSubmit=findViewById(R.id.btnSubmit);
        btnInfo=findViewById(R.id.btninfo);

        // Fetch info (bill verification)
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: serialize the fields with the looser verification
                // rules, then location, non-empty data and connectivity. Each failure shows a
                // toast and stops before the progress dialog opens.
                try{
                    if(!GetFieldDatavery())
                        return;

                    // Passes as soon as any one of the three strings is set. getlocation writes
                    // all three together, so in practice this waits for the first location read.
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                        return;
                    }

                    if (fieldData.isEmpty()) {
                        toastValidationMessage(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                        return;
                    }

                    if (!isInternetConnected(OSerDynamicDetail.this)) {
                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    showProgressDialog(OSerDynamicDetail.this);

                    StringBuilder requestString = new StringBuilder();
                    // The request is an MRREQ XML fragment of type UBVB. Each value is placed
                    // directly between its tags, so the | and $ separators of fieldData travel
                    // inside DATA as they are.
                    requestString.append("<MRREQ>")
                            .append("<REQTYPE>" + "UBVB" + "</REQTYPE>")
                            .append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>")
                            .append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>")
                            .append("<SID>" + ServiceID + "</SID>")
                            .append("<DATA>" + fieldData + "</DATA>")
                            .append("<LO>" + longitude + "</LO>")
                            .append("<LA>" + latitude + "</LA>")
                            .append("<GA>" + accuracy + "</GA>")
                            .append("</MRREQ>");
                    String Request = requestString.toString();
                    // soapRequestdata wraps the fragment for the UB_VerifyBill operation. Its
                    // bytes are posted as application/soap+xml to service.asmx under the base URL
                    // from CommonSettingGeSe.
                    String soapRequest = soapRequestdata(Request, "UB_VerifyBill");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("UB_VerifyBill")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject objRespObj = null;
                                    try {
                                        // Cuts from the first { to the last } inclusive, so a
                                        // reply like <r>{"MRRESP":{...}}</r> yields the inner
                                        // JSON. A reply with no braces makes substring throw,
                                        // which leaves objRespObj null and leads to the
                                        // parsing-error toast below.
                                        objRespObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (objRespObj != null) {
                                        try {
                                            JSONObject objData = objRespObj.getJSONObject("MRRESP");

                                            // STCODE 0 means success. Any other code shows STMSG
                                            // as the error text.
                                            int stcode = objData.getInt("STCODE");
                                            if (stcode == 0) {
                                                JSONObject detailObject = objData.getJSONObject("STMSG");
                                                StringBuilder responseJson = new StringBuilder();
                                                String value = "";

                                                // Each key and value of STMSG becomes one dialog
                                                // line, with hyphens in the key turned into spaces.
                                                // For example {"Customer-Name":"A","Due-Date":"B"}
                                                // gives Customer Name : A and Due Date : B on
                                                // separate lines, in the order the JSON object's
                                                // keys iterate.
                                                Iterator<String> iter = detailObject.keys();

                                                while (iter.hasNext()) {
                                                    String key = iter.next();

                                                    value = detailObject.getString(key);

                                                    key = key.replace("-", " ");
                                                    responseJson.append(key + " : " + value + "\n");
                                                }
                                                ViewGroup viewGroup = container;

                                                //bill amt field
                                                final EditText amt = viewGroup.findViewWithTag(amtField);
                                                // amtField is the tag of the last field flagged
                                                // ISAF, and the returned BAMT is written into that
                                                // input. A later payment press then sends that
                                                // amount unless the user edits it. If no input has
                                                // that tag, the lookup finds nothing and the null
                                                // check skips the step.
                                                if (amt != null) amt.setText(objData.getString("BAMT"));

                                                //customer name
                                                final EditText cname = viewGroup.findViewWithTag(crname);
                                                // crname is set only for a field named exactly
                                                // Customer Name. If there is no such field, or the
                                                // reply has no Customer-Name key, the input is left
                                                // as it was.
                                                if(cname!=null) {
                                                    if (detailObject.has("Customer-Name")) {
                                                        cname.setText(detailObject.getString("Customer-Name"));
                                                    }
                                                }

                                                // The dialog only lists the collected lines. Its OK
                                                // action runs an empty closure, so closing it
                                                // changes nothing else.
                                                AwesomeInfoDialog dialog = new AwesomeInfoDialog(OSerDynamicDetail.this)
                                                        .setTitle(R.string.app_name)
                                                        .setMessage(responseJson.toString())
                                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                        .setCancelable(true);
                                                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {

                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                toastValidationMessage(OSerDynamicDetail.this, objData.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                        }

                                    } else {
                                        toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                    }
                                    // Runs on every response path, after whichever toast or dialog
                                    // was shown.
                                    closeProgressDialog();
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A transport error during verification only closes the
                                    // progress dialog. No message is shown.
                                    closeProgressDialog();
                                }
                            });
                }catch (Exception ex){
                    // Exceptions thrown while checking or building the request are logged without
                    // a toast.
                    ex.printStackTrace();
                }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Follows the same order as the verify button, but GetFieldData requires every
                // mandatory field, and an SMS pin check comes before the connectivity check.
                try{

                    if(!GetFieldData())
                        return;

                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                        return;
                    }

                    if (fieldData.isEmpty()) {
                        toastValidationMessage(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                        return;
                    }

                    // The FIELDPIN input exists only if getRequiredSmsPin was true when
                    // GetFieldList built the form. Its text goes to checkSMSPin, and a failure
                    // shows ErrorSMSPin and sends nothing.
                    if (ResponseString.getRequiredSmsPin()) {
                        ViewGroup viewGroup = container;
                        EditText pin = viewGroup.findViewWithTag("FIELDPIN");
                        String smsPin = pin.getText().toString();

                        if (!checkSMSPin(OSerDynamicDetail.this, smsPin)) {
                            toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                            return;
                        }
                    }

                    if (!isInternetConnected(OSerDynamicDetail.this)) {
                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    showProgressDialog(OSerDynamicDetail.this);

                    StringBuilder requestString = new StringBuilder();
                    // Request type UBBP. Unlike verification, fieldData is trimmed before it goes
                    // into DATA, so leading or trailing spaces in the first or last value are
                    // dropped.
                    requestString.append("<MRREQ>")
                            .append("<REQTYPE>" + "UBBP" + "</REQTYPE>")
                            .append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>")
                            .append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>")
                            .append("<SID>" + ServiceID + "</SID>")
                            .append("<DATA>" + fieldData.trim() + "</DATA>")
                            .append("<LO>" + longitude + "</LO>")
                            .append("<LA>" + latitude + "</LA>")
                            .append("<GA>" + accuracy + "</GA>")
                            .append("</MRREQ>");
                    String Request = requestString.toString();
                    // Wrapped for the UB_BillPayment operation and posted to the same service.asmx
                    // endpoint as the other requests.
                    String soapRequest = soapRequestdata(Request, "UB_BillPayment");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("GetNewsList")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject objRespObj = null;
                                    try {
                                        objRespObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (objRespObj != null) {
                                        try {
                                            JSONObject objData = objRespObj.getJSONObject("MRRESP");

                                            int stcode = objData.getInt("STCODE");
                                            // On success the balance is refreshed and the server
                                            // message is shown as a success toast.
                                            // GetFieldDataClear then resets the mandatory inputs,
                                            // while optional inputs keep their values.
                                            if (stcode == 0) {

                                                setBalance();
                                                toastValidationMessage(OSerDynamicDetail.this, objData.getString("STMSG"), R.drawable.success);
                                                GetFieldDataClear();
                                            } else {
                                                toastValidationMessage(OSerDynamicDetail.this, objData.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                        }

                                    } else {
                                        toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                    }
                                    closeProgressDialog();
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // The message points the user to the recharge status because a
                                    // transport error does not show whether the server processed
                                    // the payment.
                                    closeProgressDialog();
                                    toastValidationMessage(OSerDynamicDetail.this, "Payment status unknown. Please check the recharge status", R.drawable.error);
                                }
                            });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        GetFieldList();
    }

    /**
     * Turns every field of fieldArray into fieldData and returns false, after a toast, at the
     * first empty mandatory input. Choice and master fields are read from the spinner tagged
     * spinner plus id, and all others from the EditText tagged FIELD plus id. Each field adds
     * id|value$. A spinner with no entries reports position -1, so its mandatory check passes, but
     * its null selected item throws into the catch, which returns false.
     */
    private boolean GetFieldData() {

        StringBuilder data = new StringBuilder();
        EditText editSpinner;
        Spinner spinner;
        try{
            ViewGroup viewGroup = container;

            for (int i = 0; i < fieldArray.size(); i++) {

                UBSerFieldGeSe mFieldData = fieldArray.get(i);

                // The type is matched without regard to case, so MASTER or Choice also takes the
                // spinner path. This is the same test GetFieldList used when it built the view.
                if (mFieldData.getFieldType().equalsIgnoreCase("master") || mFieldData.getFieldType().equalsIgnoreCase("choice")) {
                    spinner = viewGroup.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                    if(mFieldData.isMandatory()) {
                        // Position 0 is always the placeholder inserted by the master-list
                        // callback, so it counts as no selection.
                        if (spinner.getSelectedItemPosition() == 0) {
                            toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                    // The value comes from the spinner's selected item. Position 0 is the
                    // placeholder, whose value is empty.
                    data.append(mFieldData.getFieldId()).append("|").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("$");

                } else {

                    editSpinner = viewGroup.findViewWithTag("FIELD" + mFieldData.getFieldId());

                    if (fieldArray.get(i).isMandatory()) {
                        // Only the length is checked, so text made only of spaces passes.
                        if (editSpinner.getText().toString().length() <= 0) {
                            toastValidationMessage(OSerDynamicDetail.this, "Enter " + mFieldData.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                    data.append(fieldArray.get(i).getFieldId()).append("|").append(editSpinner.getText().toString()).append("$");
                }
            }
            // substring drops the trailing $, so 11|ABC123$12|R2$ becomes 11|ABC123$12|R2. An
            // empty fieldArray leaves the builder empty, so the end index is -1 and the call
            // throws into the catch.
            this.fieldData = data.toString().substring(0, data.length() - 1);
        }catch (Exception ex){
            ex.printStackTrace();
            toastValidationMessage(OSerDynamicDetail.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }

        return true;
    }

    /**
     * Resets the mandatory inputs after a successful payment. Mandatory spinners go back to the
     * placeholder at position 0 and mandatory EditTexts are emptied. Optional fields keep their
     * text, and so does the FIELDPIN input, because it is not in fieldArray. fieldData is then
     * rebuilt from the current values in the same id|value format, without validation and without
     * a return value. Errors only show a toast.
     */
    private void GetFieldDataClear() {

        StringBuilder data = new StringBuilder();
        EditText editSpinner;
        Spinner spinner;
        try{
            ViewGroup viewGroup = container;
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe mFieldData = fieldArray.get(i);
                if (mFieldData.getFieldType().equalsIgnoreCase("master") || mFieldData.getFieldType().equalsIgnoreCase("choice")) {

                    spinner = viewGroup.findViewWithTag("spinner" + mFieldData.getFieldId());

                    if(mFieldData.isMandatory()) {
                        if (spinner.getSelectedItemPosition() > 0) {
                            spinner.setSelection(0);
                        }
                    }
                    data.append(mFieldData.getFieldId()).append("|").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("$");

                } else {

                    editSpinner = viewGroup.findViewWithTag("FIELD" + mFieldData.getFieldId());

                    if (fieldArray.get(i).isMandatory()) {
                        if (editSpinner.getText().toString().length() > 0) {
                            editSpinner.setText("");
                        }
                    }
                    data.append(fieldArray.get(i).getFieldId()).append("|").append(editSpinner.getText().toString()).append("$");
                }
            }
            this.fieldData = data.toString().substring(0, data.length() - 1);
        }catch (Exception ex){
            ex.printStackTrace();
            toastValidationMessage(OSerDynamicDetail.this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Serializes the form like GetFieldData but with looser checks, for verification. Choice and
     * master fields still need a selection when mandatory. Text fields are required only when
     * getPrimaryField is 1, whatever isMandatory says. Every field's value is still sent, and an
     * empty one goes out as id| with nothing after the bar.
     */
    private boolean GetFieldDatavery() {

        StringBuilder data = new StringBuilder();
        EditText editSpinner;
        Spinner spinner;
        try{
            ViewGroup viewGroup = container;
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe mFieldData = fieldArray.get(i);
                // This lookup runs for every field. No EditText has this tag for spinner fields,
                // but the result is read only in the text branches.
                editSpinner = viewGroup.findViewWithTag("FIELD" + mFieldData.getFieldId());

                if (mFieldData.getFieldType().equalsIgnoreCase("master") || mFieldData.getFieldType().equalsIgnoreCase("choice")) {

                    spinner = viewGroup.findViewWithTag("spinner" + mFieldData.getFieldId());
                    mFieldData.getPrimaryField();
                    if(mFieldData.isMandatory()) {
                        if (spinner.getSelectedItemPosition() == 0) {
                            toastValidationMessage(OSerDynamicDetail.this, "Select " + mFieldData.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }

                } else {

                    // Only primary fields are required for bill verification
                    if(fieldArray.get(i).getPrimaryField()==1) {
                        if (editSpinner.getText().toString().length() <= 0) {
                            toastValidationMessage(OSerDynamicDetail.this, "Enter " + mFieldData.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                }

                // A second type test builds the pair once validation for this field has passed. It
                // uses the same spinner and FIELD tags as above.
                if (mFieldData.getFieldType().equalsIgnoreCase("master") || mFieldData.getFieldType().equalsIgnoreCase("choice")) {

                    spinner = viewGroup.findViewWithTag("spinner" + mFieldData.getFieldId());
                    data.append(mFieldData.getFieldId()).append("|").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("$");

                } else {

                    data.append(fieldArray.get(i).getFieldId()).append("|").append(editSpinner.getText().toString()).append("$");
                }

            }

            // Uses the same trailing-$ cut as GetFieldData. fieldData is overwritten here, and a
            // later payment press serializes again under its own stricter checks.
            this.fieldData = data.toString().substring(0, data.length() - 1);
        }catch (Exception ex){
            ex.printStackTrace();
            toastValidationMessage(OSerDynamicDetail.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }

        return true;
    }

    /**
     * Fetches the service's field definitions with a UBGFL request and builds the form from them.
     * On STCODE 0 fieldArray is replaced, and for each definition a UBSerFieldGeSe is stored and a
     * spinner or EditText is added to container, in the server's order. STMSG may be an array or a
     * single object, and two copies of the same mapping handle them. Then an SMS pin input may be
     * added, and ISVBE decides whether the verify button shows. Any other STCODE hides both
     * buttons.
     */
    private void GetFieldList() {
            try {
                if (!isInternetConnected(OSerDynamicDetail.this)) {
                    toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                showProgressDialog(OSerDynamicDetail.this);
                StringBuilder requestString = new StringBuilder();

                requestString.append("<MRREQ>")
                        .append("<REQTYPE>" + "UBGFL" + "</REQTYPE>")
                        .append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>")
                        .append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>")
                        .append("<SID>" + ServiceID + "</SID>")
                        .append("</MRREQ>");
                String Request = requestString.toString();
                String soapRequest = soapRequestdata(Request, "UB_GetFieldList");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("GetNewsList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject objRespObj = null;
                                try {
                                    objRespObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (objRespObj != null) {
                                    try {
                                        JSONObject objData = objRespObj.getJSONObject("MRRESP");

                                        int stcode = objData.getInt("STCODE");
                                        if (stcode == 0) {
                                            // Replaced before parsing starts. If a definition
                                            // fails part way through, the list keeps only the
                                            // fields read so far, and their views have already
                                            // been added.
                                            fieldArray = new ArrayList<>();

                                            Object obj = objData.get("STMSG");
                                            if (obj instanceof JSONArray) {

                                                JSONArray dataArray = objData.getJSONArray("STMSG");
                                                for (int i = 0; i < dataArray.length(); i++) {

                                                    JSONObject jsonObject = dataArray.getJSONObject(i);

                                                    UBSerFieldGeSe mFieldData = new UBSerFieldGeSe();
                                                    mFieldData.setFieldId(jsonObject.getString("FLDID"));
                                                    mFieldData.setFieldName(jsonObject.getString("FLDNAME"));
                                                    mFieldData.setFieldType(jsonObject.getString("FLDTYPE"));
                                                    mFieldData.setMaxlength(jsonObject.getInt("MAXLEN"));
                                                    mFieldData.setPrimaryField(jsonObject.getInt("ISPF"));
                                                    mFieldData.setAmountField(jsonObject.getInt("ISAF"));
                                                    // ISMND 1 makes the field mandatory. Any other value
                                                    // makes it optional.
                                                    if (jsonObject.getInt("ISMND") == 1) {
                                                        mFieldData.setMandatory(true);
                                                    } else {
                                                        mFieldData.setMandatory(false);
                                                    }
                                                    fieldArray.add(mFieldData);

                                                    // The name must match exactly, including case. The
                                                    // stored tag lets verification write the returned
                                                    // Customer-Name into this input.
                                                    if (jsonObject.getString("FLDNAME").equals("Customer Name")) {
                                                        crname = "FIELD" + jsonObject.getString("FLDID");
                                                    }

                                                    // If more than one field has ISAF 1, the last one
                                                    // processed supplies the tag.
                                                    if(jsonObject.getInt("ISAF")==1){
                                                        amtField = "FIELD" + jsonObject.getString("FLDID");
                                                    }

                                                    if (jsonObject.getString("FLDTYPE").equalsIgnoreCase("master")
                                                            || jsonObject.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                        AddSingleSelectionView(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"));
                                                    } else {

                                                        // 2 and 1 match the Android InputType classes for
                                                        // numbers and plain text. Only the type name
                                                        // Numeric, in any case, gives number input.
                                                        int type = jsonObject.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? 2 : 1;
                                                        AddEditText(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"), type, jsonObject.getInt("MAXLEN"));
                                                    }
                                                }
                                            } else {

                                                // A single field arrives as a bare object instead of
                                                // a one-element array, and is mapped the same way as
                                                // the array items above.
                                                JSONObject jsonObject = objData.getJSONObject("STMSG");

                                                UBSerFieldGeSe mFieldData = new UBSerFieldGeSe();
                                                mFieldData.setFieldId(jsonObject.getString("FLDID"));
                                                mFieldData.setFieldName(jsonObject.getString("FLDNAME"));
                                                mFieldData.setFieldType(jsonObject.getString("FLDTYPE"));
                                                mFieldData.setMaxlength(jsonObject.getInt("MAXLEN"));
                                                mFieldData.setPrimaryField(jsonObject.getInt("ISPF"));
                                                mFieldData.setAmountField(jsonObject.getInt("ISAF"));
                                                if (jsonObject.getInt("ISMND") == 1) {
                                                    mFieldData.setMandatory(true);
                                                } else {
                                                    mFieldData.setMandatory(false);
                                                }
                                                fieldArray.add(mFieldData);

                                                if(jsonObject.getInt("ISAF")==1){
                                                    amtField = "FIELD" + jsonObject.getString("FLDID");
                                                }

                                                if (jsonObject.getString("FLDNAME").equals("Customer Name")) {
                                                    crname = "FIELD" + jsonObject.getString("FLDID");
                                                }

                                                if (jsonObject.getString("FLDTYPE").equalsIgnoreCase("master")
                                                        || jsonObject.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                    AddSingleSelectionView(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"));
                                                } else {

                                                    int type = jsonObject.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? 2 : 1;
                                                    AddEditText(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"), type, jsonObject.getInt("MAXLEN"));
                                                }
                                            }

                                            // FIELDPIN is passed as the id, and AddEditText keeps
                                            // that tag without a prefix. The pin input is added
                                            // after all fields, so it always appears last.
                                            if (ResponseString.getRequiredSmsPin()) {
                                                AddEditText("SMS Pin", "FIELDPIN", 2, getResources().getInteger(R.integer.smspin_length));
                                            }

                                            // ISVBE 1 shows the verify button. Any other value
                                            // removes it from the layout, leaving only the payment
                                            // button.
                                            if (objData.getInt("ISVBE") == 1) {
                                                btnInfo.setVisibility(View.VISIBLE);
                                            } else {
                                                btnInfo.setVisibility(View.GONE);
                                            }

                                            LocationRequest request = new LocationRequest();
                                            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                            request.setInterval(5000);
                                            request.setFastestInterval(5000);

                                        } else {
                                            // The server message is shown and both buttons are
                                            // hidden, so the page cannot send a verification or
                                            // payment.
                                            toastValidationMessage(OSerDynamicDetail.this, objData.getString("STMSG"), R.drawable.error);
                                            btnSubmit.setVisibility(View.GONE);
                                            btnInfo.setVisibility(View.GONE);
                                        }

                                    } catch (Exception e) {
                                        // Parse errors in the definitions are only logged. The
                                        // progress dialog is still closed below.
                                        e.printStackTrace();
                                    }

                                }
                                // Runs whether or not the reply parsed, so the progress dialog is
                                // closed on every response.
                                closeProgressDialog();
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A transport error closes the dialog without a message and leaves
                                // the form with no inputs.
                                closeProgressDialog();
                            }
                        });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a label and an empty spinner tagged spinner plus fieldId to container right away, then
     * loads the entries with a UBGML request for that field. The views are added before the
     * request returns, so the order in container still matches fieldArray whatever order the
     * replies come back in. Each call creates its own tempClass list, shared by reference with its
     * adapter, so every spinner keeps separate entries.
     */
    private void AddSingleSelectionView(String header, String fieldId) {

        try {
        final tempClass tempclass = new tempClass();


        TextView textView = new TextView(OSerDynamicDetail.this);
        textView.setText(header);
        LinearLayout.LayoutParams layoutParams = setLayoutParam(0);
        textView.setLayoutParams(layoutParams);
        container.addView(textView, layoutParams);

        Spinner sp = new Spinner(this);

        sp.setTag("spinner" + fieldId);
        // The adapter's own list starts empty. masterData points at tempclass's list, which
        // getCustomView reads by position, while the spinner's count comes only from what is later
        // passed to addAll.
        AdapterOfflineMaster ar = new AdapterOfflineMaster(OSerDynamicDetail.this, R.layout.listview_raw, tempclass.getMasterArray());

        sp.setAdapter(ar);


        sp.setBackground(this.getResources().getDrawable(R.drawable.white_background_border, null));
        // 35 dp converted for the screen density, for example 70 px at density 2.0. The label
        // above gets wrap-content height through setLayoutParam(0).
        int pxHeight = convertDpToPixels(35, OSerDynamicDetail.this);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);

        sp.setLayoutParams(layoutParam);
        container.addView(sp);

        try {

            // Without a connection the label and the empty spinner stay in the form and no entries
            // are requested.
            if (!isInternetConnected(OSerDynamicDetail.this)) {
                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            StringBuilder requestString = new StringBuilder();

            requestString.append("<MRREQ>")
                    .append("<REQTYPE>" + "UBGML" + "</REQTYPE>")
                    .append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>")
                    .append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>")
                    .append("<FID>" + fieldId + "</FID>")
                    .append("</MRREQ>");
            String Request = requestString.toString();
            String soapRequest = soapRequestdata(Request, "UB_GetMasterList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("UB_GetMasterList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject objRespObj = null;
                            try {
                                objRespObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (objRespObj != null) {
                                try {
                                    JSONObject objData = objRespObj.getJSONObject("MRRESP");

                                    int stcode = objData.getInt("STCODE");
                                    if (stcode == 0) {
                                        Object obj = objData.get("STMSG");
                                        masterArray = new ArrayList<>();

                                        List<String> datalist = new ArrayList<>();
                                        if (obj instanceof JSONArray) {

                                            JSONArray dataArray = objData.getJSONArray("STMSG");

                                            int i = 0;
                                            do {

                                                // The placeholder is inserted once, before the first
                                                // item, so server item i lands at index i + 1. Two
                                                // items A and B end up as --- Select ---, A, B. An
                                                // empty array makes getJSONObject(0) throw, and the
                                                // catch turns that into an error text.
                                                if (i == 0) {
                                                    // Placeholder entry at the top of the list
                                                    MasterDataGeSe dataSe = new MasterDataGeSe();
                                                    dataSe.setDisplay_field("--- Select ---");
                                                    dataSe.setValue_field("");
                                                    tempclass.addMasterArray(0, dataSe);

                                                }


                                                MasterDataGeSe dataSe = new MasterDataGeSe();

                                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                                dataSe.setDisplay_field(jsonObject.getString("DF"));
                                                dataSe.setValue_field(jsonObject.getString("VF"));

                                                tempclass.addMasterArray(i + 1, dataSe);
                                                i++;
                                            } while (i < dataArray.length());
                                        } else if (obj instanceof JSONObject) {

                                            // A single entry arrives as a bare object and gives a
                                            // two-entry list: the placeholder and that entry.
                                            JSONObject jsonObject = objData.getJSONObject("STMSG");
                                            MasterDataGeSe dataSe = new MasterDataGeSe();
                                            dataSe.setDisplay_field("--- Select ---");
                                            dataSe.setValue_field("");
                                            tempclass.addMasterArray(0, dataSe);


                                            dataSe = new MasterDataGeSe();
                                            dataSe.setDisplay_field(jsonObject.getString("DF"));
                                            dataSe.setValue_field(jsonObject.getString("VF"));
                                            tempclass.addMasterArray(1, dataSe);

                                        }

                                        // addAll copies the finished list into the adapter's own
                                        // storage, which sets the spinner's count. Both lists then
                                        // hold the same entries in the same order.
                                        ar.addAll(tempclass.getMasterArray());
                                        ar.notifyDataSetChanged();


                                    } else {
                                        // A failed status still stores the placeholder in
                                        // tempclass's list and appends an error text of the server
                                        // message and the header joined by an underscore. For
                                        // example, message X and header Circle give X_Circle.
                                        MasterDataGeSe dataSe = new MasterDataGeSe();
                                        dataSe.setDisplay_field("--- Select ---");
                                        dataSe.setValue_field("");
                                        tempclass.addMasterArray(0, dataSe);

                                        AddErrorText(objData.getString("STMSG") + "_" + header);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any parsing failure appends Exception Generate_ followed by
                                    // the header.
                                    AddErrorText("Exception Generate_" + header);
                                }

                            }
                        }

                        // A transport error is ignored, and the spinner keeps no entries.
                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Appends a single-line bold EditText with the header as its hint. Ids are tagged FIELD plus
     * id, so 7 becomes FIELD7, which matches the lookups in the serialize methods and the amtField
     * and crname tags. The literal FIELDPIN is kept as is so the payment check can find it.
     * inputType is used directly as an InputType value.
     */
    private void AddEditText(String header, String fieldID, int inputType, int maxLength) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, not dp, while setTextSize(20) is in scaled
            // pixels.
            layoutParams.setMargins(10, 10, 10, 10);

            EditText editText = new EditText(this);

            if(fieldID.equals("FIELDPIN")){
                editText.setTag(fieldID);
            }else{
                editText.setTag("FIELD" + fieldID);
            }

            editText.setInputType(inputType);
            editText.setPadding(20, 20, 20, 20);
            editText.setTextSize(20);
            editText.setBackground(OSerDynamicDetail.this.getResources().getDrawable(R.drawable.rounded_editbox));

            editText.setTypeface(null, Typeface.BOLD);
            // LengthFilter caps the input at maxLength characters, so a MAXLEN of 0 blocks all
            // typing.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            editText.setHint(header);
            editText.setMaxLines(1);
            editText.setLayoutParams(layoutParams);

            container.addView(editText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a plain TextView with the given message after the views already in container.
     * AddSingleSelectionView uses it when its master list fails.
     */
    private void AddErrorText(String name) {
        try {
            TextView textView = new TextView(OSerDynamicDetail.this);
            textView.setText(name);
            container.addView(textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Members whose Constants.membertype is at least Constants.rtlevel get menu_rt. All others
        // get menu_signout.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(R.menu.menu_rt, menu);
        else
            menuInflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int itemId = item.getItemId();
        if (itemId == R.id.action_signout) {
            // Sign-out is sent as a local broadcast named drawer_menu, carrying the logout button
            // text as menu_name. This activity does not act on it itself.
            intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (itemId == R.id.action_recharge_status) {
            lastRechargeStatus(OSerDynamicDetail.this);
        }
        // Returns true for every item, including ids that match neither branch.
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 from onCreate is handled here. The location is read once
        // hasPermissions reports both permissions held, whatever the individual grantResults say.
        if (requestCode == 1 && hasPermissions(OSerDynamicDetail.this, PERMISSIONS)) {
            getlocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The database helper reference is dropped before the base class finishes tearing down.
        helper = null;

        super.onDestroy();
    }

    /**
     * Reads the last known location, or when there is none requests a single update. The three
     * strings keep whatever was read, or stay empty until the update arrives.
     */
    private void getlocation() {

        // Both permissions must be granted. Otherwise nothing is read, the three strings stay
        // empty, and both buttons keep refusing to send.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Coarse accuracy and no cost. getBestProvider is called with enabledOnly false, so it
            // may return a provider that is switched off.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE); // setting the accuracy
            criteria.setCostAllowed(false);
            String provider = mLocationManager.getBestProvider(criteria, false);
            Location location = mLocationManager.getLastKnownLocation(provider);

            if (location != null) {
                // The numbers are turned into strings by concatenation and sent as they are in the
                // LO, LA and GA tags.
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
            } else {
                // Without a cached location, a single update is requested from the provider, the
                // utility is created and fine location is asked for through PermissionHelper.
                LocationPermissionActivity.requestSingleFix(mLocationManager, provider, loc -> {
                    latitude = "" + loc.getLatitude();
                    longitude = "" + loc.getLongitude();
                    accuracy = "" + loc.getAccuracy();
                });
                locationUtility = new EasyLocationUtility(this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, whose one button opens this app's system settings
     * page through ACTION_APPLICATION_DETAILS_SETTINGS with a package URI. Request code 100 comes
     * back to onActivityResult, which only calls the base class.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
        if (mStringArray.length == grantedPermissions.size()) {
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissions) {
    }

    /**
     * Builds and starts a PermissionHelper only when the given permissions are not all held. The
     * array only decides whether to ask; the helper always asks for the Permission.LOCATION group.
     */
    private void requestPermission(String[] mStringArray) {
        if (!hasPermissions(OSerDynamicDetail.this, mStringArray)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Shows MasterDataGeSe entries by their display text, both in the closed spinner and in its
     * drop-down, using the row layout passed to the constructor.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {

        int resourceId;
        Context con;
        ArrayList<MasterDataGeSe> masterData;

        /**
         * super gets no list, so the count comes only from later add or addAll calls. masterData
         * is the caller's list, which getCustomView reads.
         */
        public AdapterOfflineMaster(Context context, int textViewResourceId, ArrayList<MasterDataGeSe> data) {
            super(context, textViewResourceId);
            this.masterData = data;
            this.con = context;
            this.resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call, without reusing convertView, and sets its desc
         * TextView to the entry's display text. position must be valid in masterData, which holds
         * the same entries as the adapter after addAll.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            final listHolder hold;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(resourceId, parent, false);
            hold = new listHolder();
            hold.txtTitle = (TextView) row.findViewById(R.id.desc);
            MasterDataGeSe masterDataSe = masterData.get(position);
            hold.txtTitle.setText(masterDataSe.getDisplay_field());
            return row;
        }

        class listHolder {
            TextView txtTitle;
        }
    }

    /**
     * Converts density-independent pixels to whole pixels and truncates. For example, 35 dp at
     * density 1.5 is 52.5, returned as 52.
     */
    public static int convertDpToPixels(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 0 means wrap-content height. Any other value is treated as dp and converted through
     * convertDpToPixels. The width is always match-parent.
     */
    public LinearLayout.LayoutParams setLayoutParam(int height) {
        if (height == 0)
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int pxHeight = convertDpToPixels(height, this);

        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pxHeight);

    }

    /**
     * Holds one spinner's entries. The list object itself is handed to the adapter, so its
     * contents stay visible to getCustomView after it is filled.
     */
    public class tempClass {

        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();

        /**
         * Inserts at pos and shifts later entries up. pos must be between 0 and the current size,
         * or ArrayList throws IndexOutOfBoundsException. The callers' indices 0, 1, 2 and so on
         * build the list in order.
         */
        public void addMasterArray(int pos, MasterDataGeSe se) {
            masterArray.add(pos, se);
        }

        public ArrayList<MasterDataGeSe> getMasterArray() {
            return masterArray;
        }

        public MasterDataGeSe getMasterArray(int pos) {
            return masterArray.get(pos);
        }
    }

    /**
     * One spinner entry. display_field is the text shown, and value_field is what the serialize
     * methods send after the field id, which is empty for the --- Select --- placeholder.
     */
    class MasterDataGeSe {
        String value_field;
        String display_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }
}
