/*
 * Shows a prepared money transfer for review and completes it once the user enters an OTP. The
 * transfer details arrive as fragment arguments and fill the read-only views. The submit button
 * reads the OTP and posts the transfer. The resend link asks for a new OTP and replaces the stored
 * state token, which the transfer call must send back. A static flag on ServiceActivity chooses
 * between the load-and-pay endpoints and the plain ones for both calls, and the credentials come
 * from static fields of DmtHostActivity. A successful transfer ends the host activity with
 * RESULT_OK and puts the server's data string under "response".
 */
package it.services.pspwdmt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.FragmentDmtPayPpiBinding;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DmtPayPayWorldFragment extends Fragment {
    /**
     * Set in onCreateView. getAndSetData and both callbacks write through it, so none of them may
     * run before the view is inflated.
     */
    private FragmentDmtPayPpiBinding binding;
    /**
     * Captured in onCreateView together with activity, and used later by the dialogs and the
     * network callbacks.
     */
    private Context context;
    private Activity activity;

    String beneId;
    String amount;
    String remitterName;
    String remitterPhone;
    String beneName;
    String bankName;
    String accountNo;
    String ifsc;
    /**
     * Server state token. It is first taken from the arguments and then replaced by each
     * successful OTP resend; doDmtTransaction sends whatever value is current.
     */
    String stateResp;
    String messageE;
    String messageH;
    /**
     * Starts empty and is filled from the OTP field by the submit handler just before
     * doDmtTransaction runs.
     */
    String otp = "";

    /**
     * Posts an IMPS transfer for beneId and amount with the current stateResp and otp, and shows a
     * progress dialog until the reply or the failure arrives.
     */
    private void doDmtTransaction(){
        hideKeyboard();
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        Call<JsonObject> call;
        if (ServiceActivity.isLoadAndPay)
            call = RetrofitClient.getInstance().getApi().doDmtTransactionLoadAndPay(remitterPhone, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey,
                    DmtHostActivity.merchantCode, "", beneId, amount, "imps", stateResp, otp);
        else
            call = RetrofitClient.getInstance().getApi().doDmtTransaction(remitterPhone, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey,
                    DmtHostActivity.merchantCode, "", beneId, amount, "imps", stateResp, otp);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful alone accepts any 2xx code. The extra check limits parsing to
                // exactly 200, so a 201, for example, falls to the else branch and shows the HTTP
                // status message.
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        // The Gson tree is turned back into text and parsed again with org.json. A
                        // null body becomes the text "null", which is not a JSON object, so the
                        // constructor throws and the catch shows its message.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        // Only response_code "1" counts as success. Any other code shows the
                        // server's message and leaves the user on this screen to retry or resend.
                        if (responseCode.equalsIgnoreCase("1")) {
                            String message = jsonObject.getString("message");
                            String resposneData = jsonObject.getString("data");
                            Dialog dialog = CustomPPIDialogs.messageDialog(context, message);
                            ImageView close = dialog.findViewById(R.id.img_close);
                            TextView success = dialog.findViewById(R.id.tv_ok);
                            // OK and close both hand the same data string to the caller and finish
                            // the activity, so closing the dialog either way completes the flow.
                            success.setOnClickListener(view -> {
                                Intent intent = new Intent();
                                intent.putExtra("response", resposneData);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            });
                            close.setOnClickListener(view -> {
                                Intent intent = new Intent();
                                intent.putExtra("response", resposneData);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            });
                        } else {
                            String respMessage = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, respMessage);
                        }
                        // The dialog is dismissed here and the method returns, so the dismiss at
                        // the end runs only on the exception path and the non-200 path.
                        pDialog.dismiss();
                        return;
                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Copies the caller's arguments into fields and shows them. The keys must match the ones the
     * launching screen put in; note that "remitterMobileNo" is read into remitterPhone.
     */
    private void getAndSetData(){
        Bundle bundle = getArguments();
        stateResp = bundle.getString("stateResp");
        amount = bundle.getString("amount");
        remitterName = bundle.getString("remitterName");
        remitterPhone = bundle.getString("remitterMobileNo");
        beneName = bundle.getString("beneName");
        beneId = bundle.getString("beneId");
        bankName = bundle.getString("bankName");
        accountNo = bundle.getString("accountNo");
        ifsc = bundle.getString("ifsc");
        messageE = bundle.getString("messageE");
        messageH = bundle.getString("messageH");
        binding.tvRemitterName.setText(remitterName);
        binding.tvRemitterPhone.setText(remitterPhone);
        binding.tvBeneName.setText(beneName);
        binding.tvBankName.setText(bankName);
        binding.tvAccountNo.setText(accountNo);
        binding.tvIfsc.setText(ifsc);
        binding.etAmount.setText(amount);
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
     * returns null, the resulting exception is swallowed, and the caller carries on.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the server to send a fresh OTP for the same beneficiary and amount. On response_code
     * "1" it stores the new stateresp so the next transfer uses it, and clears the OTP field so
     * the old code is not sent again.
     */
    private void resendOtp(){
        hideKeyboard();
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        Call<JsonObject> call;
        if (ServiceActivity.isLoadAndPay)
            call = RetrofitClient.getInstance().getApi().sendTransactionLoadAndPayOtp(remitterPhone, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey,
                    DmtHostActivity.merchantCode, "", beneId, amount, "imps");
        else
            call = RetrofitClient.getInstance().getApi().sendTransactionOtp(remitterPhone, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey,
                    DmtHostActivity.merchantCode, "", beneId, amount, "imps");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        if (responseCode.equalsIgnoreCase("1")) {
                            stateResp = jsonObject.getString("stateresp");
                            binding.etOtp.setText("");
                        } else {
                            String message = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, message);
                        }
                        pDialog.dismiss();
                        return;
                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDmtPayPpiBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();
        getAndSetData();

        binding.btnSubmit.setOnClickListener(view -> {
            // Trimmed so that an entry of only spaces counts as empty and shows the prompt instead
            // of making a network call.
            otp = binding.etOtp.getText().toString().trim();
            if (!TextUtils.isEmpty(otp))
                doDmtTransaction();
            else
                CustomPPIDialogs.messageDialog(context, "Please enter otp.");
        });
        binding.tvResendOtp.setOnClickListener(view -> resendOtp());
        return binding.getRoot();
    }
}
