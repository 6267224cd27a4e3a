package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetTransactionReport: the member's transactions between two dates, of one operator (SMS code,
 * empty: all) and status, read under the keys given, go into trnreportArray before the callback
 * runs.
 */
public class AsynctaskTrnReports extends AsyncSoapTask {

    public static ArrayList<TrnReportStatusGeSe> trnreportArray = new ArrayList<>();
    private final TrnReportCallback replyBack;
    private final String fromDate, toDate, oprCode, statusId;
    private final String[] keys;

    public AsynctaskTrnReports(Context context, TrnReportCallback callBack, String fromDate, String toDate,
                               String oprCode, String statusId, String trnNoKey, String dateKey, String mobileKey,
                               String amountKey, String statusKey, String serviceNameKey, String serviceIdKey,
                               String serviceTypeKey, String oprIdKey, String statusMsgKey) {
        super(context);
        this.replyBack = callBack;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.oprCode = oprCode;
        this.statusId = statusId;
        this.keys = new String[]{trnNoKey, dateKey, mobileKey, amountKey, statusKey, serviceNameKey, serviceIdKey,
                serviceTypeKey, oprIdKey, statusMsgKey};
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getTrnReport("GTR", fromDate, toDate, oprCode, statusId), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        trnreportArray = items(rows(stmsg), keys);
        replyBack.run(trnreportArray);
    }

    @Override
    void onFailure(String stmsg) {
        trnreportArray = new ArrayList<>();
        replyBack.run(trnreportArray);
    }

    /**
     * The transactions of rows, read under keys in the order trn no, date, customer mobile, amount,
     * status, service name, service id, service type, operator id, status message; the discounts
     * under RTDISCP and RTDISCR, and the operator's logo stored under its service id.
     */
    static ArrayList<TrnReportStatusGeSe> items(JSONArray rows, String[] keys) {
        ArrayList<TrnReportStatusGeSe> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            TrnReportStatusGeSe item = new TrnReportStatusGeSe();
            item.setTrnNo(field(row, keys[0]));
            item.setTrnDate(field(row, keys[1]));
            item.setCustomerMob(field(row, keys[2]));
            item.setAmount(field(row, keys[3]));
            item.setStatusText(field(row, keys[4]));
            item.setService(field(row, keys[5]));
            item.setServiceId(field(row, keys[6]));
            item.setServiceType(field(row, keys[7]));
            item.setOPRID(field(row, keys[8]));
            item.setStatusMsg(field(row, keys[9]));
            item.setImageOpr(field(row, keys[6]));
            item.setRTDiscountP(field(row, "RTDISCP"));
            item.setRTDiscountR(field(row, "RTDISCR"));
            list.add(item);
        }
        return list;
    }
}
