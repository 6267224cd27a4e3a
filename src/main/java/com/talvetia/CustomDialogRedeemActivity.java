/*
 * A dialog for redeeming a discount amount up to the commission value held in ResponseString.
 * onCreateView reuses a shared layout: it hides the id, amount and accept views and relabels the
 * reject button as submit. onActivityCreated prefills the amount and sets the submit handler. That
 * handler checks the entered amount and passes it to callWebService, which starts
 * AsynctaskgetBalance as "RedeemDiscount". On status code "0", the callback dismisses the dialog
 * and tells the host activity through DialogClickListener.
 */
package com.talvetia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;

public class CustomDialogRedeemActivity extends DialogFragment {

    TextView try_id, try_amnt,txtoid;
    EditText editAmount;
    Button btnReject, btnAccept;
    String orid, trl_amount;
    BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        editAmount = rootView.findViewById(R.id.remarks);
        txtoid = rootView.findViewById(R.id.dialog_oid);
        try_id = rootView.findViewById(R.id.try_id);
        try_amnt = rootView.findViewById(R.id.try_amnt);
        btnReject = rootView.findViewById(R.id.btnReject);
        btnAccept = rootView.findViewById(R.id.btnAccept);

        baseActivity = new BaseActivity();
        getDialog().setTitle("Redeem Discount");
        // Only the remarks field, used here as the amount input, the txtoid view and the
        // relabelled reject button stay visible.
        try_id.setVisibility(View.GONE);
        try_amnt.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnReject.setText(getResources().getString(com.norvalia.R.string.btn_submit));

        editAmount.setHint("Amount");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both the input and txtoid start at the commission value, so the largest allowed amount
        // is prefilled.
        editAmount.setText(ResponseString.getCommision());
        txtoid.setText(ResponseString.getCommision());
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double trl_amount;
                try {
                    trl_amount = Double.parseDouble(editAmount.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or malformed input counts as no amount
                    trl_amount = 0;
                }
                // The commission is parsed without a guard, so a non-numeric value throws
                // NumberFormatException out of the click handler.
                double allowAmount = Double.parseDouble(ResponseString.getCommision());


                // Zero, negative or unparsable input gets the enter-amount error. With a
                // commission of 100, input 150 shows "Amount not more than 100.0" and input 50 is
                // submitted.
                if (trl_amount <= 0) {
                    editAmount.setError( getResources().getString(com.norvalia.R.string.plsenteramnt));
                    editAmount.requestFocus();
                } else if (trl_amount > allowAmount) {
                    editAmount.setError("Amount not more than "+allowAmount);
                    editAmount.requestFocus();
                } else {
                    callWebService(trl_amount);
                }
            }
        });

    }

    public void callWebService(double trl_amount) {
        try {
            // Without a connection only a toast is shown.
            if (BasePage.isInternetConnected(getActivity())) {

                callback cb = new callback() {

                    @Override
                    public void run(String result) {

                        if (ResponseString.getStcode().equals("0")) {
                            getDialog().dismiss();
                            // The host activity is cast to DialogClickListener; the cast throws
                            // ClassCastException if the host does not implement it.
                            DialogClickListener dialogClickListener = (DialogClickListener) getActivity();
                            dialogClickListener.onFinishEditDialog();
                        } else {
                            BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),com.norvalia.R.drawable.error);
                        }
                    }

                };

                String answary = "BALANCE";
                String speciality = "DISCOUNT";

                // The amount goes in as the double argument, with empty strings and 0 elsewhere,
                // plus "BALANCE", "DISCOUNT" and "TRUE".
                AsynctaskgetBalance obj = new AsynctaskgetBalance(getActivity(), cb,"",trl_amount, 0,
                        "", "",answary ,speciality,"TRUE");
                // The request is started by calling onPreExecute directly with the method name
                // "RedeemDiscount".
                obj.onPreExecute("RedeemDiscount");


            } else {
                BasePage.toastValidationMessage(getActivity(),getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
