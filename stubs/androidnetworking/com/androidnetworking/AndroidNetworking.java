/*
 * Stand-in for the Fast Android Networking library, which no reachable registry serves: only the
 * members this app calls. A request is posted through OkHttp and its answer is delivered on the
 * main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
