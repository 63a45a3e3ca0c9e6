/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as absent; it also holds a package-name constant and a download-address
 * constant.
 */
package com.dortarix.rtk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppChecker {
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only whether this throws matters; the returned info is discarded.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;  // App found
        } catch (PackageManager.NameNotFoundException e) {
            return false; // App not found
        }
    }

    public static String DEVICE_MANAGER_SERVICE = "com.techinfo.devicemanager";

    public  static String DEVICE_MANAGER_SERVICE_DOWNLOAD = "https://download.example/algiz-rt8/software/DeviceManager.apk" ;
}
