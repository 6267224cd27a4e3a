package it.services.pspwdmt.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.ActivityDmtHostBinding;
import it.services.pspwdmt.network.RetrofitClient;
import it.services.pspwdmt.utils.CustomPPIDialogs;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry of the PPI wallet: started with the extras partnerId, partnerApiKey and merchantCode. It
 * keeps them, and the session token it gets for them, in the static fields every PPI screen sends
 * with its calls, then shows MobileVerifyPPIFragment. The fragment sets this activity's result.
 */
public class DmtHostActivity extends AppCompatActivity {
    public static String token;
    public static String partnerId;
    public static String partnerApiKey;
    public static String merchantCode;
    ActivityDmtHostBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDmtHostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        partnerId = getIntent().getStringExtra("partnerId");
        partnerApiKey = getIntent().getStringExtra("partnerApiKey");
        merchantCode = getIntent().getStringExtra("merchantCode");
        // A re-created screen keeps the session its restored fragment goes on with.
        token = savedInstanceState == null ? null : savedInstanceState.getString("token");
        if (token == null) {
            getToken();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", token);
    }

    private void getToken() {
        AlertDialog pDialog = CustomPPIDialogs.progressDialog(this);
        RetrofitClient.getInstance().getApi().getToken(partnerId, partnerApiKey, merchantCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getString("response_code").equals("1")) {
                        token = jsonObject.getJSONObject("data").getString("token");
                        getSupportFragmentManager().beginTransaction().add(R.id.main, new MobileVerifyPPIFragment()).commit();
                    } else {
                        closeWith(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    closeWith(response.isSuccessful() ? e.getLocalizedMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                closeWith(t.getLocalizedMessage());
            }
        });
    }

    /** Without a session nothing here can work: the message, then back to the caller. */
    private void closeWith(String message) {
        AlertDialog dialog = CustomPPIDialogs.messageDialog(this, message);
        dialog.setOnDismissListener(d -> finish());
    }
}
