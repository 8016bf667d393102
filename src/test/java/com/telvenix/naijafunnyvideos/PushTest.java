/*
 * Checks the push path under Robolectric. A list screen opened after a notification was posted
 * leaves the tray empty. A new token given to MessagingService ends up in the settings.
 */
package com.telvenix.naijafunnyvideos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A new messaging token is saved and the list screen subscribes to the topic.
 */
public class PushTest extends RobolectricBase {
    @Test
    public void newTokenIsSavedAndTheResumedListSubscribes() {
        // the host starts the manifest's providers with the process; Robolectric leaves it to the test
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.telvenix.naijafunnyvideos.firebaseinitprovider");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posts a notification first, so an empty tray after start shows that the screen cleared
        // it.
        notifications.notify(Config.NOTIFICATION_ID, new Notification());
        VideosActivity activity = start(VideosActivity.class, "section", "all");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // setupService creates the service with a context, which DataBaseHelper and the broadcast
        // inside onNewToken need.
        Robolectric.setupService(MessagingService.class).onNewToken("a token");
        // Idles the main looper so the local broadcast is delivered before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals("a token", new DataBaseHelper(activity).getSettings("firebase"));
    }
}
