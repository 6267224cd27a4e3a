package com.example.dmt_casa.web_services;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The one Retrofit client of the account-opening API.
 */
public class RetrofitClient {
    public static final String BASE_URL = "https://api.accountopening.example/casa/v1/";
    private static RetrofitClient instance;
    private final UserApi api;

    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                // Replies reach the screens on the main thread.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                // The screens read each reply as JSON text (String.valueOf(response.body())), so the
                // body is handed over as the text the server sent.
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return ResponseBody::string;
                    }
                })
                .build();
        api = retrofit.create(UserApi.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public UserApi getApi() {
        return api;
    }
}
