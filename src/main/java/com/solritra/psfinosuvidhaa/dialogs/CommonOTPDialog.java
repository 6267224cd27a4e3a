/*
 * A bottom sheet that asks for an OTP, and its constructor alone builds, wires and shows it;
 * results reach the caller only through OnDialogEventListener. Pressing submit with a blank field
 * marks the field with an error and leaves the dialog open. Otherwise the trimmed value is handed
 * over together with the dialog, so the listener chooses when to dismiss it. Cancel dismisses
 * first and then notifies. Back presses and outside touches are ignored.
 */
package com.solritra.psfinosuvidhaa.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solritra.psfinosuvidhaa.R;

public class CommonOTPDialog extends BottomSheetDialog {

    public CommonOTPDialog(Context context, String errorInterMessage, OnDialogEventListener onDialogEventListener) {
        super(context, R.style.BottomSheetDialogStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.psf_otp_dialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView submitButton = (TextView) findViewById(R.id.tv_kyc_submit);
        TextView cancelButton = (TextView) findViewById(R.id.tv_cancel);
        TextView txtErrorIntermsg = (TextView) findViewById(R.id.txt_msg);
        EditText etOTP = (EditText) findViewById(R.id.et_otp);

        // The message must be non-null, since isEmpty is called on it directly; an empty string
        // hides the message row.
        if (errorInterMessage.isEmpty()) {
            txtErrorIntermsg.setVisibility(View.GONE);
        } else {
            txtErrorIntermsg.setVisibility(View.VISIBLE);
            txtErrorIntermsg.setText("" + errorInterMessage);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etOTP.getText().toString().trim().isEmpty()) {
                    etOTP.setError("Please Enter OTP!");
                } else {
                    // The dialog is not dismissed here, so the listener can keep it open, for
                    // example to show a wrong-OTP error.
                    onDialogEventListener.onSubmit(CommonOTPDialog.this, etOTP.getText().toString().trim());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonOTPDialog.this.dismiss();
                onDialogEventListener.onCancel();
            }
        });

        // Creating the dialog is enough to display it.
        show();
    }

    public interface OnDialogEventListener {
        void onSubmit(BottomSheetDialog bottomDialog, String value);

        void onCancel();
    }

}
