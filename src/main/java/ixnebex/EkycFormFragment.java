/*
 * Collects the remaining customer details for an eKYC form and passes them, with the eKYC data it
 * was given, to EkycDetailsFragment. onCreateView inflates the binding and calls populateForm,
 * which reads the fragment arguments, parses the eKYC JSON to prefill and lock the name, father
 * name, date of birth, gender and nationality fields, and fills five hint spinners from the shared
 * HostCasaActivity.masterResponse. Spinner callbacks store the chosen codes in fields. The submit
 * button reads the text fields and runs validateInputs, and only when that passes does it bundle
 * every value and add the details fragment through replaceFragment.
 */
package ixnebex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.dmt_casa.HostCasaActivity;
import com.example.dmt_casa.R;

import java.util.ArrayList;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import org.json.JSONArray;
import org.json.JSONObject;

public class EkycFormFragment extends Fragment {

    /**
     * Created in onCreateView; every other method reaches the views through it, so they can only
     * run after inflation.
     */
    public EkycFormBinding binding;
    public Context context;
    public Activity activity;
    /**
     * String state shared by populateForm, the spinner callbacks and the submit handler;
     * spinner-backed values stay null until a selection is made.
     */
    public String eKycData, encData, ekycFlag, uri, aadhaarNumber, firstName, middleName, lastName, fatherName,
            motherName, dob, gender, title, nationality, maritalStatusCode, religionCode, educationCode,
            occupationCode, mobileNumber, genderCode, consentFlag = "0",
            latitude, longitude, annualIncome, photo;
    /**
     * Parallel lists: the label at index i is shown in the spinner and the code at the same index
     * is stored when it is picked, because both are filled in the same loop.
     */
    public ArrayList maritalStatusLabels, maritalStatusCodes;
    public ArrayList educationLabels, educationCodes;
    public ArrayList occupationLabels, occupationCodes;
    public ArrayList religionLabels, religionCodes;
    /**
     * Has no matching code list; the chosen label text itself becomes annualIncome.
     */
    public ArrayList incomeLabels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the framework
        // attaches it.
        binding = EkycFormBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();
        // Runs before the listener is set, so the fields are prefilled and locked before the user
        // can submit.
        populateForm();
        binding.btnSubmit.setOnClickListener(view -> {
            // Values are read again on every tap, so edits made after prefilling are picked up;
            // locked fields give back their prefilled text.
            firstName = binding.etFirstName.getText().toString().trim();
            middleName = binding.etMiddleName.getText().toString().trim();
            lastName = binding.etLastName.getText().toString().trim();
            fatherName = binding.etFatherName.getText().toString().trim();
            motherName = binding.etMotherName.getText().toString().trim();
            nationality = binding.etNationality.getText().toString().trim();
            mobileNumber = binding.etMobile.getText().toString().trim();
            dob = binding.etDob.getText().toString().trim();
            gender = binding.etGender.getText().toString().trim();
            // The checkbox maps to the "1"/"0" string that validateInputs compares.
            consentFlag = binding.cbConsent.isChecked() ? "1" : "0";
            // When validation fails, nothing navigates; validateInputs has already shown the
            // message.
            if (validateInputs()) {
                Bundle bundle = new Bundle();
                bundle.putString("eKycData", eKycData);
                bundle.putString("encData", encData);
                bundle.putString("ekycFlag", ekycFlag);
                bundle.putString("uri", uri);
                bundle.putString("aadhaarNumber", aadhaarNumber);
                bundle.putString("title", title);
                bundle.putString("firstName", firstName);
                bundle.putString("middleName", middleName);
                bundle.putString("lastName", lastName);
                bundle.putString("fatherName", fatherName);
                bundle.putString("motherName", motherName);
                bundle.putString("dob", dob);
                bundle.putString("gender", gender);
                // Some keys differ from the field names (maritalStatus, occupation, religion,
                // education, lat, lng), so the receiving fragment must read these exact keys.
                bundle.putString("maritalStatus", maritalStatusCode);
                bundle.putString("occupation", occupationCode);
                bundle.putString("religion", religionCode);
                bundle.putString("education", educationCode);
                bundle.putString("annualIncome", annualIncome);
                bundle.putString("lat", latitude);
                bundle.putString("lng", longitude);
                bundle.putString("consentFlag", consentFlag);
                replaceFragment(new EkycDetailsFragment(), bundle);
            }
        });
        return binding.getRoot();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each tap shows one error. Text
     * fields get an inline error and focus, while spinner choices get a toast. An untouched
     * spinner leaves its field null, which TextUtils.isEmpty treats as empty.
     */
    public final boolean validateInputs() {
        if (TextUtils.isEmpty(motherName)) {
            binding.etMotherName.setError("Required");
            binding.etMotherName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(maritalStatusCode)) {
            ToastHelper.show(activity, "Please select marital status");
            return false;
        } else if (TextUtils.isEmpty(annualIncome)) {
            ToastHelper.show(activity, "Please select annual income");
            return false;
        } else if (TextUtils.isEmpty(occupationCode)) {
            ToastHelper.show(activity, "Please select occupation");
            return false;
        } else if (TextUtils.isEmpty(educationCode)) {
            ToastHelper.show(activity, "Please select education");
            return false;
        } else if (mobileNumber.length() != 10) {
            binding.etMobile.setError("Invalid");
            binding.etMobile.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(religionCode)) {
            ToastHelper.show(activity, "Please select religion");
            return false;
        } else if (!"1".equals(consentFlag)) {
            ToastHelper.show(activity, "Please accept the consent");
            return false;
        } else return true;
    }

