package com.norvalia.permissionmadeeasy.intefaces;

import java.util.ArrayList;

/**
 * A working stand-in for the permission-made-easy library's callback, written for this app:
 * told which of the asked permissions are granted or denied, with the request code.
 */
public interface PermissionListener {
    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
