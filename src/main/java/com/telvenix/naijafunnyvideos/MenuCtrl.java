/*
 * Turns menu taps into actions. A drawer item starts a new list screen, and its section and value
 * extras say which videos to show. An action-bar item either opens an e-mail chooser or shows the
 * about dialog. The held context is used only to read strings.
 */
package com.telvenix.naijafunnyvideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Handles the items of the drawer and of the action bar menu.
 */
public class MenuCtrl {
    private final Context context;

    public MenuCtrl(Context context) {
        this.context = context;
    }

    /**
     * Opens the list of the drawer item's section, with the value that setMyTitle knows for it.
     */
    public boolean drawerMenuOpts(MenuItem item, Activity activity, DrawerLayout drawer) {
        // Section defaults to category. Every item except all and liked sets only the value, so an
        // id missing from the switch still starts a category list with an empty value.
        String section = "category", value = "";
        switch (item.getItemId()) {
            case R.id.nav_all: section = "all"; break;
            case R.id.nav_one_min: value = "1-min"; break;
            case R.id.nav_five_min: value = "5-min"; break;
            case R.id.nav_short: value = "short"; break;
            case R.id.nav_long: value = "long"; break;
            case R.id.nav_show: value = "show"; break;
            case R.id.nav_movie: value = "movie"; break;
            case R.id.nav_foreign: value = "foreign"; break;
            case R.id.nav_fav: section = "liked"; break;
        }
        Intent intent = new Intent(activity, VideosActivity.class);
        intent.putExtra("section", section);
        intent.putExtra("value", value);
        activity.startActivity(intent);
        // Closes the calling screen's drawer after the new screen is started; returning true marks
        // the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The action bar's items: contact writes an e-mail, about shows a dialog.
     */
    public boolean menuOpts(int id, Activity activity) {
        switch (id) {
            case R.id.action_contact:
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                // EXTRA_EMAIL takes a String array of recipients, and the bare mailto URI limits
                // the chooser to e-mail apps.
                email.putExtra(Intent.EXTRA_EMAIL, Config.getEmails());
                email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                activity.startActivity(Intent.createChooser(email, context.getString(R.string.action_contact)));
                return true;
            case R.id.action_about:
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.action_about)
                        .setMessage(R.string.about_message)
                        .setPositiveButton(R.string.action_about_ok, null)
                        .show();
                return true;
            // False lets the caller fall back to its own handling; ListTest expects false for the
            // home item.
            default:
                return false;
        }
    }
}