    /**
     * All steps share one try block, in order: arguments, eKYC JSON, then master lists and
     * spinners. Any exception skips everything after it. For example, a missing "Photo" key leaves
     * all five spinners unset.
     */
    public final void populateForm() {
        try {
            // Expects the caller to have set an arguments bundle with these keys.
            eKycData = getArguments().getString("eKycData");
            encData = getArguments().getString("encData");
            aadhaarNumber = getArguments().getString("aadhaarNumber");
            uri = getArguments().getString("uri");
            ekycFlag = getArguments().getString("ekycFlag");
            latitude = getArguments().getString("lat");
            longitude = getArguments().getString("lng");
            // eKycData must be a JSON object whose "data" object has CustomerName, DOB, Gender,
            // FathersName and Photo; getString throws for a missing key, which lands in the catch
            // below.
            JSONObject jsonObject = new JSONObject(eKycData);
            jsonObject = jsonObject.getJSONObject("data");
            String customerName = jsonObject.getString("CustomerName");
            dob = jsonObject.getString("DOB");
            genderCode = jsonObject.getString("Gender");
            fatherName = jsonObject.getString("FathersName");
            photo = jsonObject.getString("Photo");
            binding.etFatherName.setText(fatherName);
            // Turning off clickable and focus-in-touch-mode makes the field read-only by touch,
            // while its text still goes into the bundle on submit.
            binding.etFatherName.setClickable(false);
            binding.etFatherName.setFocusableInTouchMode(false);
            binding.etDob.setText(dob);
            binding.etDob.setClickable(false);
            binding.etDob.setFocusableInTouchMode(false);
            // Any code other than "F" (in any case) is shown as Male.
            if (genderCode.equalsIgnoreCase("F")) {
                binding.etGender.setText("Female");
            } else {
                binding.etGender.setText("Male");
            }
            binding.etGender.setClickable(false);
            binding.etGender.setFocusableInTouchMode(false);
            binding.etNationality.setText("Indian");
            binding.etNationality.setClickable(false);
            binding.etNationality.setFocusableInTouchMode(false);
            // Split the customer name into first, middle and last name fields
            String[] nameArray = customerName.split(" ");
            // With one token only the first name is locked. With two tokens, first and last are
            // set and the middle name stays editable. An empty name splits to one empty token, so
            // the first name is locked blank.
            if (nameArray.length == 1) {
                binding.etFirstName.setText(nameArray[0]);
                binding.etFirstName.setClickable(false);
                binding.etFirstName.setFocusableInTouchMode(false);
            } else if (nameArray.length == 2) {
                binding.etFirstName.setText(nameArray[0]);
                binding.etLastName.setText(nameArray[1]);
                binding.etFirstName.setClickable(false);
                binding.etFirstName.setFocusableInTouchMode(false);
                binding.etLastName.setClickable(false);
                binding.etLastName.setFocusableInTouchMode(false);
            } else if (nameArray.length > 2) {
                // For "A B C D", first is A, middle is B and last is "C D". A double space would
                // create an empty token that shifts these positions.
                binding.etFirstName.setText(nameArray[0]);
                binding.etMiddleName.setText(nameArray[1]);
                StringBuilder lastNameBuilder = new StringBuilder();
                for (int i = 2; i < nameArray.length; i++) {
                    // Each token gets a leading space, and the trim below removes the first one.
                    lastNameBuilder.append(" ").append(nameArray[i]);
                }
                binding.etLastName.setText(lastNameBuilder.toString().trim());
                binding.etFirstName.setClickable(false);
                binding.etFirstName.setFocusableInTouchMode(false);
                binding.etLastName.setClickable(false);
                binding.etLastName.setFocusableInTouchMode(false);
                binding.etMiddleName.setClickable(false);
                binding.etMiddleName.setFocusableInTouchMode(false);
            }

            // The lists are rebuilt on each call, so calling populateForm again does not add
            // duplicate entries.
            maritalStatusLabels = new ArrayList();
            maritalStatusCodes = new ArrayList();
            educationLabels = new ArrayList();
            educationCodes = new ArrayList();
            occupationLabels = new ArrayList();
            occupationCodes = new ArrayList();
            religionLabels = new ArrayList();
            religionCodes = new ArrayList();
            incomeLabels = new ArrayList();

            // A static field shared through HostCasaActivity; if it is null, the dereference
            // throws and the catch reports it.
            JSONObject masterResponse = HostCasaActivity.masterResponse;
            masterResponse = masterResponse.getJSONObject("data");
            JSONArray maritalStatusJSONArray = masterResponse.getJSONArray("mstMaritalStatus");
            JSONArray educationJSONArray = masterResponse.getJSONArray("EducationCodes");
            JSONArray occupationJSONArray = masterResponse.getJSONArray("Occupation");
            JSONArray religionJSONArray = masterResponse.getJSONArray("mstMinority");
            // Each master array uses its own key names for code and description, read in the loops
            // below.
            JSONArray incomeJSONArray = masterResponse.getJSONArray("mstBusiness");

            JSONObject jsonObject1;
            String code, descrip, type;

            for (int i = 0; i < maritalStatusJSONArray.length(); i++) {
                jsonObject1 = maritalStatusJSONArray.getJSONObject(i);
                code = jsonObject1.getString("code");
                descrip = jsonObject1.getString("description");
                maritalStatusLabels.add(descrip);
                maritalStatusCodes.add(code);
            }

            for (int i = 0; i < educationJSONArray.length(); i++) {
                jsonObject1 = educationJSONArray.getJSONObject(i);
                code = jsonObject1.getString("code");
                descrip = jsonObject1.getString("description");
                educationLabels.add(descrip);
                educationCodes.add(code);
            }

            for (int i = 0; i < occupationJSONArray.length(); i++) {
                jsonObject1 = occupationJSONArray.getJSONObject(i);
                code = jsonObject1.getString("OCC");
                descrip = jsonObject1.getString("OccupationName");
                occupationLabels.add(descrip);
                occupationCodes.add(code);
            }

            for (int i = 0; i < religionJSONArray.length(); i++) {
                jsonObject1 = religionJSONArray.getJSONObject(i);
                code = jsonObject1.getString("Value");
                descrip = jsonObject1.getString("DESCRIPTION");
                religionLabels.add(descrip);
                religionCodes.add(code);
            }

            // Only entries of type Q15 fill the annual income list
            for (int i = 0; i < incomeJSONArray.length(); i++) {
                jsonObject1 = incomeJSONArray.getJSONObject(i);
                descrip = jsonObject1.getString("Description");
                type = jsonObject1.getString("Type");
                // Entries of any other Type are skipped; their descriptions never reach the income
                // spinner.
                if (type.equalsIgnoreCase("Q15")) {
                    incomeLabels.add(descrip);
                }
            }

            // The title follows from gender and marital status
            new HintSpinner<>(binding.spinnerMaritalStatus, new HintAdapter<String>(requireActivity(), "Select Marital Status", maritalStatusLabels),
                    (position, itemAtPosition) -> {
                        // position is used directly as an index into maritalStatusCodes, so it
                        // relies on the label and code lists sharing one order.
                        maritalStatusCode = (String) maritalStatusCodes.get(position);
                        // Female with code "S" gives Miss, any other female status gives Mrs, and
                        // any non-F gender gives Mr. title is only set here, and validation
                        // requires a marital status, so a submitted bundle always has a title.
                        title = genderCode.equalsIgnoreCase("F") ? (maritalStatusCode.equalsIgnoreCase("S") ? "Miss" : "Mrs") : "Mr";
                    }).init();

            new HintSpinner<>(binding.spinnerEducation, new HintAdapter<String>(requireActivity(), "Select Education", educationLabels),
                    (position, itemAtPosition) -> educationCode = (String) educationCodes.get(position)).init();

            new HintSpinner<>(binding.spinnerOccupation, new HintAdapter<String>(requireActivity(), "Select Occupation", occupationLabels),
                    (position, itemAtPosition) -> occupationCode = (String) occupationCodes.get(position)).init();

            new HintSpinner<>(binding.spinnerReligion, new HintAdapter<String>(requireActivity(), "Select Religion", religionLabels),
                    (position, itemAtPosition) -> religionCode = (String) religionCodes.get(position)).init();

            new HintSpinner<>(binding.spinnerAnnualIncome, new HintAdapter<String>(requireActivity(), "Select Annual Income", incomeLabels),
                    (position, itemAtPosition) -> annualIncome = (String) incomeLabels.get(position)).init();
        } catch (Exception e) {
            Log.d("MASTER_DATA_EXCEPTION", "getSetData: " + e.getLocalizedMessage());
            ToastHelper.show(activity, "Unable to load form data");
        }
    }

    public final void replaceFragment(Fragment fragment, Bundle bundle) {
        // Arguments are set before the transaction so the new fragment can read them when it is
        // created.
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add rather than replace keeps this form in the container beneath the new fragment; the
        // back stack entry lets Back remove the details fragment and show the form again.
        fragmentTransaction.add(R.id.replaceLayout, fragment);
        fragmentTransaction.addToBackStack("MobileVerifyFinoFragment");
        fragmentTransaction.commit();
    }
}
