/*
 * Checks DateMaster.humanDate against a fixed now. The now value is in milliseconds, while the
 * timestamp string is in seconds.
 */
package com.telvenix.naijafunnyvideos;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Human dates, each branch with its singular and plural.
 */
@RunWith(RobolectricTestRunner.class)
public class DateMasterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final long now = 1_700_000_000_000L;

    /**
     * Builds a timestamp the given number of seconds before now; a negative count lies in the
     * future.
     */
    private String ago(long seconds) {
        return new DateMaster().humanDate(String.valueOf(now / 1000 - seconds), now, context);
    }

    @Test
    public void countsSecondsMinutesHoursThenGivesTheDate() {
        assertEquals("Moments ago", ago(1));
        // A time one minute in the future also reads Moments ago.
        assertEquals("Moments ago", ago(-60));
        assertEquals("2 seconds", ago(2));
        assertEquals("1 minute", ago(61));
        assertEquals("59 minutes", ago(3599));
        assertEquals("1 hour", ago(3601));
        // Exactly 86400 seconds still counts in hours; one second more switches to a dd MMM yyyy
        // date in the default time zone.
        assertEquals("24 hours", ago(86400));
        long old = now / 1000 - 86401;
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(old * 1000)), ago(86401));
    }
}
