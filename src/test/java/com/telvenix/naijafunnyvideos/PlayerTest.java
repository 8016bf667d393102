/*
 * Drives the two player screens under Robolectric against the local backend on port 8080.
 * WebVideoActivity shows the YouTube embed in a WebView, and VideoActivity is the native player
 * used once the YouTube app is installed. Tests start them with id, videoId, title, section and
 * value extras, then read views, dialogs and backend counts. They stop the backend or remove the
 * network to reach each failure dialog. Every test that stops the backend restarts it in finally,
 * since the others depend on it.
 */
package com.telvenix.naijafunnyvideos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayer;
import com.sun.net.httpserver.HttpServer;
import com.telvenix.backend.Backend;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The two player screens: details, likes, similar videos, the native player's controls and the
 * error paths.
 */
public class PlayerTest extends RobolectricBase {
    /**
     * Extras for video 2 as key, value pairs for start; index 5 is its title, used by the details
     * check.
     */
    private static final String[] VIDEO_2 = {"id", "2", "videoId", "Zp7_rT2wYq0",
            "title", "When Your Generator Refuses To Start", "section", "all", "value", ""};

    @Test
    public void cardTapOpensTheWebPlayerOrTheNativeOneWhenYouTubeIsInstalled() throws Exception {
        // The first card of the show category has id 19; YouTube is not installed yet, so a tap
        // opens the web player.
        VideosActivity activity = start(VideosActivity.class, "section", "category", "value", "show");
        RecyclerView list = filled(activity, R.id.recycler_view);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle).performClick();
        Intent web = nextStarted();
        assertEquals(WebVideoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("19", web.getStringExtra("id"));
        // The player gets the list's section and value, and its failure dialog later reopens that
        // list.
        assertEquals("category", web.getStringExtra("section"));
        assertEquals("show", web.getStringExtra("value"));

        // After installYouTube, the same card opens the native player instead.
        installYouTube();
        // The thumbnail starts a player just as the title did.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageThumb).performClick();
        Intent app = nextStarted();
        assertEquals(VideoActivity.class.getName(), app.getComponent().getClassName());
        // Both players receive the same video extras.
        assertEquals(web.getStringExtra("videoId"), app.getStringExtra("videoId"));
        assertEquals(web.getStringExtra("title"), app.getStringExtra("title"));
    }

    @Test
    public void webPlayerLoadsTheVideoFillsDetailsAndSimilarsAndCountsTheView() throws Exception {
        WebVideoActivity activity = start(WebVideoActivity.class, VIDEO_2);
        WebView web = activity.findViewById(R.id.youtube_view);
        // The page loaded into the WebView must contain the video id.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Zp7_rT2wYq0"));
        RecyclerView similars = filled(activity, R.id.video_similar);
        assertEquals(VIDEO_2[5], text(activity, R.id.tvTitle));
        assertEquals("Wahala Skits", text(activity, R.id.tvChannel));
        // One view takes the singular label with a leading space, while zero likes take the
        // plural, so only 1 is singular.
        assertEquals("1", text(activity, R.id.tvViews));
        assertEquals(" view", text(activity, R.id.tvLblViews));
        assertEquals("0", text(activity, R.id.tvLikes));
        assertEquals(" likes", text(activity, R.id.tvLblLikes));
        // The black heart means this device has not liked the video.
        assertEquals(R.drawable.ic_favorite_black_48dp, icon(activity, R.id.ibLike));
        // the three other 1-min videos, then the first ad
        assertEquals(4, similars.getAdapter().getItemCount());
        // The screen showed 1 view; opening it counts one more at the backend, so the stored count
        // becomes 2.
        waitForViews("2", "2");
    }

    @Test
    public void likeThenUnlikeTogglesAtTheBackendAndTheHeartFollows() throws Exception {
        WebVideoActivity activity = start(WebVideoActivity.class, VIDEO_2);
        // Waits until the likes count is shown before tapping.
        waitFor(() -> !text(activity, R.id.tvLikes).isEmpty());
        // Each tap toggles the like at the backend and the heart follows: red with 1 like, then
        // black again with 0.
        activity.findViewById(R.id.ibLike).performClick();
        waitFor(() -> icon(activity, R.id.ibLike) == R.drawable.ic_favorite_red_48dp);
        assertEquals("1", backendVideo("2").getString("likes"));
        activity.findViewById(R.id.ibLike).performClick();
        waitFor(() -> icon(activity, R.id.ibLike) == R.drawable.ic_favorite_black_48dp);
        assertEquals("0", backendVideo("2").getString("likes"));
    }

