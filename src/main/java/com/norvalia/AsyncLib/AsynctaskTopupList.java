/*
 * Requests the top-ups for a member code and a date range, builds one bean per row, and totals the
 * members' outstanding amounts. One member can have many top-up rows that repeat the same
 * outstanding figure, so the total adds it only once per member code. The beans and the total go
 * into static fields, replaced on both success and failure, which screens read once the callback
 * runs.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * GetTopupList: the top-ups the caller gave a member (empty code: all members) between two dates,
 * read under the keys given and the wallet under WTN, go into listArray; the members'
 * outstanding (under OUTSTANDING, counted once a member) goes into totaloutstanding.
 */
public class AsynctaskTopupList extends AsyncSoapTask {

    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();
    /**
     * Holds two decimal places as a plain string and is reset to 0.00 on failure.
     */
    public static String totaloutstanding = "0.00";
    private final TopupReceiveCallback replyBack;
    private final String memberCode, fromDate, toDate;
    private final String firmKey, codeKey, orderDateKey, orderAmountKey, payModeKey, topupDateKey, topupAmountKey;

    public AsynctaskTopupList(Context context, TopupReceiveCallback callBack, String memberCode, String fromDate,
                              String toDate, String firmKey, String codeKey, String orderDateKey, String orderAmountKey,
                              String payModeKey, String topupDateKey, String topupAmountKey) {
        super(context);
        this.replyBack = callBack;
        this.memberCode = memberCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.firmKey = firmKey;
        this.codeKey = codeKey;
        this.orderDateKey = orderDateKey;
        this.orderAmountKey = orderAmountKey;
        this.payModeKey = payModeKey;
        this.topupDateKey = topupDateKey;
        this.topupAmountKey = topupAmountKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getTopupList(memberCode, fromDate, toDate), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        listArray = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        // Holds the member codes whose outstanding has already been added; Set.add returns false
        // for a code seen before.
        Set<String> counted = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            TopupReceiveListGeSe item = new TopupReceiveListGeSe();
            item.setFirmName(field(row, firmKey));
            item.setOrderDate(field(row, orderDateKey));
            item.setOrderAmount(field(row, orderAmountKey));
            item.setPayMethod(field(row, payModeKey));
            item.setTopupDate(field(row, topupDateKey));
            item.setTopupAmount(field(row, topupAmountKey));
            item.setWalletName(field(row, "WTN"));
            listArray.add(item);
            String outstanding = field(row, "OUTSTANDING");
            // Only a non-empty outstanding marks a code as counted, so a blank row does not stop a
            // later row of that member from adding. Example: A 100, A 100, B 50 gives 150.00, with
            // the second A row skipped. Text that is not a plain decimal makes BigDecimal throw
            // NumberFormatException.
            if (!outstanding.isEmpty() && counted.add(field(row, codeKey))) {
                total = total.add(new BigDecimal(outstanding));
            }
        }
        totaloutstanding = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        replyBack.run(listArray);
    }

    @Override
    void onFailure(String stmsg) {
        listArray = new ArrayList<>();
        totaloutstanding = "0.00";
        replyBack.run(listArray);
    }
}
