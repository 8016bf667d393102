/*
 * Robolectric tests of DataBaseHelper against the database shipped with the app. One test checks
 * the settings rows. The other inserts two videos directly and reads them back through readVideos
 * and readVideo.
 */
package com.telvenix.naijafunnyvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings and the offline catalogue in the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    /**
     * Built on the Robolectric application, which is reset for each test, so every test starts
     * from a fresh database.
     */
    private final DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void copiesTheShippedDatabaseAndReadsAndWritesSettings() {
        // A fresh install gives an empty deviceId rather than null, which matches MainActivity's
        // isEmpty check.
        assertEquals("", helper.myDeviceId());
        assertTrue(helper.setSettings("deviceId", "device-1"));
        assertEquals("device-1", helper.myDeviceId());
        // setSettings reports false for a key that has no row.
        assertFalse(helper.setSettings("no such record", "x"));
        assertEquals("", helper.getSettings("firebase"));
    }

    @Test
    public void readsVideosAllOrByCategoryNewestFirstAndOneById() {
        // Reading the device id first makes the helper set up its database before the raw inserts
        // below.
        helper.myDeviceId();
        SQLiteDatabase db = helper.getWritableDatabase();
        String insert = "INSERT INTO videos (_id, image, title, category_id, language, publish_date, description,"
                + " channel, author, duration, favourite, \"like\", video_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Video 2 gets the newer publish_date, category 7 and language pcm, so it must sort first
        // and map to the names checked below.
        db.execSQL(insert, new Object[]{1, "i1", "Old", 1, "en", "100", "d1", "ch", "au", "42", "0", "1", "v1"});
        db.execSQL(insert, new Object[]{2, "i2", "New", 7, "pcm", "200", "d2", "ch", "au", "90", "1", "0", "v2"});
        db.close();

        String[][] all = helper.readVideos("all", null);
        assertEquals(2, all.length);
        assertEquals("New", all[0][2]);
        assertEquals("Foreign comedy", all[0][3]);
        assertEquals("Pidgin", all[0][4]);
        // Only video 1, in category 1, is selected by the value 1-min; column 11 is its like flag,
        // 1.
        String[][] oneMin = helper.readVideos("cat", "1-min");
        assertEquals(1, oneMin.length);
        assertEquals("1", oneMin[0][0]);
        assertEquals("1", oneMin[0][11]);

        String[] video = helper.readVideo("2");
        assertEquals("v2", video[12]);
        assertEquals("90", video[9]);
        // An unknown id gives an array of nulls rather than null.
        assertNull(helper.readVideo("3")[0]);
    }
}
