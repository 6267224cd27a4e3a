/*
 * Asks Android for a set of permissions. PermissionBuilder gathers the activity, request code,
 * listener, rational message and the manifest permissions behind each Permission, and build copies
 * them into a helper whose fields are final. requestPermissions splits the permissions into
 * granted and missing. With none missing it calls the listener at once; otherwise it passes only
 * the missing ones to ActivityCompat.requestPermissions, after a rational dialog when one applies.
 */
package com.norvalia.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A working stand-in for the permission-made-easy library's helper, written for this app: built
 * with Builder(), requestPermissions() tells the listener at once when every asked permission is
 * already granted; otherwise it asks through ActivityCompat.requestPermissions under the request
 * code (showing the rational message first when Android advises it), and the answer reaches the
 * activity's onRequestPermissionsResult.
 */
public class PermissionHelper {

    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final String[] permissions;
    private final String rationalMessage;

    private PermissionHelper(PermissionBuilder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        listener = builder.listener;
        // toArray makes a new array, so later builder calls don't change a built helper.
        permissions = builder.permissions.toArray(new String[0]);
        rationalMessage = builder.rationalMessage;
    }

    public static PermissionBuilder Builder() {
        return new PermissionBuilder();
    }

    public void requestPermissions() {
        final ArrayList<String> missing = new ArrayList<>();
        ArrayList<String> granted = new ArrayList<>();
        // Becomes true when Android advises a rationale for any one missing permission.
        boolean explain = false;
        // With LOCATION and CAMERA asked and only the camera granted, granted is [CAMERA] and
        // missing holds the two location permissions, which alone are requested.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                missing.add(p);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                // The listener gets the request code and every asked permission, since all are
                // granted.
                listener.onPermissionsGranted(requestCode, granted);
            }
            return;
        }
        // The dialog shows only when a rationale is advised and a message was set; it cannot be
        // dismissed, so the request follows only the OK button.
        if (explain && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(missing);
                        }
                    })
                    .show();
        } else {
            ask(missing);
        }
    }

    private void ask(ArrayList<String> missing) {
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Collects the settings of a PermissionHelper. */
    public static class PermissionBuilder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        /**
         * A LinkedHashSet keeps the order of askFor calls and drops repeats, so askFor(LOCATION,
         * LOCATION) asks for two permissions, not four.
         */
        private final Set<String> permissions = new LinkedHashSet<>();
        private String rationalMessage;

        public PermissionBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Left unset, the request code stays 0.
         */
        public PermissionBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionBuilder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionBuilder askFor(Permission... asked) {
            for (Permission permission : asked) {
                Collections.addAll(permissions, permission.getManifestPermissions());
            }
            return this;
        }

        public PermissionBuilder rationalMessage(String message) {
            this.rationalMessage = message;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
