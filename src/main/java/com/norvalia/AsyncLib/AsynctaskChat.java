package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

/**
 * WhatsAppRequest: sends the member's chat message; the callback gets the server's answer (STMSG,
 * also in ResponseString), or the error text.
 */
public class AsynctaskChat extends AsyncSoapTask {

    private final callback replyBack;
    private final String message;

    public AsynctaskChat(Context context, callback callBack, String message) {
        super(context);
        this.replyBack = callBack;
        this.message = message;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getChat(message), false);
    }

    @Override
    void onSuccess(Object stmsg) {
        replyBack.run(String.valueOf(stmsg));
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(stmsg);
    }
}
