/*
 * Turns push messages into system notifications and, when the body carries a balance written as
 * (BAL: amount), writes it into the shared ResponseString balance on the main thread and refreshes
 * the home screen. A message with both data and a notification is shown before the body is parsed;
 * one with a notification but no data is shown after parsing. A new token starts
 * RegistrationIntentService.
 */
package com.talvetia.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.BeansLib.ResponseString;
import com.talvetia.BaseActivity;
import com.talvetia.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /** The balance of the push being handled; empty when it has none, so the balance stays. */
    static String update_bal = "";
    /**
     * Group 1 is the amount: "Paid (BAL: 1500.75)" gives 1500.75 and "(BAL:250)" gives 250; one
     * optional space is allowed after the colon, and a dot must be followed by digits.
     */
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\)";
    Pattern p;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //check message info
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }

        //check message content
        try {
            if (remoteMessage.getNotification() != null) {
                //Message body
                p = Pattern.compile(pattern);
                // String.valueOf turns a null body into the text null, which never matches, so no
                // balance update happens.
                Matcher matches = p.matcher(String.valueOf(remoteMessage.getNotification().getBody()));
                update_bal = "";
                if (matches.find()) {
                    update_bal = matches.group(1);
                }
                if (update_bal != null && (!update_bal.isEmpty())) {
                    // Copied into a local because update_bal is static, and a later push may
                    // overwrite it before the posted message runs.
                    final String bal = update_bal;
                    // A Handler on the main looper moves the balance write and UI refresh onto the
                    // main thread; Firebase calls onMessageReceived off that thread.
                    Handler mHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // used for update balance amount when we get push, we don't need to call API
                            if (ResponseString.getDMR() == 2) {
                                String temp_bal = "";
                                // When DMR is 2 and the stored balance contains a bar, only the
                                // part before the first bar is replaced: stored "100|50" with push
                                // 200 becomes "200|50"; without a bar the whole value becomes 200.
                                if (ResponseString.getBal().contains("|")) {
                                    temp_bal = ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1);
                                    ResponseString.setBal(bal + "|" + temp_bal);
                                } else {
                                    ResponseString.setBal(bal);
                                }
                            } else {
                                ResponseString.setBal(bal);
                            }
                            BaseActivity.updateHomeUI(getBaseContext());

                        }
                    };
                    mHandler.sendEmptyMessage(1);
                }
                if (remoteMessage.getData().size() == 0) {
                    sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

    private void sendNotification(String messageBody, String head) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One fixed channel id; on Android 8 and later the channel is created again on each call,
        // which leaves an existing channel's user settings in place.
        String NOTIFICATION_CHANNEL_ID = "easyp_org_channel_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "EasyPORG Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("send notification for the updates");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(com.norvalia.R.drawable.icon).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                .setContentTitle(head)
                .setContentText(messageBody)
                .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .build();

        // The id is constant, so each new notification replaces the previous one instead of
        // stacking.
        int i = 1;
        notificationManager.notify(i, notification);
    }
}
