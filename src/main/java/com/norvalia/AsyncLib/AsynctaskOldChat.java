package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetWhatsAppMessages: the chat messages not yet fetched, read under the keys given, go to the
 * callback; none gives an empty list. The chat screen polls it, so no progress dialog shows.
 */
public class AsynctaskOldChat extends AsyncSoapTask {

    private final TrnChatCallback replyBack;
    private final String textKey, dateKey;

    /** idKey names the message id, which the bean does not keep. */
    public AsynctaskOldChat(Context context, TrnChatCallback callBack, String idKey, String textKey, String dateKey) {
        super(context);
        this.replyBack = callBack;
        this.textKey = textKey;
        this.dateKey = dateKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GWAM"), false);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        ArrayList<TrnChatGeSe> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            TrnChatGeSe message = new TrnChatGeSe();
            message.setMsg(field(row, textKey));
            message.setMsgDate(field(row, dateKey));
            list.add(message);
        }
        replyBack.run(list);
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(new ArrayList<>());
    }
}
