package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;

import java.util.ArrayList;

/**
 * GetMembershipSchemeList: the membership schemes a new member may join, read under the keys
 * given. The bean has no scheme name, so the name goes into its pattern name; nothing is stored.
 */
public class AsynctaskSchemeList extends AsynctaskPatternList {

    public AsynctaskSchemeList(Context context, PGinterface callBack, String idKey, String nameKey) {
        super(context, callBack, idKey, nameKey);
    }

    @Override
    String reqType() {
        return "GMSL";
    }

    @Override
    PatternGroupGeSe item(String id, String name) {
        PatternGroupGeSe scheme = new PatternGroupGeSe();
        scheme.setSchemeId(id);
        scheme.setPatternName(name);
        return scheme;
    }

    @Override
    void save(DatabaseHelper db, ArrayList<PatternGroupGeSe> list) {
    }
}
