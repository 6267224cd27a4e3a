/*
 * Sends an OFFTRP report request built from the dates, service and status given to the
 * constructor. On STCODE "0", each row becomes an OfflineReportGeSe. On any other code the list is
 * left empty. In both cases the static trnreportArray is replaced before the callback gets it, so
 * other screens can read the latest result from there.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetOfflineTransactionReport: the member's offline (utility) bill payments between two dates, of
 * one service (empty: all) and status, go into trnreportArray before the callback runs.
 */
public class AsyncOfflineReport extends AsyncSoapTask {

    /**
     * Static and shared by every instance, so the last reply received wins when two reports run at
     * once.
     */
    public static ArrayList<OfflineReportGeSe> trnreportArray = new ArrayList<>();
    private final offlinerptCallback replyBack;
    /**
     * Passed unchanged to the request; an empty serviceId asks for every service.
     */
    private final String fromDate, toDate, serviceId, statusId;

    public AsyncOfflineReport(Context context, offlinerptCallback callBack, String fromDate, String toDate,
                              String serviceId, String statusId) {
        super(context);
        this.replyBack = callBack;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceId = serviceId;
        this.statusId = statusId;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getTrnReport("OFFTRP", fromDate, toDate, serviceId, statusId), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        // A new list is made rather than the old one cleared, so a list a caller still holds from
        // an earlier run keeps its rows.
        trnreportArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            OfflineReportGeSe item = new OfflineReportGeSe();
            // Each field is "" when its key is missing, so a partial row still yields an item.
            item.setTrnNo(field(row, "TRNNO"));
            item.setTrnDate(field(row, "TRNDATE"));
            item.setService(field(row, "SERVICENAME"));
            item.setCustomerMob(field(row, "CUSTOMERMOBILE"));
            item.setCustomerName(field(row, "CUSTOMERNAME"));
            item.setBillNo(field(row, "BILLNO"));
            item.setAmount(field(row, "AMOUNT"));
            item.setStatusText(field(row, "STATUSTEXT"));
            trnreportArray.add(item);
        }
        replyBack.run(trnreportArray);
    }

    @Override
    void onFailure(String stmsg) {
        // A failure still replaces the shared list, so an earlier report's rows never show as the
        // current one.
        trnreportArray = new ArrayList<>();
        replyBack.run(trnreportArray);
    }
}
