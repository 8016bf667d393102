/*
 * Turns a Unix timestamp in seconds into a relative label (seconds, minutes or hours ago), or into
 * a calendar date once more than a day has passed.
 */
package com.telvenix.naijafunnyvideos;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateMaster {

    public String humanDate(String str_timestamp, long current_timeMillis, Context context) {
        long timest = Long.parseLong(str_timestamp);
        // Seconds become milliseconds to match current_timeMillis. For example, 1700000000 becomes
        // 1700000000000.
        timest = timest * 1000;
        Date date = new Date(timest);
        long diff = current_timeMillis - timest;
        // Each band truncates by integer division. For example, a diff of 90,000 ms gives 1 minute
        // and the singular string, and 7,300,000 ms gives 2 hours. A diff of 1000 ms or less,
        // including a negative diff for a future timestamp, falls through to "Moments ago".
        if (diff > 24 * 60 * 60 * 1000) {
            // Formats with the device's default locale and time zone.
            return new SimpleDateFormat("dd MMM yyyy").format(date);
        } else if (diff <= 24 * 60 * 60 * 1000 && diff > 60 * 60 * 1000) {
            int hours = (int) (diff / (60 * 60 * 1000));
            if (hours == 1)
                return hours + " " + context.getResources().getString(R.string.human_past_hour);
            else
                return hours + " " + context.getResources().getString(R.string.human_past_hours);
        } else if (diff <= 60 * 60 * 1000 && diff > 60 * 1000) {
            int minutes = (int) (diff / (60 * 1000));
            if (minutes == 1)
                return minutes + " " + context.getResources().getString(R.string.human_past_min);
            else
                return minutes + " " + context.getResources().getString(R.string.human_past_mins);
        } else if (diff <= 60 * 1000 && diff > 1000) {
            int seconds = (int) (diff / 1000);
            if (seconds == 1)
                return seconds + " " + context.getResources().getString(R.string.human_past_sec);
            else
                return seconds + " " + context.getResources().getString(R.string.human_past_secs);
        }
        return "Moments ago";
    }
}
