/*
 * A single static helper that cancels every notification the app has posted, whatever its id.
 */
package com.telvenix.naijafunnyvideos;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {
    /**
     * Removes every notification of the app from the tray.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only this app's notifications.
        manager.cancelAll();
    }
}
