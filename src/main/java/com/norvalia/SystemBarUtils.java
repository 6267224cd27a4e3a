/*
 * Static helpers for system-bar layout. On Android 15 (API 35) and later, the content view is
 * padded by the system-bar insets plus the theme's action bar height. On every version, the status
 * bar colour is set from the app's colour resource. A dp-to-pixel converter is also provided.
 */
package com.norvalia;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SystemBarUtils {
    public static void applySystemBarPadding(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View view = activity.findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // The action bar height is read on each insets pass, so a theme or
                    // configuration change is reflected the next time insets are dispatched.
                    int actionBarHeight = getActionBarHeight(activity); // Get action bar height

                    // Apply padding for status bar, action bar, and navigation bar
                    ViewCompat.setPaddingRelative(
                            v,
                            systemBarsInsets.left,
                            actionBarHeight + systemBarsInsets.top, // Action bar + status bar
                            systemBarsInsets.right,
                            systemBarsInsets.bottom // Navigation bar
                    );

                    // Returning CONSUMED stops the insets from reaching child views, so only the
                    // content container receives the padding.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.statusBarColorApp));
    }

    private static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        // resolveAttribute with resolveRefs set to true follows theme references. If the theme
        // lacks actionBarSize, this returns 0 and the top padding covers only the status bar.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics()); // Convert DP to PX
            return actionBarHeight;
        }
        return 0; // Default if not found
    }
    public static int dpToPx(Activity activity, float dp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Rounds rather than truncates: 1.5 dp at density 3.0 gives 4.5 px, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
