/*
 * Reads the GML reply into member beans, one per row, with each field taken under the key the
 * caller passed. It then swaps the ChildUserInfo table for that list and hands the same list to
 * the callback. onPreExecute must run first: it sets the method name and posts the request with
 * send's progress flag on. A failure reply leaves the table as it was and gives the callback an
 * empty list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMemberList: the distributor's downline members, read under the keys given, replace the
 * ChildUserInfo table that the member screens search.
 */
public class AsynctaskMemberList extends AsyncSoapTask {

    private final MemberListCallback replyBack;
    /**
     * Reply column names are passed in rather than fixed, so each bean field reads whatever key
     * the caller names.
     */
    private final String firmKey, nameKey, mobileKey, commissionKey, balanceKey, idKey, codeKey, dmrBalanceKey;

    public AsynctaskMemberList(Context context, MemberListCallback callBack, String firmKey, String nameKey, String mobileKey,
                               String commissionKey, String balanceKey, String idKey, String codeKey, String dmrBalanceKey) {
        super(context);
        this.replyBack = callBack;
        this.firmKey = firmKey;
        this.nameKey = nameKey;
        this.mobileKey = mobileKey;
        this.commissionKey = commissionKey;
        this.balanceKey = balanceKey;
        this.idKey = idKey;
        this.codeKey = codeKey;
        this.dmrBalanceKey = dmrBalanceKey;
    }

    public void onPreExecute(String method) {
        methodName = method;
        send(sRequestClass.getProof("GML"), true);
    }

    @Override
    void onSuccess(Object stmsg) {
        JSONArray rows = rows(stmsg);
        ArrayList<MemebrListGeSe> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            MemebrListGeSe member = new MemebrListGeSe();
            member.setFirmName(field(row, firmKey));
            member.setMemebrName(field(row, nameKey));
            member.setMobileNo(field(row, mobileKey));
            member.setCommision(field(row, commissionKey));
            member.setBalance(field(row, balanceKey));
            member.setMemberId(field(row, idKey));
            member.setMemberCode(field(row, codeKey));
            member.setDMRBal(field(row, dmrBalanceKey));
            list.add(member);
        }
        // The delete must come before the save, so the table then holds only this reply's members;
        // an empty reply leaves the table empty rather than keeping old rows.
        DatabaseHelper db = new DatabaseHelper(context);
        db.deleteData(DatabaseHelper.sqtable_ChildUserInfo);
        db.saveCategoryRecord(DatabaseHelper.sqtable_ChildUserInfo, list);
        replyBack.run(list);
    }

    @Override
    void onFailure(String stmsg) {
        replyBack.run(new ArrayList<>());
    }
}
