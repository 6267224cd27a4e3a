/*
 * Looks up transactions by number or by customer mobile and parses the reply with
 * AsynctaskTrnReports.items, so both tasks build their beans the same way. The result goes into
 * this class's own static trnreportArray, separate from the report task's list of the same name.
 * On failure that list is emptied before the callback runs.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

/**
 * GetTransactionStatus: the member's transaction of a number, or those of a customer mobile, read
 * under the keys given (the status message under STATUSMSG), go into trnreportArray before the
 * callback runs.
 */
public class AsynctaskTrnStatus extends AsyncSoapTask {

    public static ArrayList<TrnReportStatusGeSe> trnreportArray = new ArrayList<>();
    private final TrnStatusCallback replyBack;
    private final String trnNo, customerMobile;
    private final String[] keys;

    public AsynctaskTrnStatus(Context context, TrnStatusCallback callBack, String trnNo, String customerMobile,
                              String trnNoKey, String dateKey, String mobileKey, String amountKey, String statusKey,
                              String serviceNameKey, String serviceIdKey, String serviceTypeKey, String oprIdKey) {
        super(context);
        this.replyBack = callBack;
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
        // The order must match what items reads: trn no, date, mobile, amount, status, service
        // name, service id, service type, operator id, status message. The last key is fixed to
        // STATUSMSG because this constructor takes no key for it.
        this.keys = new String[]{trnNoKey, dateKey, mobileKey, amountKey, statusKey, serviceNameKey, serviceIdKey,
                serviceTypeKey, oprIdKey, "STATUSMSG"};
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getTrnStatus(trnNo, customerMobile), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        trnreportArray = AsynctaskTrnReports.items(rows(stmsg), keys);
        replyBack.run(trnreportArray);
    }

    @Override
    void onFailure(String stmsg) {
        trnreportArray = new ArrayList<>();
        replyBack.run(trnreportArray);
    }
}
