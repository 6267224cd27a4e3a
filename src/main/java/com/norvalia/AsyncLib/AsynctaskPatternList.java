/*
 * Fetches a list of id and name pairs, turns them into PatternGroupGeSe beans, and hands them to
 * the callback after a storage step. reqType, item and save are package-private hooks that
 * onPreExecute and onSuccess call. A subclass can therefore change the request code, how a pair
 * becomes a bean, and what is stored, while reusing the loop.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * GetPatternList: the discount patterns the member may give, read under the keys given, replace
 * the PatternListInfo table.
 */
public class AsynctaskPatternList extends AsyncSoapTask {

    private final PGinterface replyBack;
    /**
     * These are package-private rather than private, so subclasses in this package can read the
     * keys.
     */
    final String idKey, nameKey;

    public AsynctaskPatternList(Context context, PGinterface callBack, String idKey, String nameKey) {
        super(context);
        this.replyBack = callBack;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // reqType is a virtual call, so an overriding subclass's request code is sent here.
        send(sRequestClass.getProof(reqType()), true);
    }

    String reqType() {
        return "GPL";
    }

    PatternGroupGeSe item(String id, String name) {
        PatternGroupGeSe pattern = new PatternGroupGeSe();
        pattern.setPatternId(id);
        pattern.setPatternName(name);
        return pattern;
    }

    void save(DatabaseHelper db, ArrayList<PatternGroupGeSe> list) {
        // The table is cleared before saving, so only this reply's patterns remain; the rows are
        // stored alongside ResponseString.getMobno().
        db.deleteData(DatabaseHelper.sqtable_PatternListInfo);
        db.savePatternListInfo(DatabaseHelper.sqtable_PatternListInfo, ResponseString.getMobno(), list);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        ArrayList<PatternGroupGeSe> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(item(field(rows.optJSONObject(i), idKey), field(rows.optJSONObject(i), nameKey)));
        }
        save(new DatabaseHelper(context), list);
        replyBack.run(list);
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(new ArrayList<>());
    }
}
