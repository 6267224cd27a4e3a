/*
 * When started, it runs on the IntentService worker thread and sends the in-app local broadcast
 * "token_send" with success_dialog and progressNeed both false; the token itself is not placed in
 * the broadcast.
 */
package com.talvetia.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    SessionManage session;

    public RegistrationIntentService() {
        // The name is given to the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            Intent resultIntent = new Intent("token_send");
            resultIntent.putExtra("success_dialog", false);
            resultIntent.putExtra("progressNeed", false);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            session.setTokenStatus(false);
        }

    }
}
