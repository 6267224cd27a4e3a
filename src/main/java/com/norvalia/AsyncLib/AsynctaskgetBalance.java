package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/**
 * GetBalance, and the money calls whose reply carries the new balance (recharges, bill pay, top-up
 * transfer, member debit, redeem): the balance and discount, read under the keys given, go into
 * ResponseString and the reply's MSG into STMSG. The last argument "TRUE" shows the progress dialog.
 */
public class AsynctaskgetBalance extends AsyncSoapTask {

    private final callback replyBack;
    private final String number, msgType, oprCode, balanceKey, discountKey;
    private final double amount;
    private final int wallet;
    private final boolean showProgress;

    public AsynctaskgetBalance(Context context, callback callBack, String number, double amount, int wallet, String msgType,
                               String oprCode, String balanceKey, String discountKey, String showProgress) {
        super(context);
        this.replyBack = callBack;
        this.number = number;
        this.amount = amount;
        this.wallet = wallet;
        this.msgType = msgType;
        this.oprCode = oprCode;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.showProgress = "TRUE".equalsIgnoreCase(showProgress);
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getBalanceRequest(method, number, amount, wallet, msgType, oprCode), showProgress);
    }

    @Override
    void onSuccess(Object stmsg) {
        if (stmsg instanceof JSONObject) {
            JSONObject reply = (JSONObject) stmsg;
            if (reply.has(balanceKey)) {
                ResponseString.setBal(field(reply, balanceKey));
            }
            if (reply.has(discountKey)) {
                ResponseString.setCommision(field(reply, discountKey));
            }
            if (reply.has("MSG")) {
                ResponseString.setStmsg(field(reply, "MSG"));
            }
        }
        replyBack.run(ResponseString.getStmsg());
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(stmsg);
    }
}
