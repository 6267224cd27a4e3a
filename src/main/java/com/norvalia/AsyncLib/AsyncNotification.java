/*
 * Builds the GNTL request, and AsyncSoapTask sends it and routes the reply. On STCODE "0", each
 * row's NOTIFICATION text is collected in order. On any other code an empty list is passed, so the
 * callback runs either way. A transport or parse failure only shows a toast.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.NotificationCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * GetNotificationsList: the notifications to the members, each under NOTIFICATION, go to the
 * callback as texts.
 */
public class AsyncNotification extends AsyncSoapTask {

    private final NotificationCallback replyBack;

    public AsyncNotification(Context context, NotificationCallback callBack) {
        super(context);
        this.replyBack = callBack;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GNTL"), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        // A single notification sent as an object becomes a one-row array, and a text STMSG gives
        // no rows.
        JSONArray rows = rows(stmsg);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // A row without NOTIFICATION adds "" rather than being skipped, so the count matches
            // the rows.
            list.add(field(rows.optJSONObject(i), "NOTIFICATION"));
        }
        replyBack.run(list);
    }

    @Override
    void onFailure(String stmsg) {
        // The error text is dropped; the caller sees only an empty list.
        replyBack.run(new ArrayList<>());
    }
}
