/*
 * Collects a customer's address, nominee and, for a minor nominee, a guardian, on top of e-KYC
 * data and personal details received as fragment arguments. onCreateView first runs
 * setupRelationSpinners, which copies the arguments, parses the customer's birth year and builds a
 * filtered relation list from the host activity's master data. It then runs setupListeners, which
 * wires the checkboxes, text mirroring, date pickers, a PIN-code lookup and the submit button.
 * Field values live in public String fields that the listeners and validators share. On submit,
 * validateAndCollectForm reads the inputs back and, if every check passes, all values go into a
 * Bundle for CasaKycFragment.
 */
package ixnebex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.dmt_casa.HostCasaActivity;
import com.example.dmt_casa.R;
import com.example.dmt_casa.web_services.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collects the customer address, nominee and guardian details after e-KYC, then passes everything
 * on to CasaKycFragment, the mobile-verify step (capture, OTP and submit).
 */
public class EkycDetailsFragment extends Fragment {

    /**
     * View binding inflated in onCreateView. Every listener, validator and the PIN-lookup callback
     * reads and writes the form through it.
     */
    public CasaFormBinding binding;
    public Activity activity;
    public Context context;

    // Arguments
    public String ekycFlag, eKycData, encData, uri, aadhaarNumber;
    /**
     * Personal details copied from the arguments in setupRelationSpinners. This fragment does not
     * edit them; submit forwards them unchanged.
     */
    public String title, firstName, middleName, lastName, fatherName, motherName, dob, gender;
    public String maritalStatus, occupation, religion, education, annualIncome;
    public String lat, lng;

    // Customer address
    public String customerAddress1, customerAddress2, customerAddress3, customerStateCode, customerCountry,
            customerPinCode, customerStateName, customerCity, customerDistrict;

    // Nominee
    public String nomineeName, nomineeAddress1, nomineeAddress2, nomineeDob;
    /**
     * Parallel lists built in setupRelationSpinners: index i of relationNames is the label shown
     * in the spinners and index i of relationCodes is its code. Spinner positions index both
     * lists, so they must always be added to and filtered together.
     */
    public ArrayList relationNames, relationCodes;
    /**
     * The empty string means no nominee relation has been picked; the DOB click handler checks for
     * it before opening a picker. nomineeRelationValue holds the matching code, and that code is
     * what submit sends.
     */
    public String nomineeRelation = "", nomineeRelationValue;
    /**
     * "Y" or "N". It is set when a nominee DOB is picked (or, for parent and grandparent
     * relations, when the picker opens) and is forwarded on submit.
     */
    public String isNomineeMinor;

    // Guardian
    public String guardianName, guardianAddress1, guardianAddress2, guardianDob;
    /**
     * Holds the relation name, with "" meaning none picked. The code goes to guardianRelationCode,
     * but submit sends the name under "guardianRelation".
     */
    public String guardianRelation = "", guardianRelationCode;

    // Flags from UI
    public String addressFromAadhaar = "0";
    /**
     * Both flags are "1" while their checkbox is checked and "0" otherwise. The guardian
     * same-address checkbox keeps no such flag.
     */
    public String nomineeAddressFromCustomer = "0";

    /**
     * dateFormat (dd-MM-yyyy) produces the stored and forwarded DOB strings, and displayDateFormat
     * (dd/MM/yyyy) the text shown in the DOB inputs. Both are created in setupRelationSpinners and
     * stay null until it runs.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat displayDateFormat;
    public DatePickerDialog nomineeDatePicker;
    public DatePickerDialog guardianDatePicker;
    /**
     * Year parsed from the e-KYC DOB. The parent and grandparent date pickers use it to place
     * their latest selectable date before the customer's birth.
     */
    public int birthYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CasaFormBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();

        // setupRelationSpinners fills the argument fields, date formats, birthYear and relation
        // lists that the listeners read once the user starts interacting.
        setupRelationSpinners();
        setupListeners();

