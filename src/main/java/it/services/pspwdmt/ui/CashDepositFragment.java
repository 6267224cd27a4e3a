/*
 * Shows a cash-deposit screen for one remitter, whose details it reads from the fragment
 * arguments. It lists a fixed fee slab table and, whenever the amount field changes, recomputes
 * the convenience fee, its GST share and the payable total. Tapping deposit posts the amount
 * through the shared Retrofit API, using credentials held in static fields of DmtHostActivity. A
 * success response then triggers a mobile-number query. Depending on the reply, that query adds a
 * beneficiary-list fragment or a fresh deposit fragment over service_frame, or it walks through a
 * KYC notice and then KycActivity. Each network call shows a progress dialog that its own callback
 * dismisses.
 */
package it.services.pspwdmt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.lib.sps.KycActivity;

import it.services.pspwdmt.R;
import it.services.pspwdmt.adapter.ChargesAdapter;
import it.services.pspwdmt.databinding.FragmentCashDepositPpiBinding;
import it.services.pspwdmt.models.ChargesPPIModel;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment driving the deposit flow; its state lives in the fields below, filled in onCreateView,
 * by the amount watcher and by the deposit button.
 */
public class CashDepositFragment extends Fragment {

    /**
     * Inflated in onCreateView; every view read or written by this fragment goes through this
     * binding.
     */
    FragmentCashDepositPpiBinding binding;
    /**
     * Cached with requireContext in onCreateView so the network callbacks and dialogs can use it
     * later.
     */
    Context context;
    /**
     * Cached with requireActivity in onCreateView; hideKeyboard uses it to find the focused view.
     */
    Activity activity;
    /**
     * The remitter values come from the arguments via getBundleData; amount is set only by the
     * deposit button and then read by depositMoney.
     */
    String remitterName, remitterMobileNo, remitterLimit, amount,
            remitterLastName, remitterBalance, verifyCharges;
    /**
     * Last slab fee chosen by the amount watcher; it is not reset when the text is emptied or goes
     * out of range, so it keeps the previous slab value.
     */
    int totalConvenienceFee = 0;
    /**
     * GST rate as a fraction (18 percent), used to split the GST share out of the slab fee.
     */
    float GST = 0.18f;

