/*
 * Supplies three overrides of AsynctaskPatternList for member groups: the GGL request type, a
 * PatternGroupGeSe built from an id and a name, and a save step. The save step first empties
 * GroupListInfo and then writes the new list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;

import java.util.ArrayList;

/**
 * GetGroupList: the member groups, read under the keys given, replace the GroupListInfo table.
 */
public class AsynctaskGroupList extends AsynctaskPatternList {

    public AsynctaskGroupList(Context context, PGinterface callBack, String idKey, String nameKey) {
        super(context, callBack, idKey, nameKey);
    }

    @Override
    String reqType() {
        // The request type sent for the group list.
        return "GGL";
    }

    @Override
    PatternGroupGeSe item(String id, String name) {
        PatternGroupGeSe group = new PatternGroupGeSe();
        group.setGroupId(id);
        group.setGroupName(name);
        return group;
    }

    @Override
    void save(DatabaseHelper db, ArrayList<PatternGroupGeSe> list) {
        // The table is emptied first, so groups the server no longer returns do not linger beside
        // the new ones.
        db.deleteData(DatabaseHelper.sqtable_GroupListInfo);
        // Rows are stored under the member's mobile number taken from ResponseString.
        db.saveGroupListInfo(DatabaseHelper.sqtable_GroupListInfo, ResponseString.getMobno(), list);
    }
}
