/*
 * Shows a remitter's saved beneficiaries and handles the actions on them: listing, adding,
 * verifying, deleting with an OTP and starting a payment. Remitter details come from the fragment
 * arguments, while the mode flags, the amount and the API credentials are read from static fields
 * of ServiceActivity and DmtHostActivity. Each action calls the server through the shared Retrofit
 * client and shows a progress dialog until the callback runs. A response_code of "1" counts as
 * success. A successful verify or OTP-confirmed delete reloads the list through getBeneList.
 * Adding first fetches banks and then opens AddBenePayWorldFragment, and a payment OTP request
 * opens DmtPayPayWorldFragment.
 */
package it.services.pspwdmt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;

import it.services.pspwdmt.R;
import it.services.pspwdmt.adapter.BeneAdapterPayWorld;
import it.services.pspwdmt.databinding.FragmentBeneListPpiBinding;
import it.services.pspwdmt.interfaces.AllClickPPIInterface;
import it.services.pspwdmt.interfaces.BenePPIInterface;
import it.services.pspwdmt.models.BenePPIModel;
import it.services.pspwdmt.models.CommonPPIListModel;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeneListPayWorldFragment extends Fragment {

    /**
     * View binding inflated in onCreateView; every method that touches views goes through it, so
     * none of them may run before onCreateView has assigned it.
     */
    FragmentBeneListPpiBinding binding;
    /**
     * Copies of ServiceActivity static values taken once in getSetRemitterData. The pay click
     * handler reads canDeposit from this copy, but it reads canTransfer and the transfer-mode
     * amount from ServiceActivity at click time.
     */
    String amount, canDeposit, canTransfer, isTransferAnd;
    /**
     * Remitter details filled from the fragment arguments. remitterMobileNo is sent with the list,
     * verify, delete and payment OTP requests, and it is also put into the bundles for both child
     * fragments.
     */
    private String remitterName;
    private String remitterMobileNo;
    private String remitterLimit;
    private String remitterLastName;
    private String remitterBalance;
    /**
     * Read from the arguments and only passed on to AddBenePayWorldFragment in getBankList's
     * bundle.
     */
    private String verifyCharges;
    /**
     * Captured with requireContext and requireActivity in onCreateView; every dialog and progress
     * indicator in the network callbacks is built on this context.
     */
    Context context;
    Activity activity;
    /**
     * Rebuilt as a new list on each successful list response and handed to a new adapter, so a
     * reload replaces the rows instead of appending to them.
     */
    ArrayList<BenePPIModel> beneModelArrayList;
    /**
     * Rebuilt on each successful bank list response and passed as a Serializable to
     * AddBenePayWorldFragment.
     */
    ArrayList<CommonPPIListModel> bankList;

    /**
     * The order of the calls matters: getSetRemitterData must run before getBeneList, because the
     * list request uses remitterMobileNo, which is only set from the arguments there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentBeneListPpiBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();

        getSetRemitterData();
        getBeneList();
        handleClickEvents();
        // Registers a static callback on AddBenePayWorldFragment; whenever it fires, this fragment
        // requests the list again. Because the hook is static, onDestroyView clears it so it no
        // longer refers to this fragment once its view is gone.
        AddBenePayWorldFragment.setClickInterface(new AllClickPPIInterface() {
            @Override
            public void allClick(Object object, String Amount) {
                getBeneList();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Clears the static hook set in onCreateView before the view is torn down.
        AddBenePayWorldFragment.setClickInterface(null);
        super.onDestroyView();
    }

    /**
     * Colours the tabs in the host activity's binding. Load & Pay or Transfer turns blue depending
     * on ServiceActivity.isLoadAndPay, and the other one turns grey. Cash Deposit and Add Bene are
     * always grey here. The method then reads the arguments: getArguments() must not be null, or
     * the first getString throws NullPointerException.
     */
    private void getSetRemitterData() {

        if (ServiceActivity.isLoadAndPay) {
            ServiceActivity.binding.tvLoadPay.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
            ServiceActivity.binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
        } else {
            ServiceActivity.binding.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.blue_ppi));
            ServiceActivity.binding.tvLoadPay.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
        }
        ServiceActivity.binding.tvCashDeposit.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));
        ServiceActivity.binding.tvAddBene.setTextColor(ContextCompat.getColor(context, R.color.grey_ppi));

        amount = ServiceActivity.amount;
        canDeposit = ServiceActivity.canDeposit;
        canTransfer = ServiceActivity.canTransfer;
        isTransferAnd = ServiceActivity.isTransferAndPay;
        // A missing key yields null, and string concatenation then prints the text "null" in the
        // header lines below.
        remitterName = getArguments().getString("remitterName");
        remitterMobileNo = getArguments().getString("remitterMobileNo");
        remitterLimit = getArguments().getString("remitterLimit");
        remitterLastName = getArguments().getString("remitterLastName");
        remitterBalance = getArguments().getString("remitterBalance");
        verifyCharges = getArguments().getString("verifyCharges");
        // Builds the header by concatenation, for example "Hey! " + name + " (" + mobile + ")";
        // the limit and balance lines prefix the rupee sign to the raw argument strings.
        binding.tvRemitterName.setText("Hey! " + remitterName + " (" + remitterMobileNo + ")");
        binding.tvLimit.setText("Limit       : ₹ " + remitterLimit);
        binding.tvBalance.setText("Balance  : ₹ " + remitterBalance);
    }


    //***** click events **//
    private void handleClickEvents() {
        // Adding a beneficiary first downloads the bank list; the add screen opens only from
        // getBankList's success path.
        binding.btnAddBene.setOnClickListener(view -> {
            getBankList();
        });
        binding.tvRemitterName.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putString("mobile", remitterMobileNo);
        });
    }


    //***** replace fragment and send data to fragment **//
    private void replaceFragment(Fragment fragment, Bundle bundle) {
        // Uses add rather than replace, so the new fragment is laid over this one in service_frame
        // and this one stays in the container. No back stack entry is added, and commit runs the
        // transaction asynchronously.
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.service_frame, fragment);
        ft.commit();
    }


    /**
     * Public because the static hook from AddBenePayWorldFragment calls it, as do the success
     * paths of verifyBene and deleteBeneficiaryOtp. On response_code "1" it parses the data array
     * into models and installs a fresh adapter with its listeners. With any other code it shows
     * nothing and leaves the current list on screen.
     */
    public void getBeneList() {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        RetrofitClient.getInstance().getApi().getBeneListPayWorld(remitterMobileNo, DmtHostActivity.token,
                DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is turned back into text and reparsed with org.json. A
                        // null body becomes the string "null", which the JSONObject constructor
                        // rejects with a JSONException.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        if (jsonObject.getString("response_code").equals("1")) {

                            beneModelArrayList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BenePPIModel BeneModel = new BenePPIModel();
                                JSONObject obj = jsonArray.getJSONObject(i);

                                // The fields read with getString are required: a row missing one
                                // throws a JSONException, and the catch then shows the error
                                // instead of showing part of the list.
                                String beneId = obj.getString("bene_id");
                                String beneName = obj.getString("name");
                                String ifsc = obj.getString("ifsc");
                                String accountNo = obj.getString("accno");
                                // bankid and banktype are optional: optString returns an empty
                                // string when the key is absent.
                                String bankId = obj.optString("bankid");
                                String bankName = obj.getString("bankname");
                                String isVerified = obj.getString("verified");
                                String banktype = obj.optString("banktype");

                                BeneModel.setBeneId(beneId);
                                BeneModel.setBeneName(beneName);
                                BeneModel.setIfsc(ifsc);
                                BeneModel.setAccountNo(accountNo);
                                BeneModel.setBankId(bankId);
                                BeneModel.setBankName(bankName);
                                BeneModel.setIsVerified(isVerified);
                                BeneModel.setBankType(banktype);

                                beneModelArrayList.add(BeneModel);
                            }

                            // A new layout manager and adapter are installed on every successful
                            // load. The listeners below are attached to this adapter instance, so
                            // they are registered again on each reload.
                            binding.beneRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            BeneAdapterPayWorld beneAdapter = new BeneAdapterPayWorld(beneModelArrayList, context);
                            binding.beneRecycler.setAdapter(beneAdapter);


                            // In Load & Pay mode, the payment goes ahead only when
                            // ServiceActivity.canTransfer is "1", and it uses the amount the
                            // adapter supplies. In transfer mode, canDeposit equal to "1" blocks
                            // the payment with a deposit message; any other value goes ahead with
                            // ServiceActivity.amount instead. For example, isLoadAndPay false with
                            // canDeposit "0" calls sendTransactionOtp with ServiceActivity.amount.
                            // Both flags must be non-null, because equalsIgnoreCase is called on
                            // them.
                            beneAdapter.setAllClickInterface((object, amount) -> {
                                if (ServiceActivity.isLoadAndPay) {
                                    if (ServiceActivity.canTransfer.equalsIgnoreCase("1")) {
                                        // The adapter must pass a BenePPIModel as the object, or
                                        // this cast throws ClassCastException.
                                        BenePPIModel ppiModel = (BenePPIModel) object;
                                        String beneName = ppiModel.getBeneName();
                                        String acno = ppiModel.getAccountNo();
                                        String beneId = ppiModel.getBeneId();
                                        String ifsc = ppiModel.getIfsc();
                                        String bankName = ppiModel.getBankName();
                                        String bankId = ppiModel.getBankId();
                                        sendTransactionOtp(beneId, beneName, acno, ifsc, bankName, amount);
                                    } else {
                                        CustomPPIDialogs.messageDialog(context, "Your Previous transaction is in process. Kindly wait till it get processed.");
                                    }
                                } else {
                                    if (canDeposit.equalsIgnoreCase("1")) {
                                        CustomPPIDialogs.messageDialog(context, "Kindly deposit the required cash before proceeding.");
                                    } else {
                                        BenePPIModel ppiModel = (BenePPIModel) object;
                                        String beneId = ppiModel.getBeneId();
                                        String beneName = ppiModel.getBeneName();
                                        String acno = ppiModel.getAccountNo();
                                        String ifsc = ppiModel.getIfsc();
                                        String bankName = ppiModel.getBankName();
                                        String bankId = ppiModel.getBankId();
                                        sendTransactionOtp(beneId, beneName, acno, ifsc, bankName, ServiceActivity.amount);
                                    }
                                }
                            });

                            beneAdapter.setBeneInterface(new BenePPIInterface() {
                                @Override
                                public void activateBene(String beneId, String beneName, String accountNo, String ifsc, String bankName, String bankId, BenePPIModel benePPIModel) {
                                    new androidx.appcompat.app.AlertDialog.Builder(context)
                                            .setMessage("Are you sure?")
                                            .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String bankId = benePPIModel.getBankId();
                                                    String bankType = benePPIModel.getBankType();
                                                    String beneName = benePPIModel.getBeneName();
                                                    String accountNo = benePPIModel.getAccountNo();
                                                    String ifsc = benePPIModel.getIfsc();
                                                    String isVerified = benePPIModel.getIsVerified();
                                                }
                                            })
                                            .setNegativeButton("Cancel", null)
                                            .setCancelable(false).show();

                                }

                                // Forwards straight to verifyBene, which reloads the list on
                                // success so that the new verified state is shown.
                                @Override
                                public void verifyBeneficiary(String beneId, String bankId, String accountNo, String beneName, String bankType, String ifsc) {
                                    verifyBene(beneId, bankId, accountNo, beneName, bankType, ifsc);
                                }

                                @Override
                                public void payBene(String beneId, String beneName, String accountNo, String ifsc, String bankName, String refId, String isVerifier, String bank, String amount) {

                                }

                                @Override
                                public void deleteBene(String beneId) {
                                    // setCancelable(false) means the back key and outside taps do
                                    // not close the prompt, so the user must pick yes or Cancel.
                                    // Cancel has a null listener and only closes it, while yes
                                    // starts the first step of deletion.
                                    new androidx.appcompat.app.AlertDialog.Builder(context)
                                            .setMessage("Are you sure?")
                                            .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deleteBeneficiary(beneId);

                                                }
                                            })
                                            .setNegativeButton("Cancel", null)
                                            .setCancelable(false).show();

                                }
                            });
                        }
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        // The catch does not return, so the dismiss after the try block still
                        // closes the progress dialog when parsing fails.
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    // Reached for non-2xx HTTP status codes; the status message is shown.
                    CustomPPIDialogs.messageDialog(context,response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called when the request could not be completed, for example no network or a
                // cancelled call.
                CustomPPIDialogs.messageDialog(context, t.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the banks offered for a new beneficiary. Every field is read with optString, so
     * missing keys become empty strings instead of errors. On response_code "1" it opens
     * AddBenePayWorldFragment with the list, the mobile number and verifyCharges; otherwise
     * nothing opens. The catch takes any Exception, including ones thrown by the fragment
     * transaction.
     */
    private void getBankList() {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        RetrofitClient.getInstance().getApi().getBankListPayWorld(DmtHostActivity.token, DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject((String.valueOf(response.body())));
                        if (jsonObject.getString("response_code").equals("1")) {
                            bankList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CommonPPIListModel model = new CommonPPIListModel();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String bankName = object.optString("bankname");
                                // The server's id field is stored as the bank code.
                                String bankCode = object.optString("id");
                                String ifsc = object.optString("ifsc");
                                model.setBankName(bankName);
                                model.setBankCode(bankCode);
                                model.setIfsc(ifsc);
                                bankList.add(model);
                            }
                            Bundle bundle = new Bundle();
                            // ArrayList is Serializable, but the bundle can only be written out if
                            // every element is Serializable too.
                            bundle.putSerializable("bankList", bankList);
                            bundle.putString("remitterMobileNo", remitterMobileNo);
                            bundle.putString("verifyCharges", verifyCharges);

                            replaceFragment(new AddBenePayWorldFragment(), bundle);
                        }
                        pDialog.dismiss();
                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
                CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Only beneId, ifsc, bankId and accountNo go to the server with the credentials. The success
     * check needs both isSuccessful() and code 200. A 201 reply therefore takes the else branch
     * and shows response.message(), even though it is a 2xx status.
     */
    private void verifyBene(String beneId, String bankId, String accountNo, String beneName, String bankType, String ifsc) {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        RetrofitClient.getInstance().getApi().verifyBeneficiaryPayWorld(remitterMobileNo, DmtHostActivity.token,
                DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, beneId, ifsc, bankId, accountNo).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                        // A success reply reloads the whole list instead of patching the row, so
                        // the adapter gets a fresh copy from the server.
                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            pDialog.dismiss();
                            getBeneList();
                        } else {
                            // message is read with getString, so a failure reply without it throws
                            // and the catch shows that exception text instead.
                            String msg = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, msg);
                            pDialog.dismiss();
                        }

                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }


    /**
     * Starts the first of two deletion steps: the server is asked to delete, and on response_code
     * "1" it returns data.stateresp. That value goes to the OTP dialog and is sent back with the
     * OTP in deleteBeneficiaryOtp. The list is not reloaded here, so the row remains until the OTP
     * step succeeds.
     */
    private void deleteBeneficiary(String beneId) {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        RetrofitClient.getInstance().getApi().deleteBene(remitterMobileNo, DmtHostActivity.token,
                DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, beneId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            pDialog.dismiss();
                            // Unlike the payment OTP reply, stateresp is nested under data here; a
                            // missing data object or key throws and the catch shows the error.
                            String state = jsonObject.getJSONObject("data").getString("stateresp");
                            showOtpDialog(beneId, state);
                        } else {
                            String msg = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, msg);
                            pDialog.dismiss();
                        }

                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Second deletion step: it sends the OTP together with the state from the first step. On
     * success it reloads the list so the deleted row disappears; on a failure code it shows the
     * server message and the list is left as it was.
     */
    private void deleteBeneficiaryOtp(String beneId, String otp, String state) {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        RetrofitClient.getInstance().getApi().deleteBeneOtp(remitterMobileNo, DmtHostActivity.token,
                DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, beneId, otp, state).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            pDialog.dismiss();
                            getBeneList();
                        } else {
                            String msg = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, msg);
                            pDialog.dismiss();
                        }

                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Requests a payment OTP. The endpoint depends on ServiceActivity.isLoadAndPay, read when the
     * call is made; both endpoints get the same arguments, with an empty string before beneId and
     * the literal "imps" after the amount. On response_code "1" it opens DmtPayPayWorldFragment
     * with the beneficiary, the amount, the remitter and the returned state.
     */
    private void sendTransactionOtp(String beneId, String beneName, String accountNo, String ifsc, String bankName, String amount) {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(context);
        Call<JsonObject> call1;
        if (ServiceActivity.isLoadAndPay) {
            call1 = RetrofitClient.getInstance().getApi().sendTransactionLoadAndPayOtp(remitterMobileNo, DmtHostActivity.token,
                    DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, "", beneId, amount, "imps");
        } else {
            call1 = RetrofitClient.getInstance().getApi().sendTransactionOtp(remitterMobileNo, DmtHostActivity.token,
                    DmtHostActivity.partnerId, DmtHostActivity.partnerApiKey, DmtHostActivity.merchantCode, "", beneId, amount, "imps");
        }
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            // Here stateresp sits at the top level of the reply, not under data as
                            // in the delete reply; a missing key throws into the catch, and the
                            // payment screen does not open.
                            String stateResp = jsonObject.getString("stateresp");

                            // Everything the payment screen needs travels in this bundle,
                            // including stateResp, which pairs the OTP entered there with this
                            // request.
                            Bundle bundle = new Bundle();
                            bundle.putString("stateResp", stateResp);
                            bundle.putString("amount", amount);
                            bundle.putString("beneName", beneName);
                            bundle.putString("accountNo", accountNo);
                            bundle.putString("beneId", beneId);
                            bundle.putString("ifsc", ifsc);
                            bundle.putString("bankName", bankName);
                            bundle.putString("remitterName", remitterName);
                            bundle.putString("remitterMobileNo", remitterMobileNo);
                            bundle.putString("stateResp", stateResp);
                            replaceFragment(new DmtPayPayWorldFragment(), bundle);
                        } else {
                            String msg = jsonObject.getString("message");
                            CustomPPIDialogs.messageDialog(context, msg);
                        }

                        pDialog.dismiss();
                    } catch (Exception e) {
                        CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                    }
                } else {
                    CustomPPIDialogs.messageDialog(context, response.message());
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                CustomPPIDialogs.messageDialog(context, e.getLocalizedMessage());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Shows the OTP prompt for deletion and wires its submit button. The button looks up et_otp
     * and btn_submit in the dialog, so the layout built by CustomPPIDialogs.otpDialog must contain
     * both ids.
     */
    private void showOtpDialog(String beneId, String state) {
        AlertDialog alertDialog = CustomPPIDialogs.otpDialog(context, "Enter OTP to Delete beneficiary.");
        EditText et_otp = (EditText) alertDialog.findViewById(R.id.et_otp);
        Button btn_submit = (Button) alertDialog.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(view -> {
            String otp = et_otp.getText().toString().trim();
            // Only the trimmed length is checked, and digits are not enforced. "12345" marks the
            // field "Invalid" and keeps the dialog open; "123456" sends the OTP and closes it. The
            // request is enqueued before the dialog is dismissed, but its result arrives later on
            // the callback.
            if (otp.length() == 6) {
                deleteBeneficiaryOtp(beneId, otp, state);
                alertDialog.dismiss();
            } else {
                et_otp.setError("Invalid");
            }
        });
    }
}
