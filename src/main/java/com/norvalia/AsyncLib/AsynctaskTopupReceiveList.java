/*
 * Requests the caller's received top-ups for a date range and one status code, turning each reply
 * row into a bean that also records who gave the top-up and its status. The firm name and wallet
 * name come from the fixed FIRMNAME and WTN columns; the rest come from the keys the caller
 * passes. The static listArray is replaced before the callback on both success and failure. A
 * screen reading it after the callback therefore sees this run's rows or an empty list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetTopupReceiveList: the caller's own top-up requests between two dates, of one status (-1 all,
 * 0 pending, 1 accepted, 9 rejected), read under the keys given, the giver's firm under FIRMNAME
 * and the wallet under WTN, go into listArray before the callback runs.
 */
public class AsynctaskTopupReceiveList extends AsyncSoapTask {

    /**
     * Each run replaces this list rather than clearing it, so a reference kept from an earlier run
     * keeps its old rows.
     */
    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();
    private final TopupReceiveCallback replyBack;
    private final String fromDate, toDate;
    private final int status;
    private final String orderDateKey, orderAmountKey, payModeKey, topupDateKey, topupAmountKey, topupByKey, statusKey;

    public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback callBack, String fromDate, String toDate,
                                     int status, String orderDateKey, String orderAmountKey, String payModeKey,
                                     String topupDateKey, String topupAmountKey, String topupByKey, String statusKey) {
        super(context);
        this.replyBack = callBack;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.status = status;
        this.orderDateKey = orderDateKey;
        this.orderAmountKey = orderAmountKey;
        this.payModeKey = payModeKey;
        this.topupDateKey = topupDateKey;
        this.topupAmountKey = topupAmountKey;
        this.topupByKey = topupByKey;
        this.statusKey = statusKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // The status goes to sRequestClass.getTopupReceiveList as given; this class does not check
        // it against the listed codes.
        send(sRequestClass.getTopupReceiveList(fromDate, toDate, status), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        listArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            TopupReceiveListGeSe item = new TopupReceiveListGeSe();
            // Unlike the top-up list task, this task reads the firm under a fixed key rather than
            // one the caller supplies.
            item.setFirmName(field(row, "FIRMNAME"));
            item.setOrderDate(field(row, orderDateKey));
            item.setOrderAmount(field(row, orderAmountKey));
            item.setPayMethod(field(row, payModeKey));
            item.setTopupDate(field(row, topupDateKey));
            item.setTopupAmount(field(row, topupAmountKey));
            item.setTopupBy(field(row, topupByKey));
            item.setStatus(field(row, statusKey));
            item.setWalletName(field(row, "WTN"));
            listArray.add(item);
        }
        replyBack.run(listArray);
    }

    @Override
    void onFailure(String stmsg) {
        listArray = new ArrayList<>();
        replyBack.run(listArray);
    }
}
