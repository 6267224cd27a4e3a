/*
 * Sends the token under the given method name and hands the callback STMSG as text. Whether the
 * server accepted it is read by the callback from ResponseString's STCODE.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

/**
 * MapDeviceID: tells the server the device's push token; the callback reads STCODE.
 */
public class AsyncSendToken extends AsyncSoapTask {

    private final callback replyBack;
    private final String token;

    public AsyncSendToken(Context context, callback callBack, String token) {
        super(context);
        this.replyBack = callBack;
        this.token = token;
    }

    /**
     * showProgress false lets the token be sent without a dialog.
     */
    public void onPreExecute(String method, boolean showProgress) {
        methodName = method;
        // The token is the method's only field.
        send(sRequestClass.getCommonRequest(method, token), showProgress);
    }

    @Override
    void onSuccess(Object stmsg) {
        // A non-text STMSG is passed as its JSON text.
        replyBack.run(String.valueOf(stmsg));
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(stmsg);
    }
}
