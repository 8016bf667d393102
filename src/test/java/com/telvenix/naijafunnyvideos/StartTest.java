/*
 * Follows the launch path end to end. MainActivity records a device id and hands off to
 * VideosActivity with section "all", which loads its first rows from the backend. The test then
 * lays the list out, prints each row's title, channel and time, and checks the first row's title
 * and duration.
 */
package com.telvenix.naijafunnyvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start; it prints what the list shows, so it also runs the app in its host.
 */
public class StartTest extends RobolectricBase {
    @Test
    public void launcherStoresDeviceIdAndOpensAllVideosFromPageZero() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // finish() was called during setup, so the launcher does not stay behind VideosActivity.
        assertTrue(main.isFinishing());
        String deviceId = new DataBaseHelper(RuntimeEnvironment.getApplication()).myDeviceId();
        assertFalse(deviceId.isEmpty());

        // The started intent is only recorded; the next lines build it into an activity by hand.
        Intent intent = nextStarted();
        assertEquals(VideosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("all", intent.getStringExtra("section"));
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
        assertEquals(videos.getString(R.string.title_activity_videos), videos.getTitle());

        RecyclerView list = filled(videos, R.id.recycler_view);
        layout(list);
        System.out.println(videos.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            // Rows without a tvTitle view are skipped, so other row kinds don't cause a
            // NullPointerException.
            if (title != null) {
                TextView time = list.getChildAt(i).findViewById(R.id.tvTime);
                TextView channel = list.getChildAt(i).findViewById(R.id.tvChannel);
                System.out.println(title.getText() + " | " + channel.getText() + " | " + time.getText());
            }
        }
        // Child 0 must be a video row: without tvTitle, first would be null and getText would
        // throw a NullPointerException.
        TextView first = list.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("Cousin From London Visits The Village", first.getText().toString());
        TextView time = list.getChildAt(0).findViewById(R.id.tvTime);
        assertEquals("25:12", time.getText().toString());
    }
}
