/*
 * Gives Robolectric tests a fresh backend on port 8080 for each test and helpers to drive
 * activities against it. A test builds an activity from extras given as key, value pairs, then
 * uses waitFor or filled to let answers from backend threads run on the main looper before it
 * asserts, and layout to turn adapter rows into child views. backendVideo reads the server
 * directly.
 */
package com.telvenix.naijafunnyvideos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.backend.Backend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in on the port that config_backend_url names, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The port must match the URL in backendVideo; if it is still bound, start throws and the
        // test fails before it runs.
        backend = Backend.start(8080);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; each round runs the main-thread work
        // that other threads have posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A final idle runs work posted during the last sleep before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The backend's details of a video, as a device that likes nothing sees them. */
    protected static JSONObject backendVideo(String id) throws Exception {
        // An unknown id still gets status 200, but with a body that lacks "video", so
        // getJSONObject throws a JSONException.
        try (InputStream in = new URL("http://localhost:8080/video?device=test&id=" + id).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("video");
        }
    }

    protected static <T extends Activity> T start(Class<T> type, String... extras) {
        return Robolectric.buildActivity(type, intent(type, extras)).setup().get();
    }

    protected static Intent intent(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key, value pairs, so ("section", "all") puts one extra; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    protected static Intent nextStarted() {
        // Removes and returns the oldest recorded started intent, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void installYouTube() {
        PackageInfo info = new PackageInfo();
        info.packageName = YoutubeManager.getAndroidPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The activity's list, once the backend's first rows are in it. */
    protected static RecyclerView filled(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Lays the list out, so that its rows exist as views. */
    protected static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }
}
