/*
 * Shows a three-column grid menu for one of two pages and runs the network flows behind some of
 * its entries. The page number comes from the newInstance arguments, and the two menu lists are
 * static arrays in Constants that LoginLib builds on first use. For member type "3", an entry
 * tapped on page 1 fetches an access key and opens NPHomePage with the cached location strings.
 * Entry 607 on page 2 chains SOAP calls: onboarding status, an optional prefilled form that posts
 * an update, and then wallet parameters that launch DmtHostActivity. Each call wraps an XML
 * request with baseActivity.soapRequestdata, posts it, and parses the JSON object embedded in the
 * reply text.
 */
package com.talvetia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.LoginLib;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.adapter.GridviewAdapter;
import com.nornenix.NPHomePage;

import it.services.pspwdmt.ui.DmtHostActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements PermissionListener {
    /**
     * Bundle key for the page number; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";

    private String[] menuList, menuIconList;
    /**
     * Only the values 1 and 2 select a menu; any other value leaves the grid without an adapter.
     */
    private int pagePosition;
    private RecyclerView menuRecycler;
    /**
     * Filled from a successful access-key reply in GetAccesKey and forwarded as extras to
     * NPHomePage.
     */
    String sessionid, accesskey, accesstimeout;
    Integer colorcode;
    /**
     * Set in onAttach and used afterwards for the SOAP envelope, the theme and the title, so it is
     * null before attachment.
     */
    private BaseActivity baseActivity;
    /**
     * Stays null until getlocation finds no cached fix; while it is null, hasPermissions treats it
     * as fully granted.
     */
    String[] PERMISSIONS;
    private EasyLocationUtility locationUtility;
    /**
     * The three location strings start empty and are only replaced once a fix arrives, so
     * NPHomePage can receive empty values.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private PermissionHelper permissionHelper;
    RelativeLayout rootlayout;
    /**
     * Static, so every instance of this fragment shares it; showPPIWalletOnBoardingDialog fills it
     * from the database only while it is empty, and getStateId and getStateNameList read it.
     */
    public static ArrayList<StateData> stateFinalArray = new ArrayList<>();

    /**
     * Stores the position in the fragment arguments, which Android restores when it re-creates the
     * fragment, unlike a constructor parameter.
     */
    public static HomeFragment newInstance(int position) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to BaseActivity, so the fragment depends on being hosted by one.
        if (context instanceof Activity) {
            baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the key is absent, and 0 matches neither menu page.
        pagePosition = requireArguments().getInt(ARG_POSITION, 0);
        locationUtility = new EasyLocationUtility(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions,

                grantResults);
        // Once every entry in PERMISSIONS is granted after any permission result, the location
        // lookup is retried.
        if (hasPermissions(getContext(), PERMISSIONS)) {
            getlocation();

        }
    }

    private void getlocation() {
        // Runs only when both fine and coarse location are granted; otherwise nothing happens and
        // the location strings keep their old values.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Coarse accuracy with no cost allowed; passing false to getBestProvider lets it
            // return a provider even if that provider is disabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            // Returns the provider's cached fix, which can be null when none has been recorded
            // yet.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {

                // Concatenating with "" turns each double into decimal text, so a latitude of 12.5
                // becomes "12.5".
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();

            } else {
                // With no cached fix a single update is requested from the provider, and fine
                // location is asked for. requestPermission prompts only when a listed permission is
                // still missing.
                LocationPermissionActivity.requestSingleFix(locationManager, provider, loc -> {
                    // The callback runs later, so an access-key request made before it arrives
                    // still sends the previous, possibly empty, strings.
                    latitude = "" + loc.getLatitude();
                    longitude = "" + loc.getLongitude();
                    accuracy = "" + loc.getAccuracy();
                });
                // A fresh utility is built from the current activity, and fine location is then
                // requested.
                locationUtility = new EasyLocationUtility(getActivity());
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }


    /**
     * Returns true for a null context, a null array or an empty array, and returns false at the
     * first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if (context != null && permissions != null) {

            for (String permission : permissions)
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;

                }

        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The config holds the layout, grid manager and title; the layout and title are read back
        // a few lines below.
        RecyclerViewConfiguration config = new RecyclerViewConfiguration();
        config.setLayoutResource(R.layout.fragment_home);
        config.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        config.setTitleResource(R.string.app_name);

        View rootView = inflater.inflate(config.getLayoutResource(), container, false);
        menuRecycler = rootView.findViewById(R.id.gridView1);

        // Theme and title are applied to the host activity, not to the fragment's view.
        baseActivity.setTheme(config.getStyleResource());
        config.getLayoutManager();
        baseActivity.setTitle(config.getTitleResource());
        rootlayout=rootView.findViewById(R.id.rootLayout);
        // Only member type "3" gets working tap handlers; every other member type gets handlers
        // that do nothing.
        if (ResponseString.getMemberType().equals("3")) {
            if (pagePosition == 1) {
                // Built lazily into a static list, so later instances reuse it for as long as it
                // stays non-null.
                if (Constants.finalArray == null) {
                    LoginLib.setHashMap();
                    LoginLib.setFunctions();
                }

                GridviewAdapter customGridAdapter = new GridviewAdapter(getContext(), R.layout.gridview_row, Constants.finalArray, rootlayout, new clearControl() {
                    @Override
                    public void onClearControl() {

                    }


                    @Override
                    public void selectCall(int mappingId) {

                        // A mapping id of -1 sends true, which adds the Sertype "6" and ATstatus
                        // extras; any other id still fetches a key and opens NPHomePage without
                        // them.
                        GetAccesKey(mappingId == -1);
                    }
                });

                // The recycler gets its own three-column manager here, so twelve entries fill four
                // rows.
                menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                menuRecycler.setAdapter(customGridAdapter);

                return rootView;

            } else if (pagePosition == 2) {
                // Same lazy build as page 1, but through a different pair of LoginLib calls and a
                // different static list.
                if (Constants.finalArraytwo == null) {

                    LoginLib.setHashMapfun();
                    LoginLib.setFunctionsmenu();
                }

                GridviewAdapter customGridAdapter = new GridviewAdapter(getContext(), R.layout.gridview_row, Constants.finalArraytwo, rootlayout, new clearControl() {
                    @Override
                    public void onClearControl() {

                    }
                    @Override
                    public void selectCall(int mappingId) {
                        // Only id 607 starts the onboarding chain; every other entry on this page
                        // does nothing when tapped.
                        if(mappingId==607){
                            getMemberOnBoardingForPPI();
                        }


                    }
                });
                menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                menuRecycler.setAdapter(customGridAdapter);

                return rootView;
            }
        } else {
            if (pagePosition == 1) {


                // For non-type-3 members the grid is filled in the same way, but taps are ignored.
                if (Constants.finalArray == null) {

                    LoginLib.setHashMap();
                    LoginLib.setFunctions();
                }

                GridviewAdapter customGridAdapter = new GridviewAdapter(getContext(), R.layout.gridview_row, Constants.finalArray, rootlayout, new clearControl() {
                    @Override
                    public void onClearControl() {

                    }


                    @Override
                    public void selectCall(int mappingId) {

                    }
                });
                menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                menuRecycler.setAdapter(customGridAdapter);

                return rootView;

            } else if (pagePosition == 2) {

                if (Constants.finalArraytwo == null) {

                    LoginLib.setHashMapfun();
                    LoginLib.setFunctionsmenu();
                }

                GridviewAdapter customGridAdapter = new GridviewAdapter(getContext(), R.layout.gridview_row, Constants.finalArraytwo, rootlayout, new clearControl() {
                    @Override
                    public void onClearControl() {

                    }


                    @Override
                    public void selectCall(int mappingId) {

                    }
                });
                menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                menuRecycler.setAdapter(customGridAdapter);
            }
        }
        // Reached for positions other than 1 and 2, and for non-type-3 members on page 2,
        // returning the inflated layout.
        return rootView;

    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permission) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permission) {
        // When the granted count equals the requested count, requestPermission is called again; it
        // prompts only while BasePage.hasPermissions still reports one missing.
        if (PERMISSIONS.length == permission.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * Shows a progress dialog and asks for the member's onboarding status; the dialog stays open
     * when TFAS is 1, because getPPIWalletParams closes it when that request returns.
     */
    void getMemberOnBoardingForPPI() {

        try {
            if (BasePage.isInternetConnected(requireActivity())) {

                BasePage.showProgressDialog(requireActivity());
                // The request carries the request type plus the session mobile number and SMS
                // password from ResponseString, and soapRequestdata wraps it under a method name
                // that is also used as the request tag.
                String req = "<MRREQ><REQTYPE>PSPPPIMO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" + "</MRREQ>";
                req = baseActivity.soapRequestdata(req, "PSPPI_MonBoarding");

                AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setTag("PSPPI_MonBoarding")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty body only closes the dialog and shows no message.
                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON is cut from the first "{" to the last "}"
                                        // inclusive, so with "{" at index 120 and the last "}" at
                                        // 300, substring(120, 301) keeps 181 characters; a reply
                                        // with no braces throws and lands in the catch.
                                        JSONObject responseObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject jsonObject = responseObject.getJSONObject("MRRESP");

                                        // STCODE 0 means success, and STMSG is then an object; on
                                        // any other code STMSG is read as text and shown.
                                        if (jsonObject.getInt("STCODE") == 0) {

                                            JSONObject msgObj = jsonObject.getJSONObject("STMSG");

                                            // TFAS 1 goes straight to the wallet parameters; any
                                            // other value opens the form prefilled from msgObj.
                                            if (msgObj.getInt("TFAS") == 1) {

                                                getPPIWalletParams();
                                            } else {

                                                BasePage.closeProgressDialog();

                                                showPPIWalletOnBoardingDialog(msgObj);

                                            }
                                        } else {
                                            BasePage.closeProgressDialog();

                                            BasePage.toastValidationMessage(requireActivity(), jsonObject.getString("STMSG"), com.norvalia.R.drawable.error);
                                        }
                                    } catch (Exception e) {

                                        // Parse errors and missing keys end here, with the dialog
                                        // closed and a generic error shown.
                                        BasePage.closeProgressDialog();

                                        e.printStackTrace();

                                        BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();

                                // The code and body are logged only when the error code is
                                // nonzero; the detail is logged in both cases.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("PPIWallet", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PPIWallet", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PPIWallet", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PPIWallet", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            }
            else {
                BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            // Catches failures while building or posting the request, such as requireActivity
            // throwing when the fragment is detached.
            BasePage.closeProgressDialog();

            e.printStackTrace();

        }
    }

    /**
     * Shows no progress dialog of its own and closes whichever one is open when the request
     * finishes, so callers can leave theirs running.
     */
    void getPPIWalletParams() {

        try {
            if (BasePage.isInternetConnected(requireActivity())) {
                String req = "<MRREQ><REQTYPE>PSPPIP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" + "</MRREQ>";
                req = baseActivity.soapRequestdata(req, "PSPPI_GetParameter");

                AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setTag("PSPPI_GetParameter")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // Closed before the empty check, so even an empty reply clears the
                                // dialog.
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {

                                        JSONObject responseObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject jsonObject = responseObject.getJSONObject("MRRESP");

                                        if (jsonObject.getInt("STCODE") == 0) {

                                            JSONObject msgObj = jsonObject.getJSONObject("STMSG");

                                            // optString gives "" for a missing PID or PKEY, so the
                                            // activity can start with empty partner values.
                                            Intent intent_ppiwallet = new Intent(requireActivity(), DmtHostActivity.class);
                                            intent_ppiwallet.putExtra("partnerId", msgObj.optString("PID"));
                                            intent_ppiwallet.putExtra("partnerApiKey", msgObj.optString("PKEY"));
                                            intent_ppiwallet.putExtra("merchantCode", ResponseString.getMemberCode());
                                            // Launched through HomePage's static launcher, so the
                                            // result goes to that launcher's callback and not to
                                            // this fragment.
                                            HomePage.dmtPwLauncher.launch(intent_ppiwallet);

                                        } else {
                                            BasePage.toastValidationMessage(requireActivity(), jsonObject.getString("STMSG"), com.norvalia.R.drawable.error);
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();

                                        BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();

                                if (anError.getErrorCode() != 0) {
                                    Log.d("PPIWallet", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PPIWallet", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PPIWallet", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PPIWallet", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                // Also closes a dialog left open by a caller before reporting the missing
                // connection.
                BasePage.closeProgressDialog();
                BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Builds the onboarding form from the STMSG object; optString leaves a field blank when its
     * key is absent.
     */
    void showPPIWalletOnBoardingDialog(JSONObject jsonObject){

        Dialog dialog_ppi_onboarding = new Dialog(requireActivity());
        dialog_ppi_onboarding.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        dialog_ppi_onboarding.setContentView(R.layout.activity_ppi_onboarding);

        EditText merchant_id = dialog_ppi_onboarding.findViewById(R.id.et_merchant_id);
        EditText merchant_name = dialog_ppi_onboarding.findViewById(R.id.et_merchant_name);
        EditText firm_name = dialog_ppi_onboarding.findViewById(R.id.et_firm_name);
        EditText merchant_no = dialog_ppi_onboarding.findViewById(R.id.et_merchant_no);
        EditText email_id = dialog_ppi_onboarding.findViewById(R.id.et_email_id);
        EditText address = dialog_ppi_onboarding.findViewById(R.id.et_address);
        EditText pincode = dialog_ppi_onboarding.findViewById(R.id.et_pincode);
        EditText pan = dialog_ppi_onboarding.findViewById(R.id.et_pan);
        AutoCompleteTextView state = dialog_ppi_onboarding.findViewById(R.id.et_state);

        merchant_id.setText(jsonObject.optString("MID"));
        merchant_name.setText(jsonObject.optString("MNAME"));
        firm_name.setText(jsonObject.optString("MFIRMNAME"));
        merchant_no.setText(jsonObject.optString("MPHON"));
        email_id.setText(jsonObject.optString("MEMAIL"));
        address.setText(jsonObject.optString("MADD"));
        pincode.setText(jsonObject.optString("MPCODE"));
        pan.setText(jsonObject.optString("MPAN"));
        state.setText(jsonObject.optString("MSTATENAME"));


        TextView btn_cancel = dialog_ppi_onboarding.findViewById(R.id.btn_cancel);
        TextView btn_submit = dialog_ppi_onboarding.findViewById(R.id.btn_submit);
        // Loaded from the database only while the shared list is empty, so an empty table triggers
        // a reload every time.
        if(stateFinalArray.isEmpty()){
            stateFinalArray = new BasePage().GetStateList(requireActivity(), DatabaseHelper.sqtable_StateInfo);
        }

        ArrayList<StateData> stateList = new ArrayList<>();
        ArrayList<String> stateNameList = getStateNameList();
        // With a threshold of 1, suggestions appear after the first typed character.
        state.setThreshold(1);
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_dropdown_item_1line, stateNameList);
        state.setAdapter(stateAdapter);
        btn_cancel.setOnClickListener(v -> {
            dialog_ppi_onboarding.dismiss();
        });
        btn_submit.setOnClickListener(v -> {
            // Resolved before the field checks; text that matches no state name, ignoring case,
            // gives 0 and fails the last check.
            int stateId = getStateId(state.getText().toString().trim());
            // Checks run in order; the first blank field shows a message and returns, leaving the
            // dialog open so input is kept.
            if (merchant_id.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Merchant ID is required", com.norvalia.R.drawable.error);
                return;
            }
            if (merchant_name.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Merchant Name is required", com.norvalia.R.drawable.error);
                return;
            }
            if (firm_name.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Firm Name is required", com.norvalia.R.drawable.error);
                return;
            }
            if (merchant_no.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Merchant Mobile No. is required", com.norvalia.R.drawable.error);
                return;
            }
            if (email_id.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Email ID is required", com.norvalia.R.drawable.error);
                return;
            }
            if (pan.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "PAN is required", com.norvalia.R.drawable.error);
                return;
            }
            if (address.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Address is required", com.norvalia.R.drawable.error);
                return;
            }
            if (pincode.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "Pincode is required", com.norvalia.R.drawable.error);
                return;
            }
            if (stateId==0) {
                BasePage.toastValidationMessage(requireActivity(), "Invalid State", com.norvalia.R.drawable.error);
                return;
            }

            // Dismissed only after every check passes, right before the update request.
            dialog_ppi_onboarding.dismiss();
            // Sends the trimmed values together with both the resolved state id and the typed
            // state name.
            doMemberOnBoarding(
                    merchant_id.getText().toString().trim(),
                    merchant_name.getText().toString().trim(),
                    firm_name.getText().toString().trim(),
                    merchant_no.getText().toString().trim(),
                    email_id.getText().toString().trim(),
                    pan.getText().toString().trim(),
                    address.getText().toString().trim(),
                    pincode.getText().toString().trim(),
                    stateId, state.getText().toString().trim()
            );
        });

        dialog_ppi_onboarding.show();

    }

    /**
     * Linear scan in which the first case-insensitive match wins; 0 means not found and is also
     * returned for an empty list.
     */
    int getStateId(String stateName) {
        for (int i = 0; i < stateFinalArray.size(); i++) {
            if (stateFinalArray.get(i).getStateName().equalsIgnoreCase(stateName)) {
                return stateFinalArray.get(i).getStateID();
            }
        }
        return 0;
    }

    /**
     * Copies the names in list order, keeping duplicates, for the autocomplete adapter.
     */
    ArrayList<String> getStateNameList() {
        ArrayList<String> stateList = new ArrayList<>();
        for (int i = 0; i < stateFinalArray.size(); i++) {
            stateList.add(stateFinalArray.get(i).getStateName());
        }
        return stateList;
    }

    /**
     * The ampersand is replaced first so the entities added after it are not escaped again:
     * "A&B<1>" becomes "A&amp;B&lt;1&gt;", while replacing "&" last would turn "&lt;" into
     * "&amp;lt;".
     */
    private static String xmlEscape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Shows its own progress dialog and closes it on any reply; on success getPPIWalletParams then
     * runs without a dialog.
     */
    void doMemberOnBoarding(String merchantId, String merchantName, String firmName, String mobile, String email, String PAN, String address, String pincode, int state, String stateName) {

        try {
            if (BasePage.isInternetConnected(requireActivity())) {

                BasePage.showProgressDialog(requireActivity());
                // Values are inserted into the XML as entered, after trimming and XML escaping.
                String req = "<MRREQ>" +
                        "<REQTYPE>PSPPPIMOU</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<MID>" + xmlEscape(merchantId) + "</MID>" +
                        "<MNAME>" + xmlEscape(merchantName) + "</MNAME>" +
                        "<MFIRMNAME>" + xmlEscape(firmName) + "</MFIRMNAME>" +
                        "<MPHON>" + xmlEscape(mobile) + "</MPHON>" +
                        "<MEMAIL>" + xmlEscape(email) + "</MEMAIL>" +
                        "<MADD>" + xmlEscape(address) + "</MADD>" +
                        "<MPCODE>" + xmlEscape(pincode) + "</MPCODE>" +
                        "<MPAN>" + xmlEscape(PAN) + "</MPAN>" +
                        "<MSTATE>" + xmlEscape(stateName) + "</MSTATE>" +
                        "<MSTATEID>" + state + "</MSTATEID>" +
                        "</MRREQ>";
                // Same envelope and endpoint as the status request, under the update method name.
                req = baseActivity.soapRequestdata(req, "PSPPI_MonBoardingUpdate");

                AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setTag("PSPPI_MonBoardingUpdate")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {

                                        JSONObject responseObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject jsonObject = responseObject.getJSONObject("MRRESP");

                                        if (jsonObject.getInt("STCODE") == 0) {

                                            // A successful update continues to the wallet
                                            // parameters, which launch the wallet host activity.
                                            getPPIWalletParams();

                                        } else {
                                            BasePage.toastValidationMessage(requireActivity(), jsonObject.getString("STMSG"), com.norvalia.R.drawable.error);
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();

                                        BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();

                                if (anError.getErrorCode() != 0) {
                                    Log.d("PPIWallet", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PPIWallet", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PPIWallet", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PPIWallet", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                BasePage.toastValidationMessage(requireActivity(), getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Asks for a session id and access key, adding the notification key as DID; the endpoint comes
     * from CommonSettingGeSe, and AEPSTrig decides whether the extra service fields are sent.
     */
    private void GetAccesKey(boolean AEPSTrig) {
        try {
            if (BasePage.isInternetConnected(getActivity())) {
                BasePage.showProgressDialog(getActivity());
                String req = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DID>" + ResponseString.getNotifyKey() + "</DID></MRREQ>";
                req = baseActivity.soapRequestdata(req, "NWLA_GetAccessKey");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setTag("NWLA_GetAccessKey")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(final String response) {
                                if (!response.isEmpty()) {


                                    try {
                                        // Closed before parsing, so a later failure in this block
                                        // still leaves no dialog open.
                                        BasePage.closeProgressDialog();
                                        JSONObject root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject jsonObject = root.getJSONObject("MRRESP");
                                        if (jsonObject.getInt("STCODE") == 0) {
                                            String Status = jsonObject.getString("STMSG");
                                            // getString throws on a missing key, so an incomplete
                                            // reply goes to the catch with the common error.
                                            sessionid = jsonObject.getString("SESSIONID");
                                            accesskey = jsonObject.getString("ACCESSKEY");
                                            accesstimeout = jsonObject.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null) {

                                                Intent intent = new Intent(getActivity(), NPHomePage.class);
                                                intent.putExtra("sesionkey", sessionid);
                                                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                intent.putExtra("accesskey", accesskey);
                                                intent.putExtra("Latitude", latitude);
                                                intent.putExtra("Longitude", longitude);
                                                intent.putExtra("Accuracy", accuracy);
                                                // Set only when the tapped entry had the mapping id
                                                // -1.
                                                if (AEPSTrig) {
                                                    intent.putExtra("Sertype", "6");
                                                    intent.putExtra("ATstatus", true);
                                                }
                                                intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                intent.putExtra("Colour", "#f1757a");
                                                // The outcome comes back through the fragment's
                                                // activity result with request code
                                                // Constants.nps_result_code.
                                                startActivityForResult(intent, Constants.nps_result_code);

                                            } else {
                                                BasePage.toastValidationMessage(getActivity(), "Empty Response", com.norvalia.R.drawable.error);

                                            }

                                        } else {
                                            BasePage.toastValidationMessage(getActivity(), jsonObject.getString("STMSG"), com.norvalia.R.drawable.error);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(getActivity(), getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                                    }

                                } else {
                                    BasePage.closeProgressDialog();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(getActivity(), getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Non-cancelable dialog whose single button opens this app's details screen in system
     * settings, using request code 100.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);

            }
        });
        builder.show();
    }

    private void requestPermission(String[] permissions) {
        // Prompts only when some permission is missing, asking for the whole LOCATION group with
        // request code 5000.
        if (!BasePage.hasPermissions(getActivity(), permissions)) {
            // Results go to the host activity cast to PermissionListener, not to this fragment's
            // own listener methods, so the host has to implement that interface.
            permissionHelper = PermissionHelper.Builder()
                    .with(getActivity())
                    .requestCode(5000)
                    .setPermissionResultCallback((PermissionListener) getActivity())
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }
}
