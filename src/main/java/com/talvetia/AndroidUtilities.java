package com.talvetia;

import android.view.View;
import android.view.WindowInsets;

/**
 * Screen measures the chat screen's keyboard detection needs: the status bar's height, which the
 * chat screen stores, and the bottom inset of the system bars.
 */
public class AndroidUtilities {

    public static int statusBarHeight = 0;

    /** The height the navigation bar takes at the bottom of the view's window, 0 when unknown. */
    public static int getViewInset(View view) {
        WindowInsets insets = view == null ? null : view.getRootWindowInsets();
        return insets == null ? 0 : insets.getStableInsetBottom();
    }
}
