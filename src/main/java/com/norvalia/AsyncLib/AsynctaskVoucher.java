/*
 * Runs a voucher report as an AsyncSoapTask. The constructor only stores the filters and the
 * response keys. onPreExecute then sends a request built by sRequestClass.getMemberReport with the
 * tag GVR. The reply comes back through onSuccess or onFailure, which override the base class.
 * Each path puts a new list into the static voucherArray and calls the callback once with that
 * list, so the callback never gets rows from an earlier report.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetVoucherReport: the vouchers (payments received) the caller entered for a member (empty code:
 * all members) and wallet between two dates, read under the keys given, go into voucherArray
 * before the callback runs.
 */
public class AsynctaskVoucher extends AsyncSoapTask {

    /**
     * Static, so every instance and any other class share one list. It is reassigned on each
     * reply, not cleared, so a reference taken earlier keeps the old rows.
     */
    public static ArrayList<VoucherGeSe> voucherArray = new ArrayList<>();
    private final VoucherReportCallback replyBack;
    private final String fromDate, toDate, memberCode;
    private final int wallet;
    private final String voucherNoKey, firmKey, dateKey, refNoKey, amountKey, remarksKey;

    /** codeKey names the member code, which the bean does not keep. */
    public AsynctaskVoucher(Context context, String fromDate, String toDate, VoucherReportCallback callBack,
                            String memberCode, int wallet, String voucherNoKey, String codeKey, String firmKey,
                            String dateKey, String refNoKey, String amountKey, String remarksKey) {
        super(context);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.replyBack = callBack;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.voucherNoKey = voucherNoKey;
        this.firmKey = firmKey;
        this.dateKey = dateKey;
        this.refNoKey = refNoKey;
        this.amountKey = amountKey;
        this.remarksKey = remarksKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // The report tag is fixed to GVR and the progress flag is always true, unlike the balance
        // task, where both come from the caller.
        send(sRequestClass.getMemberReport("GVR", fromDate, toDate, memberCode, wallet), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        voucherArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // optJSONObject yields null for an entry that is not an object, and that null is
            // passed to field as it is.
            JSONObject row = rows.optJSONObject(i);
            VoucherGeSe voucher = new VoucherGeSe();
            voucher.setVoucheNo(field(row, voucherNoKey));
            voucher.setFirmName(field(row, firmKey));
            voucher.setVoucherDate(field(row, dateKey));
            voucher.setRefno(field(row, refNoKey));
            voucher.setAmount(field(row, amountKey));
            voucher.setRemarks(field(row, remarksKey));
            voucherArray.add(voucher);
        }
        // The callback gets the same list that voucherArray now holds, so a caller may read
        // either.
        replyBack.run(voucherArray);
    }

    @Override
    void onFailure(String stmsg) {
        // An empty list rather than null, so callback code can iterate without a null check.
        voucherArray = new ArrayList<>();
        replyBack.run(voucherArray);
    }
}
