/*
 * Fetches the GSL operator rows and builds one bean per row from the caller's keys plus the fixed
 * PLANSLINK and UBSERVICES columns. It then rewrites the OperatorList table with those beans. The
 * caller decides through showProgress what send is told about progress, so the same task can run
 * in the background or in front of the user. On failure the table is left untouched and the
 * callback gets an empty list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetServiceList: the operators of every service, read under the keys given, replace the
 * OperatorList table that the recharge and bill screens read.
 */
public class AsynctaskOperatorList extends AsyncSoapTask {

    private final operatorListCallback replyBack;
    private final String serviceIdKey, serviceNameKey, smsCodeKey, serviceTypeKey, serviceModeKey, operatorIdKey;
    /**
     * Passed straight to send in onPreExecute; nothing else here reads it.
     */
    private final boolean showProgress;

    public AsynctaskOperatorList(Context context, operatorListCallback callBack, String serviceIdKey, String serviceNameKey,
                                 String smsCodeKey, String serviceTypeKey, String serviceModeKey, String operatorIdKey,
                                 boolean showProgress) {
        super(context);
        this.replyBack = callBack;
        this.serviceIdKey = serviceIdKey;
        this.serviceNameKey = serviceNameKey;
        this.smsCodeKey = smsCodeKey;
        this.serviceTypeKey = serviceTypeKey;
        this.serviceModeKey = serviceModeKey;
        this.operatorIdKey = operatorIdKey;
        this.showProgress = showProgress;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GSL"), showProgress);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        ArrayList<OperatorListGeSe> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            OperatorListGeSe operator = new OperatorListGeSe();
            operator.setServiceId(field(row, serviceIdKey));
            operator.setServiceName(field(row, serviceNameKey));
            operator.setSMSCode(field(row, smsCodeKey));
            operator.setServicetype(field(row, serviceTypeKey));
            operator.setServicemode(field(row, serviceModeKey));
            operator.setOprID(field(row, operatorIdKey));
            operator.setPlansLink(field(row, "PLANSLINK"));
            // org.json's optInt gives 0 when the key is missing or its value cannot be read as a
            // number, and it coerces numeric strings such as "1".
            operator.setUBFlag(row.optInt("UBSERVICES", 0));
            list.add(operator);
        }
        // The table is cleared before saving, so it mirrors exactly this reply; the callback then
        // gets the same list that was stored.
        DatabaseHelper db = new DatabaseHelper(context);
        db.deleteData(DatabaseHelper.sqtable_OperatorList);
        db.saveRecord(DatabaseHelper.sqtable_OperatorList, list);
        replyBack.run(list);
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(new ArrayList<>());
    }
}
