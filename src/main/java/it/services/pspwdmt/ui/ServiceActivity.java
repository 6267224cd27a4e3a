/*
 * Runs a tabbed service screen whose tabs swap fragments into service_frame: transfer,
 * load-and-pay, cash deposit and add-beneficiary. onCreate reads the launch bundle into the static
 * fields and the bundle field, shows the beneficiary list first, then wires the tab clicks. The
 * add-beneficiary tab first fetches a bank list, stores it in the shared bundle and opens the add
 * form. When that form reports a click, the remitter's mobile number is queried again, and the
 * reply chooses between the beneficiary list and cash deposit. Both network calls run through
 * Retrofit callbacks, and each shows a progress dialog that each of its reply paths dismisses.
 */
package it.services.pspwdmt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.ActivityServiceBinding;
import it.services.pspwdmt.interfaces.AllClickPPIInterface;
import it.services.pspwdmt.models.CommonPPIListModel;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceActivity extends AppCompatActivity {
    @SuppressLint("StaticFieldLeak")
    public static ActivityServiceBinding binding;
    /**
     * Starts true but getSetData sets it false on every create, so the screen always opens in
     * plain transfer mode.
     */
    public static boolean isLoadAndPay = true;
    /**
     * These string flags hold "1" or "0" values copied from the launch bundle; checkUserExitOrNot
     * refreshes them only when the queried remitter has can_deposite equal to "0".
     */
    public static String isTransferAndPay;
    public static String canDeposit;
    public static String amount;
    public static String canTransfer;
    @SuppressLint("StaticFieldLeak")
    Context context;
    Activity activity;
    Bundle bundle;
    /**
     * Rebuilt from scratch on each successful bank-list fetch and then placed into the shared
     * bundle.
     */
    ArrayList<CommonPPIListModel> bankList;
    String remitterMobileNo;
    String verifyCharges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        activity = this;

        getSetData();
        handleClicks();
    }

    private void getSetData() {
        // The launching intent must carry a Bundle under "bundle"; without it bundle is null and
        // the first getString call throws.
        bundle = getIntent().getBundleExtra("bundle");
        canDeposit = bundle.getString("canDeposit");
        canTransfer = bundle.getString("canTransfer");
        isTransferAndPay = bundle.getString("isTransferAndPay");
        amount = bundle.getString("amount");
        remitterMobileNo = bundle.getString("remitterMobileNo");
        verifyCharges = bundle.getString("verifyCharges");
        // Cleared here so a value left by an earlier instance does not leak into this screen.
        isLoadAndPay = false;
        // The bundle field itself becomes the fragment's arguments, so keys later added to it in
        // getBankList land in the same object.
        replaceFragment(new BeneListPayWorldFragment(), this.bundle);
        binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
        binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
        binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));

        // For example "1" or "1" in any case shows the load-and-pay tab, while "0" or "" hides it;
        // a missing key gives null and the call throws.
        if (isTransferAndPay.equalsIgnoreCase("1")) {
            binding.tvLoadPay.setVisibility(View.VISIBLE);
        } else {
            binding.tvLoadPay.setVisibility(View.GONE);
        }
    }

    private void handleClicks() {
        binding.tvCashDeposit.setOnClickListener(view -> {
            // With "1" the cash deposit tab opens; any other value keeps the current tab and shows
            // the amount already deposited instead.
            if (canDeposit.equalsIgnoreCase("1")) {
                binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
                binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                binding.tvLoadPay.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                replaceFragment(new CashDepositFragment(), bundle);
            } else {
                CustomPPIDialogs.messageDialog(context, "You have already deposited \u20b9 " + amount + ".\nPlease complete transaction first.");
            }
        });
        // Highlighting for this tab is deferred until the bank list has arrived, so a failed fetch
        // leaves the previous tab highlighted.
        binding.tvAddBene.setOnClickListener(view -> getBankList());
        binding.tvTransfer.setOnClickListener(view -> {
            // The transfer and load-and-pay handlers show the same fragment with the same bundle
            // and differ only in this flag and in which tab is highlighted.
            isLoadAndPay = false;
            binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
            binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
            binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
            binding.tvLoadPay.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
            replaceFragment(new BeneListPayWorldFragment(), bundle);
        });
        binding.tvLoadPay.setOnClickListener(view -> {
            isLoadAndPay = true;
            binding.tvLoadPay.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
            binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
            binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
            binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
            replaceFragment(new BeneListPayWorldFragment(), bundle);
        });
        binding.tvGoBack.setOnClickListener(view -> finish());
    }

    private void getBankList() {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        // Sends the token, partner id, API key and merchant code held in DmtHostActivity's static
        // fields, which must be set before this tab is used.
        RetrofitClient.getInstance().getApi().getBankListPayWorld(DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is turned back into JSON text and reparsed with org.json;
                        // a null body becomes the text "null", which fails to parse and lands in
                        // the catch.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        // Any other response_code shows nothing to the user; the dialog is just
                        // dismissed below.
                        if (responseCode.equals("1")) {
                            bankList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CommonPPIListModel commonPPIListModel = new CommonPPIListModel();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // optString returns "" for a missing field, so an entry without
                                // ifsc still becomes a model with an empty IFSC.
                                String bankName = jsonObject1.optString("bankname");
                                String bankId = jsonObject1.optString("id");
                                String ifsc = jsonObject1.optString("ifsc");
                                commonPPIListModel.setBankName(bankName);
                                commonPPIListModel.setBankCode(bankId);
                                commonPPIListModel.setIfsc(ifsc);
                                bankList.add(commonPPIListModel);
                            }
                            // These puts modify the activity's shared bundle, so later tab clicks
                            // also pass the bank list and the remitter values.
                            bundle.putSerializable("bankList", bankList);
                            bundle.putString("remitterMobileNo", remitterMobileNo);
                            bundle.putString("verifyCharges", verifyCharges);
                            binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                            binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                            binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
                            replaceFragment(new AddBenePayWorldFragment(), bundle);
                            // Runs the replace at once instead of on a later main-loop pass, so
                            // the add form is attached by the time its listener is set below.
                            getSupportFragmentManager().executePendingTransactions();
                            // The setter is static, so each fetch replaces whatever listener an
                            // earlier fetch installed.
                            AddBenePayWorldFragment.setClickInterface(new AllClickPPIInterface() {
                                @Override
                                public void allClick(Object item, String fName) {
                                    binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
                                    binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                                    binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
                                    // Queries the same remitter again with user type "0" so the
                                    // screen reflects the updated remitter data; the load-and-pay
                                    // tab colour is left unchanged here.
                                    checkUserExitOrNot(remitterMobileNo, "0");
                                }
                            });
                        }
                        pDialog.dismiss();
                        // Returning here skips the dismiss after the if-else, so the dialog is
                        // dismissed once on this path.
                        return;
                    } catch (Exception await) {
                        // After showing the error, control falls through to the dismiss below.
                        CustomPPIDialogs.messageDialog(context, await.getLocalizedMessage());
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

    private void checkUserExitOrNot(String mobileNoStr, String userType) {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        RetrofitClient.getInstance().getApi().queryMobile(mobileNoStr, DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, "google.com", userType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful accepts any 2xx code, but this also demands exactly 200, so a 201
                // or 204 reply takes the else branch and shows response.message().
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        if (responseCode.equalsIgnoreCase("1")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // getString throws when fname, lname, mobile, pw_limit or can_deposite
                            // is missing, sending control to the catch; the optString fields fall
                            // back to "".
                            String fname = jsonObject1.getString("fname");
                            String lname = jsonObject1.getString("lname");
                            String remitterMobileNo = jsonObject1.getString("mobile");
                            String pw_limit = jsonObject1.getString("pw_limit");
                            String canDeposit = jsonObject1.getString("can_deposite");
                            String balance = jsonObject1.optString("wallet_balance");
                            String pennyCharges = jsonObject1.optString("penny_charges");
                            String canTransfer = jsonObject1.optString("can_transfer");
                            String isTransferAndPay = jsonObject1.optString("is_transfer_and_pay");
                            // A fresh bundle is built, so the activity's bundle field keeps its
                            // old values and later tab clicks still pass those.
                            Bundle extras = new Bundle();
                            extras.putString("remitterName", fname);
                            extras.putString("remitterMobileNo", remitterMobileNo);
                            extras.putString("remitterLimit", pw_limit);
                            extras.putString("remitterLastName", lname);
                            extras.putString("verifyCharges", pennyCharges);
                            extras.putString("canDeposit", canDeposit);
                            extras.putString("remitterBalance", balance);
                            extras.putString("canTransfer", canTransfer);
                            extras.putString("isTransferAndPay", isTransferAndPay);
                            // With "0" the remitter already has a deposit, so deposite_amount is
                            // required and the beneficiary list opens; any other value, such as
                            // "1", opens cash deposit.
                            if (canDeposit.equalsIgnoreCase("0")) {
                                String amount = jsonObject1.getString("deposite_amount");
                                extras.putString("amount", amount);
                                replaceFragment(new BeneListPayWorldFragment(), extras);
                                // The class name is needed because the locals declared above
                                // shadow the static fields of the same names.
                                ServiceActivity.amount = amount;
                                ServiceActivity.canDeposit = "0";
                                ServiceActivity.canTransfer = canTransfer;
                                ServiceActivity.isTransferAndPay = isTransferAndPay;
                            } else {
                                replaceFragment(new CashDepositFragment(), extras);
                            }
                            // Same rule as at launch: only "1", ignoring case, shows the
                            // load-and-pay tab.
                            if (isTransferAndPay.equalsIgnoreCase("1")) {
                                binding.tvLoadPay.setVisibility(View.VISIBLE);
                            } else {
                                binding.tvLoadPay.setVisibility(View.GONE);
                            }
                        } else {
                            // Failure replies must carry a message field, otherwise getString
                            // throws and the catch shows the exception text instead.
                            String message = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, message);
                        }
                        pDialog.dismiss();
                    } catch (Exception t) {
                        CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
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

    /**
     * Replaces whatever service_frame already holds with the fragment, without a back-stack
     * entry. The bundle is passed as is, not copied. Arguments can only be set before the fragment
     * is attached, so setArguments must stay ahead of the commit.
     */
    private void replaceFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        @SuppressLint("CommitTransaction") FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.service_frame, fragment);
        transaction.commit();
    }
}
