package com.talvetia;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;

/**
 * Approving or rejecting a downline member's top-up request from the request list: the amount to
 * give (the requested one) and a remark go to the server with the decision; on success the list
 * screen shows the server's message and drops the request.
 */
public class TRLCustomDialogActivity extends DialogFragment {

    /** The decisions the server records: accepted and rejected. */
    static final String ACCEPT = "1", REJECT = "9";

    private Context context;
    private String topup, id, walletType;
    private EditText editRemarks;
    private TextView txtAmount;

    public TRLCustomDialogActivity() {
    }

    /** The request is kept in the arguments, so a dialog the framework re-creates has it too. */
    public TRLCustomDialogActivity(Context context, String topup, String id, String walletType) {
        Bundle args = new Bundle();
        args.putString("topup", topup);
        args.putString("id", id);
        args.putString("walletType", walletType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        topup = getArguments().getString("topup");
        id = getArguments().getString("id");
        walletType = getArguments().getString("walletType");
        View rootView = inflater.inflate(R.layout.trl_customdialoglayout, container, false);
        getDialog().setTitle(getResources().getString(com.norvalia.R.string.topuprequestlist));
        ((TextView) rootView.findViewById(R.id.dialog_oid)).setText(id);
        ((TextView) rootView.findViewById(R.id.try_id)).setText(id);
        txtAmount = rootView.findViewById(R.id.try_amnt);
        txtAmount.setText(topup);
        editRemarks = rootView.findViewById(R.id.remarks);
        Button btnAccept = rootView.findViewById(R.id.btnAccept);
        Button btnReject = rootView.findViewById(R.id.btnReject);
        btnAccept.setOnClickListener(v -> decide(ACCEPT));
        btnReject.setOnClickListener(v -> decide(REJECT));
        return rootView;
    }

    private void decide(String status) {
        if (!BasePage.isInternetConnected(context)) {
            BasePage.toastValidationMessage(context, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            return;
        }
        new AsyncTaskCommon(context, result -> {
            if (ResponseString.getStcode().equals("0")) {
                dismiss();
                ((DialogClickListener) context).onFinishEditDialog();
            } else {
                BasePage.toastValidationMessage(context, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
            }
        }, id, status, txtAmount.getText().toString(), walletType, editRemarks.getText().toString())
                .onPreExecute("TopupRequestApproval");
    }
}
