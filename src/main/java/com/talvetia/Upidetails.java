/*
 * Runs the payment screen for sending money to a UPI ID handed over by the launching intent, with
 * one step that confirms the payee name and one that submits the transfer. onCreate reads the
 * intent extras, finds the views and wires the listeners. The verify button calls verifyUPI, which
 * posts an XML request and, on success, fills and locks the name field. The pay button checks the
 * mobile number and, when required, the SMS PIN, then asks for confirmation; Yes calls
 * FinalUPITrn. FinalUPITrn posts the transfer, stores the returned balance and goes back to the
 * scan screen.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.talvetia.CrashingReport.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding all state for one payment: the views found in onCreate, the intent extras, and
 * the AlertDialog builder reused by the transfer result dialog.
 */
public class Upidetails extends BaseActivity {
    Button btnpay;
    EditText edtamount, txtupiname, edttpin, edtmobno;
    TextView txtbalance, txtupiid, txtcharge, btnverify;
    /**
     * upidetails holds the payee UPI ID from the "upidata" extra and is copied into txtupiid. The
     * requests read the ID back from txtupiid, while the confirmation text uses this field
     * directly.
     */
    String upiname = "", upidetails, latitude, logitude, accuracy, stmsg;
    boolean verify = true;
    ImageView imgverify;
    View otpCustomView, contentView;
    private int OTPType = 0;
    AlertDialog.Builder builder;
    /**
     * Last mobile number of exactly ten characters seen by the watcher below. It starts empty, so
     * the first ten-character entry is always stored.
     */
    String tempmob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upidetails);
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so recreating the activity does not replace it with a new instance
        // each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        // The toolbar title is taken from the shared scan-QR string resource.
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.scanqr));
        // A single builder is kept in a field and reused by FinalUPITrn's success dialog. It is
        // created here so it is bound to this activity's context.
        builder = new AlertDialog.Builder(this);
        btnpay = findViewById(R.id.btn_pay);
        edtamount = findViewById(R.id.amount_edt);
        txtbalance = findViewById(R.id.txt_currentbal);
        txtupiid = findViewById(R.id.txt_upiid);
        txtupiname = findViewById(R.id.txt_upiname);
        imgverify = findViewById(R.id.img_verify);
        btnverify = findViewById(R.id.btn_verify);
        edttpin = findViewById(R.id.tpin_edt);
        edtmobno = findViewById(R.id.mobno_edt);
        txtcharge = findViewById(R.id.txt_charge);
        Intent intent = getIntent();
        // Extras are read once. getStringExtra returns null when a key is absent, and
        // getBooleanExtra falls back to false for "vrify".
        upidetails = intent.getStringExtra("upidata");
        upiname = intent.getStringExtra("uname");
        latitude = intent.getStringExtra("latitude");
        logitude = intent.getStringExtra("logitude");
        accuracy = intent.getStringExtra("accuracy");
        verify = intent.getBooleanExtra("vrify", false);
        // Masks the PIN with asterisks through the nested transformation class instead of the
        // platform's default dots.
        edttpin.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        btnverify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyUPI();
            }
        });
        // The balance text comes from ResponseString's stored value, which FinalUPITrn replaces
        // after a successful transfer.
        txtbalance.setText(ResponseString.getBal());
        txtupiid.setText(upidetails);

        // Runs once at creation, so the button label reflects only an amount already in the field
        // at that moment; later typing does not change it.
        if (!edtamount.getText().toString().isEmpty()) {
            btnpay.setText("Pay \u20a8 " + edtamount.getText().toString());
        }

        edtmobno.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Reacts to each edit. A field holding just "0" shows the enter-mobile message. A
            // field of exactly ten characters is copied into tempmob only when it differs from the
            // stored value, so repeated events for the same number change nothing.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtmobno.getText().toString().equals("0")) {
                    toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                } else if ((edtmobno.getText().toString().length() == 10)) {
                    if (!tempmob.equals(edtmobno.getText().toString())) {
                        tempmob = edtmobno.getText().toString();

                    }
                }
            }
        });

        // The PIN box is shown only when the stored profile requires an SMS PIN. The pay handler
        // checks the same flag, so a hidden box is never validated.
        if (ResponseString.getRequiredSmsPin()) {
            edttpin.setVisibility(View.VISIBLE);
        } else {
            edttpin.setVisibility(View.GONE);
        }

        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and each returns early. An empty mobile field stops first;
                // then, when a PIN is required, a PIN that checkSMSPin rejects stops the payment
                // and moves focus to the PIN box.
                if (edtmobno.getText().toString().length() == 0) {
                    toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    return;
                }
                if (ResponseString.getRequiredSmsPin()) {
                    if (!checkSMSPin(Upidetails.this, edttpin.getText().toString())) {
                        toastValidationMessage(Upidetails.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        edttpin.requestFocus();
                        return;
                    }
                }

                // The confirmation text is built from the values as they stand. For example, ID
                // "shop@upi", name "Shop" and amount "150" give three labelled lines. Nothing is
                // sent until the user taps Yes.
                String smstr = "UPi ID : " + upidetails + "\nName : " + txtupiname.getText().toString() + "\nAmount :" + edtamount.getText().toString() + "\n";
                AwesomeInfoDialog awesomeInfoDialog = new AwesomeInfoDialog(Upidetails.this);
                awesomeInfoDialog
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(smstr)
                        .setColoredCircle(com.norvalia.R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(com.norvalia.R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(com.norvalia.R.color.white)
                        .setNegativeButtonText(getString(com.norvalia.R.string.dialog_no_button))
                        .setNegativeButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                        .setNegativeButtonTextColor(com.norvalia.R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                // Yes is the only path to FinalUPITrn. No just closes the dialog
                                // without a request, and setCancelable(true) lets back or an
                                // outside tap do the same.
                                FinalUPITrn();
                            }
                        })
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {
                            }
                        })
                        .show();


            }
        });

    }

    /**
     * Needs a non-blank UPI ID in txtupiid; otherwise it shows "Invalid UPI ID" and sends nothing.
     */
    private void verifyUPI() {
        if (txtupiid.getText().toString().trim().isEmpty()) {
            BasePage.toastValidationMessage(this, "Invalid UPI ID", com.norvalia.R.drawable.error);
        } else {
            // The request is an MRREQ XML body of type EBUV. It carries the stored mobile number
            // and SMS password, both trimmed, plus the escaped UPI ID. soapRequestdata is given
            // this body and the operation name EB_UPIVerify, and its result is posted as bytes.
            String soapReq = "<MRREQ><REQTYPE>EBUV</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd().trim() +
                    "</SMSPWD><UPIID>" + xmlText(txtupiid.getText().toString()) + "</UPIID></MRREQ>";
            final String soapData = soapRequestdata(soapReq, "EB_UPIVerify");
            // The progress dialog opened here is closed by the success branch, the catch block and
            // onError below.
            BasePage.showProgressDialog(this);

            // The tag equals the operation name, so the networking library can find or cancel this
            // request by that tag.
            AndroidNetworking.post("https://api.payments.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapData.getBytes())
                    .setTag("EB_UPIVerify")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {

                                try {
                                    // The JSON is cut out of the response from the first '{' to
                                    // the last '}' inclusive, so "<r>{"MRRESP":{...}}</r>" keeps
                                    // only the braced part. With no '{', indexOf gives -1 and
                                    // substring throws; the catch turns this into the generic
                                    // error message.
                                    String jsonstr1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject object = new JSONObject(jsonstr1);
                                    JSONObject jsonObject = object.getJSONObject("MRRESP");
                                    // STCODE 0 is treated as success, and any other value shows
                                    // the server's STMSG. A missing key makes getInt or getString
                                    // throw JSONException, which is handled by the catch below.
                                    int status = jsonObject.getInt("STCODE");

                                    String stmsg = jsonObject.getString("STMSG");
                                    if (status == 0) {
                                        // On success the name from UPINAME replaces whatever was
                                        // typed and the field is locked. The check icon appears
                                        // and the verify button is hidden, so the name cannot be
                                        // edited or verified again on this screen.
                                        txtupiname.setText(jsonObject.getString("UPINAME"));
                                        txtupiname.setEnabled(false);
                                        imgverify.setVisibility(View.VISIBLE);
                                        btnverify.setVisibility(View.GONE);
                                    } else {
                                        BasePage.toastValidationMessage(Upidetails.this, stmsg, com.norvalia.R.drawable.error);
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    // Any exception while extracting or reading the JSON closes
                                    // the dialog and shows the generic error message instead of
                                    // the server text.
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                            } else {
                                // error occurred on the client side
                                Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                            }
                            // Server-side and client-side failures end the same way for the user:
                            // the dialog closes and the generic error message shows. Only the log
                            // line differs.
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });
        }
    }

    private void GetupiidVerify() {
        String soapReq = "<MRREQ><REQTYPE>EBAV</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                ResponseString.getSmspwd().trim() + "</SMSPWD><ACNO>" + xmlText(txtupiid.getText().toString()) + "</ACNO><IFSC></IFSC>" +
                "<LG>" + xmlText(logitude) + "</LG><LT>" + xmlText(latitude) + "</LT></MRREQ>";
        final String soapData = soapRequestdata(soapReq, "EB_AccountVerify");
        BasePage.showProgressDialog(this);

        AndroidNetworking.post("https://api.payments.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapData.getBytes())
                .setTag("EB_AccountVerify")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String jsonstr1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject object = new JSONObject(jsonstr1);
                                JSONObject jsonObject = object.getJSONObject("MRRESP");
                                int status = jsonObject.getInt("STCODE");

                                String stmsg = jsonObject.getString("STMSG");
                                if (status == 0) {
                                    txtupiname.setText(jsonObject.getString("RNM"));
                                    txtupiname.setEnabled(false);
                                    imgverify.setVisibility(View.VISIBLE);
                                    btnverify.setVisibility(View.GONE);
                                } else {
                                    BasePage.toastValidationMessage(Upidetails.this, stmsg, com.norvalia.R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                        } else {
                            // error occurred on the client side
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                });
    }

    /**
     * Submits the transfer and is reached only from the confirmation dialog's Yes button.
     */
    private void FinalUPITrn() {
        // The EBTRN body sends BTYPE upi with the UPI ID in ACNO and an empty IFSC. It adds the
        // name field as BNM, the amount and sender mobile as typed, and fixed CHNL and BID values.
        // Each value taken from a view passes through xmlText first.
        String soapReq = "<MRREQ><REQTYPE>EBTRN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                ResponseString.getSmspwd().trim() +
                "</SMSPWD><BTYPE>upi</BTYPE><ACNO>" + xmlText(txtupiid.getText().toString()) + "</ACNO><IFSC></IFSC><BNM>" + xmlText(txtupiname.getText().toString()) + "</BNM>" +
                "<CHNL>3</CHNL><AMT>" + xmlText(edtamount.getText().toString()) + "</AMT><SNDR>" + xmlText(edtmobno.getText().toString()) + "</SNDR><BID>0</BID></MRREQ>";
        final String soapData = soapRequestdata(soapReq, "EB_TransferMoney");
        BasePage.showProgressDialog(this);

        AndroidNetworking.post("https://api.payments.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapData.getBytes())
                .setTag("EB_TransferMoney")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {

                            try {
                                String jsonstr1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject object = new JSONObject(jsonstr1);
                                final JSONObject jsonObject = object.getJSONObject("MRRESP");
                                // These values are final because the OK button's listener reads
                                // jsonObject after this callback has returned.
                                final int status = jsonObject.getInt("STCODE");

                                final String stmsg = jsonObject.getString("STMSG");
                                if (status == 0) {
                                    // The shared builder is filled again on each success. Because
                                    // setCancelable(false) is set, only OK closes this dialog, so
                                    // the clean-up below runs before the screen is left.
                                    builder.setTitle(R.string.app_name);
                                    builder.setIcon(com.norvalia.R.drawable.confirmation);
                                    builder.setMessage(stmsg);
                                    // The OK listener first makes its own button unclickable, so a
                                    // quick second tap cannot run the clean-up and navigation
                                    // twice.
                                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                            dialog.dismiss();
                                            // Clears the entered payment details so nothing from
                                            // this transfer is left in the fields.
                                            txtupiname.setText("");
                                            txtupiid.setText("");
                                            edtamount.setText("");
                                            txtupiname.setText("");
                                            try {
                                                // The new balance comes from BALANCE in the same
                                                // response. If that key is missing, the exception is
                                                // only printed and the old stored balance stays,
                                                // while the home UI update and navigation still go
                                                // ahead.
                                                ResponseString.setBal(jsonObject.getString("BALANCE"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            updateHomeUI(Upidetails.this);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, if an
                                            // EPScanQRBarcodeActivity is already in the task,
                                            // every activity above it, this one included, is
                                            // finished and that instance comes to the front.
                                            Intent intent = new Intent(Upidetails.this, EPScanQRBarcodeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();


                                } else {
                                    // On a non-zero STCODE the server's message is shown and the
                                    // fields keep their values, so the user can change them and
                                    // pay again.
                                    BasePage.toastValidationMessage(Upidetails.this, stmsg, com.norvalia.R.drawable.error);
                                    BasePage.closeProgressDialog();
                                }
                                // Closes the progress dialog once parsing is done, whichever
                                // branch ran. On success this happens while the result dialog is
                                // still open.
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                        } else {
                            // error occurred on the client side
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                });
    }

    private void Getupicharge() {
        String soapReq = "<MRREQ><REQTYPE>IPBPUGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                ResponseString.getSmspwd().trim() +
                "</SMSPWD><UPIID>" + xmlText(txtupiid.getText().toString()) + "</UPIID><LG>" + xmlText(logitude) + "</LG><LT>" + xmlText(latitude) + "</LT>" +
                "<CM>" + xmlText(edtmobno.getText().toString()) + "</CM><AMT>" + xmlText(edtamount.getText().toString()) + "</AMT></MRREQ>";
        final String soapData = soapRequestdata(soapReq, "IPBPUPI_GetTranCharge");
        BasePage.showProgressDialog(this);

        AndroidNetworking.post("https://api.payments.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapData.getBytes())
                .setTag("IPBPUPI_GetTranCharge")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {

                            try {
                                String jsonstr1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject object = new JSONObject(jsonstr1);
                                JSONObject jsonObject = object.getJSONObject("MRRESP");
                                int status = jsonObject.getInt("STCODE");

                                stmsg = jsonObject.getString("STMSG");
                                if (status == 0) {

                                    Toast.makeText(Upidetails.this, "Otp send successfully to register mobile number", Toast.LENGTH_SHORT).show();


                                } else {
                                    BasePage.toastValidationMessage(Upidetails.this, stmsg, com.norvalia.R.drawable.error);
                                    BasePage.closeProgressDialog();
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                        } else {
                            // error occurred on the client side
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(Upidetails.this, Upidetails.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                });
    }


    /**
     * Escapes text before it goes between XML tags: TextUtils.htmlEncode replaces <, >, &, ' and "
     * with entities, so "a&b" becomes "a&amp;b". String.valueOf turns null into the text "null",
     * so a missing value is sent as that word instead of throwing.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Transformation used for the PIN box. The view draws the wrapped sequence, whose characters
     * all read as '*' while its length follows the real text, so the mask grows and shrinks with
     * typing.
     */
    public static class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Holds a reference to the source instead of copying it, so the mask length follows edits
         * made after the transformation was created.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // Mask every character
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