    /**
     * Registered as a field initializer, which runs before the fragment is created, as
     * registerForActivityResult requires; it receives the result of the KycActivity launched from
     * checkUserExitOrNot.
     */
    ActivityResultLauncher<Intent> startActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only RESULT_OK results are examined; cancelled or other results are ignored.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    data.getStringExtra("message");
                    data.getStringExtra("status");
                }
            }
    );


    /**
     * The order matters: binding, context and activity must be set before getBundleData,
     * setUpChargesRecycler and handleClickEvents run, because all three use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentCashDepositPpiBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();

        // Requires an arguments bundle to be set, as replaceFragment does; without one
        // getArguments returns null and getBundleData throws.
        getBundleData();
        setUpChargesRecycler();
        handleClickEvents();

        return binding.getRoot();
    }

    /**
     * Wires the live fee calculation on the amount field and the deposit button; nothing here
     * makes a network call until the button is tapped.
     */
    private void handleClickEvents() {

        // Only afterTextChanged does work; the other two callbacks are required by the TextWatcher
        // interface.
        binding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every edit, so the fee labels follow each keystroke.
                String temp = s.toString();

                // An empty field returns at once, leaving the fee, GST and payable labels showing
                // whatever the last valid amount produced.
                if (TextUtils.isEmpty(temp)) {
                    return;
                }

                // Decimal input is accepted, for example "1500.5" parses to 1500.5 and lands in
                // the 1001 to 2000 slab.
                float enteredAmount = Float.parseFloat(temp);

                // Amounts below 100 take the outer else branch, which clears the labels without
                // showing the error text.
                if (enteredAmount>=100){
                    // The fee rises by 5 for each further 1000-wide slab, with one exception: 2500
                    // gives 20, 3500 also gives 20, and 4500 gives 25.
                    if (enteredAmount <= 1000) {
                        totalConvenienceFee = 10;
                    } else if (enteredAmount >= 1001 && enteredAmount <= 2000) {
                        totalConvenienceFee = 15;
                    } else if ((enteredAmount >= 2001 && enteredAmount <= 3000) || (enteredAmount >= 3001 && enteredAmount <= 4000)) {
                        totalConvenienceFee = 20;
                    } else if (enteredAmount >= 4001 && enteredAmount <= 5000) {
                        totalConvenienceFee = 25;
                    } else if (enteredAmount >= 5001 && enteredAmount <= 6000) {
                        totalConvenienceFee = 30;
                    } else if (enteredAmount >= 6001 && enteredAmount <= 7000) {
                        totalConvenienceFee = 35;
                    } else if (enteredAmount >= 7001 && enteredAmount <= 8000) {
                        totalConvenienceFee = 40;
                    } else if (enteredAmount >= 8001 && enteredAmount <= 9000) {
                        totalConvenienceFee = 45;
                    } else if (enteredAmount >= 9001 && enteredAmount <= 10000) {
                        totalConvenienceFee = 50;
                    } else if (enteredAmount >= 10001 && enteredAmount <= 11000) {
                        totalConvenienceFee = 55;
                    } else if (enteredAmount >= 11001 && enteredAmount <= 12000) {
                        totalConvenienceFee = 60;
                    } else if (enteredAmount >= 12001 && enteredAmount <= 13000) {
                        totalConvenienceFee = 65;
                    } else if (enteredAmount >= 13001 && enteredAmount <= 14000) {
                        totalConvenienceFee = 70;
                    } else if (enteredAmount >= 14001 && enteredAmount <= 15000) {
                        totalConvenienceFee = 75;
                    } else if (enteredAmount >= 15001 && enteredAmount <= 16000) {
                        totalConvenienceFee = 80;
                    } else if (enteredAmount >= 16001 && enteredAmount <= 17000) {
                        totalConvenienceFee = 85;
                    } else if (enteredAmount >= 17001 && enteredAmount <= 18000) {
                        totalConvenienceFee = 90;
                    } else if (enteredAmount >= 18001 && enteredAmount <= 19000) {
                        totalConvenienceFee = 95;
                    } else if (enteredAmount >= 19001 && enteredAmount <= 20000) {
                        totalConvenienceFee = 100;
                    } else if (enteredAmount >= 20001 && enteredAmount <= 21000) {
                        totalConvenienceFee = 105;
                    } else if (enteredAmount >= 21001 && enteredAmount <= 22000) {
                        totalConvenienceFee = 110;
                    } else if (enteredAmount >= 22001 && enteredAmount <= 23000) {
                        totalConvenienceFee = 115;
                    } else if (enteredAmount >= 23001 && enteredAmount <= 24000) {
                        totalConvenienceFee = 120;
                    } else if (enteredAmount >= 24001 && enteredAmount <= 25000) {
                        totalConvenienceFee = 125;
                    } else if (enteredAmount >= 25001 && enteredAmount <= 26000) {
                        totalConvenienceFee = 130;
                    } else if (enteredAmount >= 26001 && enteredAmount <= 27000) {
                        totalConvenienceFee = 135;
                    } else if (enteredAmount >= 27001 && enteredAmount <= 28000) {
                        totalConvenienceFee = 140;
                    } else if (enteredAmount >= 28001 && enteredAmount <= 29000) {
                        totalConvenienceFee = 145;
                    } else if (enteredAmount >= 29001 && enteredAmount <= 30000) {
                        totalConvenienceFee = 150;
                    } else if (enteredAmount >= 30001 && enteredAmount <= 31000) {
                        totalConvenienceFee = 155;
                    } else if (enteredAmount >= 31001 && enteredAmount <= 32000) {
                        totalConvenienceFee = 160;
                    } else if (enteredAmount >= 32001 && enteredAmount <= 33000) {
                        totalConvenienceFee = 165;
                    } else if (enteredAmount >= 33001 && enteredAmount <= 34000) {
                        totalConvenienceFee = 170;
                    } else if (enteredAmount >= 34001 && enteredAmount <= 35000) {
                        totalConvenienceFee = 175;
                    } else if (enteredAmount >= 35001 && enteredAmount <= 36000) {
                        totalConvenienceFee = 180;
                    } else if (enteredAmount >= 36001 && enteredAmount <= 37000) {
                        totalConvenienceFee = 185;
                    } else if (enteredAmount >= 37001 && enteredAmount <= 38000) {
                        totalConvenienceFee = 190;
                    } else if (enteredAmount >= 38001 && enteredAmount <= 39000) {
                        totalConvenienceFee = 195;
                    } else if (enteredAmount >= 39001 && enteredAmount <= 40000) {
                        totalConvenienceFee = 200;
                    } else if (enteredAmount >= 40001 && enteredAmount <= 41000) {
                        totalConvenienceFee = 205;
                    } else if (enteredAmount >= 41001 && enteredAmount <= 42000) {
                        totalConvenienceFee = 210;
                    } else if (enteredAmount >= 42001 && enteredAmount <= 43000) {
                        totalConvenienceFee = 215;
                    } else if (enteredAmount >= 43001 && enteredAmount <= 44000) {
                        totalConvenienceFee = 220;
                    } else if (enteredAmount >= 44001 && enteredAmount <= 45000) {
                        totalConvenienceFee = 225;
                    } else if (enteredAmount >= 45001 && enteredAmount <= 46000) {
                        totalConvenienceFee = 230;
                    } else if (enteredAmount >= 46001 && enteredAmount <= 47000) {
                        totalConvenienceFee = 235;
                    } else if (enteredAmount >= 47001 && enteredAmount <= 48000) {
                        totalConvenienceFee = 240;
                    } else if (enteredAmount >= 48001 && enteredAmount <= 49000) {
                        totalConvenienceFee = 245;
                    } else {
                        binding.tvError.setVisibility(View.VISIBLE);
                        binding.tvConvenienceFee.setText("");
                        binding.tvGst.setText("");
                        binding.tvPayableAmount.setText("");
                        // Returning here skips the GST split and payable update, so
                        // totalConvenienceFee still holds the previous slab's value.
                        return;
                    }

                    // A valid slab hides any error text left by an earlier out-of-range entry.
                    binding.tvError.setVisibility(View.GONE);

                    // The fee includes GST; split out the GST part
                    float gstAmount = totalConvenienceFee * GST / (1 + GST);
                    // Worked example for a fee of 10: 10 × 0.18 / 1.18 ≈ 1.5254, shown as "₹
                    // 1.53"; String.format uses the default locale for the decimal mark.
                    binding.tvGst.setText("\u20B9 " + String.format("%.2f", gstAmount));

                    // Continuing the example, 10 − 1.5254 ≈ 8.4746, shown as "₹ 8.47", so the two
                    // labels add back up to the slab fee.
                    float convenienceFee = totalConvenienceFee - gstAmount;
                    binding.tvConvenienceFee.setText("\u20B9 " + String.format("%.2f", convenienceFee));

                    // The float sum is concatenated without formatting, so an entry of 2500 shows
                    // "₹ 2520.0".
                    binding.tvPayableAmount.setText("\u20B9 " + (enteredAmount + totalConvenienceFee));

                }else {
                    // Below 100 the labels are cleared; the error text's visibility is left as it
                    // was.
                    binding.tvConvenienceFee.setText("");
                    binding.tvGst.setText("");
                    binding.tvPayableAmount.setText("");
                }

            }
        });


        // The amount is trimmed and stored in the field so depositMoney and its success path read
        // the same value.
        binding.btnDeposit.setOnClickListener(view -> {

            amount = binding.etAmount.getText().toString().trim();
            if (!TextUtils.isEmpty(amount)) {
                depositMoney();
            } else {
                // An empty amount marks the field with an error and sends no request.
                binding.etAmount.setError("Required");
            }

        });

    }

    /**
     * Hides the keyboard, shows a progress dialog, and posts the deposit asynchronously; the
     * dialog is dismissed exactly once on every callback path.
     */
    private void depositMoney() {

        hideKeyboard();
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);

        String apiImeiNo = "";

        // Retrofit's enqueue returns at once, and on Android the callbacks run on the main thread,
        // so they can touch views and dialogs directly.
        RetrofitClient
                .getInstance()
                .getApi()
                .depositMoney(remitterMobileNo,
                        DmtHostActivity.token,
                        DmtHostActivity.partnerId,
                        DmtHostActivity.partnerApiKey,
                        DmtHostActivity.merchantCode,
                        apiImeiNo,
                        amount)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // isSuccessful already covers 2xx; only an exact 200 is parsed, and other
                        // codes show response.message() instead.
                        if (response.isSuccessful() && response.code() == 200) {

                            try {
                                // The Gson body is turned back into JSON text and reparsed with
                                // org.json; getString throws when a key is missing, which the
                                // catch below turns into a message dialog.
                                JSONObject beneRespObj = new JSONObject(String.valueOf(response.body()));
                                // response_code is compared as text, so a numeric 1 in the JSON
                                // also reads back as "1".
                                String responseCode = beneRespObj.getString("response_code");

                                // Code "1" means the deposit went through; any other code only
                                // shows the server message.
                                if (responseCode.equalsIgnoreCase("1")) {
                                    String responseMessage = beneRespObj.getString("message");
                                    CustomPPIDialogs.messageDialog(context, responseMessage);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("remitterName", remitterName);
                                    bundle.putString("remitterMobileNo", remitterMobileNo);
                                    bundle.putString("remitterLimit", remitterLimit);
                                    bundle.putString("remitterLastName", remitterLastName);
                                    bundle.putString("remitterBalance", remitterBalance);
                                    bundle.putString("amount", amount);
                                    // After a successful deposit, the mobile number is queried
                                    // again with flag "0". This refreshes the remitter's state and
                                    // navigates onward, with its own progress dialog opened over
                                    // this one.
                                    checkUserExitOrNot(remitterMobileNo, "0");

                                } else {
                                    String responseMessage = beneRespObj.getString("message");
                                    CustomPPIDialogs.messageDialog(context, responseMessage);
                                }

                                // Dismissing and returning here keeps the shared dismiss below
                                // from running a second time.
                                pDialog.dismiss();
                                return;

                            } catch (Exception e) {
                                // A parse failure falls through to the dismiss after the if block,
                                // so the dialog still closes.
                                CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                            }

                        } else {
                            CustomPPIDialogs.messageDialog(context, response.message());
                        }

                        pDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Called for network errors or a body that cannot be converted; the
                        // message is shown and the progress dialog closed.
                        CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                        pDialog.dismiss();
                    }
                });
    }

    /**
     * isDebitCall is "0" on the first lookup and "1" on the repeat lookup, which the KYC notice's
     * OK button triggers. Response code "1" navigates, code "2" leads into KYC, and any other code
     * shows the server message.
     */
    private void checkUserExitOrNot(String mobileNo, String isDebitCall) {

        hideKeyboard();
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);

        String apiImeiNo = "google.com";

        // Same API credentials as depositMoney; only the endpoint and the last argument differ.
        RetrofitClient
                .getInstance()
                .getApi()
                .queryMobile(mobileNo,
                        DmtHostActivity.token,
                        DmtHostActivity.partnerId,
                        DmtHostActivity.partnerApiKey,
                        DmtHostActivity.merchantCode,
                        apiImeiNo,
                        isDebitCall)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // As in depositMoney, only an exact 200 is parsed; other responses dismiss
                        // the dialog and show response.message().
                        if (response.isSuccessful() && response.code() == 200) {

                            try {
                                JSONObject beneRespObj = new JSONObject(String.valueOf(response.body()));
                                String responseCode = beneRespObj.getString("response_code");

                                if (responseCode.equalsIgnoreCase("1")) {

                                    // fname, lname, mobile, pw_limit and can_deposite are
                                    // required, and a missing one throws into the catch. The
                                    // optString fields yield an empty string when absent.
                                    JSONObject dataObj = beneRespObj.getJSONObject("data");
                                    String fname = dataObj.getString("fname");
                                    String lname = dataObj.getString("lname");
                                    String mobile = dataObj.getString("mobile");
                                    String pwLimit = dataObj.getString("pw_limit");
                                    String canDeposit = dataObj.getString("can_deposite");
                                    String walletBalance = dataObj.optString("wallet_balance");
                                    String pennyCharges = dataObj.optString("penny_charges");
                                    String canTransfer = dataObj.optString("can_transfer");
                                    String isTransferAndPay = dataObj.optString("is_transfer_and_pay");

                                    // This bundle carries the same keys that getBundleData reads,
                                    // so the next fragment of either kind can start from it.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("remitterName", fname);
                                    bundle.putString("remitterMobileNo", mobile);
                                    bundle.putString("remitterLimit", pwLimit);
                                    bundle.putString("remitterLastName", lname);
                                    bundle.putString("verifyCharges", pennyCharges);
                                    bundle.putString("canDeposit", canDeposit);
                                    bundle.putString("remitterBalance", walletBalance);
                                    bundle.putString("canTransfer", canTransfer);
                                    bundle.putString("isTransferAndPay", isTransferAndPay);

                                    // A can_deposite value of "0" opens the beneficiary list with
                                    // the server's deposite_amount. It also copies the deposit and
                                    // transfer flags into static ServiceActivity fields for other
                                    // screens to read.
                                    if (canDeposit.equalsIgnoreCase("0")) {
                                        // This local amount is the server's value and shadows the
                                        // field holding the typed amount.
                                        String amount = dataObj.getString("deposite_amount");
                                        bundle.putString("amount", amount);
                                        replaceFragment(new BeneListPayWorldFragment(), bundle);
                                        ServiceActivity.canDeposit = "0";
                                        ServiceActivity.amount = amount;
                                        ServiceActivity.canTransfer = canTransfer;
                                        ServiceActivity.isTransferAndPay = isTransferAndPay;

                                    } else {
                                        // Any other can_deposite value stacks a new deposit
                                        // fragment built from the refreshed remitter data.
                                        replaceFragment(new CashDepositFragment(), bundle);
                                    }

                                } else if (responseCode.equalsIgnoreCase("2")) {

                                    // Code "2" means KYC is needed; token and kyc_charges are
                                    // required keys, so a missing one ends in the catch.
                                    String ekycToken = beneRespObj.getString("token");
                                    String kycCharges = beneRespObj.getString("kyc_charges");
                                    String kycMessage = "To proceed with PPI wallet KYC, please arrange customer's Aadhaar & Pan\n" +
                                            "(Charges Rs. " + kycCharges + " )";

                                    // On the first lookup, the user sees the KYC notice with its
                                    // charges. Its OK view re-issues the same query with flag "1"
                                    // and closes the notice.
                                    if (isDebitCall.equalsIgnoreCase("0")) {
                                        AlertDialog messageDialog = CustomPPIDialogs.messageDialog(context, kycMessage);
                                        TextView tv_Ok = messageDialog.findViewById(R.id.tv_ok);
                                        tv_Ok.setOnClickListener(view -> {
                                            checkUserExitOrNot(mobileNo, "1");
                                            messageDialog.dismiss();
                                        });
                                    } else {

                                        // On the repeat lookup, KycActivity is started with the
                                        // token and mobile number, and its result arrives in
                                        // startActivityResultLauncher.
                                        Intent i = new Intent(context, KycActivity.class);
                                        i.putExtra("EkycToken", ekycToken);
                                        i.putExtra("MobileNo", mobileNo);
                                        startActivityResultLauncher.launch(i);
                                    }

                                } else {
                                    String responseMessage = beneRespObj.getString("message");
                                    CustomPPIDialogs.messageDialog(context, responseMessage);
                                }

                                // Reached after every branch above, so the progress dialog closes
                                // whether the reply navigated, opened KYC or only showed a
                                // message.
                                pDialog.dismiss();

                            } catch (Exception e) {
                                // JSON errors and missing keys end here; the dialog is dismissed
                                // in this path too, since the one above is skipped.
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
                        // On transport failure the progress dialog is closed before the error
                        // message is shown.
                        pDialog.dismiss();
                        CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Copies six string arguments into fields; getString returns null for any key the caller did
     * not put in the bundle.
     */
    private void getBundleData() {

        remitterName = getArguments().getString("remitterName");
        remitterMobileNo = getArguments().getString("remitterMobileNo");
        remitterLimit = getArguments().getString("remitterLimit");
        remitterLastName = getArguments().getString("remitterLastName");
        remitterBalance = getArguments().getString("remitterBalance");
        verifyCharges = getArguments().getString("verifyCharges");


    }

    /**
     * Uses add rather than replace, so the new fragment is stacked inside service_frame while this
     * one stays attached; no back-stack entry is recorded.
     */
    private void replaceFragment(Fragment fragment, Bundle bundle) {
        // Arguments are attached before the commit so the new fragment's onCreateView can read
        // them.
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.service_frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Fills the fee table shown under the amount field. The adapter receives two parallel lists in
     * which position i of texts pairs with position i of charges.
     */
    private void setUpChargesRecycler() {

        ArrayList<ChargesPPIModel> deposit = new ArrayList<>();
        ChargesPPIModel model = null;

        model = new ChargesPPIModel();
        model.setAmount("100-1000");
        model.setCharges("10");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("1001-2000");
        model.setCharges("15");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("2001-3000");
        model.setCharges("20");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("3001-4000");
        model.setCharges("20");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("4001-5000");
        model.setCharges("25");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("5001-6000");
        model.setCharges("30");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("6001-7000");
        model.setCharges("35");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("7001-8000");
        model.setCharges("40");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("8001-9000");
        model.setCharges("45");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("9001-10000");
        model.setCharges("50");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("10001-11000");
        model.setCharges("55");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("11001-12000");
        model.setCharges("60");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("12001-13000");
        model.setCharges("65");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("13001-14000");
        model.setCharges("70");
        deposit.add(model);

        model = new ChargesPPIModel();
        model.setAmount("14001-15000");
        model.setCharges("75");
        deposit.add(model);

        // 49 slab labels from 100-1000 up to 48001-49000; they must keep the same order and bounds
        // as the watcher's branches so the table matches the computed fee.
        ArrayList<String> texts = new ArrayList<>();
        texts.add("100-1000");
        texts.add("1001-2000");
        texts.add("2001-3000");
        texts.add("3001-4000");
        texts.add("4001-5000");
        texts.add("5001-6000");
        texts.add("6001-7000");
        texts.add("7001-8000");
        texts.add("8001-9000");
        texts.add("9001-10000");
        texts.add("10001-11000");
        texts.add("11001-12000");
        texts.add("12001-13000");
        texts.add("13001-14000");
        texts.add("14001-15000");
        texts.add("15001-16000");
        texts.add("16001-17000");
        texts.add("17001-18000");
        texts.add("18001-19000");
        texts.add("19001-20000");
        texts.add("20001-21000");
        texts.add("21001-22000");
        texts.add("22001-23000");
        texts.add("23001-24000");
        texts.add("24001-25000");
        texts.add("25001-26000");
        texts.add("26001-27000");
        texts.add("27001-28000");
        texts.add("28001-29000");
        texts.add("29001-30000");
        texts.add("30001-31000");
        texts.add("31001-32000");
        texts.add("32001-33000");
        texts.add("33001-34000");
        texts.add("34001-35000");
        texts.add("35001-36000");
        texts.add("36001-37000");
        texts.add("37001-38000");
        texts.add("38001-39000");
        texts.add("39001-40000");
        texts.add("40001-41000");
        texts.add("41001-42000");
        texts.add("42001-43000");
        texts.add("43001-44000");
        texts.add("44001-45000");
        texts.add("45001-46000");
        texts.add("46001-47000");
        texts.add("47001-48000");
        texts.add("48001-49000");

        // One charge per label, in the same order as texts; the repeated 20 mirrors the merged
        // 2001 to 4000 branch in the watcher.
        ArrayList<String> charges = new ArrayList<>();
        charges.add("10");
        charges.add("15");
        charges.add("20");
        charges.add("20");
        charges.add("25");
        charges.add("30");
        charges.add("35");
        charges.add("40");
        charges.add("45");
        charges.add("50");
        charges.add("55");
        charges.add("60");
        charges.add("65");
        charges.add("70");
        charges.add("75");
        charges.add("80");
        charges.add("85");
        charges.add("90");
        charges.add("95");
        charges.add("100");
        charges.add("105");
        charges.add("110");
        charges.add("115");
        charges.add("120");
        charges.add("125");
        charges.add("130");
        charges.add("135");
        charges.add("140");
        charges.add("145");
        charges.add("150");
        charges.add("155");
        charges.add("160");
        charges.add("165");
        charges.add("170");
        charges.add("175");
        charges.add("180");
        charges.add("185");
        charges.add("190");
        charges.add("195");
        charges.add("200");
        charges.add("205");
        charges.add("210");
        charges.add("215");
        charges.add("220");
        charges.add("225");
        charges.add("230");
        charges.add("235");
        charges.add("240");
        charges.add("245");

        // Vertical, non-reversed list, so the slabs read top to bottom from the lowest amount.
        binding.chargesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The constructor takes charges before texts; swapping them would put the amounts and fees
        // in the wrong columns.
        ChargesAdapter adapter = new ChargesAdapter(charges, texts, context);
        binding.chargesRecycler.setAdapter(adapter);
    }

    /**
     * Called before each network call. getCurrentFocus returns null when no view has focus, and
     * the resulting exception is swallowed, so the keyboard is simply left as it is.
     */
    private void hideKeyboard() {
        InputMethodManager imm;
        try {
            // HIDE_NOT_ALWAYS lets the system keep a keyboard that the user opened explicitly.
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

}
