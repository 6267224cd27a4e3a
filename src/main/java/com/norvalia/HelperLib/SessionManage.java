/*
 * Wraps one private SharedPreferences file holding a token string, a boolean token status, and any
 * string a caller stores under its own key, such as PREFS_SUPPORT_NO. Every setter writes with
 * apply(), so later reads see the value at once while the disk write happens in the background.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent session values (push token, whether it reached the server, support number) kept in
 * SharedPreferences.
 */
public class SessionManage {

    private static final String PREF_NAME = "com.norvalia.session";
    private static final String PREFS_TOKEN = "token";
    private static final String PREFS_TOKEN_STATUS = "token_status";

    public static String PREFS_SUPPORT_NO = "support_no";

    private final SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        // Returns an empty string, not null, when nothing is stored.
        return pref.getString(PREFS_TOKEN, "");
    }

    public void setToken(String token) {
        pref.edit().putString(PREFS_TOKEN, token).apply();
    }

    public boolean getTokenStatus() {
        return pref.getBoolean(PREFS_TOKEN_STATUS, false);
    }

    public void setTokenStatus(boolean status) {
        pref.edit().putBoolean(PREFS_TOKEN_STATUS, status).apply();
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}
