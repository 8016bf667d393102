/*
 * Drives the list screen, VideosActivity, under Robolectric against a local backend on port 8080
 * held by RobolectricBase. Each test starts the screen with section and value extras. It then
 * either inspects the RecyclerView, stopping the backend for the failure case, or taps drawer,
 * action-bar and card-menu items. For each tap it checks the intent that nextStarted returns. A
 * test that stops the backend restarts it in finally, because every later test needs it.
 */
package com.telvenix.naijafunnyvideos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.material.navigation.NavigationView;
import com.telvenix.backend.Backend;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list screen: paging, the empty list, ads among the rows, the drawer, sharing, the action
 * bar's menu and the card's menu.
 */
public class ListTest extends RobolectricBase {
    /**
     * Opens the all section and returns its list once the first page has arrived.
     */
    private RecyclerView openAll() throws Exception {
        return filled(start(VideosActivity.class, "section", "all"), R.id.recycler_view);
    }

    @Test
    public void scrollingToTheEndAppendsPageOneWithAdsAmongTheRows() throws Exception {
        RecyclerView list = openAll();
        // 10 videos of page 0, and the first ad at Config's first index
        assertEquals(11, list.getAdapter().getItemCount());
        // Lays the rows out so that view holders exist for adapter positions.
        layout(list);
        // Position 3 is the ad slot, so its holder carries an ad container instead of a video
        // card.
        RecyclerView.ViewHolder ad = list.findViewHolderForAdapterPosition(3);
        ViewGroup container = ad.itemView.findViewById(R.id.ad_container);
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);

        // Showing the last row makes the screen request page 1.
        list.scrollToPosition(10);
        layout(list);
        // 20 videos, an ad at index 3 and one after 10 more videos
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        layout(list);
        // The second ad sits at 14: the first ad at 3, then 10 more videos at 4 to 13, then the
        // ad.
        assertTrue(list.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.ad_container) != null);
    }

    @Test
    public void aSectionWithNoRowsShowsTheEmptyBox() throws Exception {
        // The liked section has no rows here, so the screen must swap the spinner for the empty
        // box.
        VideosActivity activity = start(VideosActivity.class, "section", "liked");
        View empty = activity.findViewById(R.id.imageEmptyBox);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLoadJson).getVisibility());
        // The title follows the section, here the drawer's favourites label.
        assertEquals(activity.getString(R.string.drawer_fav), activity.getTitle());
    }

    @Test
    public void aFailedRequestHidesTheSpinnerAndShowsTheEmptyBox() throws Exception {
        // With the backend stopped the request fails, and the screen must end the same way as with
        // an empty answer.
        backend.stop();
        try {
            VideosActivity activity = start(VideosActivity.class, "section", "all");
            View empty = activity.findViewById(R.id.imageEmptyBox);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLoadJson).getVisibility());
        } finally {
            // Restarts the backend on the same port so that later tests still find it.
            backend = Backend.start(8080);
        }
    }

    @Test
    public void drawerItemsOpenTheirSectionsAndBackClosesTheOpenDrawer() throws Exception {
        VideosActivity activity = start(VideosActivity.class, "section", "all");
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Items and sections are parallel arrays. Index 0 and 8 set the section; the rest set the
        // value, with section category.
        int[] items = {R.id.nav_all, R.id.nav_one_min, R.id.nav_five_min, R.id.nav_short, R.id.nav_long,
                R.id.nav_show, R.id.nav_movie, R.id.nav_foreign, R.id.nav_fav};
        String[] sections = {"all", "1-min", "5-min", "short", "long", "show", "movie", "foreign", "liked"};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item as a tap would, without opening the drawer.
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = nextStarted();
            assertEquals(VideosActivity.class.getName(), intent.getComponent().getClassName());
            String expected = sections[i];
            String got = i == 0 || i == 8 ? intent.getStringExtra("section") : intent.getStringExtra("value");
            assertEquals(expected, got);
            if (i > 0 && i < 8) assertEquals("category", intent.getStringExtra("section"));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_short, 0);
        // Building the started intent into a real screen checks that the short value gets the
        // drawer's short label as its title.
        VideosActivity shortList = Robolectric.buildActivity(VideosActivity.class, nextStarted()).setup().get();
        assertEquals(activity.getString(R.string.drawer_short), shortList.getTitle());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once; Back then only closes it and
        // keeps the screen.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // With the drawer closed, Back falls through to finishing the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fabAndDrawerShareTheApp() throws Exception {
        VideosActivity activity = start(VideosActivity.class, "section", "all");
        // The floating button and the drawer's share item must build the same kind of chooser.
        activity.findViewById(R.id.fab).performClick();
        assertShareText(nextStarted(), activity.getString(R.string.app_name));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertShareText(nextStarted(), activity.getString(R.string.app_name));
    }

    /**
     * Unwraps the chooser and checks that the shared text holds the expected title and the store
     * link.
     */
    private static void assertShareText(Intent chooser, String expected) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(expected));
        assertTrue(text, text.contains(new OsVariables().getStoreUrl()));
    }

    @Test
    public void actionBarItemsWriteAnEmailAndShowAbout() throws Exception {
        VideosActivity activity = start(VideosActivity.class, "section", "all");
        // clickMenuItem sends the id through the screen's menu handling, as a real tap would.
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        // The e-mail intent travels inside the chooser as EXTRA_INTENT.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals(Config.getEmails()[0], email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        ((androidx.appcompat.app.AlertDialog) about).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(about.isShowing());

        // An item the screen does not handle must report false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void cardMenuOpensChannelAndSimilarListsAndSharesTheVideo() throws Exception {
        RecyclerView list = openAll();
        layout(list);
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        // The overflow icon opens the card's popup menu.
        card.itemView.findViewById(R.id.overflow).performClick();
        // The popup is read from the holder's private popup field by reflection, because the menu
        // is not part of the view tree.
        Field field = card.getClass().getDeclaredField("popup");
        field.setAccessible(true);
        PopupMenu popup = (PopupMenu) field.get(card);
        // The favourite item stays hidden on this card.
        assertFalse(popup.getMenu().findItem(R.id.video_action_favourite).isVisible());

        popup.getMenu().performIdentifierAction(R.id.video_action_channel, 0);
        Intent channel = nextStarted();
        assertEquals("channel", channel.getStringExtra("section"));
        // c5, the name Okada Jokes and the value 25 below are the first card's data as the backend
        // sends it.
        assertEquals("c5", channel.getStringExtra("value"));
        VideosActivity channelList = Robolectric.buildActivity(VideosActivity.class, channel).setup().get();
        // A channel list takes its title from the channel name rather than from a drawer label.
        assertEquals("Okada Jokes", channelList.getTitle());

        popup.getMenu().performIdentifierAction(R.id.video_action_similar, 0);
        Intent similar = nextStarted();
        assertEquals("similar", similar.getStringExtra("section"));
        assertEquals("25", similar.getStringExtra("value"));

        popup.getMenu().performIdentifierAction(R.id.video_action_share, 0);
        // The video's share text carries its title as well as the store link.
        assertShareText(nextStarted(), "Cousin From London Visits The Village");
    }
}
