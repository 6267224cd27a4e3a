/*
 * Picks one of two request builders by the method name, and sends the dates, member code and
 * wallet to it. On STCODE "0", each row becomes a LedgerGeSe read under the five key names given.
 * On any other code the list is empty. Either way the static ledgerArray is replaced before the
 * callback receives it.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMemberLedger (the wallet ledger) or GetMemberDiscLedger (the discount ledger) of a member
 * (empty code: the caller) between two dates: the entries, read under the keys given, go into
 * ledgerArray before the callback runs.
 */
public class AsynctaskLedger extends AsyncSoapTask {

    /**
     * Shared by every instance; the last reply to arrive replaces it.
     */
    public static ArrayList<LedgerGeSe> ledgerArray = new ArrayList<>();
    private final LedgerCallback replyBack;
    private final String fromDate, toDate, memberCode;
    /**
     * Passed unchanged to whichever request builder is chosen.
     */
    private final int wallet;
    private final String dateKey, particularsKey, creditKey, debitKey, balanceKey;

    public AsynctaskLedger(Context context, String fromDate, String toDate, LedgerCallback callBack, String memberCode,
                           int wallet, String dateKey, String particularsKey, String creditKey, String debitKey,
                           String balanceKey) {
        super(context);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.replyBack = callBack;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.dateKey = dateKey;
        this.particularsKey = particularsKey;
        this.creditKey = creditKey;
        this.debitKey = debitKey;
        this.balanceKey = balanceKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // The test is an exact, case-sensitive match. "GetMemberDiscLedger" builds a GMDL member
        // report, and any other name, such as "GetMemberLedger", builds the wallet ledger request.
        send(method.equals("GetMemberDiscLedger")
                ? sRequestClass.getMemberReport("GMDL", fromDate, toDate, memberCode, wallet)
                : sRequestClass.getmledger(fromDate, toDate, memberCode, wallet), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        // One entry sent as an object still gives one row; a text STMSG gives none.
        JSONArray rows = rows(stmsg);
        // A fresh list is made, so a list a caller still holds from an earlier range is left as it
        // was.
        ledgerArray = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            LedgerGeSe entry = new LedgerGeSe();
            // Credit, debit and balance are kept as the server's text; a missing key gives "".
            entry.setTrnDate(field(row, dateKey));
            entry.setParticulars(field(row, particularsKey));
            entry.setCredit(field(row, creditKey));
            entry.setDebit(field(row, debitKey));
            entry.setBalance(field(row, balanceKey));
            ledgerArray.add(entry);
        }
        replyBack.run(ledgerArray);
    }

    @Override
    void onFailure(String stmsg) {
        // A failure also empties the shared list, so the previous range's entries do not show as
        // the new result.
        ledgerArray = new ArrayList<>();
        replyBack.run(ledgerArray);
    }
}
