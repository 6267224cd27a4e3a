/*
 * Reacts to connectivity broadcasts. When the active network is connected and SessionManage holds
 * a non-empty token not yet marked as sent, it posts a local "token_send" broadcast with
 * success_dialog and progressNeed both false. getInstance lazily creates one shared receiver
 * object, and broadcasts with no extras are ignored.
 */
package com.talvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";
    private static NetworkStateReceiver _instance = null;
    SessionManage sessionMng;

    public static NetworkStateReceiver getInstance() {
        if (_instance == null) {
            _instance = new NetworkStateReceiver();
        }
        return _instance;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        if (intent.getExtras() != null) {
            try {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo() returns null when there is no default network, and that
                // case falls through to the no-connectivity branch.
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    sessionMng = new SessionManage(context);

                    // a stored token that has not been sent yet is pushed once the network is back
                    if (!sessionMng.getToken().isEmpty() && !sessionMng.getTokenStatus()) {
                        Intent onResultIntent = new Intent("token_send");
                        onResultIntent.putExtra("success_dialog", false);
                        onResultIntent.putExtra("progressNeed", false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(onResultIntent);
                    }

                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    Log.d(TAG, "There's no network connectivity");
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
