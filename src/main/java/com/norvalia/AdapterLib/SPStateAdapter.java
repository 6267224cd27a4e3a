package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.StateData;

import java.util.ArrayList;

/**
 * A spinner of states, each row showing the state's name.
 */
public class SPStateAdapter extends DescRowAdapter<StateData> {

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> states) {
        super(context, layoutResourceId, states);
    }

    @Override
    protected String text(StateData state) {
        return state.getStateName();
    }
}
