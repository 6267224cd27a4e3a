/*
 * Fetches the news rows with send's progress flag off, keeps each NEWS value in the static
 * newsArray, and passes the callback one string of all items, each followed by two dots.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * GetNewsList: the news items go into newsArray; the callback gets them joined as "A..B..".
 */
public class AsynctaskNewsTicker extends AsyncSoapTask {

    public static ArrayList<String> newsArray = new ArrayList<>();
    private final callback replyBack;

    public AsynctaskNewsTicker(Context context, callback callBack) {
        super(context);
        this.replyBack = callBack;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GNL"), false);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        newsArray = new ArrayList<>();
        StringBuilder news = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            String item = field(rows.optJSONObject(i), "NEWS");
            newsArray.add(item);
            // The separator follows every item, including the last: Sale and Offer give
            // Sale..Offer.. and no rows give the empty string, the same as a failure.
            news.append(item).append("..");
        }
        replyBack.run(news.toString());
    }

    @Override
    void onFailure(String stmsg) {
        newsArray = new ArrayList<>();
        replyBack.run("");
    }
}
