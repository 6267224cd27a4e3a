package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

/**
 * A server call whose answer is a message: the strings given go out as the fields of the method,
 * STCODE and STMSG come back in ResponseString, and the callback gets STMSG.
 */
public class AsyncTaskCommon extends AsyncSoapTask {

    private final callback replyBack;
    private final String[] values;

    public AsyncTaskCommon(Context context, callback callBack, String... values) {
        super(context);
        this.replyBack = callBack;
        this.values = values;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getCommonRequest(method, values), true);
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
