package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;

import com.norvalia.location.LocationPermissionActivity;

/**
 * Base of the e-commerce screens, and the module's entry: the host app opens the catalogue
 * through startHomeActivity.
 */
public class EcommBasePage extends LocationPermissionActivity {

    /** Opens the catalogue (EcommHomePage) from the host's activity. */
    public static void startHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, EcommHomePage.class);
        activity.startActivity(intent);
    }
}
