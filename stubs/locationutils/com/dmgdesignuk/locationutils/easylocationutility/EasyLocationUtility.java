/*
 * Stand-in for the EasyLocationUtility library, which no reachable registry serves: the app only
 * creates one for the activity when no last known position exists, and calls nothing on it.
 */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.content.Context;

public class EasyLocationUtility {

    public EasyLocationUtility(Context context) {
    }
}
