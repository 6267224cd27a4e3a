/*
 * Fetches the pending top-up requests and shapes them for a two-level list. Each reply row becomes
 * a child bean with the request's details, wrapped in its own group that shows the firm and the
 * order amount. Rows are never merged, so two requests from one firm give two groups. The static
 * groupArray is replaced before the callback on both success and failure.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetTopupRequestList: the pending top-up requests of the caller's members, read under the keys
 * given (RECEIPT 1 when a payment receipt can be downloaded), go into groupArray, one group of
 * firm and amount holding the request's details, before the callback runs.
 */
public class AsynctaskTopupRequestList extends AsyncSoapTask {

    /**
     * After a successful run, each group holds exactly one child, and the group's amount is that
     * child's order amount.
     */
    public static ArrayList<TRLDefaultGeSe> groupArray = new ArrayList<>();
    private final trlCallback replyBack;
    private final String firmKey, orderIdKey, orderAmountKey, codeKey, topupAmountKey, bankKey, payModeKey,
            discPerKey, discRsKey, orderDateKey, walletTypeKey, walletNameKey;

    public AsynctaskTopupRequestList(Context context, trlCallback callBack, String firmKey, String orderIdKey,
                                     String orderAmountKey, String codeKey, String topupAmountKey, String bankKey,
                                     String payModeKey, String discPerKey, String discRsKey, String orderDateKey,
                                     String walletTypeKey, String walletNameKey) {
        super(context);
        this.replyBack = callBack;
        this.firmKey = firmKey;
        this.orderIdKey = orderIdKey;
        this.orderAmountKey = orderAmountKey;
        this.codeKey = codeKey;
        this.topupAmountKey = topupAmountKey;
        this.bankKey = bankKey;
        this.payModeKey = payModeKey;
        this.discPerKey = discPerKey;
        this.discRsKey = discRsKey;
        this.orderDateKey = orderDateKey;
        this.walletTypeKey = walletTypeKey;
        this.walletNameKey = walletNameKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GTRQ"), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        groupArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            TRl_ChildGeSe request = new TRl_ChildGeSe();
            // The order id, member code and amounts are kept as strings exactly as field returns
            // them; no figure is parsed here.
            request.setId(field(row, orderIdKey));
            request.setAmount(field(row, orderAmountKey));
            request.setMcode(field(row, codeKey));
            request.setTopup(field(row, topupAmountKey));
            request.setBank(field(row, bankKey));
            request.setPmode(field(row, payModeKey));
            request.setDiscPer(field(row, discPerKey));
            request.setDiscRs(field(row, discRsKey));
            request.setDate(field(row, orderDateKey));
            request.setWalletType(field(row, walletTypeKey));
            request.setWalletName(field(row, walletNameKey));
            // optInt yields 0 when RECEIPT is absent or not numeric, so only an explicit 1 marks a
            // downloadable receipt.
            request.setReceiptStatus(row.optInt("RECEIPT", 0));
            ArrayList<TRl_ChildGeSe> items = new ArrayList<>();
            items.add(request);
            // A new group is made for each row; its firm comes only from the row, and its amount
            // is copied from the child so both show the same figure.
            TRLDefaultGeSe group = new TRLDefaultGeSe();
            group.setFirmName(field(row, firmKey));
            group.setAmount(request.getAmount());
            group.setItems(items);
            groupArray.add(group);
        }
        replyBack.run(groupArray);
    }

    @Override
    void onFailure(String stmsg) {
        // Failure empties the list, so a screen does not show requests from an earlier run.
        groupArray = new ArrayList<>();
        replyBack.run(groupArray);
    }
}
