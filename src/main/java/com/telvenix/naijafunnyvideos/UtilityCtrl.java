/*
 * A static helper that asks the package manager whether another app is present.
 */
package com.telvenix.naijafunnyvideos;

import android.content.Context;
import android.content.pm.PackageManager;

public class UtilityCtrl {
    /**
     * True when the package is installed (the manifest's queries make it visible on Android 11+).
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details, because only the lookup's success matters; a
            // missing package throws instead.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
