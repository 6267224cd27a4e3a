/*
 * Collects an Aadhaar number, checks it as the user types, and runs an eKYC flow through a
 * biometric RD service app. On submit, validateAadhaarRequest asks the server for an EKYC flag and
 * a request id. If the chosen device's RD service package is installed, it then launches a face,
 * iris or fingerprint capture intent, and the returned PID XML is parsed for an error code. A good
 * fingerprint capture goes to initiateKycRequest, which opens EkycFormFragment on success. The
 * fields set by configureDevice and by the first request are shared by every later step. Server
 * errors, non-200 codes and JSON errors finish the host activity with a failure result.
 */
package ixnebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.dmt_casa.R;
import com.example.dmt_casa.devices.Opts;
import com.example.dmt_casa.devices.Param;
import com.example.dmt_casa.devices.PidData;
import com.example.dmt_casa.devices.PidDataStartekL1;
import com.example.dmt_casa.devices.PidOptions;
import com.example.dmt_casa.web_services.RetrofitClient;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AadhaarKycFragment extends Fragment {

    /**
     * View binding inflated in onCreateView; every view access goes through it, so it must be set
     * before configureDevice or any listener runs.
     */
    public KycFragmentBinding binding;
    /**
     * Simple XML persister created in onCreateView and used by both result launchers to parse the
     * PID XML a capture returns; it is null until the view has been created.
     */
    public Serializer serializer = null;
    /**
     * Parsed capture result for every device name except "Startek L1", which is parsed into
     * startekPidDataObject instead; only its _Resp error code and info are read.
     */
    public PidData pidDataObject = null;
    /**
     * Filled from every face result and from captures of the "Startek L1" device; its _Resp is
     * also the only source of a real fType value.
     */
    public PidDataStartekL1 startekPidDataObject = null;

    public Context context;
    public Activity activity;
    /**
     * encData comes from the arguments and is sent with both requests and forwarded to the form.
     * aadhaarNumber is read on submit. ekycFlag and requestId are set by validateAadhaarRequest
     * and needed later by fingerprintPidOptions and initiateKycRequest. pidData holds the raw
     * capture XML.
     */
    public String encData, aadhaarNumber, pidType, pidData, ekycFlag, requestId;
    /**
     * True only when the current input is exactly 12 characters long and AadhaarValidator accepts
     * it; the watcher resets it on every edit.
     */
    public boolean aadhaarValid;
    /**
     * Read from the "lat" and "lng" arguments and sent unchanged with both requests and to the
     * next fragment.
     */
    public String latitude, longitude;
    /**
     * Loaded from the "AePSDeviceName" preference and compared case-insensitively to choose the
     * image, package and capture path; an empty value means no device was chosen.
     */
    public String deviceName;
    /**
     * Loaded from preferences, then overwritten by the name-to-package mapping in configureDevice;
     * a name that matches no branch keeps the stored value.
     */
    public String devicePackage;

    /**
     * Builds the view, loads the device settings and wires the submit button, live number
     * validation and the device-picker tap. binding and context are assigned first because
     * configureDevice uses both.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = KycFragmentBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();

        // One persister is shared by both capture result callbacks, which run only after this view
        // exists.
        serializer = new Persister();

        // Must follow the binding and context assignments, since it sets the device image and
        // reads preferences through context.
        configureDevice();

        binding.submitButton.setOnClickListener(view -> {
            // The text is copied into the field only here; the watcher below works on a local
            // copy.
            aadhaarNumber = binding.aadhaarInput.getText().toString();

            // An incomplete or rejected number is ignored without a toast; the watcher's error
            // view is the only feedback the user gets.
            if(!aadhaarValid) return;

            // An empty name means configureDevice found no saved device, so no package or capture
            // path is known yet.
            if(deviceName.equalsIgnoreCase(""))
            {
                ToastHelper.showToast(activity, "Please select biometric device");
                return;
            }

            if(binding.termsCheckBox.isChecked())
            {
                // Only this branch starts the server check; the capture and KYC steps all follow
                // from its callback.
                validateAadhaarRequest();
            }
            else ToastHelper.showToast(activity, "Please check terms & condition");

        });

        binding.aadhaarInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This local shadows the field, so typing never changes the number that submit
                // sends.
                String aadhaarNumber = editable.toString();

                // The checksum only runs at full length. For example, 11 digits hides the error
                // view and clears aadhaarValid, so a valid number stops counting as soon as one
                // digit is deleted.
                if(aadhaarNumber.length() == 12){
                    aadhaarValid = AadhaarValidator.isValid(aadhaarNumber);
                    if(aadhaarValid){
                        binding.errorView.setVisibility(View.GONE);
                    }else{
                        binding.errorView.setVisibility(View.VISIBLE);
                    }
                }else{
                    binding.errorView.setVisibility(View.GONE);
                    aadhaarValid = false;
                }


            }
        });

        // Lets the user change device by opening DeviceSelectionFragment with service "Casa". It
        // replaces the container and is added to the back stack, so Back returns to this form.
        binding.deviceImage.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putString("service", "Casa");
            Fragment fragment = new DeviceSelectionFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.replaceLayout, fragment);
            transaction.addToBackStack("null");
            transaction.commit();
        });

        return binding.getRoot();
    }

    /**
     * Reads the arguments and preferences, then maps the saved device name to an image, an RD
     * service package and a pidType. Missing arguments raise an exception that the broad catch
     * swallows, which skips the remaining assignments and leaves those fields null.
     */
    public final void configureDevice(){
        try {
            encData = getArguments().getString("encdata");
            latitude = getArguments().getString("lat");
            longitude = getArguments().getString("lng");

            deviceName = PrefHelper.getString(context, "AePSDeviceName", "");
            devicePackage = PrefHelper.getString(context, "AePSDevicePackage", "");
            // With no saved device, device selection is pushed at once with service "DMT". The
            // method still continues and matches no branch below, so devicePackage stays empty.
            if (deviceName.equalsIgnoreCase("")){

                Bundle args = new Bundle();
                args.putString("service", "DMT");
                args.putString("dmtType", "Fino");
                Fragment fragment = new DeviceSelectionFragment();
                fragment.setArguments(args);
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.replaceLayout, fragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }

            // Each branch sets the image shown and the package that capture and the install check
            // target. pidType is "2" in every branch except the one for the iris name ("1") and
            // the face name ("4").
            if (deviceName.equalsIgnoreCase("Mantra")) {
                binding.deviceImage.setImageResource(R.drawable.mantra_mfs);
                devicePackage = "com.mantra.rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Mantra l1")) {
                binding.deviceImage.setImageResource(R.drawable.mantra_mfs);
                devicePackage = "com.mantra.mfs110.rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Morpho")) {
                binding.deviceImage.setImageResource(R.drawable.morpho);
                devicePackage = "com.scl.rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Morpho L1")) {
                binding.deviceImage.setImageResource(R.drawable.morpho);
                devicePackage = "com.idemia.l1rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Precision")) {
                binding.deviceImage.setImageResource(R.drawable.precision);
                devicePackage = "com.precision.pb510.rdservice";
                pidType = "2";
            } else if (deviceName.equalsIgnoreCase("Secugen")) {
                binding.deviceImage.setImageResource(R.drawable.secugen);
                devicePackage = "com.secugen.rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Next Biometric")) {
                binding.deviceImage.setImageResource(R.drawable.next_biometric);
                devicePackage = "com.nextbiometrics.onetouchrdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Startek")) {
                binding.deviceImage.setImageResource(R.drawable.startek);
                devicePackage = "com.acpl.registersdk";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Startek L1")) {
                binding.deviceImage.setImageResource(R.drawable.startek);
                devicePackage = "com.acpl.registersdk_l1";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Aratek")) {
                binding.deviceImage.setImageResource(R.drawable.aratek);
                devicePackage = "co.aratek.asix_gms.rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("Evolute")) {
                binding.deviceImage.setImageResource(R.drawable.evolute);
                devicePackage = "com.evolute.rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("MantraIris")) {
                binding.deviceImage.setImageResource(R.drawable.mantra_iris);
                devicePackage = "com.mantra.mis100v2.rdservice";
                pidType = "1";
            }else if (deviceName.equalsIgnoreCase("Idemia L1")) {
                binding.deviceImage.setImageResource(R.drawable.mobi_ocean);
                devicePackage = "com.idemia.l1rdservice";
                pidType = "2";
            }else if (deviceName.equalsIgnoreCase("FACE RD")) {
                binding.deviceImage.setImageResource(R.drawable.face_rd);
                devicePackage = "in.gov.uidai.facerd";
                pidType = "4";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard before the progress dialog appears. If nothing has focus,
     * getCurrentFocus returns null and the resulting exception is ignored.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {

        }
    }

    /**
     * First server step: it sends encData, the number and the coordinates. On a response_code of
     * "200" it stores EKYCFlag and UniqueRequestId, then picks the capture by device name or
     * prompts to install the RD service. Every other outcome finishes the activity.
     */
    public final void validateAadhaarRequest() {

        hideKeyboard();

        // On failure paths the dialog is dismissed before the activity finishes; on success it is
        // dismissed before capture starts.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();

        RetrofitClient.getInstance()
                .getApi()
                .validateAadhaar(encData, "YOUR_API_TOKEN", aadhaarNumber, latitude, longitude)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {

                        // Both HTTP success and an application response_code of "200" are
                        // required. The body is turned into a string and parsed as JSON, so it
                        // must hold a JSON object text.
                        if (response.isSuccessful() && response.code() == 200) {

                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                String response_code = jsonObject.getString("response_code");

                                if (response_code.equalsIgnoreCase("200")) {
                                    // Dismissed before the capture app opens so the dialog does
                                    // not stay on screen behind it.
                                    progressDialog.dismiss();

                                    JSONObject ekycData = jsonObject.getJSONObject("data");
                                    // These must be set before captureFingerprint, because
                                    // fingerprintPidOptions reads ekycFlag and initiateKycRequest
                                    // sends both values.
                                    ekycFlag = ekycData.getString("EKYCFlag");
                                    requestId = ekycData.getString("UniqueRequestId");

                                    // Checks that the exact package chosen in configureDevice is
                                    // installed; if it is not, an install prompt replaces the
                                    // capture.
                                    if(isPackageInstalled(devicePackage)) {

                                        // The device name picks the capture: the iris name uses
                                        // captureIris, the face name uses captureFace, and every
                                        // other name uses captureFingerprint.
                                        if (deviceName.equalsIgnoreCase("MantraIris")) {
                                            captureIris();
                                        }else if (deviceName.equalsIgnoreCase("FACE RD")) {
                                            captureFace();
                                        } else {
                                            captureFingerprint();
                                        }

                                    }else{
                                        // The prompt cannot be closed by tapping outside it;
                                        // Cancel simply leaves the user on this form.
                                        new AlertDialog.Builder(getContext())
                                                .setTitle("Confirmation")
                                                .setMessage("Please install "+ deviceName +" RD Service")
                                                .setPositiveButton("Install", (dialogInterface, i) -> {
                                                    try {
                                                        // Tries the store app link first; if no activity
                                                        // handles the market scheme, it falls back to the
                                                        // store web page for the same package.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + devicePackage)));
                                                    } catch (ActivityNotFoundException exp) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + devicePackage)));

                                                    }
                                                })
                                                .setNegativeButton("Cancel", null)
                                                .setCancelable(false)
                                                .show();

                                    }

                                } else {
                                    // The server's own message is passed back to the calling
                                    // activity.
                                    String message = jsonObject.getString("message");
                                    progressDialog.dismiss();
                                    // Failure result convention: status false, response 1 and a
                                    // message, but with RESULT_OK, so the caller has to read
                                    // status rather than the result code.
                                    Intent intent = new Intent();
                                    intent.putExtra("status", false);
                                    intent.putExtra("response", 1);
                                    intent.putExtra("message", message);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }
                            } catch (JSONException e) {
                                // Also covers missing keys, for example a "200" body without
                                // "data", because getJSONObject and getString throw JSONException.
                                progressDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("status", false);
                                intent.putExtra("response", 1);
                                intent.putExtra("message", e.getLocalizedMessage());
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }

                        } else {
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            // The HTTP reason phrase is the only detail available when the call
                            // itself was not successful.
                            intent.putExtra("message", response.message());
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Reached on network errors or when the response could not be read; the
                        // dialog is closed before the activity finishes.
                        progressDialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("status", false);
                        intent.putExtra("response", 1);
                        intent.putExtra("message", t.getLocalizedMessage());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
    }

    /**
     * Second server step: it sends the number, the request id, the EKYC flag and the captured PID
     * XML. On a "200" response_code it opens EkycFormFragment with the full response and the
     * shared values; every other outcome finishes the activity with a failure result.
     */
    public final void initiateKycRequest() {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();

        RetrofitClient.getInstance()
                .getApi()
                .initiateKyc(encData, "YOUR_API_TOKEN", aadhaarNumber, requestId, ekycFlag, pidData, latitude, longitude)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {

                        if (response.isSuccessful() && response.code() == 200) {

                            try {
                                // The body is parsed the same way as in the validation call, so it
                                // must also be a JSON object text.
                                JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                String response_code = jsonObject.getString("response_code");

                                if (response_code.equalsIgnoreCase("200")) {

                                    // Everything the next form needs is forwarded. Note that
                                    // requestId travels under the key "uri".
                                    Bundle args = new Bundle();
                                    args.putString("eKycData", jsonObject.toString());
                                    args.putString("encData", encData);
                                    args.putString("uri", requestId);
                                    args.putString("aadhaarNumber", aadhaarNumber);
                                    args.putString("ekycFlag", ekycFlag);
                                    args.putString("lat", latitude);
                                    args.putString("lng", longitude);
                                    // add rather than replace keeps this fragment under the form
                                    // in the back stack.
                                    addFragment(new EkycFormFragment(), args);
                                    progressDialog.dismiss();
                                    // Both inner branches return, so the shared finish call at the
                                    // end of onResponse does not run for them.
                                    return;

                                } else {
                                    String message = jsonObject.getString("message");
                                    progressDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("status", false);
                                    intent.putExtra("response", 1);
                                    intent.putExtra("message", message);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    return;
                                }
                            } catch (JSONException e) {
                                // No finish here; control falls through to the finish call after
                                // the if/else.
                                progressDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("status", false);
                                intent.putExtra("response", 1);
                                intent.putExtra("message", e.getLocalizedMessage());
                                activity.setResult(Activity.RESULT_OK, intent);

                            }

                        } else {
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            intent.putExtra("message", response.message());
                            activity.setResult(Activity.RESULT_OK, intent);
                        }

                        // Reached only after a JSON error or an unsuccessful HTTP response,
                        // because both parsed branches return earlier.
                        activity.finish();

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                        progressDialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("status", false);
                        intent.putExtra("response", 1);
                        intent.putExtra("message", t.getLocalizedMessage());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
    }

    /**
     * Launcher for face capture. The result XML comes in the "response" extra and is always parsed
     * as PidDataStartekL1. An error code of "0" sends it to submitPidData; any other code shows
     * errInfo. If parsing fails, error_code stays empty and an empty toast follows.
     */
    public ActivityResultLauncher<Intent> faceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if(result.getResultCode() == Activity.RESULT_OK){
            pidData = result.getData().getStringExtra("response");

            Log.i("PID_DATA", pidData);

            String error_code = "", error_info = "";

            try {
                startekPidDataObject = serializer.read(PidDataStartekL1.class, pidData);
                error_code = startekPidDataObject._Resp.errCode;
                error_info = startekPidDataObject._Resp.errInfo;

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("PID_DATA", ": " + e.getLocalizedMessage());
            }

            // Only an errCode of "0" counts as a successful capture.
            if(error_code.equalsIgnoreCase("0")){

                submitPidData();

            }else{
                ToastHelper.showToast(getActivity(), error_info);
            }
        }
    });


    /**
     * Shared by iris and fingerprint capture; both return the XML in the PID_DATA extra. The
     * parser class depends on the device name, and the outcome is chosen by device name, fType and
     * error code.
     */
    public ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

        if(result.getResultCode() == Activity.RESULT_OK){
            pidData = result.getData().getStringExtra("PID_DATA");
            Log.i("PID_DATA", pidData);

            String error_code = "", error_info = "";
            // Defaults to "2" so that results parsed as PidData, which set no fType, pass the
            // check below; only the "Startek L1" branch replaces it.
            String fType = "2";

            if (deviceName.equalsIgnoreCase("Startek L1")) {
                try {
                    startekPidDataObject = serializer.read(PidDataStartekL1.class, pidData);
                    error_code = startekPidDataObject._Resp.errCode;
                    error_info = startekPidDataObject._Resp.errInfo;
                    fType = startekPidDataObject._Resp.fType;

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    Log.d("PID_DATA", ": " + e.getLocalizedMessage());
                }
            } else {
                try {
                    pidDataObject = serializer.read(PidData.class, pidData);
                    error_code = pidDataObject._Resp.errCode;
                    error_info = pidDataObject._Resp.errInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    Log.d("PID_DATA", ": " + e.getLocalizedMessage());
                }
            }

            // A response without fType yields null. Mapping it to the text "null" keeps
            // equalsIgnoreCase from throwing and sends the result to the error toast.
            if(fType == null){
                fType = "null";
            }

            // Iris results go to submitPidData rather than to initiateKycRequest, and they are
            // judged only on the error code.
            if(deviceName.equalsIgnoreCase("MantraIris")) {
                if (error_code.equalsIgnoreCase("0")) {
                    submitPidData();

                } else {
                    ToastHelper.showToast(getActivity(), error_info);
                }
            }else if (fType.equalsIgnoreCase("2") && error_code.equalsIgnoreCase("0")){

                // Needs both fType "2" and errCode "0". For example, fType "2" with errCode "720"
                // shows the device's error toast instead.
                initiateKycRequest();

            }else {
                // result is not used
                error_code.equalsIgnoreCase("0");
                // Shows the device's errInfo, which is empty when parsing failed, because
                // error_info keeps its initial "".
                ToastHelper.showToast(getActivity(), error_info);
            }


        }
    });

    /**
     * Sends the fixed face PidOptions with the face capture action. No package is set, so the
     * system resolves whichever app handles that action. An exception from building or launching
     * the intent shows the install message.
     */
    public final void captureFace(){
        try {

            String gpsCoord = facePidOptions();

            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.face.CAPTURE");
            intent.putExtra("request", gpsCoord);
            faceLauncher.launch(intent);

        } catch (Exception e) {
            ToastHelper.showToast(getActivity(), "Please install " + deviceName + " Rd Service first.");
        }
    }

    public final void captureIris(){
        try {

            // The iris intent also sets no package; errors surface as a toast of the exception
            // message.
            String gpsCoord = irisPidOptions();

            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
            intent.putExtra("PID_OPTIONS", gpsCoord);
            captureLauncher.launch(intent);

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void captureFingerprint(){
        try {

            String gpsCoord = fingerprintPidOptions();

            Intent intent = new Intent();
            // Setting the package makes the chosen RD service handle the capture even when other
            // apps answer the same action.
            intent.setPackage(devicePackage);
            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
            intent.putExtra("PID_OPTIONS", gpsCoord);
            captureLauncher.launch(intent);

        } catch (Exception e) {
            ToastHelper.showToast(getActivity(), "Please install " + deviceName + " Rd Service first.");
        }
    }

    /**
     * Returns a fixed XML request for face capture; no field of this fragment is used in it.
     */
    public final String facePidOptions() {
        String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>    <PidOptions ver=\"1.0\" env=\"P\">" +
                "    <Opts fCount=\"\" fType=\"1\" iCount=\"1\" iType=\"1\" pCount=\"1\" pType=\"0\" format=\" 0\" pidVer=\"2.0\" timeout=\"\" otp=\"\" " +
                "wadh=\"mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=\" posh=\"\"/>" +
                "    <CustOpts>    <Param name=\"txnId\" value=\"389506071533\"/>    " +
                "<Param name=\"purpose\" value=\"AUTH\"/>    </CustOpts> </PidOptions>\n";

        return str;
    }

    /**
     * Builds fingerprint PidOptions as Simple XML objects: one finger, fType "2", format "0", a
     * 15000 ms timeout, and no iris or face. It serializes them to a string and returns null if
     * anything throws, so the capture intent would then carry a null extra.
     */
    public final String fingerprintPidOptions() {
        String pidoptions = null;
        try {
            Opts opts = new Opts();
            opts.fCount = "1";
            opts.fType = "2";
            opts.format = "0";
            opts.timeout = "15000";

            // wadh is only set when ekycFlag is not "Y". ekycFlag must already be set by
            // validateAadhaarRequest; if it is null, the exception is caught and null is returned.
            if (!ekycFlag.equalsIgnoreCase("Y")) {
                opts.wadh = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
            }

            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.pidVer = "2.0";
            opts.env = "P";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            PidOptions.CustOpts custOpts = new PidOptions.CustOpts();
            Param param = new Param();

            // Assigning param before its fields are filled works because custOpts holds the same
            // object.
            custOpts.param = param;
            param.name = "ValidationKey";
            param.value = "js1fuuea8+e7lE1MEow3VX6SyG1WuNETPSrfEip83zBzIBxTgGDYI8X9KUffza0UxQhJO3Oduwrx2iCnhdplRDLcjLR/NzxFvDbTLutW2g12C8JG1LMmH7dk/yyKFnyATz4lwc+AW8sTroCs1YVkiia5qY/JzY/k2HdamMf8d3IfOErsaW4OjbiPDpLzQNPG";

            pidOptions.custOpts = custOpts;

            // A fresh persister is used here, so building the options does not depend on the
            // serializer field.
            Serializer serial = new Persister();
            StringWriter writer = new StringWriter();

            serial.write(pidOptions, writer);

            // This logs the object's toString, not the serialized XML; the XML is read from writer
            // on the next line.
            Log.d("pidOption", "getPIDOptions: " + pidOptions);
            pidoptions = writer.toString();

        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }

        return pidoptions;
    }

    /**
     * Returns a fixed iris request: one iris, a 10000 ms timeout and the production env, with no
     * per-request values.
     */
    public final String irisPidOptions() {
        String str = "<?xml version=\"1.0\"?>" +
                "<PidOptions ver=\"1.0\"><Opts fCount=\"0\" fType=\"0\" iCount=\"1\" iType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts></PidOptions>";

        return str;
    }

    /**
     * Wraps the raw PID XML as the "data" member of a JSON object and passes its text to
     * encryptRequestBody. A JSONException is only printed.
     */
    public final void submitPidData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", pidData);

            JSONObject resp = new JSONObject();

            encryptRequestBody(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every installed application and compares the package names exactly, case-sensitively;
     * it returns false when nothing matches.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = requireActivity().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Encrypts the text with AES in CBC mode with PKCS5 padding, using a key and an IV taken from
     * the UTF-8 bytes of fixed strings. It returns Base64 in DEFAULT mode, which adds line breaks,
     * or null if any step throws.
     */
    public final String encryptRequestBody(String requestBody) {
        try {

            // AES-CBC requires an IV of exactly 16 bytes; any other length makes init throw, and
            // the method returns null.
            byte[] iv = "AES_IV_16_BYTES_".getBytes(StandardCharsets.UTF_8);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            String key_string = "AES_KEY_16_BYTES";
            // A 16-byte key gives AES-128; key lengths other than 16, 24 or 32 bytes make init
            // throw.
            SecretKeySpec secret = new SecretKeySpec(key_string.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
            // Padding rounds up to the next 16-byte block. For example, a 40-byte body becomes 48
            // bytes, which is 64 Base64 characters plus the trailing newline from DEFAULT.
            byte[] encrypted = cipher.doFinal(requestBody.getBytes(Charsets.UTF_8));
            Log.d("encryptedBody", "encryptAePSRequestBody: " + Base64.encodeToString(encrypted, Base64.DEFAULT));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);

        } catch (Exception e) {
            Log.d("EncryptCatch", "encryptAePSRequestBody: " + e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Attaches the arguments and adds the fragment over the shared container under a fixed back
     * stack name. The current fragment stays in place beneath it.
     */
    public final void addFragment(Fragment fragment, Bundle args) {

        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.replaceLayout, fragment);
        transaction.addToBackStack("MobileVerifyFinoFragment");
        transaction.commit();
    }


}
