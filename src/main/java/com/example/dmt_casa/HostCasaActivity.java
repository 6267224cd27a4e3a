/*
 * Runs the entry flow of this screen: it reads an encrypted payload and location from the
 * launching intent, validates the payload with the server, then shows either a revision screen or,
 * after fetching master data, an Aadhaar KYC screen in the R.id.replaceLayout container. Control
 * moves from onCreate to readIntentExtras to validateData, and on the non-revision path on to
 * fetchMasterData. Each request runs asynchronously behind a progress dialog that is dismissed on
 * every outcome. Any server, parse or network failure ends the activity with RESULT_OK and an
 * intent carrying status=false, response=1 and a message, so callers must read the status extra
 * rather than the result code.
 */
package com.example.dmt_casa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.dmt_casa.web_services.RetrofitClient;

import ixnebex.ActivityHostCasaBinding;
import ixnebex.AadhaarKycFragment;
import ixnebex.RevisionFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HostCasaActivity extends AppCompatActivity {
    public ActivityHostCasaBinding binding;
    /**
     * Copied from the launching intent by readIntentExtras; any may be null if its extra is
     * absent. encData is sent to both server calls, while latitude and longitude are only
     * forwarded in the fragment bundle.
     */
    public String latitude, longitude, encData;
    /**
     * Static, so the last successful master-data response outlives this activity instance and is
     * reachable without a reference to it; it is written only when that response carries
     * response_code "200".
     */
    public static JSONObject masterResponse;
    /**
     * Set only when the validation data holds revision_form as a JSON array; otherwise it keeps
     * its earlier value, which is null on a fresh activity.
     */
    public JSONArray revisionForm;

    /**
     * Static wrappers let the anonymous callbacks drive navigation through an explicit activity
     * reference.
     */
    public static void launchFragment(HostCasaActivity activity, Fragment fragment, Bundle bundle) {
        activity.replaceFragment(fragment, bundle);
    }

    public static void launchMasterData(HostCasaActivity activity, Bundle bundle) {
        activity.fetchMasterData(bundle);
    }

    /**
     * Second request of the flow, made only when validation returns a non-revision record; the
     * bundle built there is handed unchanged to AadhaarKycFragment.
     */
    public final void fetchMasterData(Bundle bundle) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();
        Call<Object> call = RetrofitClient.getInstance().getApi().getMasterData(encData, "YOUR_API_KEY");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Stricter than validateData: isSuccessful accepts any 2xx, but a 204, for
                // example, fails the code check and is reported with response.message().
                if (response.isSuccessful() && response.code() == 200) {
                    JSONObject responseObject;
                    try {
                        // The body is parsed from its string form, so a body whose string form is
                        // not JSON text lands in the JSONException branch.
                        responseObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = responseObject.getString("response_code");
                        // The HTTP status and the response_code field are checked separately; a
                        // 200 reply whose response_code is "500" ends the activity with the
                        // server's message.
                        if(responseCode.equalsIgnoreCase("200")) {
                            masterResponse = responseObject;
                            launchFragment(HostCasaActivity.this, new AadhaarKycFragment(), bundle);
                            progressDialog.dismiss();
                            return;
                        }else{
                            String message = responseObject.getString("message");
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            intent.putExtra("message", message);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    } catch (JSONException jsonException) {
                        // No finish() here: control falls through to the shared finish() after the
                        // if/else, unlike the branches above that return early.
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("status", false);
                        intent.putExtra("response", 1);
                        intent.putExtra("message", jsonException.getLocalizedMessage());
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("status", false);
                    intent.putExtra("response", 1);
                    intent.putExtra("message", response.message());
                    setResult(RESULT_OK, intent);
                }
                // Reached only by the parse-error and HTTP-error branches; the other branches
                // returned before this point.
                finish();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("status", false);
                intent.putExtra("response", 1);
                intent.putExtra("message", t.getLocalizedMessage());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public final void replaceFragment(Fragment fragment, Bundle bundle) {
        // Arguments are attached before the transaction so the new fragment can read them once it
        // is created.
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.replaceLayout, fragment);
        // Keeps each later screen on the back stack, so Back returns to the previous fragment.
        // The first screen is not stacked, so Back on it leaves the flow.
        if (fragmentManager.findFragmentById(R.id.replaceLayout) != null) {
            ft.addToBackStack(null);
        }
        // Responses arrive asynchronously and may land after the activity saved its state, when
        // commit() would throw IllegalStateException; this variant commits anyway, at the cost of
        // the change being lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    public final void readIntentExtras() {
        encData = getIntent().getStringExtra("encdata");
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lng");
    }

    /**
     * First request of the flow, started from onCreate; its branch on is_revision decides which
     * screen appears next.
     */
    public final void validateData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("We are processing your transaction. Please wait");
        progressDialog.show();
        Call<Object> call = RetrofitClient.getInstance().getApi().validateEncData(encData, "YOUR_API_KEY");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    JSONObject responseObject;
                    try {
                        responseObject = new JSONObject(String.valueOf(response.body()));
                        String responseCode = responseObject.getString("response_code");
                        // message is read before the code check, so a reply lacking message, even
                        // with code "200", throws here and is reported as a failure by the catch.
                        String message = responseObject.getString("message");

                        if (responseCode.equalsIgnoreCase("200")) {
                            Bundle bundle = new Bundle();
                            JSONObject dataObject = responseObject.getJSONObject("data");
                            String customerName = dataObject.optString("customername");
                            if (dataObject.has("revision_form")) {
                                if (dataObject.get("revision_form") instanceof JSONArray) {
                                    revisionForm = dataObject.getJSONArray("revision_form");
                                }
                            }
                            // optString yields an empty string when is_revision is missing, so
                            // only "1" (in any case) takes the revision path; "0" or an absent
                            // field goes to master data.
                            String isRevision = dataObject.optString("is_revision");
                            bundle.putString("encdata", encData);
                            bundle.putString("lat", latitude);
                            bundle.putString("lng", longitude);

                            if (isRevision.equalsIgnoreCase("1")) {
                                //  Revision case → send customer name + revision form
                                bundle.putString("revision_form", revisionForm.toString());
                                bundle.putString("customer_name", customerName);
                                launchFragment(HostCasaActivity.this, new RevisionFragment(), bundle);
                            } else {
                                // Otherwise → go to masterData
                                launchMasterData(HostCasaActivity.this, bundle);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("status", false);
                            intent.putExtra("response", 1);
                            intent.putExtra("message", message);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // On the revision path the fragment is shown and the dialog closed here;
                        // on the master-data path this dialog closes while fetchMasterData shows
                        // its own.
                        progressDialog.dismiss();
                        return;
                    } catch (Exception jsonException) {
                        // Catches any exception thrown while reading the data or launching the
                        // next screen, and like the HTTP-error branch falls through to finish().
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("status", false);
                        intent.putExtra("response", 1);
                        intent.putExtra("message", jsonException.getLocalizedMessage());
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("status", false);
                    intent.putExtra("response", 1);
                    intent.putExtra("message", response.message());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("status", false);
                intent.putExtra("response", 1);
                intent.putExtra("message", t.getLocalizedMessage());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityHostCasaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // readIntentExtras must run before validateData, which sends encData; the content view is
        // already set, so R.id.replaceLayout exists when a callback commits a fragment into it.
        readIntentExtras();
        validateData();
        // EdgeToEdge lets content draw under the system bars, so the root view R.id.main is padded
        // by their insets to keep its content clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }
}
