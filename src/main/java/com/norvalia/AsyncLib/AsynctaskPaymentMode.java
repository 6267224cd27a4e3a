/*
 * Fetches the GPM payment modes and keeps them in three places: the PaymentMode table, the static
 * BasePage.PaymentModeList map from name to id, and the name list given to the callback. All three
 * are rebuilt in one pass over the rows. A failure leaves the table and the map as they were.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GetPaymentMode: the ways a top-up may be paid, read under the keys given, replace the
 * PaymentMode table and BasePage.PaymentModeList (name to id); the callback gets the names.
 */
public class AsynctaskPaymentMode extends AsyncSoapTask {

    private final ListCallback replyBack;
    private final String idKey, nameKey;
    private final boolean showProgress;

    public AsynctaskPaymentMode(Context context, ListCallback callBack, String idKey, String nameKey, boolean showProgress) {
        super(context);
        this.replyBack = callBack;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.showProgress = showProgress;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GPM"), showProgress);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        ArrayList<String> names = new ArrayList<>();
        // A fresh map replaces the old one before any row is read; a name seen twice keeps the
        // later id in the map, while the list shows the name twice.
        BasePage.PaymentModeList = new HashMap<>();
        DatabaseHelper db = new DatabaseHelper(context);
        db.deleteData(DatabaseHelper.sqtable_PaymentMode);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // optInt without a default gives 0 for a missing or non-numeric id.
            int id = row.optInt(idKey);
            String name = field(row, nameKey);
            names.add(name);
            BasePage.PaymentModeList.put(name, id);
            db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, id, name);
        }
        replyBack.run(names);
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(new ArrayList<>());
    }
}
