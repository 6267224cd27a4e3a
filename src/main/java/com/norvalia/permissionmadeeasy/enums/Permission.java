package com.norvalia.permissionmadeeasy.enums;

import android.Manifest;

/**
 * A working stand-in for the permission-made-easy library's permission groups, written for this
 * app: each constant stands for the Android permissions it asks for.
 */
public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    CAMERA(Manifest.permission.CAMERA);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    public String[] getManifestPermissions() {
        return manifestPermissions.clone();
    }
}
