package com.talvetia.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.DescRowAdapter;
import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * A spinner of discount patterns (isPattern) or of member groups, each row showing its name.
 */
public class SPPatternGroupAdapter extends DescRowAdapter<PatternGroupGeSe> {

    private final boolean isPattern;

    public SPPatternGroupAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> items, boolean isPattern) {
        super(context, layoutResourceId, items);
        this.isPattern = isPattern;
    }

    @Override
    protected String text(PatternGroupGeSe item) {
        return isPattern ? item.getPatternName() : item.getGroupName();
    }
}