    @Test
    public void nativePlayerPlaysPausesSeeksLeavesFullscreenAndCountsTheView() throws Exception {
        installYouTube();
        // Opens the native player directly, with the app installed so that its player can start.
        VideoActivity activity = start(VideoActivity.class, "id", "4", "videoId", "Q2wLx5Ej9Rk",
                "title", "Aunty", "section", "all", "value", "");
        // Once playback starts, the play button shows pause.
        waitFor(() -> icon(activity, R.id.ibPlay) == R.drawable.ic_pause_black_48dp);
        // The player is read from the private player field to check its state.
        Field field = VideoActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        YouTubePlayer player = (YouTubePlayer) field.get(activity);
        assertTrue(player.isPlaying());

        // The button toggles: while playing it shows pause, while paused it shows play.
        activity.findViewById(R.id.ibPlay).performClick();
        assertEquals(R.drawable.ic_play_arrow_black_48dp, icon(activity, R.id.ibPlay));
        activity.findViewById(R.id.ibPlay).performClick();
        assertEquals(R.drawable.ic_pause_black_48dp, icon(activity, R.id.ibPlay));

        // Two forward taps and one replay must leave the position at 10000 ms, so changing either
        // step size changes this number.
        activity.findViewById(R.id.ibForward).performClick();
        activity.findViewById(R.id.ibForward).performClick();
        activity.findViewById(R.id.ibReplay).performClick();
        assertEquals(10000, player.getCurrentTimeMillis());

        // In fullscreen the first Back only leaves fullscreen, and the second finishes the screen.
        activity.findViewById(R.id.ibFullscreen).performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Video 4 gets its first counted view.
        waitForViews("4", "1");
    }

    @Test
    public void similarRowOpensThePlayerForThatVideo() throws Exception {
        WebVideoActivity activity = start(WebVideoActivity.class, VIDEO_2);
        RecyclerView similars = filled(activity, R.id.video_similar);
        layout(similars);
        // With YouTube not installed, tapping the first similar row opens the web player for that
        // video, id 4.
        similars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent next = nextStarted();
        assertEquals(WebVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
        assertEquals("Q2wLx5Ej9Rk", next.getStringExtra("videoId"));
    }

    @Test
    public void offlineUnknownVideoAndBackendDownEachShowTheirDialog() throws Exception {
        // Removes the network by setting no active network, so NetworkController reports offline.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity offlineScreen = start(WebVideoActivity.class, VIDEO_2);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // one dialog, and no details are asked for
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The native player shows its own offline dialog too, which makes the second one shown.
        installYouTube();
        Activity offlineNative = start(VideoActivity.class, VIDEO_2);
        Dialog offlineNativeDialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Restores the saved network so that the next screens can reach the backend.
        shadowOf(manager).setActiveNetworkInfo(connected);

        // An id the backend does not know must give a dialog whose OK finishes the screen.
        Activity unknown = start(WebVideoActivity.class, "id", "999", "videoId", "x", "title", "x",
                "section", "all", "value", "");
        // Waits on identity because earlier dialogs stay in the shown list.
        waitFor(() -> ShadowDialog.getLatestDialog() != offlineNativeDialog);
        Dialog unknownDialog = ShadowDialog.getLatestDialog();
        clickOk();
        assertTrue(unknown.isFinishing());
        // The offline screens never fill in details, so their titles stay empty.
        assertEquals("", text(offlineScreen, R.id.tvTitle));
        assertEquals("", text(offlineNative, R.id.tvTitle));
        // Three dialogs so far: two offline and one for the unknown video.
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        // a gateway in front of a backend that is down answers with an HTTP error and no JSON
        backend.stop();
        // Binds the same port 8080 on loopback so the app's requests reach this server instead.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        gateway.createContext("/", exchange -> {
            // A length of 0 means a chunked body, so the text can follow the headers.
            exchange.sendResponseHeaders(503, 0);
            exchange.getResponseBody().write("Service Unavailable".getBytes());
            exchange.close();
        });
        gateway.start();
        try {
            Activity down = start(VideoActivity.class, VIDEO_2);
            waitFor(() -> ShadowDialog.getLatestDialog() != unknownDialog);
            // OK on the failure dialog opens the list of the player's own section.
            clickOk();
            Intent list = nextStarted();
            assertEquals(VideosActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("all", list.getStringExtra("section"));
            // The failed screen stays open behind the new list.
            assertFalse(down.isFinishing());
        } finally {
            gateway.stop(0);
            // Stops the gateway to free the port, then restarts the backend for later tests.
            backend = Backend.start(8080);
        }
    }

    @Test
    public void unreachableBackendShowsTheFailureDialogThatReopensTheList() throws Exception {
        // With nothing listening the connection itself fails, unlike the HTTP error above, yet it
        // must reach the same dialog.
        backend.stop();
        try {
            start(WebVideoActivity.class, VIDEO_2);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            clickOk();
            assertEquals(VideosActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            backend = Backend.start(8080);
        }
    }

    @Test
    public void webPlayerReloadsItsPageWhenItComesBack() throws Exception {
        // Keeps the controller so the test can drive pause and resume itself.
        ActivityController<WebVideoActivity> controller =
                Robolectric.buildActivity(WebVideoActivity.class, intent(WebVideoActivity.class, VIDEO_2)).setup();
        WebView web = controller.get().findViewById(R.id.youtube_view);
        controller.pause();
        // Pausing loads an empty page, which stops playback.
        assertEquals("", shadowOf(web).getLastLoadData().data);
        controller.resume();
        // Resuming reloads the player page for the same video.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Zp7_rT2wYq0"));
    }

    /**
     * Polls the backend until the video's view count equals the given string, turning a failed
     * lookup into an AssertionError.
     */
    private static void waitForViews(String id, String views) throws Exception {
        waitFor(() -> {
            try {
                return backendVideo(id).getString("views").equals(views);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Taps OK on the newest dialog and idles the main looper so its click handler runs.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the button's drawable was made from, so that tests compare icons by
     * id.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
