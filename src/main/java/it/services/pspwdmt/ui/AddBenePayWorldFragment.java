/*
 * Screen for adding a beneficiary bank account for a remitter, in up to three server steps: an
 * optional account verification, an add request that triggers an OTP, and OTP confirmation.
 * Arguments supply the bank list, the remitter mobile number and the verify fee. The bank is
 * picked in a ListFragment added on top, which calls back with the chosen bank and fills the name
 * and IFSC fields. Each successful step locks the entered fields and changes which buttons show,
 * and values saved from earlier replies, stateResp and isVerified, are sent with the OTP call. On
 * final success, the static listener set through setClickInterface is notified and the fragment
 * pops itself off the back stack.
 */
package it.services.pspwdmt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.FragmentAddBenePpiBinding;
import it.services.pspwdmt.interfaces.AllClickPPIInterface;
import it.services.pspwdmt.models.CommonPPIListModel;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;
import it.services.pspwdmt.utils.ListFragment;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBenePayWorldFragment extends Fragment {

    private FragmentAddBenePpiBinding binding;

    private Context context;
    private Activity activity;

    /**
     * selectedBankName keeps the sentinel "select" until a bank is chosen, and checkInputs tests
     * for that value. stateResp is filled from the add reply and sent with the OTP request.
     */
    String selectedBankName = "select",
            selectBankCode,
            stateResp,
            selectedIfsc,
            selectedAccountType,
            selectedBankType,
            remitterMobileNo,
            verifyCharges;

    ArrayList<CommonPPIListModel> bankList;

    /**
     * Static, so it is shared by every instance. It must be set through setClickInterface before
     * an OTP confirmation succeeds, since that success calls it.
     */
    static AllClickPPIInterface allClickInterface;

    /**
     * Becomes 1 only after a successful verification, and is sent as the text "0" or "1" with the
     * OTP request.
     */
    int isVerified = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAddBenePpiBinding.inflate(inflater, container, false);

        context = requireContext();
        activity = requireActivity();

        // IMPS is the preselected transfer choice.
        binding.rbImps.setChecked(true);

        // getArguments must be non-null and carry these keys; bankList is passed on to the bank
        // picker.
        bankList = (ArrayList<CommonPPIListModel>) getArguments().getSerializable("bankList");
        remitterMobileNo = getArguments().getString("remitterMobileNo");

        verifyCharges = getArguments().getString("verifyCharges");

        // For example, a verifyCharges of "5" makes the button read "Verify A/c (Fee ₹ 5)".
        binding.btnVerifyBene.setText("Verify A/c (Fee ₹ " + verifyCharges + ")");

        // ListFragment holds this listener statically. When a bank row is picked, it fills the
        // bank name, code and IFSC, then moves focus and the keyboard to the beneficiary name
        // field.
        ListFragment.setAllClickInterface(new AllClickPPIInterface() {
            @Override
            public void allClick(Object bName, String status) {
                hideKeyboard();

                CommonPPIListModel data = (CommonPPIListModel) bName;

                selectedBankName = data.getBankName();
                selectBankCode = data.getBankCode();
                selectedIfsc = data.getIfsc();

                binding.etBankName.setText(selectedBankName);
                binding.etIfsc.setText(selectedIfsc);

                binding.etBeneName.requestFocus();

                showKeyBoard(binding.etBeneName);
            }
        });

        handleClicks();

        return binding.getRoot();
    }

    private void handleClicks() {

        // The picker is added over this fragment rather than replacing it, so this view and the
        // text already entered stay in place.
        binding.etBankName.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", bankList);
            bundle.putString("fragmentName", "AddBeneFragment");
            replaceFragment(new ListFragment(), bundle);
        });

        // Add and verify run the same validation first; the add button is available whether or not
        // verification was done.
        binding.btnAddBene.setOnClickListener(v -> {
            if (checkInputs())
                addBene();
        });

        binding.btnVerifyBene.setOnClickListener(v -> {
            if (checkInputs())
                verifyBene();
        });

        // The OTP button becomes visible only after a successful add; an empty OTP just flags the
        // field.
        binding.btnAddBeneOtp.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(binding.etOtp.getText().toString().trim())) {
                addBeneOtp();
            } else binding.etOtp.setError("Required");
        });

        binding.btnCancel.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStackImmediate());
    }

    /**
     * Validates in order and stops at the first problem: bank chosen, name, account number,
     * matching confirmation (compared ignoring case), then IFSC. A missing bank shows a dialog
     * instead of a field error and falls through to the final false.
     */
    private boolean checkInputs() {

        if (selectedBankName.equalsIgnoreCase("select")) {
            CustomPPIDialogs.messageDialog(context, "Please select bank");
        } else if (TextUtils.isEmpty(binding.etBeneName.getText().toString().trim())) {
            binding.etBeneName.setError("Required");
            return false;
        } else if (TextUtils.isEmpty(binding.etAccountNo.getText().toString().trim())) {
            binding.etAccountNo.setError("Required");
            return false;
        } else if (!binding.etAccountNo.getText().toString().trim().equalsIgnoreCase(binding.etConfirmAccountNo.getText().toString().trim())) {
            binding.etConfirmAccountNo.setError("Mismatch");
            return false;
        } else if (TextUtils.isEmpty(binding.etIfsc.getText().toString().trim())) {
            binding.etIfsc.setError("Required");
            return false;
        } else {
            return true;
        }
        return false;
    }

    private void verifyBene() {

        hideKeyboard();

        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);

        String bName = binding.etBeneName.getText().toString().trim();
        // The alternate mobile number is always sent empty.
        String altertMobileNo = "";
        String accountNo = binding.etAccountNo.getText().toString().trim();
        String confirmAccountNo = binding.etConfirmAccountNo.getText().toString().trim();
        String ifscNo = binding.etIfsc.getText().toString().trim();


        // Sends the remitter number, the session values held statically by DmtHostActivity and the
        // beneficiary details; Retrofit delivers the reply on the main thread.
        RetrofitClient.getInstance().getApi().verifyBeneficiaryPayWorld(
                remitterMobileNo, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode,
                bName, altertMobileNo, accountNo, ifscNo).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    try {

                        JSONObject body = new JSONObject(String.valueOf(response.body()));

                        // Success here is signalled by a status field equal to "true", whereas the
                        // add and OTP replies use response_code "1".
                        if (body.getString("status").equalsIgnoreCase("true")) {
                            // Marks the account as verified, so the later OTP request carries "1".
                            isVerified = 1;

                            JSONObject data = body.getJSONObject("data");
                            String ben_name = data.getString("benename");

                            binding.btnVerifyBene.setVisibility(View.GONE);

                            // An empty listener stops the bank picker from reopening, so the
                            // verified bank cannot be changed.
                            binding.etBankName.setOnClickListener(v -> {

                            });


                            // Fields are made non-editable by touch so the verified details stay
                            // as checked; the account type radios remain editable at this stage.
                            binding.etBeneName.setClickable(false);
                            binding.etBeneName.setFocusableInTouchMode(false);

                            binding.etAccountNo.setClickable(false);
                            binding.etAccountNo.setFocusableInTouchMode(false);

                            binding.etConfirmAccountNo.setClickable(false);
                            binding.etConfirmAccountNo.setFocusableInTouchMode(false);

                            binding.etIfsc.setClickable(false);
                            binding.etIfsc.setFocusableInTouchMode(false);

                            binding.rbNeft.setClickable(false);

                            binding.rbImps.setClickable(false);


                            // The name returned by the server overwrites what was typed.
                            binding.etBeneName.setText(ben_name);

                        } else {
                            String msg = body.getString("message");
                            CustomPPIDialogs.messageDialog(context, msg);
                        }
                        // Dismisses and returns so the shared dismiss below is skipped. A parse
                        // error instead goes to the catch, which falls through to that dismiss.
                        pDialog.dismiss();
                        return;

                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else
                    CustomPPIDialogs.messageDialog(context, response.message());

                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    private void addBene() {

        hideKeyboard();

        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);

        String bName = binding.etBeneName.getText().toString().trim();
        String accountNo = binding.etAccountNo.getText().toString().trim();
        String confirmAccountNo = binding.etConfirmAccountNo.getText().toString().trim();
        String ifscNo = binding.etIfsc.getText().toString().trim();

        // Only "Savings" or "Current" can be sent: any state other than the savings radio checked
        // counts as Current. The value is kept in the field because the OTP call sends it again.
        selectedAccountType = binding.rbSaving.isChecked() ? "Savings" : "Current";

        RetrofitClient.getInstance().getApi().addBeneficiaryPayWorld(
                remitterMobileNo, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode,
                bName, accountNo, selectedAccountType, ifscNo).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    try {

                        JSONObject body = new JSONObject(String.valueOf(response.body()));

                        // response_code "1" means the OTP was sent; the stateresp value in data is
                        // saved for the OTP request.
                        if (body.getString("response_code").equalsIgnoreCase("1")) {


                            JSONObject data = body.getJSONObject("data");

                            stateResp = data.getString("stateresp");

                            // Swaps the add button for the OTP field and its button. It also locks
                            // every input, including account type, because the OTP call resends
                            // these values.
                            binding.btnAddBene.setVisibility(View.GONE);

                            binding.btnAddBeneOtp.setVisibility(View.VISIBLE);
                            binding.etOtp.setVisibility(View.VISIBLE);
                            binding.tvOtp.setVisibility(View.VISIBLE);

                            binding.etBankName.setOnClickListener(v -> {

                            });


                            binding.etBeneName.setClickable(false);
                            binding.etBeneName.setFocusableInTouchMode(false);

                            binding.etAccountNo.setClickable(false);
                            binding.etAccountNo.setFocusableInTouchMode(false);

                            binding.etConfirmAccountNo.setClickable(false);
                            binding.etConfirmAccountNo.setFocusableInTouchMode(false);

                            binding.etIfsc.setClickable(false);
                            binding.etIfsc.setFocusableInTouchMode(false);

                            binding.rbNeft.setClickable(false);

                            binding.rbImps.setClickable(false);

                            binding.rbSaving.setClickable(false);

                            binding.rbCurrent.setClickable(false);


                            Toast.makeText(context, "Please confirm OTP.", Toast.LENGTH_SHORT).show();


                        } else {
                            String msg = body.getString("message");
                            CustomPPIDialogs.messageDialog(context, msg);
                        }
                        pDialog.dismiss();
                        return;

                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else
                    CustomPPIDialogs.messageDialog(context, response.message());

                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    private void addBeneOtp() {

        hideKeyboard();

        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);

        String bName = binding.etBeneName.getText().toString().trim();
        String accountNo = binding.etAccountNo.getText().toString().trim();
        String confirmAccountNo = binding.etConfirmAccountNo.getText().toString().trim();
        String ifscNo = binding.etIfsc.getText().toString().trim();
        String otp = binding.etOtp.getText().toString().trim();

        // Resends the same details along with values saved by a successful addBene: stateResp and
        // the account type, plus the entered OTP and isVerified as text.
        RetrofitClient.getInstance().getApi().addBeneficiaryPayWorldOtp(
                remitterMobileNo, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey,
                DmtHostActivity.merchantCode, bName, accountNo, selectedAccountType, ifscNo, stateResp, otp, isVerified + "").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    try {

                        JSONObject body = new JSONObject(String.valueOf(response.body()));

                        // On success it dismisses first, then notifies the listener with empty
                        // arguments and pops this fragment. Both branches return, so the dismiss
                        // at the end runs only after errors.
                        if (body.getString("response_code").equalsIgnoreCase("1")) {
                            pDialog.dismiss();
                            allClickInterface.allClick("", "");
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                            return;
                        } else {
                            String msg = body.getString("message");

                            CustomPPIDialogs.messageDialog(context, msg);

                            pDialog.dismiss();
                            return;
                        }


                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else
                    CustomPPIDialogs.messageDialog(context, response.message());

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
     * Hides the soft keyboard for whichever view has focus. If nothing is focused or the lookup
     * throws, the exception is swallowed and nothing happens.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the fragment into service_frame on top of this one instead of replacing it, and records
     * it on the back stack under AddBene, so Back returns here.
     */
    private void replaceFragment(Fragment fr, Bundle args) {
        fr.setArguments(args);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.service_frame, fr);
        fragmentTransaction.addToBackStack("AddBene");
        fragmentTransaction.commit();
    }

    /**
     * Stores the listener statically; the most recent call applies to every instance.
     */
    public static void setClickInterface(AllClickPPIInterface clickInterface) {
        allClickInterface = clickInterface;
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it; any failure is ignored.
     */
    private void showKeyBoard(EditText text) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }
}
