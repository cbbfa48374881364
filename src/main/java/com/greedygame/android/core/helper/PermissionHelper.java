/*
 * Wraps a Context to answer whether a named permission is granted; with makes a new wrapper on
 * each call.
 */
package com.greedygame.android.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    private final Context mContext;

    private PermissionHelper(Context context) {
        mContext = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * True when either the calling process or this app holds the permission.
     */
    public boolean has(String permission) {
        return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
