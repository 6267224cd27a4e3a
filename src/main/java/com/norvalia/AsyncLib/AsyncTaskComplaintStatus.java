/*
 * Sends a complaint status request for the given id and date. On STCODE "0", each row becomes a
 * ComplaintStatusGeSe, read under the five key names the caller supplies plus the fixed REPLY key.
 * On any other code the list is empty. Either way the static mlistArray is replaced before the
 * callback gets it.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.InterfaceLib.CStatusCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetComplaintStatus: the member's complaints (one by id, those of a date, or all), read under the
 * keys given and the reply under REPLY, go into mlistArray before the callback runs.
 */
public class AsyncTaskComplaintStatus extends AsyncSoapTask {

    /**
     * Shared by all instances; each reply replaces it, so the last reply to arrive is the one
     * kept.
     */
    public static ArrayList<ComplaintStatusGeSe> mlistArray = new ArrayList<>();
    private final CStatusCallback replyBack;
    /**
     * The row's key names come from the caller, so a screen must pass the names the server uses. A
     * wrong name gives "" for that field rather than an error.
     */
    private final String complaintId, date, idKey, dateKey, typeKey, descriptionKey, statusKey;

    public AsyncTaskComplaintStatus(Context context, String complaintId, String date, CStatusCallback callBack,
                                    String idKey, String dateKey, String typeKey, String descriptionKey, String statusKey) {
        super(context);
        this.complaintId = complaintId;
        this.date = date;
        this.replyBack = callBack;
        this.idKey = idKey;
        this.dateKey = dateKey;
        this.typeKey = typeKey;
        this.descriptionKey = descriptionKey;
        this.statusKey = statusKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // The id and date are sent unchanged; which of them narrows the result is up to the
        // request builder.
        send(sRequestClass.getComplaintStatus(complaintId, date), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        // One complaint sent as an object still gives one row; a text STMSG gives none.
        JSONArray rows = rows(stmsg);
        // A fresh list leaves any list a caller still holds from a previous run unchanged.
        mlistArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            ComplaintStatusGeSe item = new ComplaintStatusGeSe();
            item.setCid(field(row, idKey));
            item.setCdate(field(row, dateKey));
            item.setCtype(field(row, typeKey));
            item.setCdescription(field(row, descriptionKey));
            item.setCstatus(field(row, statusKey));
            // REPLY is the one key fixed here; a complaint with no reply yet gets "".
            item.setReply(field(row, "REPLY"));
            mlistArray.add(item);
        }
        replyBack.run(mlistArray);
    }

    @Override
    void onFailure(String stmsg) {
        // On a failure the error text is dropped and the callback gets an empty list.
        mlistArray = new ArrayList<>();
        replyBack.run(mlistArray);
    }
}
