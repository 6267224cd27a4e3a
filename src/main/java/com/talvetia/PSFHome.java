/*
 * Gates entry to a service screen on a server-side two-factor status, and runs whatever step that
 * status asks for before the pager fragment opens. onCreate either shows
 * PSFHorizontalPagerFragment at once, when preferences hold an earlier success for the current
 * member code, or calls check2FAStatus. Its TFAS value picks one of three paths: open the screen
 * and cache success, show a biometric KYC dialog, or fetch onboarding parameters and launch
 * HostActivity. The KYC path chains an RD service info request, a capture request and
 * doActiveAgent; the onboarding path comes back through onboardLauncher to updatedOnBoardResponse.
 * Both chains end, on success, in a fresh check2FAStatus, so the server decides again what comes
 * next. Every server call posts a SOAP body to OtherService.asmx and parses a JSON object cut out
 * of the reply.
 */
package com.talvetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.psfinosuvidhaa.PSFHorizontalPagerFragment;
import com.solritra.psfinosuvidhaa.utils.XmlUtils;
import com.paysprint.onboardinglib.activities.HostActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class PSFHome extends BaseActivity {

    /**
     * Opened in onCreate. Holds the cached success flag and member code that let onCreate skip the
     * status call on later starts.
     */
    SharedPreferences sharedPreferences;
    /**
     * JSON copy of the extras sent to HostActivity, built in setGetMemberOnboardperaResponse and
     * sent back HTML-encoded in the REQUEST element of the update call. It stays empty if
     * onboarding was never launched in this activity instance.
     */
    String requestParameter = "";
    /**
     * REFNO from the onboarding parameters, stored before HostActivity starts and echoed in the
     * REFNO element by updatedOnBoardResponse.
     */
    String refNo = "";
    /**
     * Registered in onCreate. Its callback passes the returned Intent, which may be null, to
     * onBoardingSdkResponse.
     */
    ActivityResultLauncher<Intent> onboardLauncher;

    /**
     * Request codes that onActivityResult uses to tell the RD service info reply from the capture
     * reply, so the two values must stay distinct.
     */
    int PSF_SERVICE_INFO = 7006;
    int PSF_RD_SERVICE_CAPTURE = 7000;

    /**
     * AANO from the last successful status reply, used to prefill the ID field of the KYC dialog.
     * An empty value makes the dialog fall back to ResponseString.getAadharNo().
     */
    String aadhaarNo = "";

    /**
     * Preference keys. successKey flags that a status reply once allowed the screen, and rtCode
     * stores the member code it was allowed for, so a different member on the same device still
     * goes through check2FAStatus.
     */
    final String successKey = "isSuccess";
    final String rtCode = "rtCode";
    /**
     * Created by showActiveAgentDialog. etAadhaarNo and etCustNo stay null until that dialog is
     * built, which onRDServiceCaptureResponse checks before reading them.
     */
    Dialog dialogKYC;
    EditText etAadhaarNo, etCustNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrcmn_mtransfer_home);

        // Both values must match for the shortcut. For example, a stored flag of true with a
        // stored code that differs from ResponseString.getMemberCode() still falls through to
        // check2FAStatus.
        sharedPreferences = getSharedPreferences("FINO_DB", Context.MODE_PRIVATE);
        boolean isSucess = sharedPreferences.getBoolean(successKey, false);
        String rtCodeSP = sharedPreferences.getString(rtCode, null);

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.mtransfer7));
        // The launcher is registered during onCreate, before the activity starts, as the Activity
        // Result API requires. Registering it later, such as inside a network callback, would
        // throw.
        onboardLauncher = registerForActivityResult(new ActivityResultContracts
                .StartActivityForResult(), result -> {
            onBoardingSdkResponse(result.getData());
        });
        if (isSucess) {
            if (rtCodeSP != null && rtCodeSP.equals(ResponseString.getMemberCode())) {
                // On recreation the FragmentManager restores the fragment by itself, so adding it
                // only on a fresh start avoids stacking a second copy in frame_container.
                if (savedInstanceState == null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    PSFHorizontalPagerFragment psfoprationFragment = new PSFHorizontalPagerFragment();
                    fragmentTransaction.replace(R.id.frame_container, psfoprationFragment);
                    fragmentTransaction.commit();
                }

            } else {
                check2FAStatus();
            }

        } else {
            check2FAStatus();
        }
    }

    /**
     * Asks the server for the agent's two-factor status and branches on TFAS. Every reply path
     * closes the progress dialog before any toast or next step. TFAS 1 and 3 hand off to
     * showActiveAgentDialog and getOnBoardParameter; the second opens its own progress dialog.
     */
    void check2FAStatus() {

        try {
            //<MRREQ><REQTYPE>PSG2FAS</REQTYPE><MOBILENO></MOBILENO><SMSPWD></SMSPWD><ISFS>1</ISFS></MRREQ>
            BasePage.showProgressDialog(PSFHome.this);
            // ISFS is always sent as 1. The mobile number and password element come from the login
            // state held in ResponseString.
            String data = "<MRREQ><REQTYPE>PSG2FAS</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                    + "</SMSPWD><ISFS>" + "1" + "</ISFS></MRREQ>";
            String Tag = "PS_Get2FAStatus";
            // soapRequestdata comes from the BaseActivity hierarchy and turns the MRREQ string and
            // tag into the posted body. The same tag also labels the request in the networking
            // queue.
            String soapdata = soapRequestdata(data, Tag);

            // Posted with the SOAP 1.2 media type at high priority to OtherService.asmx under the
            // configured base URL. The reply arrives on the listener below.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag(Tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The reply wraps JSON in other text, so the object is cut
                                    // from the first '{' to the last '}'. For a body like
                                    // <x>{"MRRESP":{...}}</x>, only the braces part is parsed.
                                    // With no '{', indexOf gives -1, substring throws, and the
                                    // catch shows the common error.
                                    int indexOfStart = response.indexOf("{");
                                    int indexOfEnd = response.lastIndexOf("}") + 1;
                                    JSONObject jsonObject = new JSONObject(response.substring(indexOfStart, indexOfEnd));
                                    Log.d("PayUMoneySDK Sample", "" + jsonObject);

                                    JSONObject jsonObject_02 = jsonObject.getJSONObject("MRRESP");

                                    int StatusCode = jsonObject_02.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STCODE 0 means the call succeeded; any other value shows the
                                    // server's STMSG as an error.
                                    if (StatusCode == 0) {

                                        jsonObject_02.optString("STMSG");
                                        String TFAS = jsonObject_02.optString("TFAS");
                                        aadhaarNo = "";
                                        // optString with a default turns a missing AANO into an
                                        // empty string, which showActiveAgentDialog treats as
                                        // absent.
                                        aadhaarNo = jsonObject_02.optString("AANO", "");

                                        // TFAS "0" and "2" continue to the PSF screen below
                                        switch (TFAS) {
                                            case "0":
                                                break;
                                            case "1":
                                                showActiveAgentDialog();
                                                return;
                                            case "2":
                                                break;
                                            case "3":
                                                getOnBoardParameter();
                                                return;
                                            default:
                                                BasePage.toastValidationMessage(PSFHome.this, "Invalid tfas value", com.norvalia.R.drawable.error);
                                                return;
                                        }

                                        // Only cases 0 and 2 reach this point. Caching both the
                                        // flag and the member code lets the next onCreate open the
                                        // pager without a network call.
                                        sharedPreferences.edit().putBoolean(successKey, true).apply();
                                        sharedPreferences.edit().putString(rtCode, ResponseString.getMemberCode()).apply();
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        PSFHorizontalPagerFragment psfoprationFragment = new PSFHorizontalPagerFragment();
                                        fragmentTransaction.replace(R.id.frame_container, psfoprationFragment);
                                        fragmentTransaction.commit();

                                    } else {
                                        BasePage.toastValidationMessage(PSFHome.this, jsonObject_02.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Code and body are logged only when the error carries a non-zero
                            // code. The user sees the same common error in both cases.
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            // Catches failures while building or queuing the request. The dialog closes, but no
            // message is shown.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the onboarding parameters (PSAMO) that HostActivity needs and passes an STCODE 0
     * reply on to setGetMemberOnboardperaResponse.
     */
    void getOnBoardParameter() {


        try {
            BasePage.showProgressDialog(PSFHome.this);
            String data = "<MRREQ><REQTYPE>PSAMO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                    + "</SMSPWD></MRREQ>";
            String Tag = "PSAadharpay_MemberOnboard";
            String soapdata = soapRequestdata(data, Tag);

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag(Tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same brace-cut parsing as in check2FAStatus, with the same
                                    // common-error fallback when no JSON object can be cut out.
                                    int indexOfStart = response.indexOf("{");
                                    int indexOfEnd = response.lastIndexOf("}") + 1;
                                    JSONObject jsonObject = new JSONObject(response.substring(indexOfStart, indexOfEnd));

                                    JSONObject jsonObject_02 = jsonObject.getJSONObject("MRRESP");

                                    int StatusCode = jsonObject_02.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (StatusCode == 0) {
                                        // The whole MRRESP object is passed on. On this success
                                        // path its STMSG holds a nested object with REFNO, PID and
                                        // JWTKEY, not text.
                                        setGetMemberOnboardperaResponse(jsonObject_02);
                                    } else {
                                        BasePage.toastValidationMessage(PSFHome.this, jsonObject_02.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                                }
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
                            BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }

    }

    /**
     * Turns the onboarding parameters into a HostActivity launch. Both latitude and longitude from
     * ResponseString must be non-empty; otherwise nothing is launched, and refNo and
     * requestParameter keep their old values. Any missing key in the nested STMSG throws, and the
     * catch shows the exception message.
     */
    private void setGetMemberOnboardperaResponse(JSONObject jsonObject) {
        try {

            int msgcode = jsonObject.getInt("STCODE");
            jsonObject.getString("STMSG");
            if (msgcode == 0) {
                if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                    toastValidationMessage(PSFHome.this, "Location not found, please enable and try again.", com.norvalia.R.drawable.error);
                } else {
                    JSONObject json = jsonObject.getJSONObject("STMSG");
                    // Stored before the launch so that the result callback can echo it through
                    // updatedOnBoardResponse.
                    refNo = json.getString("REFNO");

                    Intent intent = new Intent(PSFHome.this, HostActivity.class);
                    intent.putExtra("pId", json.getString("PID"));
                    intent.putExtra("pApiKey", json.getString("JWTKEY"));
                    // pipe is fixed to bank2. The remaining extras come from the logged-in
                    // member's data in ResponseString.
                    intent.putExtra("pipe", "bank2");
                    intent.putExtra("mCode", ResponseString.getMemberCode());
                    intent.putExtra("mobile", ResponseString.getMobno());
                    intent.putExtra("lat", ResponseString.getLattitude());
                    intent.putExtra("lng", ResponseString.getLongitude());
                    intent.putExtra("firm", ResponseString.getFirm());
                    intent.putExtra("email", ResponseString.getFirmEmail());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // launch returns at once and the result arrives later through onboardLauncher.
                    // The lines below therefore still run first, and requestParameter is filled
                    // before updatedOnBoardResponse reads it.
                    onboardLauncher.launch(intent);

                    // Mirrors every extra into one JSON object, for example
                    // {"pId":...,"pipe":"bank2",...}. A key that JSONObject rejects shows a toast
                    // and is skipped, while the other keys are kept.
                    Bundle bundle = intent.getExtras();
                    JSONObject jsonobj = new JSONObject();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            try {
                                jsonobj.put(key, bundle.get(key));
                            } catch (Exception e) {
                                toastValidationMessage(PSFHome.this, "Data Passing Error", com.norvalia.R.drawable.error);
                                e.printStackTrace();
                            }
                        }
                    }
                    requestParameter = jsonobj.toString();
                }
            } else {
                toastValidationMessage(PSFHome.this, jsonObject.getString("STMSG"), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(PSFHome.this, e.getMessage(), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Reads the SDK result extras, defaulting status to false, the response code to 0 and a
     * missing message to an empty string. The result code of the activity is not checked; only the
     * presence of data matters.
     */
    private void onBoardingSdkResponse(Intent intent) {
        if (intent != null) {
            boolean status = intent.getBooleanExtra("status", false);
            int responseCode = intent.getIntExtra("response", 0);
            String response = intent.getStringExtra("message");
            if (response == null) response = "";

            updatedOnBoardResponse(status, responseCode, response);

        } else {
            // A null Intent, such as a cancel with no data, is still reported to the server as
            // status false, code 1, with a fixed message.
            updatedOnBoardResponse(false, 1, "Cancelled OR Empty Data");
        }
    }

    /**
     * Reports the onboarding outcome to the server (PSAMOU). Free-text values are HTML-encoded so
     * that characters like < or & in the SDK message stay inside their elements. Status prints as
     * true or false, and the code as a decimal number.
     */
    void updatedOnBoardResponse(boolean status, int responseCode, String response) {
        try {
            BasePage.showProgressDialog(PSFHome.this);
            String data = "<MRREQ><REQTYPE>PSAMOU</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                    + "</SMSPWD><STATUS>" + status
                    + "</STATUS><RC>" + responseCode
                    + "</RC><MSG>" + TextUtils.htmlEncode(response)
                    + "</MSG><REFNO>" + TextUtils.htmlEncode(refNo)
                    + "</REFNO><REQUEST>" + TextUtils.htmlEncode(requestParameter)   //Request Parameter
                    + "</REQUEST></MRREQ>";

            String Tag = "PSAadharpay_MemberOnboardUpdate";
            String soapdata = soapRequestdata(data, Tag);

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag(Tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same brace-cut parsing as in check2FAStatus.
                                    int indexOfStart = response.indexOf("{");
                                    int indexOfEnd = response.lastIndexOf("}") + 1;
                                    JSONObject jsonObject = new JSONObject(response.substring(indexOfStart, indexOfEnd));
                                    Log.d("PayUMoneySDK Sample", "" + jsonObject);

                                    JSONObject jsonObject_02 = jsonObject.getJSONObject("MRRESP");

                                    int StatusCode = jsonObject_02.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (StatusCode == 0) {
                                        // Inside this listener, response is the listener's own
                                        // parameter, the server's raw reply, which shadows the
                                        // method argument. The success text therefore shows that
                                        // reply, not the SDK message, while status is still the
                                        // method's value.
                                        String strMessage = "Status: " + status + "\nResponse: " + response + "\nMessage: " + jsonObject_02.getString("STMSG");
                                        // When the success message's callback fires,
                                        // check2FAStatus runs again so the new TFAS picks the next
                                        // screen. A server error instead closes the activity once
                                        // its message's callback fires.
                                        BasePage.toastValidationMessage(PSFHome.this, strMessage, com.norvalia.R.drawable.success, new BasePage.OnCallBackListener() {
                                            @Override
                                            public void OnDone() {
                                                check2FAStatus();
                                            }
                                        });
                                    } else {
                                        BasePage.toastValidationMessage(PSFHome.this, jsonObject_02.getString("STMSG"), com.norvalia.R.drawable.error, new BasePage.OnCallBackListener() {
                                            @Override
                                            public void OnDone() {
                                                finish();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                                }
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
                            BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }

    }


    /**
     * Builds and shows the biometric KYC dialog. The mobile number and ID fields are prefilled,
     * and the KYC status spinner and submit button are hidden. The click wired here is the
     * finger-capture row, which starts the RD service INFO request; the flow then continues in
     * onActivityResult.
     */
    private void showActiveAgentDialog() {

        // A one-element array lets the anonymous spinner listener change the selected package,
        // which a plain local could not do because captured locals must be effectively final. It
        // stays empty until a selection event fires.
        final String[] DMRCMNRD_SERVICE_PACKAGE = {""};

        dialogKYC = new Dialog(PSFHome.this, com.solritra.psfinosuvidhaa.R.style.DialogSlideAnim);
        dialogKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKYC.setContentView(com.solritra.psfinosuvidhaa.R.layout.psf_kyc_dialog_layout);
        dialogKYC.setCancelable(true);
        // getPreferences is private to this activity, separate from the sharedPreferences file. It
        // remembers the last chosen service position.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        etCustNo = (EditText) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.edt_cus_no);
        etAadhaarNo = (EditText) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.edt_aadhaarcard_no);
        Button submitButton = (Button) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.submitBtn);
        Spinner spinnerfingerStatus = (Spinner) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.kyc_status);
        Spinner rdSerive = (Spinner) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.dmrcmn_serviceOption);

        ImageView ivdonefinger = (ImageView) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.iv_done_finger);
        ImageView ivdoneface = (ImageView) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.iv_done_face);
        TextView tvrdservice = (TextView) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.tv_txt_service);
        LinearLayout llfacecapture = (LinearLayout) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.ll_capture_face);
        LinearLayout llfingercapture = (LinearLayout) dialogKYC.findViewById(com.solritra.psfinosuvidhaa.R.id.ll_capture_finger);


        //kyctypeoption  kyctypeid
        HashMap<String, String> kyctype = new HashMap<>();
        spinnerfingerStatus.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        etCustNo.setText("" + ResponseString.getMobno());
        // Prefers AANO from the status reply, and uses the login-time value when that is empty.
        etAadhaarNo.setText(aadhaarNo.isEmpty() ? ("" + ResponseString.getAadharNo()) : aadhaarNo);

        String[] spinnerDatakyctype = getResources().getStringArray(com.solritra.psfinosuvidhaa.R.array.kyctypeoption);
        String[] spinnerDatakyctypeid = getResources().getStringArray(com.solritra.psfinosuvidhaa.R.array.kyctypeid);

        for (int i = 0; i < spinnerDatakyctype.length; i++) {
            kyctype.put(spinnerDatakyctype[i], spinnerDatakyctypeid[i]);
        }

        // For spinner of service type  RDservicePackage / RDserviceType
        HashMap<String, String> detailservice = new HashMap<>();

        // Labels and package names are paired by index. RDserviceType and RDservicePackage must be
        // in the same order, and the package array needs at least as many entries, or the loop
        // throws.
        String[] spinnerData = getResources().getStringArray(com.solritra.psfinosuvidhaa.R.array.RDserviceType);
        String[] spinnerPackage = getResources().getStringArray(com.solritra.psfinosuvidhaa.R.array.RDservicePackage);
        for (int i = 0; i < spinnerData.length; i++) {
            detailservice.put(spinnerData[i], spinnerPackage[i]);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, spinnerData);

        rdSerive.setAdapter(spinnerArrayAdapter);

        // Restores the last chosen position, with 0 as the default.
        int serviesposition = sharedPref.getInt(getString(com.solritra.psfinosuvidhaa.R.string.selectedservies), 0);
        rdSerive.setSelection(serviesposition);


        // Each pick maps the label to its package and saves the position, so the dialog opens on
        // the same device type next time.
        rdSerive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                String kycauthtype = rdSerive.getSelectedItem().toString();

                DMRCMNRD_SERVICE_PACKAGE[0] = detailservice.get(kycauthtype);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getString(com.solritra.psfinosuvidhaa.R.string.selectedservies), position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        llfingercapture.setOnClickListener(view -> {
            ivdonefinger.setVisibility(View.GONE);
            // Position 0 counts as no device chosen, so the first RDserviceType entry must be a
            // placeholder label.
            if (rdSerive.getSelectedItemPosition() == 0) {
                toastValidationMessage(this, "Please Select Device Type", com.norvalia.R.drawable.error);
                rdSerive.requestFocus();
                return;
            }

            try {
                // Restricting the INFO intent to the chosen package targets that device's RD
                // service app. The reply returns under PSF_SERVICE_INFO, and a failure to start is
                // only printed.
                String PACKAGE_NAME = DMRCMNRD_SERVICE_PACKAGE[0];
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                intent.setPackage(PACKAGE_NAME);
                startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), PSF_SERVICE_INFO);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        dialogKYC.show();

    }

    /**
     * Routes both RD service replies by request code. A non-OK result shows a retry message for
     * the matching step, while an OK result with null data is dropped with no message.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PSF_SERVICE_INFO) {
                if (data != null) onRDServiceInfoResponse(data);

            } else if (requestCode == PSF_RD_SERVICE_CAPTURE) {
                if (data != null) onRDServiceCaptureResponse(data);
            }
        } else {
            if (requestCode == PSF_SERVICE_INFO) {
                toastValidationMessage(PSFHome.this, "Service Discovery Failed! , please try again" , com.norvalia.R.drawable.error);
            } else if (requestCode == PSF_RD_SERVICE_CAPTURE) {
                toastValidationMessage(PSFHome.this, "Fingerprint capture failed! , please try again" , com.norvalia.R.drawable.error);
            }
        }
    }


    /**
     * Checks the RD service's reported state, then starts fingerprint capture. RD_SERVICE_INFO
     * that contains NOTREADY, or that is empty, stops with a status message. Otherwise the whole
     * info string goes into the PID options, and the CAPTURE intent starts under
     * PSF_RD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent data){
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + bundle.getString("DEVICE_INFO", "") + "\nRDService = " + bundle.getString("RD_SERVICE_INFO", ""));

            String rdservicXML = bundle.getString("RD_SERVICE_INFO", "");
            if(rdservicXML != null && rdservicXML.contains("NOTREADY")){
                toastValidationMessage(PSFHome.this, getString(com.solritra.psfinosuvidhaa.R.string.rdservicestatus) , com.norvalia.R.drawable.error);
                return;
            }

            String rdCI = bundle.getString("RD_SERVICE_INFO", "");
            if(rdCI == null || rdCI.isEmpty()){
                toastValidationMessage(PSFHome.this, getString(com.solritra.psfinosuvidhaa.R.string.rdservicestatusother) , com.norvalia.R.drawable.error);
                return;
            }

            try {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                getPackageManager().queryIntentActivities(intent, 0x10000);

                String certInfo = "";
                try {

                    String deviceInfo = bundle.getString("DEVICE_INFO", "");
                    if(deviceInfo.contains("<additional_info>")) {
                        int startindex = deviceInfo.indexOf("<additional_info>")+17;
                        certInfo = deviceInfo.substring(startindex);
                        int endindex = certInfo.indexOf("</additional_info>");
                        certInfo = certInfo.substring(0,endindex);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The PID options are fixed text except CustOpts, which carries rdCI unchanged, so
                // any XML in the info string becomes child content of CustOpts.
                String pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\" />" +
                        "<CustOpts>" + rdCI + "</CustOpts>" +
                        "</PidOptions>";


                try {

                    // The CAPTURE intent names no package, so the system resolves any installed
                    // handler. If none is found, the Device not found message is shown.
                    intent.putExtra("PID_OPTIONS", pidOptions);
                    startActivityForResult(intent, PSF_RD_SERVICE_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                    toastValidationMessage(PSFHome.this,"Device not found" ,com.norvalia.R.drawable.error);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Validates the captured PID_DATA and forwards it to doActiveAgent. An empty string, an
     * unparsable reply (null pair) or an error code other than "0" each stop with a message. For
     * example, a pair of ("0", ...) passes on.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String xmlData = bundle.getString("PID_DATA", "");



            if (!xmlData.isEmpty()) {

                Pair<String, String> errorDetails = XmlUtils.getErrorDetails(xmlData);

                if (errorDetails != null) {
                    String errCode = errorDetails.first;
                    String errMsg = errorDetails.second;
                    if (!"0".equals(errCode)) {

                        toastValidationMessage(PSFHome.this,errMsg , com.norvalia.R.drawable.error);
                        return;
                    }
                    // Encoding turns < > & and quotes into entities so that the PID XML can sit as
                    // text inside RDCI and ERDCI. doActiveAgent does not encode it again.
                    xmlData = TextUtils.htmlEncode(xmlData);
                    if (!xmlData.isEmpty()) {



                        // These fields are null when the capture result reaches an activity
                        // instance that never built the dialog, such as one recreated while
                        // capture was running.
                        if (etAadhaarNo == null) {
                            toastValidationMessage(this, "EXC : Null Aadhaar Field" , com.norvalia.R.drawable.error);
                            return;
                        }

                        if (etCustNo == null) {
                            toastValidationMessage(this, "EXC : Null Mobile No. Field" , com.norvalia.R.drawable.error);
                            return;
                        }

                        String strAdharNo = etAadhaarNo.getText().toString().trim();

                        // Both the typed customer number and the ID are trimmed, so surrounding
                        // spaces never reach the request.
                        doActiveAgent(etCustNo.getText().toString().trim(), strAdharNo, xmlData.trim());

                    } else {
                        toastValidationMessage(PSFHome.this,"Failed To Capture Biometric, Please Try Again" , com.norvalia.R.drawable.error);
                    }
                } else {
                    toastValidationMessage(PSFHome.this, "Failed to parse XML Data" , com.norvalia.R.drawable.error);
                }
            }else {
                toastValidationMessage(PSFHome.this, "Empty data capture , please try again", com.norvalia.R.drawable.error);
            }
        }
    }


    /**
     * Sends the activation request (PSACO) with the encoded capture in both RDCI and ERDCI, the
     * member's location, and the typed customer number and ID. MT, TTYP, KYCTYP and ISFS are fixed
     * values, and the BIIN, BNM and AMT elements stay empty. UID and the customer number are
     * HTML-encoded here; the capture was already encoded by the caller.
     */
    void doActiveAgent(String mobileno, String UID, String fingerCapturedXML) {
        try {
            BasePage.showProgressDialog(PSFHome.this);
            String data = "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                    + "</SMSPWD><MT>46</MT><UID>" + TextUtils.htmlEncode(UID)
                    + "</UID><BIIN></BIIN><TTYP>1</TTYP><BNM></BNM><AMT></AMT><RDCI>" + fingerCapturedXML
                    + "</RDCI><ERDCI>" + fingerCapturedXML
                    + "</ERDCI><KYCTYP>2</KYCTYP><LAT>" + ResponseString.getLattitude()
                    + "</LAT><LNG>" + ResponseString.getLongitude()
                    + "</LNG><CUMOBILENO>" + TextUtils.htmlEncode(mobileno) //customer mobile no
                    + "</CUMOBILENO><ISFS>" + "1"
                    + "</ISFS></MRREQ>";
            String Tag = "PSAadharpay_Checkout";
            String soapdata = soapRequestdata(data, Tag);

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag(Tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same brace-cut parsing as in check2FAStatus.
                                    int indexOfStart = response.indexOf("{");
                                    int indexOfEnd = response.lastIndexOf("}") + 1;
                                    JSONObject jsonObject = new JSONObject(response.substring(indexOfStart, indexOfEnd));
                                    Log.d("PayUMoneySDK Sample", "" + jsonObject);

                                    JSONObject jsonObject_02 = jsonObject.getJSONObject("MRRESP");

                                    int StatusCode = jsonObject_02.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (StatusCode == 0) {
                                        // After success, the callback dismisses the dialog and
                                        // check2FAStatus asks the server again, so a TFAS of 0 or
                                        // 2 now opens the pager and caches success.
                                        BasePage.toastValidationMessage(PSFHome.this, jsonObject_02.getString("STMSG"), com.norvalia.R.drawable.success, new BasePage.OnCallBackListener() {
                                            @Override
                                            public void OnDone() {
                                                if(dialogKYC!=null)
                                                    dialogKYC.dismiss();

                                                check2FAStatus();
                                            }
                                        });
                                    } else {
                                        // On a server error the dialog stays open, so the user can
                                        // capture again with the same fields.
                                        BasePage.toastValidationMessage(PSFHome.this, jsonObject_02.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Same logging split as the other listeners; the progress dialog
                            // closes and the common error shows either way.
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(PSFHome.this, getResources().getString(com.solritra.psfinosuvidhaa.R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }

    }


}
