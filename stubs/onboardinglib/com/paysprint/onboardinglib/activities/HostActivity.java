/*
 * Stand-in for the onboarding SDK's HostActivity (a partner's merchant onboarding service), which
 * no reachable registry serves and which is not rebuilt here: it checks that the launch carries the
 * partner id, key, merchant code and mobile, and returns at once what the SDK returns, the extras
 * "status", "response" and "message".
 */
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String missing = null;
        for (String key : new String[]{"pId", "pApiKey", "mCode", "mobile"}) {
            if (missing == null && TextUtils.isEmpty(getIntent().getStringExtra(key))) {
                missing = key;
            }
        }
        result.putExtra("status", missing == null);
        result.putExtra("response", missing == null ? 200 : 1);
        result.putExtra("message", missing == null ? "Merchant onboarded" : "Missing " + missing);
        setResult(RESULT_OK, result);
        finish();
    }
}
