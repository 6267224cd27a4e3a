/*
 * Sends a GLR request and, on STCODE "0", turns each row into a LastRechargeGeSe read under the
 * ten key names given. It also reads two fixed discount keys. On any other code the list is left
 * empty. In both cases the static lastrechargeArray is replaced before the callback receives it,
 * so the latest result can also be read from there.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetLastRecharge: the member's latest transactions (the mini statement), read under the keys
 * given, go into lastrechargeArray before the callback runs.
 */
public class AsynctaskLastRecharge extends AsyncSoapTask {

    /**
     * Static and shared by every instance; each reply replaces it, and the last one to arrive
     * wins.
     */
    public static ArrayList<LastRechargeGeSe> lastrechargeArray = new ArrayList<>();
    private final LastRechargeCallback replyBack;
    /**
     * Every key name comes from the caller; a key the row lacks leaves that field "".
     */
    private final String trnNoKey, serviceNameKey, customerNoKey, amountKey, statusKey, dateKey, operatorIdKey,
            statusMsgKey, serviceIdKey, serviceTypeKey;

    /**
     * All ten keys are strings, so arguments passed in the wrong order still compile and only show
     * up as wrong fields. The order is trnNo, serviceName, customerNo, amount, status, date,
     * operatorId, statusMsg, serviceId, serviceType.
     */
    public AsynctaskLastRecharge(Context context, LastRechargeCallback callBack, String trnNoKey, String serviceNameKey,
                                 String customerNoKey, String amountKey, String statusKey, String dateKey,
                                 String operatorIdKey, String statusMsgKey, String serviceIdKey, String serviceTypeKey) {
        super(context);
        this.replyBack = callBack;
        this.trnNoKey = trnNoKey;
        this.serviceNameKey = serviceNameKey;
        this.customerNoKey = customerNoKey;
        this.amountKey = amountKey;
        this.statusKey = statusKey;
        this.dateKey = dateKey;
        this.operatorIdKey = operatorIdKey;
        this.statusMsgKey = statusMsgKey;
        this.serviceIdKey = serviceIdKey;
        this.serviceTypeKey = serviceTypeKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // The request carries only the GLR type; no date range or filter is sent.
        send(sRequestClass.getProof("GLR"), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        // A single transaction sent as an object still becomes one row, and a text STMSG yields
        // none.
        JSONArray rows = rows(stmsg);
        // A new list is made rather than the old one cleared, so a list a caller still holds keeps
        // its rows.
        lastrechargeArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            LastRechargeGeSe item = new LastRechargeGeSe();
            item.setTrnNo(field(row, trnNoKey));
            item.setServiceName(field(row, serviceNameKey));
            item.setCustomerno(field(row, customerNoKey));
            item.setAmount(field(row, amountKey));
            item.setStatus(field(row, statusKey));
            item.setLTrnDate(field(row, dateKey));
            item.setOperatorId(field(row, operatorIdKey));
            item.setStatusMsg(field(row, statusMsgKey));
            item.setServiceId(field(row, serviceIdKey));
            item.setServiceType(field(row, serviceTypeKey));
            // The operator's logo is stored under its service id.
            item.setImageOpr(field(row, serviceIdKey));
            // The two discount fields are read under fixed keys, not under caller-given ones; a
            // row without them gets "".
            item.setRTDiscountP(field(row, "RTDISCP"));
            item.setRTDiscountR(field(row, "RTDISCR"));
            lastrechargeArray.add(item);
        }
        // The callback receives the same list that lastrechargeArray now points to.
        replyBack.run(lastrechargeArray);
    }

    @Override
    void onFailure(String stmsg) {
        // A failure also empties the shared list, so an older statement is not mistaken for the
        // current one.
        lastrechargeArray = new ArrayList<>();
        replyBack.run(lastrechargeArray);
    }
}
