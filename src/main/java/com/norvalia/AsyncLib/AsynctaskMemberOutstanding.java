/*
 * Requests the outstanding report for one member code and wallet, turns each reply row into a bean
 * and sums the outstanding column as it goes. Results land in two static fields that screens read
 * after the callback fires. Both fields are replaced before replyBack.run, on success and on
 * failure alike. sRequestClass.getOutstanding builds the request from the code and wallet given to
 * the constructor.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * GetMemberOutstanding: the refill, receipts, debits, outstanding and balance (under BALANCE) of
 * the caller's members in a wallet (empty code: all of them), read under the keys given, go into
 * outstandingArray, and their total outstanding into totalOutStanding, before the callback runs.
 */
public class AsynctaskMemberOutstanding extends AsyncSoapTask {

    /**
     * Shared across instances: each run replaces the reference rather than clearing the list, so a
     * list a screen already holds is not changed under it.
     */
    public static ArrayList<MOutstandingGeSe> outstandingArray = new ArrayList<>();
    /**
     * Set by every success or failure to exactly two decimals, as a plain string with no exponent.
     */
    public static String totalOutStanding = "0.00";
    private final MOutstandingCallback replyBack;
    private final String memberCode;
    private final int wallet;
    private final String codeKey, firmKey, refillKey, receivedKey, debitKey, outstandingKey;

    /** idKey names the member id, which the bean does not keep. */
    public AsynctaskMemberOutstanding(Context context, MOutstandingCallback callBack, String memberCode, int wallet,
                                      String idKey, String codeKey, String firmKey, String refillKey,
                                      String receivedKey, String debitKey, String outstandingKey) {
        super(context);
        this.replyBack = callBack;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.codeKey = codeKey;
        this.firmKey = firmKey;
        this.refillKey = refillKey;
        this.receivedKey = receivedKey;
        this.debitKey = debitKey;
        this.outstandingKey = outstandingKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getOutstanding(memberCode, wallet), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        outstandingArray = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            MOutstandingGeSe member = new MOutstandingGeSe();
            member.setMemberCode(field(row, codeKey));
            member.setFirmName(field(row, firmKey));
            member.setRefill(field(row, refillKey));
            member.setReceived(field(row, receivedKey));
            member.setDebit(field(row, debitKey));
            member.setOutstanding(field(row, outstandingKey));
            member.setBalance(field(row, "BALANCE"));
            outstandingArray.add(member);
            // Rows with an empty outstanding add nothing; any other value must be a plain decimal,
            // since BigDecimal rejects other text with NumberFormatException.
            if (!member.getOutstanding().isEmpty()) {
                total = total.add(new BigDecimal(member.getOutstanding()));
            }
        }
        // BigDecimal keeps the sum exact and only the final figure is rounded: outstandings 120.5,
        // empty and 79.255 give 199.755, shown as 199.76 by HALF_UP.
        totalOutStanding = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        replyBack.run(outstandingArray);
    }

    @Override
    void onFailure(String stmsg) {
        outstandingArray = new ArrayList<>();
        totalOutStanding = "0.00";
        replyBack.run(outstandingArray);
    }
}
