/*
 * Sends a member's top-up request with its amount, payment mode, admin bank, reference and
 * remarks. onCreate fills the payment modes from a GetPaymentMode call and the banks from the
 * admin bank list already held in ResponseString. submit validates the form and runs a
 * TopupRequest call, whose reply code decides between a success toast with cleared fields and an
 * error toast.
 */
package com.talvetia;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.BeansLib.AdminBankBeans;
import com.norvalia.BeansLib.ResponseString;

import java.util.ArrayList;

/**
 * The top-up request tile's form: the member asks his parent for balance, saying how much, how he
 * paid (the payment modes the server offers), into which of the admin's banks, and the payment's
 * reference. The request then waits in the parent's top-up request list.
 */
public class TopupRequest extends BaseActivity {

    private EditText editAmount, editRefNo, editRemarks;
    private Spinner spinnerMode, spinnerBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.topuprequest));
        editAmount = findViewById(R.id.amount_edt);
        editRefNo = findViewById(R.id.refNo);
        editRemarks = findViewById(R.id.et_remarks);
        spinnerMode = findViewById(R.id.pmode);
        spinnerBank = findViewById(R.id.bankOption);
        // The mode spinner stays empty until this call returns, so a submit before then stops at
        // the mode check.
        new AsynctaskPaymentMode(this, modes -> spinnerMode.setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, modes)), "ID", "NAME", true)
                .onPreExecute("GetPaymentMode");
        ArrayList<String> banks = new ArrayList<>();
        // Without a cached admin bank list the bank spinner stays empty and the request goes out
        // with an empty bank.
        if (ResponseString.getAdminBanks() != null) {
            for (AdminBankBeans bank : ResponseString.getAdminBanks()) {
                // Each entry reads as the bank name, a dash and the account number, and this label
                // text is what gets sent as the bank.
                banks.add(bank.getBankName() + " - " + bank.getAccountNo());
            }
        }
        spinnerBank.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, banks));
        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String amount = editAmount.getText().toString().trim();
        double value;
        // Text that is not a number counts as 0, so abc, 0 and -5 all get the amount message while
        // 150.50 passes; the trimmed text, not the parsed value, is what is sent.
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (amount.isEmpty() || value <= 0) {
            toastValidationMessage(this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
            return;
        }
        if (spinnerMode.getSelectedItem() == null) {
            toastValidationMessage(this, getResources().getString(R.string.plsselectpmode), com.norvalia.R.drawable.error);
            return;
        }
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            return;
        }
        // With no bank selected, an empty string goes out instead of null.
        String bank = spinnerBank.getSelectedItem() == null ? "" : spinnerBank.getSelectedItem().toString();
        new AsyncTaskCommon(this, result -> {
            // A reply code of 0 clears the amount, reference and remarks for a new request but
            // keeps both spinners' choices.
            if (ResponseString.getStcode().equals("0")) {
                editAmount.setText("");
                editRefNo.setText("");
                editRemarks.setText("");
                toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), com.norvalia.R.drawable.success);
            } else {
                toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
            }
        }, amount, spinnerMode.getSelectedItem().toString(), bank, editRefNo.getText().toString().trim(),
                editRemarks.getText().toString().trim()).onPreExecute("TopupRequest");
    }
}
