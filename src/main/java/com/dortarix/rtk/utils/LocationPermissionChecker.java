package com.dortarix.rtk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class LocationPermissionChecker {

    /**
     * Checks if the ACCESS_BACKGROUND_LOCATION permission is granted.
     *
     * @param context The application context.
     * @return true if the permission is granted, false otherwise.
     */
    public static boolean hasBackgroundLocationPermission(Context context) {
        // Reports the current grant state only; it never prompts the user or requests the
        // permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


}
