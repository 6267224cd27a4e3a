package com.nornenix.interface_;

import android.app.Dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a MainActivity.CommonWebservice call. A caller overrides only what it needs: by
 * default a reply is parsed and handed to WebCallback(JSONObject), and a failure does nothing more
 * than the toast CommonWebservice has shown.
 */
public interface WebCallback {

    /** The reply, with STCODE and STMSG at its top level. */
    default void WebCallback(JSONObject jsonObject) {
    }

    default void OnSuccess(Dialog progressDialog, String resultset) {
        try {
            WebCallback(new JSONObject(resultset));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    default void OnFailure(Dialog progressDialog, String resultset) {
    }
}