        return binding.getRoot();
    }


    /**
     * Attaches every listener inside one try block. If the "eKycData" argument is missing or has
     * no "data" object, the exception is swallowed and no listener below is attached, including
     * the submit button.
     */
    public final void setupListeners() {
        try {
            String ekycJson = getArguments().getString("eKycData");
            // Parsed once here and captured by the Aadhaar checkbox lambda, so later checks reuse
            // this object.
            JSONObject data = new JSONObject(ekycJson).getJSONObject("data");

            // Checking fills the customer address from the e-KYC "Address" object and locks the
            // fields. Setting the PIN text triggers the PIN watcher below, which, for a
            // six-character value, runs validatePinCode; that lookup then overwrites the state and
            // district inputs and sets customerStateCode.
            binding.aadhaarAddressCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (checked) {
                    try {
                        addressFromAadhaar = "1";
                        JSONObject address = data.getJSONObject("Address");
                        String line1 = address.getString("house");
                        String line2 = address.getString("street");
                        String landmark = address.getString("location");
                        // Both values come from the same "state" key. The state input shows it as
                        // received until a PIN lookup replaces it with the looked-up state name.
                        String stateCode = address.getString("state");
                        String stateName = address.getString("state");
                        String district = address.getString("district");
                        String pinCode = address.getString("pincode");

                        binding.customerAddress1Input.setText(line1 + " " + line2);
                        binding.customerAddress2Input.setText(landmark + " " + stateName);
                        binding.customerStateInput.setText(stateCode);
                        binding.customerDistrictInput.setText(district);
                        binding.customerPinCodeInput.setText(pinCode);
                        // Locking only turns off click and touch focus; unlike the nominee and
                        // guardian copies, the fields are not disabled.
                        binding.customerAddress1Input.setClickable(false);
                        binding.customerAddress1Input.setFocusableInTouchMode(false);
                        binding.customerAddress2Input.setClickable(false);
                        binding.customerAddress2Input.setFocusableInTouchMode(false);
                        binding.customerAddress3Input.setClickable(false);
                        binding.customerAddress3Input.setFocusableInTouchMode(false);
                        binding.customerStateInput.setClickable(false);
                        binding.customerStateInput.setFocusableInTouchMode(false);
                        binding.customerCityInput.setClickable(false);
                        binding.customerCityInput.setFocusableInTouchMode(false);
                        binding.customerDistrictInput.setClickable(false);
                        binding.customerDistrictInput.setFocusableInTouchMode(false);
                        binding.customerPinCodeInput.setClickable(false);
                        binding.customerPinCodeInput.setFocusableInTouchMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        addressFromAadhaar = "0";
                        compoundButton.setChecked(false);
                    }
                } else {
                    // Clearing the PIN leaves it at length zero, so the PIN watcher does not start
                    // a lookup.
                    addressFromAadhaar = "0";
                    binding.customerAddress1Input.setText("");
                    binding.customerAddress2Input.setText("");
                    binding.customerAddress3Input.setText("");
                    binding.customerStateInput.setText("");
                    binding.customerCityInput.setText("");
                    binding.customerDistrictInput.setText("");
                    binding.customerPinCodeInput.setText("");

                    binding.customerAddress1Input.setClickable(true);
                    binding.customerAddress1Input.setFocusableInTouchMode(true);
                    binding.customerAddress2Input.setClickable(true);
                    binding.customerAddress2Input.setFocusableInTouchMode(true);
                    binding.customerAddress3Input.setClickable(true);
                    binding.customerAddress3Input.setFocusableInTouchMode(true);
                    binding.customerStateInput.setClickable(true);
                    binding.customerStateInput.setFocusableInTouchMode(true);
                    binding.customerCityInput.setClickable(true);
                    binding.customerCityInput.setFocusableInTouchMode(true);
                    binding.customerDistrictInput.setClickable(true);
                    binding.customerDistrictInput.setFocusableInTouchMode(true);
                    binding.customerPinCodeInput.setClickable(true);
                    binding.customerPinCodeInput.setFocusableInTouchMode(true);
                }
            });

            binding.nomineeSameAddressCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (checked) {
                    nomineeAddressFromCustomer = "1";
                    String customerFullAddress1 = binding.customerAddress1Input.getText().toString().trim();
                    String customerFullAddress2 = binding.customerAddress2Input.getText().toString().trim();
                    binding.nomineeAddress1Input.setText(customerFullAddress1);
                    binding.nomineeAddress2Input.setText(customerFullAddress2);
                    binding.nomineeAddress1Input.setClickable(false);
                    binding.nomineeAddress1Input.setFocusableInTouchMode(false);
                    binding.nomineeAddress1Input.setEnabled(false);
                    binding.nomineeAddress2Input.setClickable(false);
                    binding.nomineeAddress2Input.setFocusableInTouchMode(false);
                    binding.nomineeAddress2Input.setEnabled(false);
                } else {
                    // Unchecking empties the nominee lines instead of restoring what was typed
                    // earlier.
                    nomineeAddressFromCustomer = "0";
                    binding.nomineeAddress1Input.setText("");
                    binding.nomineeAddress2Input.setText("");
                    binding.nomineeAddress1Input.setClickable(true);
                    binding.nomineeAddress1Input.setFocusableInTouchMode(true);
                    binding.nomineeAddress1Input.setEnabled(true);
                    binding.nomineeAddress2Input.setClickable(true);
                    binding.nomineeAddress2Input.setFocusableInTouchMode(true);
                    binding.nomineeAddress2Input.setEnabled(true);
                }
            });

            // Same copy-and-lock behaviour as the nominee checkbox, but no flag field records the
            // state. clearGuardianFields unchecks this box, which runs the else branch.
            binding.guardianSameAddressCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (checked) {
                    String customerFullAddress1 = binding.customerAddress1Input.getText().toString().trim();
                    String customerFullAddress2 = binding.customerAddress2Input.getText().toString().trim();
                    binding.guardianAddress1Input.setText(customerFullAddress1);
                    binding.guardianAddress2Input.setText(customerFullAddress2);
                    binding.guardianAddress1Input.setClickable(false);
                    binding.guardianAddress1Input.setFocusableInTouchMode(false);
                    binding.guardianAddress1Input.setEnabled(false);
                    binding.guardianAddress2Input.setClickable(false);
                    binding.guardianAddress2Input.setFocusableInTouchMode(false);
                    binding.guardianAddress2Input.setEnabled(false);
                } else {
                    binding.guardianAddress1Input.setText("");
                    binding.guardianAddress2Input.setText("");
                    binding.guardianAddress1Input.setClickable(true);
                    binding.guardianAddress1Input.setFocusableInTouchMode(true);
                    binding.guardianAddress1Input.setEnabled(true);
                    binding.guardianAddress2Input.setClickable(true);
                    binding.guardianAddress2Input.setFocusableInTouchMode(true);
                    binding.guardianAddress2Input.setEnabled(true);
                }
            });

            binding.customerAddress1Input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = binding.customerAddress1Input.getText().toString().trim();

                    if (binding.nomineeSameAddressCheckBox.isChecked()) {
                        binding.nomineeAddress1Input.setText(text);
                    }

                    if (binding.guardianSameAddressCheckBox.isChecked()) {
                        binding.guardianAddress1Input.setText(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            binding.customerAddress2Input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = binding.customerAddress2Input.getText().toString().trim();

                    if (binding.nomineeSameAddressCheckBox.isChecked()) {
                        binding.nomineeAddress2Input.setText(text);
                    }

                    if (binding.guardianSameAddressCheckBox.isChecked()) {
                        binding.guardianAddress2Input.setText(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // The nominee DOB picker opens on today's date, and its allowed range depends on the
            // chosen relation. Without a relation, only a toast is shown.
            binding.nomineeDobInput.setOnClickListener(view -> {
                if (!nomineeRelation.equalsIgnoreCase("")) {
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    int day = now.get(Calendar.DAY_OF_MONTH);

                    // Parents are treated as adults. The latest selectable date is today minus
                    // (years since the customer's birth year + 10). For a customer born 30
                    // calendar years ago, age = 30 + 10 = 40, so the latest allowed DOB is 40
                    // years before today, 10 years before the customer's birth year.
                    if (nomineeRelation.equalsIgnoreCase("FATHER") || nomineeRelation.equalsIgnoreCase("MOTHER")) {
                        isNomineeMinor = "N";
                        nomineeDatePicker = new DatePickerDialog(context, (datePicker, year1, month1, dayOfMonth) -> {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year1, month1, dayOfMonth);
                            binding.nomineeDobInput.setText(displayDateFormat.format(calendar.getTime()));
                            // The picker's month is zero-based, which is what Calendar.set
                            // expects, so it is passed on without adjustment. The stored value
                            // uses dashes and the shown text uses slashes.
                            nomineeDob = dateFormat.format(calendar.getTime());
                        }, year, month, day);

                        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 10;
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.YEAR, -age);
                        nomineeDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        nomineeDatePicker.show();

                    } else if (nomineeRelation.equalsIgnoreCase("Grand Father") || nomineeRelation.equalsIgnoreCase("Grand Mother")) {
                        isNomineeMinor = "N";
                        nomineeDatePicker = new DatePickerDialog(context, (datePicker, year1, month1, dayOfMonth) -> {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year1, month1, dayOfMonth);
                            binding.nomineeDobInput.setText(displayDateFormat.format(calendar.getTime()));
                            nomineeDob = dateFormat.format(calendar.getTime());
                        }, year, month, day);

                        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 30;
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.YEAR, -age);
                        nomineeDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        nomineeDatePicker.show();

                    } else {
                        // For any other relation, the picked date decides whether the nominee is a
                        // minor and whether the guardian section is shown.
                        nomineeDatePicker = new DatePickerDialog(context, (datePicker, year1, month1, dayOfMonth) -> {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year1, month1, dayOfMonth);
                            binding.nomineeDobInput.setText(displayDateFormat.format(calendar.getTime()));
                            nomineeDob = dateFormat.format(calendar.getTime());

                            try {
                                Calendar calendar1 = Calendar.getInstance();
                                // The threshold is today's month and day 18 years back. A picked
                                // date strictly earlier than it makes the nominee an adult;
                                // anything later makes them a minor.
                                calendar1.set(year - 18, month, day);

                                if (calendar.getTimeInMillis() < calendar1.getTimeInMillis()) {
                                    // Hiding the layout makes validateGuardian skip every guardian
                                    // check. Clearing first keeps stale guardian values from being
                                    // forwarded.
                                    clearGuardianFields();
                                    binding.guardianLayout.setVisibility(View.GONE);
                                    isNomineeMinor = "N";
                                } else {
                                    binding.guardianLayout.setVisibility(View.VISIBLE);
                                    isNomineeMinor = "Y";
                                }
                            } catch (Exception ignored) {
                            }
                        }, year, month, day);

                        // setMaxDate takes today before the same calendar is moved back 80 years
                        // for setMinDate, so the order of these calls matters.
                        Calendar calendar = Calendar.getInstance();
                        nomineeDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        calendar.add(Calendar.YEAR, -80);
                        long time = calendar.getTimeInMillis();
                        nomineeDatePicker.getDatePicker().setMinDate(time);
                        nomineeDatePicker.show();
                    }
                } else {
                    ToastHelper.showMessage(activity, "Please select nominee relation first");
                }
            });

            // Same relation-based ranges as the nominee picker. Choosing a guardian DOB never
            // changes isNomineeMinor or the guardian layout.
            binding.guardianDobInput.setOnClickListener(view -> {
                if (!guardianRelation.equalsIgnoreCase("")) {
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    int day = now.get(Calendar.DAY_OF_MONTH);

                    if (guardianRelation.equalsIgnoreCase("FATHER") || guardianRelation.equalsIgnoreCase("MOTHER")) {
                        guardianDatePicker = new DatePickerDialog(context, (datePicker, year1, month1, dayOfMonth) -> {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year1, month1, dayOfMonth);
                            binding.guardianDobInput.setText(displayDateFormat.format(calendar.getTime()));
                            guardianDob = dateFormat.format(calendar.getTime());
                        }, year, month, day);

                        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 10;
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.YEAR, -age);
                        guardianDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        guardianDatePicker.show();

                    } else if (guardianRelation.equalsIgnoreCase("Grand Father") || guardianRelation.equalsIgnoreCase("Grand Mother")) {
                        guardianDatePicker = new DatePickerDialog(context, (datePicker, year1, month1, dayOfMonth) -> {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year1, month1, dayOfMonth);
                            binding.guardianDobInput.setText(displayDateFormat.format(calendar.getTime()));
                            guardianDob = dateFormat.format(calendar.getTime());
                        }, year, month, day);

                        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 30;
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.YEAR, -age);
                        guardianDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        guardianDatePicker.show();

                    } else {
                        guardianDatePicker = new DatePickerDialog(context,
                                (datePicker, year1, month1, dayOfMonth) -> {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(year1, month1, dayOfMonth);
                                    binding.guardianDobInput.setText(displayDateFormat.format(calendar.getTime()));
                                    guardianDob = dateFormat.format(calendar.getTime());
                                }, year, month, day);

                        // For relations other than parents and grandparents, the latest allowed
                        // date is now minus a fixed millisecond offset, and there is no earliest
                        // date.
                        guardianDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - (568025136000L));
                        guardianDatePicker.show();
                    }
                } else {
                    ToastHelper.showMessage(activity, "Please select guardian relation first");
                }
            });

            // Only a fully validated form is forwarded. "ekycReq" carries ekycFlag, and
            // "customerState" carries customerStateCode, which only a successful PIN lookup sets,
            // not the typed state name. The nominee relation goes as a code and the guardian
            // relation as a name.
            binding.submitButton.setOnClickListener(view -> {
                if (validateAndCollectForm()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("eKycData", ekycJson);
                    bundle.putString("encData", encData);
                    bundle.putString("ekycReq", ekycFlag);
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
                    bundle.putString("maritalStatus", maritalStatus);
                    bundle.putString("occupation", occupation);
                    bundle.putString("religion", religion);
                    bundle.putString("education", education);
                    bundle.putString("annualIncome", annualIncome);

                    bundle.putString("customerAddress1", customerAddress1);
                    bundle.putString("customerAddress2", customerAddress2);
                    bundle.putString("customerAddress3", customerAddress3);
                    bundle.putString("customerPinCode", customerPinCode);
                    bundle.putString("customerDistrict", customerDistrict);
                    bundle.putString("customerState", customerStateCode);

                    bundle.putString("nomineeName", nomineeName);
                    bundle.putString("nomineeDob", nomineeDob);
                    bundle.putString("nomineeRelationValue", nomineeRelationValue);
                    bundle.putString("nomineeAddress1", nomineeAddress1);
                    bundle.putString("nomineeAddress2", nomineeAddress2);
                    bundle.putString("isNomineeMinor", isNomineeMinor);

                    bundle.putString("guardianName", guardianName);
                    bundle.putString("guardianDob", guardianDob);
                    bundle.putString("guardianRelation", guardianRelation);
                    bundle.putString("guardianAddress1", guardianAddress1);
                    bundle.putString("guardianAddress2", guardianAddress2);

                    bundle.putString("lat", lat);
                    bundle.putString("lng", lng);

                    // This fragment stays underneath the new one, so its fields survive for a back
                    // navigation.
                    replaceFragment(new CasaKycFragment(), bundle);
                }
            });

            // customerPinCode is updated on every edit. Any edit that leaves exactly six
            // characters, whether typed or filled from Aadhaar, starts a new network lookup.
            binding.customerPinCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    customerPinCode = s.toString();

                    if (customerPinCode.length() == 6) {
                        validatePinCode();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reads every input back into its field, trimmed, then runs the customer, nominee and guardian
     * checks in that order, stopping at the first failure. This overwrites customerDistrict and
     * customerStateName with the input text; customerStateCode is not read from the UI.
     */
    public final boolean validateAndCollectForm() {
        customerAddress1 = binding.customerAddress1Input.getText().toString().trim();
        customerAddress2 = binding.customerAddress2Input.getText().toString().trim();
        customerAddress3 = binding.customerAddress3Input.getText().toString().trim();
        customerStateName = binding.customerStateInput.getText().toString().trim();
        customerCity = binding.customerCityInput.getText().toString().trim();
        customerDistrict = binding.customerDistrictInput.getText().toString().trim();
        customerPinCode = binding.customerPinCodeInput.getText().toString().trim();
        // The country is fixed rather than taken from any input.
        customerCountry = "India";

        nomineeName = binding.nomineeNameInput.getText().toString().trim();
        nomineeAddress1 = binding.nomineeAddress1Input.getText().toString().trim();
        nomineeAddress2 = binding.nomineeAddress2Input.getText().toString().trim();

        guardianName = binding.guardianNameInput.getText().toString().trim();
        guardianAddress1 = binding.guardianAddress1Input.getText().toString().trim();
        guardianAddress2 = binding.guardianAddress2Input.getText().toString().trim();

        if (!validateCustomerAddress()) {
            return false;
        }

        if (!validateNominee()) {
            return false;
        }

        return validateGuardian();
    }

    public final boolean validateCustomerAddress() {
        if (!binding.aadhaarAddressCheckBox.isChecked()) {
            if (TextUtils.isEmpty(customerAddress1)) {
                showFieldError(binding.customerAddress1Input);
                return false;
            }

            if (TextUtils.isEmpty(customerStateName)) {
                showFieldError(binding.customerStateInput);
                return false;
            }

            if (TextUtils.isEmpty(customerCity)) {
                showFieldError(binding.customerCityInput);
                return false;
            }

            if (TextUtils.isEmpty(customerDistrict)) {
                showFieldError(binding.customerDistrictInput);
                return false;
            }

            if (customerPinCode.length() != 6) {
                showFieldError(binding.customerPinCodeInput);
                return false;
            }
        }

        return true;
    }

    /**
     * The relation is checked first, so a user sees one message at a time in the order of the
     * form. DOB and relation use toasts because those inputs are pickers, not typed text.
     */
    public final boolean validateNominee() {
        if (TextUtils.isEmpty(nomineeRelation)) {
            ToastHelper.showMessage(activity, "Please select nominee relation");
            return false;
        }

        if (TextUtils.isEmpty(nomineeName)) {
            showFieldError(binding.nomineeNameInput);
            return false;
        }

        if (TextUtils.isEmpty(nomineeDob)) {
            ToastHelper.showMessage(activity, "Please select nominee date of birth");
            return false;
        }

        if (TextUtils.isEmpty(nomineeAddress1)) {
            showFieldError(binding.nomineeAddress1Input);
            return false;
        }
        return true;
    }

    public final boolean validateGuardian() {
        if (binding.guardianLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(guardianRelation)) {
                ToastHelper.showMessage(activity, "Please select guardian relation");
                return false;
            }
            if (TextUtils.isEmpty(guardianName)) {
                showFieldError(binding.guardianNameInput);
                return false;
            }

            if (TextUtils.isEmpty(guardianDob)) {
                ToastHelper.showMessage(activity, "Please select guardian date of birth");
                return false;
            }

            if (TextUtils.isEmpty(guardianAddress1)) {
                showFieldError(binding.guardianAddress1Input);
                return false;
            }

            if (TextUtils.isEmpty(guardianAddress2)) {
                showFieldError(binding.guardianAddress2Input);
                return false;
            }
        }

        return true;
    }

    /**
     * Resets guardian state both in the fields and in the UI. Unchecking the same-address box also
     * re-enables the guardian address lines through that box's listener.
     */
    public final void clearGuardianFields() {
        guardianRelation = "";
        resetGuardianRelationSpinner();
        binding.guardianNameInput.setText("");
        guardianDob = "";
        binding.guardianDobInput.setText("");
        binding.guardianAddress1Input.setText("");
        binding.guardianAddress2Input.setText("");
        binding.guardianSameAddressCheckBox.setChecked(false);
    }

    private void resetGuardianRelationSpinner() {
        // Resets the spinner by building a new HintSpinner over the same relation lists. A new
        // selection stores the code and name and clears any guardian DOB, because the allowed DOB
        // range depends on the relation.
        new HintSpinner<>(binding.guardianRelationSpinner, new HintAdapter<>(requireActivity(), "Select Relation", relationNames), (i, o1) -> {
            guardianRelationCode = (String) relationCodes.get(i);
            guardianRelation = (String) relationNames.get(i);
            binding.guardianDobInput.setText("");
            guardianDob = "";
        }).init();
    }

    /**
     * Focus moves to the first failing input, and its error text is "Required".
     */
    public final void showFieldError(AppCompatEditText editText) {
        editText.requestFocus();
        editText.setError("Required");
    }

    /**
     * Copies the arguments, parses the customer's birth year and builds the relation lists used by
     * both spinners. Everything runs inside one try block, so a failure leaves later fields null.
     */
    public final void setupRelationSpinners() {
        try {
            // Locale.US keeps the formatted digits and separators the same whatever the device
            // locale is.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            ekycFlag = getArguments().getString("ekycFlag");
            eKycData = getArguments().getString("eKycData");
            encData = getArguments().getString("encData");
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
            lat = getArguments().getString("lat");
            lng = getArguments().getString("lng");
            // Takes the third dash-separated part of the e-KYC "DOB" value as the year, so a
            // day-month-year string is expected. Any other shape throws, and the relation lists
            // are then never built.
            birthYear = Integer.parseInt(new JSONObject(eKycData).getJSONObject("data").getString("DOB").split("-")[2]);
            // Reads the static master data held by HostCasaActivity, so it must be loaded before
            // this fragment is created.
            JSONArray nomineeRelations = HostCasaActivity.masterResponse.getJSONObject("data").getJSONArray("NomineeRelation");
            relationNames = new ArrayList<>();
            relationCodes = new ArrayList<>();

            for (int i = 0; i < nomineeRelations.length(); i++) {
                JSONObject object = nomineeRelations.getJSONObject(i);
                String code = object.getString("Code");
                String relation = object.getString("Relationship");

                // Since && binds tighter than ||, each line is one exclusion rule, compared
                // without case. A male customer loses "Husband" and a female loses "Wife". A
                // "Single" customer also loses spouse, in-law, son and daughter entries; for a
                // single male, both Husband and Wife are dropped.
                if (gender.equalsIgnoreCase("M") && relation.equalsIgnoreCase("Husband") ||
                        gender.equalsIgnoreCase("F") && relation.equalsIgnoreCase("Wife") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("Husband") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("Wife") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("FATHER-IN-LAW") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("MOTHER-IN-LAW") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("BROTHER-IN-LAW") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("SISTER IN LAW") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("SON-IN-LAW") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("DAUGHTER-IN-LAW") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("SON") ||
                        maritalStatus.equalsIgnoreCase("Single") && relation.equalsIgnoreCase("DAUGHTER")) {
                    continue;
                }

                // Adding name and code together keeps the two lists index-aligned for the spinner
                // callbacks.
                relationNames.add(relation);
                relationCodes.add(code);
            }

            // Picking a nominee relation clears the nominee DOB and name, prefills the name with
            // fatherName for "FATHER", hides and clears the guardian section, and rebuilds the
            // guardian spinner. Any earlier minor decision is discarded until a new DOB is picked.
            new HintSpinner<>(binding.nomineeRelationSpinner, new HintAdapter<>(requireActivity(), "Select Relation", relationNames), (position, o) -> {
                nomineeRelationValue = (String) relationCodes.get(position);
                nomineeRelation = (String) relationNames.get(position);
                binding.nomineeDobInput.setText("");
                binding.nomineeNameInput.setText("");
                nomineeDob = "";

                if (nomineeRelation.equalsIgnoreCase("FATHER")) {
                    binding.nomineeNameInput.setText(fatherName);
                }

                binding.guardianLayout.setVisibility(View.GONE);
                clearGuardianFields();

                new HintSpinner<>(binding.guardianRelationSpinner, new HintAdapter<>(requireActivity(), "Select Relation", relationNames), (i, o1) -> {
                    guardianRelationCode = (String) relationCodes.get(i);
                    guardianRelation = (String) relationNames.get(i);
                    binding.guardianDobInput.setText("");
                    guardianDob = "";
                }).init();

            }).init();
        } catch (Exception e) {
            // Only logged. Fields assigned before the failure keep their values, and the spinners
            // may be left without adapters.
            Log.d("MASTER_DATA_EXCEPTION", "getSetData: " + e.getLocalizedMessage());
        }
    }

    /**
     * Shows a modal progress dialog, then asynchronously looks up the PIN with encData, the PIN
     * and the location.
     */
    public final void validatePinCode() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();

        RetrofitClient.getInstance()
                .getApi()
                .validatePinCodeCasa(encData, "YOUR_API_KEY", customerPinCode, lat, lng)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            try {
                                // The body is turned into text with String.valueOf and parsed as
                                // JSON. Success requires the "response_code" string "200".
                                JSONObject data = new JSONObject(String.valueOf(response.body()));
                                String responseCode = data.getString("response_code");
                                String message;
                                if (responseCode.equalsIgnoreCase("200")) {
                                    JSONObject pinCodeData = data.getJSONObject("data");
                                    // This is the only place customerStateCode is assigned, and
                                    // submit forwards it as "customerState".
                                    customerStateCode = pinCodeData.getString("StateCode");
                                    customerDistrict = pinCodeData.getString("DistrictName");
                                    customerStateName = pinCodeData.getString("StateName");
                                    binding.customerStateInput.setText(customerStateName);
                                    binding.customerDistrictInput.setText(customerDistrict);
                                } else {
                                    // A non-200 code returns the server message to the caller as a
                                    // failure result and closes the host activity.
                                    message = data.getString("message");
                                    Intent intent = new Intent();
                                    intent.putExtra("status", false);
                                    intent.putExtra("response", 1);
                                    intent.putExtra("message", message);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }
                                progressDialog.dismiss();
                                // Returning here skips the finish() at the end of the method. Only
                                // a "200" response leaves the activity open.
                                return;
                            } catch (Exception exception) {
                                // For example, a successful HTTP response without a "data" object
                                // lands here. The error message becomes the result, and execution
                                // then falls through to the finish() below.
                                progressDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("status", false);
                                intent.putExtra("response", 1);
                                intent.putExtra("message", exception.getLocalizedMessage());
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                        } else {
                            // An HTTP error status reports response.message() and also reaches the
                            // finish() below.
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            intent.putExtra("message", response.message());
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Network or conversion failures close the host activity with the same
                        // failure-result shape as the other error paths.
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
     * Uses add, not replace, so this fragment's view stays in R.id.replaceLayout beneath the new
     * one. The back-stack entry lets a back press pop the new fragment and return here. The
     * arguments must be set before commit so the new fragment can read them.
     */
    public final void replaceFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.replaceLayout, fragment);
        transaction.addToBackStack("MobileVerifyFinoFragment");
        transaction.commit();
    }
}
