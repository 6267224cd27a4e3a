/*
 * Stand-in for the DxLoadingButton library (com.dx.dxloadingbutton.lib), which no reachable
 * registry serves: only the members this app calls. A button that shows that its work is running
 * (and takes no taps meanwhile), then that it succeeded or failed, and returns to its own text on
 * reset (after a failure by itself).
 */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_SUCCESS = 2, STATE_FAILED = 3;
    private static final long FAILED_SHOWN_MS = 1000;

    private CharSequence idleText;
    private int state = STATE_IDLE;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        idleText = getText();
    }

    public void startLoading() {
        if (state == STATE_IDLE) {
            idleText = getText();
        }
        show(STATE_LOADING, "Please wait…");
    }

    public void loadingSuccessful() {
        show(STATE_SUCCESS, "✔");
    }

    public void loadingFailed() {
        show(STATE_FAILED, "✘");
        postDelayed(() -> {
            if (state == STATE_FAILED) {
                reset();
            }
        }, FAILED_SHOWN_MS);
    }

    public void cancelLoading() {
        reset();
    }

    public void reset() {
        show(STATE_IDLE, idleText);
    }

    private void show(int newState, CharSequence text) {
        state = newState;
        setText(text);
        setClickable(newState == STATE_IDLE);
    }
}
