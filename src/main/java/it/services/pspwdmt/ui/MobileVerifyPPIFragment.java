/*
 * Takes a 10-digit mobile number, looks up the remitter for it, and routes the user by the
 * server's response_code. Code "1" packs the remitter's profile into a bundle and launches
 * ServiceActivity, whose result is passed straight up to this fragment's host activity. Code "2"
 * means wallet KYC is needed. The first query, sent with isDebit "0", only shows the charges;
 * confirming repeats the query with "1", and a code-"2" reply to that launches KycActivity with
 * the returned token. The KYC outcome is then posted back to the server.
 */
package it.services.pspwdmt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.lib.sps.KycActivity;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.FragmentMobilePpiVerifyBinding;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileVerifyPPIFragment extends Fragment {
    FragmentMobilePpiVerifyBinding binding;
    /**
     * Holds the latest text of the mobile field and is updated on every edit. sendKycData reads it
     * when the KYC result comes back.
     */
    String mobileNumber;
    Context context;
    Activity activity;
    /**
     * Both launchers are registered as field initializers, during construction, which the Activity
     * Result API requires before the fragment starts. This one receives the KycActivity result;
     * only RESULT_OK passes status, verificationType and message to sendKycData.
     */
    ActivityResultLauncher<Intent> startActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent resultIntent = result.getData();
                    String status = resultIntent.getStringExtra("status");
                    String message = resultIntent.getStringExtra("message");
                    String verificationType = resultIntent.getStringExtra("verificationType");
                    sendKycData(status,verificationType,message);
                }
            });
    /**
     * Receives ServiceActivity's result. On RESULT_OK it copies the "response" extra into a new
     * intent, sets that as the host activity's result and finishes, so the transfer reply passes
     * through unchanged. Any other result code leaves this screen open.
     */
    ActivityResultLauncher<Intent> dmtPwLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    String resposneData = data.getStringExtra("response");
                    Intent intent = new Intent();
                    intent.putExtra("response", resposneData);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });

    /**
     * isDebit is the flag sent with the query: "0" for the first lookup and "1" after the user
     * accepts the KYC charges. For example, a 10-character entry queries with "0", a code-"2"
     * reply shows the charges dialog, tapping OK queries again with "1", and a second code-"2"
     * reply opens KycActivity.
     */
    private void checkUserExitOrNot(String mobileNumber, String isDebit) {
        hideKeyboard();
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        Call<JsonObject> call = RetrofitClient.getInstance().getApi().queryMobile(mobileNumber, DmtHostActivity.token, DmtHostActivity.partnerId,
                DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, "google.com", isDebit);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        if (responseCode.equalsIgnoreCase("1")) {
                            JSONObject userDataObj = jsonObject.getJSONObject("data");
                            String remitterName = userDataObj.getString("fname");
                            String remitterLastName = userDataObj.getString("lname");
                            String remitterMobileNo = userDataObj.getString("mobile");
                            String limit = userDataObj.getString("pw_limit");
                            // The fields read with getString are required, so a missing key throws
                            // and lands in the catch. The optString fields fall back to an empty
                            // string instead.
                            String canDeposit = userDataObj.getString("can_deposite");
                            String remitterBalance =  userDataObj.optString("wallet_balance");
                            String verifyCharges =  userDataObj.optString("penny_charges");
                            String canTransfer =  userDataObj.optString("can_transfer");
                            String isTransferAndPay =  userDataObj.optString("is_transfer_and_pay");
                            Bundle bundle = new Bundle();
                            bundle.putString("remitterName", remitterName);
                            bundle.putString("remitterMobileNo", remitterMobileNo);
                            bundle.putString("remitterLimit", limit);
                            bundle.putString("remitterLastName", remitterLastName);
                            bundle.putString("remitterBalance", remitterBalance);
                            bundle.putString("verifyCharges", verifyCharges);
                            bundle.putString("canDeposit", canDeposit);
                            bundle.putString("canTransfer", canTransfer);
                            bundle.putString("isTransferAndPay", isTransferAndPay);
                            Intent intent = new Intent(context, ServiceActivity.class);
                            // When can_deposite is "0", the server must also supply
                            // deposite_amount, which is passed on under "amount". For any other
                            // value, no amount is put in the bundle.
                            if (canDeposit.equalsIgnoreCase("0")){
                                String depositAmount = userDataObj.getString("deposite_amount");
                                bundle.putString("amount", depositAmount);
                            }
                            intent.putExtra("bundle", bundle);
                            dmtPwLauncher.launch(intent);
                        } else if (responseCode.equalsIgnoreCase("2")) {
                            String token = jsonObject.getString("token");
                            String kycCharges = jsonObject.getString("kyc_charges");
                            // Text for the charges dialog, with kyc_charges inserted exactly as
                            // received.
                            String text = "To proceed with PPI wallet KYC, please arrange customer's Aadhaar & Pan\n(Charges Rs. " + kycCharges + " )";
                            if (isDebit.equalsIgnoreCase("0")){
                                AlertDialog dialog = CustomPPIDialogs.messageDialog(context, text);
                                TextView ok = dialog.findViewById(R.id.tv_ok);
                                // OK runs the query again for the same number with isDebit "1".
                                // This listener fires after onResponse has returned, so the first
                                // call's progress dialog is already dismissed by then.
                                ok.setOnClickListener(view -> {
                                    checkUserExitOrNot(mobileNumber, "1");
                                    dialog.dismiss();
                                });
                            } else {
                                Intent intent = new Intent(context, KycActivity.class);
                                intent.putExtra("EkycToken", token);
                                intent.putExtra("MobileNo", mobileNumber);
                                startActivityResultLauncher.launch(intent);
                            }
                        } else {
                            String respMessage = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, respMessage);
                        }
                        // Every branch here dismisses the progress dialog itself, and so do the
                        // catch path and the non-200 path.
                        pDialog.dismiss();
                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                        pDialog.dismiss();
                    }
                } else {
                    pDialog.dismiss();
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
            }
        });
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the fragment on top of R.id.main instead of replacing what is there, and records a
     * back-stack entry so Back returns to this screen.
     */
    private void replaceFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.main, fragment);
        fragmentTransaction.addToBackStack("MobileVerifyPayworldFragment");
        fragmentTransaction.commit();
    }

    /**
     * Posts the KYC outcome for the current mobileNumber, tagged "SDK". Both callbacks are empty,
     * so neither the reply nor a failure changes the screen.
     */
    private void sendKycData(String status,String verificationType, String message){
        Call<JsonObject> call = RetrofitClient.getInstance().getApi().sendKycData(mobileNumber, status, verificationType, message,"SDK");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMobilePpiVerifyBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();

        binding.etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit that leaves exactly 10 characters starts a query and shows the next
                // arrow so the user can repeat it. Any other length hides the arrow.
                mobileNumber = binding.etMobile.getText().toString();
                if (mobileNumber.length() == 10) {
                    checkUserExitOrNot(mobileNumber, "0");
                    binding.imgNext.setVisibility(View.VISIBLE);
                }else{
                    binding.imgNext.setVisibility(View.GONE);
                }
            }
        });
        // Runs the lookup again with the last captured number and isDebit "0".
        binding.imgNext.setOnClickListener(view -> {
            checkUserExitOrNot(mobileNumber, "0");
        });
        return binding.getRoot();
    }
}
