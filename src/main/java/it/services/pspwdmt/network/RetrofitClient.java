/*
 * Builds one Retrofit client for the wallet API on first use and hands out its PPIApi. Every
 * screen therefore shares the same HTTP client, timeouts and converters.
 */
package it.services.pspwdmt.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the PPI wallet API.
 */
public class RetrofitClient {
    /**
     * Ends in a slash so that the relative paths of PPIApi, such as session/token, resolve under
     * v1/.
     */
    public static final String BASE_URL = "https://api.ppiwallet.example/ppi/v1/";
    private static RetrofitClient instance;
    private final PPIApi api;

    private RetrofitClient() {
        // Connecting and reading may each take up to 60 seconds before the call ends in onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Converters are tried in the order they were added. The scalars converter takes String
        // and primitive bodies, so JsonObject replies fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                // Replies reach the screens on the main thread.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(PPIApi.class);
    }

    /**
     * Synchronized so that two threads calling at once cannot both build a client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public PPIApi getApi() {
        return api;
    }
}
