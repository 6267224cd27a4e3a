/*
 * Stand-in for Fast Android Networking (see AndroidNetworking): a POST with a byte body or form
 * fields, sent through OkHttp on its own thread; the listener is called on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static OkHttpClient defaultClient;

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsString(StringRequestListener listener) {
        RequestBody body;
        MediaType type = builder.contentType == null ? null : MediaType.parse(builder.contentType);
        if (builder.byteBody != null) {
            body = RequestBody.create(builder.byteBody, type);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : builder.fields.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        }
        OkHttpClient client = builder.client != null ? builder.client : client();
        Request request = new Request.Builder().url(builder.url).post(body).tag(builder.tag).build();
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(0, null, e.getClass().getSimpleName(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                response.close();
                if (response.isSuccessful()) {
                    main.post(() -> listener.onResponse(text));
                } else {
                    String detail = code >= 500 ? "ServerError" : "ResponseError";
                    main.post(() -> listener.onError(new ANError(code, text, detail, null)));
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> fields = new LinkedHashMap<>();
        private byte[] byteBody;
        private String contentType;
        private Object tag;
        private OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            fields.put(key, value);
            return this;
        }

        /** The entries of a map become fields; anything else adds none. */
        public PostRequestBuilder addBodyParameter(Object values) {
            // Only a Map yields fields in this stub; the library also turns the fields of other
            // objects into body parameters through its parser.
            if (values instanceof Map) {
                for (Map.Entry<?, ?> field : ((Map<?, ?>) values).entrySet()) {
                    fields.put(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                }
            }
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, so requests go out in OkHttp's own order, unlike
         * the library, which queues each request by this priority.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
