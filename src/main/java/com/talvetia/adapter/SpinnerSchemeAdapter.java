package com.talvetia.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.DescRowAdapter;
import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * A spinner of membership schemes, each row showing the scheme's name (AsynctaskSchemeList keeps
 * it in the pattern name).
 */
public class SpinnerSchemeAdapter extends DescRowAdapter<PatternGroupGeSe> {

    public SpinnerSchemeAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> schemes) {
        super(context, layoutResourceId, schemes);
    }

    @Override
    protected String text(PatternGroupGeSe scheme) {
        return scheme.getPatternName();
    }
}
