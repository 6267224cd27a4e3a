/*
 * Stand-in for PermissionMadeEasy's NPPermissionHelper (com.somesh.nppermissionmadeeasy), which no
 * reachable registry serves: the app only declares a field of this type (NPEditeProfile) and asks
 * for its permissions through ActivityCompat itself.
 */
package com.somesh.nppermissionmadeeasy.helper;

public class NPPermissionHelper {
}
