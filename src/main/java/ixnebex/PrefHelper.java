/*
 * Reads and writes string settings in one private SharedPreferences file named by PREFS. putString
 * uses apply, so the disk write is queued while getString sees the new value at once.
 */
package ixnebex;

import android.content.Context;

/** The account-opening module's saved settings (the chosen biometric device). */
public final class PrefHelper {
    private static final String PREFS = "ixnebex_prefs";

    private PrefHelper() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
