/*
 * Stores the sender details of the last lookup in a private SharedPreferences file and reads them
 * back by key. setSenderDetail writes all eight values in one edit, and other screens read single
 * values through getInt or getString with the public key constants.
 */
package com.solritra.rdtmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sender looked up last on the send screen, kept in SharedPreferences so the add-beneficiary
 * screen and the beneficiary list send the same sender with their requests.
 */
public class RDTSessionManager {

    private static final String PREF_NAME = "com.solritra.rdtmoneytransfer.sender";

    public static final String PREFS_Sender_No_KEY = "sender_no";
    public static final String PREFS_Sender_Mob_No_KEY = "sender_mobile";
    public static final String PREFS_Sender_Name_KEY = "sender_name";
    public static final String PREFS_Sender_Limit_KEY = "sender_limit";
    public static final String PREFS_Verify_Charge_KEY = "verify_charge";
    public static final String PREFS_IMPS_Status_KEY = "imps_status";
    public static final String PREFS_NEFT_Status_KEY = "neft_status";
    public static final String PREFS_LOCATION_Enable_KEY = "location_enable";

    private final SharedPreferences pref;

    public RDTSessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int senderNo, String mobile, String name, String limit, String verifyCharge,
                                int imps, int neft, int location) {
        // All eight values are committed together through apply, which writes to disk in the
        // background; reads in the same process see them at once.
        pref.edit().putInt(PREFS_Sender_No_KEY, senderNo)
                .putString(PREFS_Sender_Mob_No_KEY, mobile)
                .putString(PREFS_Sender_Name_KEY, name)
                .putString(PREFS_Sender_Limit_KEY, limit)
                .putString(PREFS_Verify_Charge_KEY, verifyCharge)
                .putInt(PREFS_IMPS_Status_KEY, imps)
                .putInt(PREFS_NEFT_Status_KEY, neft)
                .putInt(PREFS_LOCATION_Enable_KEY, location)
                .apply();
    }

    /**
     * Returns the default when the key was never written; a key stored as a string, such as the
     * mobile key, makes getInt throw ClassCastException, so the getter must match the type
     * setSenderDetail used.
     */
    public int getInt(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }
}
