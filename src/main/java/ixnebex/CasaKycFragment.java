/*
 * Runs the biometric and OTP step of an account-opening flow inside a fragment. loadArguments
 * copies customer, nominee, PAN and address values from the arguments into public fields and picks
 * a device package. The proceed button starts a finger, iris or face capture in an external RD
 * service app, and the launchers parse the PID XML it returns. A zero error code calls
 * generateOtp, which stores referenceId and opens promptOtp. A four-digit OTP calls
 * submitAccountDetail, and both network calls end by setting a result Intent on the host activity
 * and finishing it.
 */
package ixnebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.chaos.view.PinView;
import com.example.dmt_casa.R;
import com.example.dmt_casa.devices.Opts;
import com.example.dmt_casa.devices.Param;
import com.example.dmt_casa.devices.PidData;
import com.example.dmt_casa.devices.PidDataStartekL1;
import com.example.dmt_casa.devices.PidOptions;
import com.example.dmt_casa.web_services.RetrofitClient;
import com.example.dmt_casa.web_services.UserApi;

import java.io.StringWriter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CasaKycFragment extends Fragment {
    /**
     * Assigned in onCreateView before loadArguments runs, because loadArguments sets the device
     * image through it.
     */
    public CasafragmentBinding binding;
    /**
     * Cached in onCreateView and handed out by getHostActivity, so the network callbacks can set
     * the result and finish the host screen.
     */
    public Activity activity;
    public Context context;
    /**
     * These String fields are filled from the fragment arguments in loadArguments and later passed
     * unchanged to submitAccountDetail.
     */
    public String nomineeAddress2;
    public String nomineeIsMinor;
    public String guardianName;
    public String guardianDob;
    public String guardianRelation;
    public String guardianAddress1;
    public String guardianAddress2;
    /**
     * JSON text whose data.CustomerName value fills customerName; if it cannot be parsed, the rest
     * of loadArguments is skipped.
     */
    public String kycData;
    public String encData;
    public String ekycRequest;
    public String uri;
    public String aadhaarNumber;
    /**
     * Set by generateOtp from data.ReferenceID; each resend replaces it, and submitAccountDetail
     * sends whichever value is latest.
     */
    public String referenceId;
    /**
     * Read from the AePSDeviceName preference and compared case-insensitively to choose the
     * package, the capture type and the XML class that parses the result.
     */
    public String deviceName;
    /**
     * Starts as the stored preference, then may be overwritten by the name-to-package mapping;
     * used for the install check and as the Intent's target package.
     */
    public String devicePackage;
    /**
     * Set from the PinView only when the trimmed text has exactly four characters.
     */
    public String otp;
    /**
     * Created at the start of loadArguments; both launchers read the returned PID XML with it.
     */
    public Serializer serializer = null;
    public PidData pidData = null;
    public PidDataStartekL1 pidDataStartekL1 = null;
    /**
     * Latest raw PID XML from either launcher, sent as-is in submitAccountDetail together with the
     * OTP.
     */
    public String responseXml;
    /**
     * Taken from the KYC JSON; sent with the OTP request and again among the submission fields.
     */
    public String customerName;
    public String title;
    public String firstName;
    public String lastName;
    public String middleName;
    public String fatherName;
    public String motherName;
    public String dob;
    public String gender;
    public String religion;
    public String occupation;
    public String maritalStatus;
    public String education;
    public String annualIncome;
    public String customerAddress1;
    public String customerAddress2;
    public String customerAddress3;
    public String customerPinCode;
    public String customerDistrict;
    public String customerState;
    public String form60Opted;
    public String panNumber;
    public String panName;
    public String panDob;
    public String panImage;
    public String panApplied;
    public String panAckNo;
    public String panAppliedDate;
    public String agricultureIncome;
    public String nonAgricultureIncome;
    public String nomineeName;
    public String nomineeDob;
    public String nomineeRelationValue;
    public String birthCountry;
    public String taxCountry;
    public String nomineeAddress1;
    public String identificationType;
    public String addressType;
    public String fatcaAddress;
    /**
     * Read from the "lat" and "lng" arguments and sent with both network requests.
     */
    public String latitude;
    public String longitude;


    /**
     * Static entry that opens the OTP dialog on the given fragment, the same as calling promptOtp
     * on it directly.
     */
    public static void showOtpDialog(CasaKycFragment fragment) {
        fragment.promptOtp();
    }

    /**
     * Returns the cached activity field, not getActivity(), so it gives null if onCreateView has
     * not run yet.
     */
    public static Activity getHostActivity(CasaKycFragment fragment) {
        return fragment.activity;
    }


    /**
     * Inflates the layout, caches context and activity, then calls loadArguments; that order
     * matters because loadArguments needs both the binding and the context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = CasafragmentBinding.inflate(inflater, container, false);

        context = requireContext();
        activity = requireActivity();

        loadArguments();


        // Tapping the device image opens device selection in R.id.replaceLayout with service
        // "Casa"; the transaction goes on the back stack under the string name "null", so Back
        // returns here.
        binding.deviceImage.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("service", "Casa");
            Fragment homeFragment = new DeviceSelectionFragment();
            homeFragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.replaceLayout, homeFragment);
            transaction.addToBackStack("null");
            transaction.commit();
        });

        // The checks run in order: terms checkbox, then installed package, then the device name
        // picks the capture. Any name other than the iris and face names falls through to finger
        // capture.
        binding.proceedButton.setOnClickListener(view -> {
            if (binding.termsCheckbox.isChecked()) {
                if (isPackageInstalled(devicePackage)) {
                    if (deviceName.equalsIgnoreCase("MantraIris")) {
                        startIrisCapture();
                    } else if (deviceName.equalsIgnoreCase("FACE RD")) {
                        startFaceCapture();
                    } else {
                        startFingerCapture();
                    }
                } else {
                    // When the RD service package is missing, an install dialog is shown instead.
                    // It is not cancelable by an outside tap, so the user must choose Install or
                    // Cancel.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle("Confirmation")
                            .setMessage("Please install " + deviceName + " RD Service")
                            .setPositiveButton("Install", (dialog, which) -> {
                                // The market: URI opens the store app; if no activity handles it,
                                // the ActivityNotFoundException path opens the web store page for
                                // the same package id.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + devicePackage)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + devicePackage)));
                                }
                            })
                            .setNegativeButton("Cancel", null).setCancelable(false);
                    builder.show();

                }
            } else {
                ToastHelper.showDialog(activity, "Please check all terms & conditions");
            }
        });
        return binding.getRoot();
    }


    /**
     * Each value is read through getArguments(). If the fragment has no arguments, the first read
     * throws and the catch ends the method, leaving every field but serializer null.
     */
    public final void loadArguments() {
        try {
            serializer = new Persister();
            kycData = getArguments().getString("eKycData");
            encData = getArguments().getString("encData");
            ekycRequest = getArguments().getString("ekycReq");
            uri = getArguments().getString("uri");
            aadhaarNumber = getArguments().getString("aadhaarNumber");
            title = getArguments().getString("title");
            firstName = getArguments().getString("firstName");
            middleName = getArguments().getString("middleName");
            lastName = getArguments().getString("lastName");
            fatherName = getArguments().getString("fatherName");
            motherName = getArguments().getString("motherName");
            dob = getArguments().getString("dob");
            gender = getArguments().getString("gender");
            maritalStatus = getArguments().getString("maritalStatus");
            occupation = getArguments().getString("occupation");
            religion = getArguments().getString("religion");
            education = getArguments().getString("education");
            annualIncome = getArguments().getString("annualIncome");
            customerAddress1 = getArguments().getString("customerAddress1");
            customerAddress2 = getArguments().getString("customerAddress2");
            customerAddress3 = getArguments().getString("customerAddress3");
            customerPinCode = getArguments().getString("customerPinCode");
            customerDistrict = getArguments().getString("customerDistrict");
            customerState = getArguments().getString("customerState");
            nomineeName = getArguments().getString("nomineeName");
            nomineeDob = getArguments().getString("nomineeDob");
            nomineeRelationValue = getArguments().getString("nomineeRelationValue");
            nomineeAddress1 = getArguments().getString("nomineeAddress1");
            nomineeAddress2 = getArguments().getString("nomineeAddress2");
            nomineeIsMinor = getArguments().getString("isNomineeMinor");
            guardianName = getArguments().getString("guardianName");
            guardianDob = getArguments().getString("guardianDob");
            guardianRelation = getArguments().getString("guardianRelation");
            guardianAddress1 = getArguments().getString("guardianAddress1");
            guardianAddress2 = getArguments().getString("guardianAddress2");
            form60Opted = getArguments().getString("form60Opted");
            // Only panNumber gets a default of "", so the toUpperCase call on it in
            // submitAccountDetail has a value even when this key is absent.
            panNumber = getArguments().getString("panNumber", "");
            panName = getArguments().getString("panName");
            panDob = getArguments().getString("panDob");
            panImage = getArguments().getString("panImage");
            panApplied = getArguments().getString("panApplied");
            panAckNo = getArguments().getString("panAckNo");
            panAppliedDate = getArguments().getString("panAppliedDate");
            agricultureIncome = getArguments().getString("agricultureIncome");
            nonAgricultureIncome = getArguments().getString("nonAgricultureIncome");
            birthCountry = getArguments().getString("birthCountry");
            taxCountry = getArguments().getString("taxCountry");
            identificationType = getArguments().getString("identificationType");
            addressType = getArguments().getString("addressType");
            fatcaAddress = getArguments().getString("fatcaAddress");
            latitude = getArguments().getString("lat");
            longitude = getArguments().getString("lng");

            // The device choice is saved elsewhere in preferences. The empty default triggers the
            // redirect to device selection below.
            deviceName = PrefHelper.getString(context, "AePSDeviceName", "");
            devicePackage = PrefHelper.getString(context, "AePSDevicePackage", "");


            // Any failure parsing kycData or reading data.CustomerName jumps to the catch. That
            // skips both the redirect and the mapping below, so devicePackage keeps its preference
            // value.
            JSONObject jsonObject = new JSONObject(kycData);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            customerName = jsonObjectData.getString("CustomerName");

            // With no stored device, device selection opens with the service and type extras
            // shown. The method keeps running after commit because commit is asynchronous, and no
            // mapping branch matches the empty name.
            if (deviceName.equalsIgnoreCase("")) {

                Bundle bundle = new Bundle();
                bundle.putString("service", "DMT");
                bundle.putString("dmtType", "Fino");
                Fragment homeFragment = new DeviceSelectionFragment();
                homeFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.replaceLayout, homeFragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }

            // Overrides devicePackage and the device image for each listed name. A name not listed
            // keeps the preference package and the layout's own image, and two of the names map to
            // the same package.
            if (deviceName.equalsIgnoreCase("Mantra")) {
                binding.deviceImage.setImageResource(R.drawable.mantra_mfs);
                devicePackage = "com.mantra.rdservice";
            } else if (deviceName.equalsIgnoreCase("Mantra l1")) {
                binding.deviceImage.setImageResource(R.drawable.mantra_mfs);
                devicePackage = "com.mantra.mfs110.rdservice";
            } else if (deviceName.equalsIgnoreCase("Morpho")) {
                binding.deviceImage.setImageResource(R.drawable.morpho);
                devicePackage = "com.scl.rdservice";
            } else if (deviceName.equalsIgnoreCase("Morpho L1")) {
                binding.deviceImage.setImageResource(R.drawable.morpho);
                devicePackage = "com.idemia.l1rdservice";
            } else if (deviceName.equalsIgnoreCase("Precision")) {
                binding.deviceImage.setImageResource(R.drawable.precision);
                devicePackage = "com.precision.pb510.rdservice";
            } else if (deviceName.equalsIgnoreCase("Secugen")) {
                binding.deviceImage.setImageResource(R.drawable.secugen);
                devicePackage = "com.secugen.rdservice";
            } else if (deviceName.equalsIgnoreCase("Next Biometric")) {
                binding.deviceImage.setImageResource(R.drawable.next_biometric);
                devicePackage = "com.nextbiometrics.onetouchrdservice";
            } else if (deviceName.equalsIgnoreCase("Startek")) {
                binding.deviceImage.setImageResource(R.drawable.startek);
                devicePackage = "com.acpl.registersdk";
            } else if (deviceName.equalsIgnoreCase("Aratek")) {
                binding.deviceImage.setImageResource(R.drawable.aratek);
                devicePackage = "co.aratek.asix_gms.rdservice";
            } else if (deviceName.equalsIgnoreCase("Evolute")) {
                binding.deviceImage.setImageResource(R.drawable.evolute);
                devicePackage = "com.evolute.rdservice";
            } else if (deviceName.equalsIgnoreCase("MantraIris")) {
                binding.deviceImage.setImageResource(R.drawable.mantra_iris);
                devicePackage = "com.mantra.mis100v2.rdservice";
            } else if (deviceName.equalsIgnoreCase("Idemia L1")) {
                binding.deviceImage.setImageResource(R.drawable.mobi_ocean);
                devicePackage = "com.idemia.l1rdservice";
            } else if (deviceName.equalsIgnoreCase("Startek L1")) {
                binding.deviceImage.setImageResource(R.drawable.startek);
                devicePackage = "com.acpl.registersdk_l1";
            }else if (deviceName.equalsIgnoreCase("FACE RD")) {
                binding.deviceImage.setImageResource(R.drawable.face_rd);
                devicePackage = "in.gov.uidai.facerd";

            }

        } catch (Exception e) {
            // Missing arguments or malformed KYC data are ignored.
        }
    }

    /**
     * Scans the installed applications in order, comparing exact package names, and returns true
     * on the first match. A null argument gives false, because equals(null) is false for every
     * entry.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = requireActivity().getPackageManager();
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : applications) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is started. It serves both iris and finger capture, and only RESULT_OK is
     * handled, so a cancelled capture leaves the screen unchanged.
     */
    public ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // The capture app returns its PID XML in the "PID_DATA" extra.
                    responseXml = data.getStringExtra("PID_DATA");
                    Log.i("PID_DATA", responseXml);
                    // Defaults are fType "2" and empty codes. If parsing fails, errCode stays "",
                    // so no branch reaches generateOtp and the empty errInfo is shown.
                    String fType = "2";
                    String errCode = "";
                    String errInfo = "";
                    // This one device name gets its response read as PidDataStartekL1; every other
                    // device's response is read as PidData.
                    if (deviceName.equalsIgnoreCase("Startek L1")) {
                        try {
                            pidDataStartekL1 = serializer.read(PidDataStartekL1.class, responseXml);
                            fType = pidDataStartekL1._Resp.fType;
                            errCode = pidDataStartekL1._Resp.errCode;
                            errInfo = pidDataStartekL1._Resp.errInfo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            Log.d("PID_DATA", ": " + e.getLocalizedMessage());
                        }
                    } else {
                        try {
                            pidData = serializer.read(PidData.class, responseXml);
                            fType = pidData._Resp.fType;
                            errCode = pidData._Resp.errCode;
                            errInfo = pidData._Resp.errInfo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            Log.d("PID_DATA", ": " + e.getLocalizedMessage());
                        }
                    }

                    // A missing fType becomes the text "null" so the equalsIgnoreCase calls below
                    // do not throw; that text never equals "2".
                    if (fType == null) {
                        fType = "null";
                    }

                    // Iris results skip the fType check; only an errCode of "0" leads to OTP
                    // generation.
                    if (deviceName.equalsIgnoreCase("MantraIris")) {
                        if (errCode.equalsIgnoreCase("0")) {
                            generateOtp();
                        } else {
                            ToastHelper.showDialog(getActivity(), errInfo);

                        }

                    } else {
                        // Example: fType "2" with errCode "0" calls generateOtp. errCode "0" with
                        // fType "0" asks the user to update the RD service. Any other errCode
                        // shows errInfo.
                        if (fType.equalsIgnoreCase("2") && (errCode.equalsIgnoreCase("0"))) {
                            generateOtp();

                        } else if (errCode.equalsIgnoreCase("0") && !fType.equalsIgnoreCase("2")) {
                            ToastHelper.showDialog(getActivity(), "Please Update your " + deviceName + " RD Service from Play store.");
                        } else {
                            ToastHelper.showDialog(getActivity(), errInfo);

                        }
                    }
                }
            });

    /**
     * Face results come in the "response" extra rather than "PID_DATA". They are always read as
     * PidDataStartekL1, and there is no fType check.
     */
    public ActivityResultLauncher<Intent> faceLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    responseXml = data.getStringExtra("response");
                    Log.i("PID_DATA", responseXml);
                    String errCode = "";
                    String errInfo = "";
                    try {
                        pidDataStartekL1 = serializer.read(PidDataStartekL1.class, responseXml);
                        errCode = pidDataStartekL1._Resp.errCode;
                        errInfo = pidDataStartekL1._Resp.errInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        Log.d("PID_DATA", ": " + e.getLocalizedMessage());
                    }

                    if (errCode.equalsIgnoreCase("0")) {
                        generateOtp();

                    } else {
                        ToastHelper.showDialog(getActivity(), errInfo);
                    }
                }
            });

    /**
     * Posts encData, the customer name and the location asynchronously behind a progress dialog. A
     * response_code of "200" stores ReferenceID and opens the OTP dialog; every other outcome
     * finishes the host activity with status false. The resend link calls it again, so each call
     * replaces referenceId.
     */
    public final void generateOtp() {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();
        UserApi api = RetrofitClient.getInstance().getApi();
        Call<Object> objectCall = api.generateOtpCasa(encData, "YOUR_API_KEY", customerName, latitude, longitude);
        objectCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Requires both isSuccessful and an exact 200; any other 2xx code goes to the
                // failure branch.
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        // The body arrives as a plain Object, so it is turned into text with
                        // String.valueOf and parsed again as JSON.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        if (responseCode.equalsIgnoreCase("200")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            referenceId = dataObject.getString("ReferenceID");
                            // The OTP dialog opens before the progress dialog is dismissed. The
                            // return skips the finish at the end, so the activity stays open for
                            // OTP entry.
                            promptOtp();
                            progressDialog.dismiss();
                            return;
                        } else {
                            String message = jsonObject.getString("message");
                            progressDialog.dismiss();

                            // Failure results still use RESULT_OK; the caller tells the outcome by
                            // "status" false, "response" int 1 and "message".
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            intent.putExtra("message", message);
                            getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                            getHostActivity(CasaKycFragment.this).finish();
                            return;
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("status", false);
                        intent.putExtra("response", 1);
                        intent.putExtra("message", e.getLocalizedMessage());
                        getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("status", false);
                    intent.putExtra("response", 1);
                    intent.putExtra("message", response.message());
                    getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                }
                // Reached only from the JSONException and non-200 branches; the success and
                // server-error branches return before this.
                getHostActivity(CasaKycFragment.this).finish();
            }

            // Runs on a network error or when the request could not be made; the host activity
            // gets the same status-false result and finishes.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("status", false);
                intent.putExtra("response", 1);
                intent.putExtra("message", t.getLocalizedMessage());
                getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                getHostActivity(CasaKycFragment.this).finish();
            }
        });
    }

    /**
     * Builds a custom dialog from otp_dialog_casa with a transparent window background, so the
     * layout's own shape shows. It is not cancelable, so Cancel, a four-digit Submit or Resend are
     * the only ways out.
     */
    public final void promptOtp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.otp_dialog_casa, null);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PinView pinView = dialogLayout.findViewById(R.id.otp_pin_view);
        AppCompatButton btnCancel = dialogLayout.findViewById(R.id.btn_cancel);
        AppCompatButton btnSubmit = dialogLayout.findViewById(R.id.btn_submit);
        TextView tvResendOtp = dialogLayout.findViewById(R.id.tv_resend_otp);
        btnCancel.setOnClickListener(view -> alertDialog.dismiss());
        btnSubmit.setOnClickListener(view -> {
            otp = pinView.getText().toString().trim();
            // With fewer or more than four digits, Submit does nothing and the dialog stays open.
            if (otp.length() == 4) {
                alertDialog.dismiss();
                submitAccountDetail();
            }
        });

        // Resend dismisses this dialog and calls generateOtp, which opens a fresh dialog only on
        // success.
        tvResendOtp.setOnClickListener(view -> {
            alertDialog.dismiss();
            generateOtp();
        });

        alertDialog.setView(dialogLayout);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Sends one request carrying the OTP, referenceId, PID XML and every form field. On success it
     * shows the server message and finishes only when the user closes that dialog; all other
     * outcomes finish at once with status false.
     */
    public final void submitAccountDetail() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();
        UserApi api = RetrofitClient.getInstance().getApi();
        // Arguments are positional, so their order decides which value fills which request field.
        // The seven customer address values appear twice in a row, gender and panNumber are
        // upper-cased, and "Y", "2", "Y" are fixed literals.
        Call<Object> objectCall = api.submitAccountDetail(encData, "YOUR_API_KEY", aadhaarNumber, otp, referenceId, uri, ekycRequest, responseXml, title, firstName, middleName, lastName, fatherName, motherName, dob, gender.toUpperCase(), maritalStatus, occupation, religion, education, annualIncome, form60Opted, panNumber.toUpperCase(), panName, panDob, panImage, panApplied, panAckNo, panAppliedDate, agricultureIncome, nonAgricultureIncome, customerAddress1, customerAddress2, customerAddress3, customerPinCode, customerDistrict, customerState, customerAddress1, customerAddress2, customerAddress3, customerPinCode, customerDistrict, customerState, "Y", nomineeName, nomineeDob, nomineeRelationValue, nomineeAddress1, nomineeAddress2, nomineeIsMinor, guardianName, guardianDob, guardianRelation, guardianAddress1, guardianAddress2, "2", "Y", birthCountry, customerName, identificationType, addressType, fatcaAddress, latitude, longitude);
        objectCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = jsonObject.getString("response_code");
                        if (responseCode.equalsIgnoreCase("200")) {
                            // status is taken from the body and passed back unchanged, so a "200"
                            // response_code with status false still reaches the caller as false.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            // The result is unused; the call acts as a check, because a missing or
                            // non-object data throws JSONException and takes the failure path.
                            jsonObject.getJSONObject("data");

                            // The OK and close handlers set the same result and finish. Here
                            // "response" carries the String response code, while the failure paths
                            // put the int 1.
                            AlertDialog dialog = ToastHelper.showDialog(getHostActivity(CasaKycFragment.this), message);
                            TextView ok = dialog.findViewById(R.id.okayBtn);
                            ImageView iv_close = dialog.findViewById(R.id.iv_close);
                            ok.setOnClickListener(view -> {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("status", status);
                                intent.putExtra("response", responseCode);
                                intent.putExtra("message", message);
                                getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                                getHostActivity(CasaKycFragment.this).finish();
                            });
                            iv_close.setOnClickListener(view -> {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("status", status);
                                intent.putExtra("response", responseCode);
                                intent.putExtra("message", message);
                                getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                                getHostActivity(CasaKycFragment.this).finish();
                            });
                            progressDialog.dismiss();
                            return;
                        } else {
                            progressDialog.dismiss();
                            String message = jsonObject.getString("message");
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            intent.putExtra("message", message);
                            getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                            getHostActivity(CasaKycFragment.this).finish();
                            return;
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("status", false);
                        intent.putExtra("response", 1);
                        intent.putExtra("message", e.getLocalizedMessage());
                        getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("status", false);
                    intent.putExtra("response", 1);
                    intent.putExtra("message", response.message());
                    getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                }
                // Reached only from the JSONException and non-200 branches; the other branches
                // have already returned.
                getHostActivity(CasaKycFragment.this).finish();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("status", false);
                intent.putExtra("response", 1);
                intent.putExtra("message", t.getLocalizedMessage());
                getHostActivity(CasaKycFragment.this).setResult(Activity.RESULT_OK, intent);
                getHostActivity(CasaKycFragment.this).finish();
            }
        });

    }

    /**
     * Returns the same face-capture request text on every call; every value in it is a constant,
     * and it is sent under the "request" extra.
     */
    public final String buildFacePidOptions() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>    <PidOptions ver=\"1.0\" env=\"P\">    <Opts fCount=\"\" fType=\"1\" iCount=\"1\" iType=\"1\" pCount=\"1\" pType=\"0\" format=\" 0\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=\" posh=\"\"/>    <CustOpts>    <Param name=\"txnId\" value=\"389506071533\"/>    <Param name=\"purpose\" value=\"AUTH\"/>    </CustOpts> </PidOptions>\n";
    }

    /**
     * Returns fixed iris request text built by concatenation; the single Param has a literal name
     * and an empty value.
     */
    public final String buildIrisPidOptions() {
        return "<?xml version=\"1.0\"?>" +
                "<PidOptions ver=\"1.0\">" +
                "<Opts fCount=\"0\" fType=\"0\" iCount=\"1\" iType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" />" +
                "<CustOpts>" +
                "<Param name=\"" + "mantrakey" + "\" value=\"" + "" + "\" />" +
                "</CustOpts>" +
                "</PidOptions>";
    }

    /**
     * Fills PidOptions, Opts and Param and serializes them with the Simple XML Persister, so those
     * classes decide the element and attribute names. fType "2" here matches the fType
     * captureLauncher requires, and null is returned after logging if serialization throws.
     */
    public final String buildFingerPidOptions() {
        try {
            PidOptions pidOptions = new PidOptions();

            Opts opts = new Opts();
            opts.fCount = "1";
            opts.fType = "2";
            opts.format = "0";
            opts.timeout = "15000";
            opts.wadh = "";

            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";

            opts.pidVer = "2.0";
            opts.env = "P";

            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            PidOptions.CustOpts custOpts = new PidOptions.CustOpts();
            Param param = new Param();
            custOpts.param = param;
            param.name = "ValidationKey";
            param.value = "YOUR_VALIDATION_KEY";
            pidOptions.custOpts = custOpts;

            Serializer serializer = new org.simpleframework.xml.core.Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);

            // Logs the object's toString, not the XML text that is returned.
            Log.d("pidOption", "getPIDOptions: " + pidOptions);

            return writer.toString();

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Sends the iris request under PID_OPTIONS to devicePackage with the iris capture action; the
     * result goes to captureLauncher. If launch throws, for example when no activity matches, its
     * message is shown as a toast.
     */
    public final void startIrisCapture() {
        try {
            String pidOptionsXml = buildIrisPidOptions();
            Intent intent = new Intent();
            intent.setPackage(devicePackage);
            intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
            intent.putExtra("PID_OPTIONS", pidOptionsXml);
            captureLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same launcher and extra key as iris, but with the finger capture action; a launch failure is
     * shown as a prompt to install the RD service.
     */
    public final void startFingerCapture() {
        try {
            String pidOptionsXml = buildFingerPidOptions();
            Intent intent = new Intent();
            intent.setPackage(devicePackage);
            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
            intent.putExtra("PID_OPTIONS", pidOptionsXml);
            captureLauncher.launch(intent);
        } catch (Exception e) {
            ToastHelper.showDialog(getActivity(), "Please install " + deviceName + " Rd Service first.");
        }
    }

    /**
     * Face capture uses the "request" extra and faceLauncher instead of PID_OPTIONS and
     * captureLauncher; a launch failure shows the same install prompt.
     */
    public final void startFaceCapture() {
        try {
            String pidOptionsXml = buildFacePidOptions();
            Intent intent = new Intent();
            intent.setPackage(devicePackage);
            intent.setAction("in.gov.uidai.rdservice.face.CAPTURE");
            intent.putExtra("request", pidOptionsXml);
            faceLauncher.launch(intent);
        } catch (Exception e) {
            ToastHelper.showDialog(getActivity(), "Please install " + deviceName + " Rd Service first.");
        }
    }


}
