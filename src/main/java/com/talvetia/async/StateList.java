/*
 * Holds a Context passed at construction and does nothing else.
 */
package com.talvetia.async;

import android.content.Context;

public class StateList {
    private Context context;

    public StateList(Context context) {
        this.context = context;
    }
}
