/*
 * Shows a paged, scrollable list of videos for one section and value passed in the launching
 * Intent, with AdMob ads mixed into the list and a banner ad. prepareVideos sends a GET request
 * for each page to the backend "videos" endpoint and adds the parsed rows to videoList. It then
 * notifies VideoAdapter, which sits inside the ad wrapper that is actually set on the
 * RecyclerView. Scrolling near the end calls loadNextDataFromApi with the next page number, which
 * repeats the same request. The activity also runs the navigation drawer, the share action, a
 * no-internet dialog, and a local broadcast receiver for Firebase messaging events.
 */
package com.telvenix.naijafunnyvideos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Inner adapter holding only video rows; its item count and notifications take no account of
     * the ad slots that adapterWrapper adds.
     */
    private VideoAdapter adapter;
    private MenuCtrl menuCtrl;
    private RecyclerView recyclerView;
    /**
     * Grows across pages and is never cleared here, so page N's rows are appended after all
     * earlier pages; it is passed to VideoAdapter and also read by emptyBoxDisplay.
     */
    private List<Video> videoList;
    private AdView adView;
    private String section;
    private String value;
    private String lastVideoId;
    /**
     * The adapter set on the RecyclerView; it wraps VideoAdapter and places native express ads
     * between its rows.
     */
    private AdmobExpressRecyclerAdapterWrapper adapterWrapper;
    private DataBaseHelper dataBaseHelper;
    private DataBaseHelper dbAssistant;
    /**
     * Calls loadNextDataFromApi with a page number it computes from the layout manager's scroll
     * position.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    private ImageView ivEmpty;
    private ProgressBar pbLoadJson;
    private NetworkController networkController;
    /**
     * Set from the latest response; a response of "404" forces jCount to 0 so no data array is
     * read.
     */
    private String jResponse;
    private int jCount;
    private OsVariables osVar;
    private String deviceId;
    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * The setup order matters: deviceId, section, value and pbLoadJson must be set before
     * prepareVideos(0) runs, because its request and callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupWindowAnimations();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareActivity();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // show() on the dialog does not block, so the rest of onCreate runs, including the first
        // request, even when no network is found.
        networkController = new NetworkController(this);
        checkInternet();

        menuCtrl = new MenuCtrl(this);
        dataBaseHelper = new DataBaseHelper(this);
        dbAssistant = new DataBaseHelper(VideosActivity.this);
        deviceId = dataBaseHelper.myDeviceId();

        // section must be non-null, because setMyTitle switches on it and a switch on a null
        // String throws NullPointerException.
        section = getIntent().getStringExtra("section");
        value = getIntent().getStringExtra("value");
        lastVideoId = "0";

        osVar = new OsVariables();
        ivEmpty = findViewById(R.id.imageEmptyBox);
        pbLoadJson = findViewById(R.id.pbLoadJson);
        pbLoadJson.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        setMyTitle();

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        videoList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new VideoAdapter(this, videoList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        String admob_videos_ad_unit = getResources().getString(R.string.admob_videos_ad_native_unit);
        // Full width, 100 dp high.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 100);
        // The three overrides control how each ad view is placed in the inflated container and
        // taken out of it when the wrapper reuses a row.
        adapterWrapper = new AdmobExpressRecyclerAdapterWrapper(this, admob_videos_ad_unit, adSize) {
            @Override
            protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                return (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);
            }

            // Removes only the first NativeExpressAdView child of the container. The loop breaks
            // right after the removal because later indices shift and childCount is stale; for
            // example, with children [label, ad] the ad is removed at i=1 and the loop stops.
            @Override
            protected void recycleAdViewWrapper(ViewGroup wrapper, NativeExpressAdView nativeExpressAdView) {
                ViewGroup adContainer = wrapper.findViewById(R.id.ad_container);

                int childCount = adContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = adContainer.getChildAt(i);
                    if (child instanceof NativeExpressAdView) {
                        adContainer.removeViewAt(i);
                        break;
                    }
                }
            }

            @Override
            protected void addAdViewToWrapper(ViewGroup wrapper, NativeExpressAdView nativeExpressAdView) {
                ViewGroup adContainer = wrapper.findViewById(R.id.ad_container);
                adContainer.addView(nativeExpressAdView);
            }
        };

        // The wrapper shows at most 10 ads, with spacing and first position taken from Config.
        adapterWrapper.setAdapter(adapter);
        adapterWrapper.setLimitOfAds(10);
        adapterWrapper.setNoOfDataBetweenAds(Config.getAdmobVideosInterval());
        adapterWrapper.setFirstAdIndex(Config.getAdmobVideosFirst());
        recyclerView.setAdapter(adapterWrapper);

        // Each load-more event goes through the same request path as the first page, with the page
        // number the listener supplies.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextDataFromApi(page);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // Page 0 is the first page; its callback calls notifyDataSetChanged instead of a range
        // insert.
        prepareVideos(0);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A topic subscription is made each time a registration-complete broadcast arrives
                // while the activity is resumed.
                if (intent.getAction().equals(Config.REGISTRATION_COMPLETE)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(Config.TOPIC_GLOBAL);
                    displayFirebaseRegId();
                } else if (intent.getAction().equals(Config.PUSH_NOTIFICATION)) {
                    String message = intent.getStringExtra("message");
                }

            }
        };

        displayFirebaseRegId();
    }

    /**
     * The banner ad's resume, pause and destroy follow the activity lifecycle; the null checks
     * cover callbacks that run before adView is assigned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // The same receiver is registered twice, once for each action. A single unregisterReceiver
        // call in onPause removes both filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.REGISTRATION_COMPLETE));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.PUSH_NOTIFICATION));

        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * When the drawer is open, Back only closes it and does not leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedId = item.getItemId();
        return menuCtrl.menuOpts(selectedId, this);
    }

    /**
     * Share is handled here; every other drawer item goes to MenuCtrl, which is given the drawer
     * so it can act on it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (item.getItemId() == R.id.nav_share) {
            shareActivity();

            return true;
        } else {
            return menuCtrl.drawerMenuOpts(item, VideosActivity.this, drawer);
        }

    }

    /**
     * Fetches one page of videos and appends it. Callbacks run when the response arrives, so
     * several pages can be in flight at once and their rows go in arrival order.
     */
    private void prepareVideos(int page) {
        String url = Config.getBackendUrl(VideosActivity.this) + "videos";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("device", deviceId);
        params.add("section", section);
        params.add("value", value);
        // The page is sent as a decimal string; deviceId, section and value are added to every
        // request unchanged.
        params.add("page", String.valueOf(page));
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // Size is taken before any new rows are added, so it is the insert position for
                // this page.
                int curSize = adapter.getItemCount();
                try {
                    jResponse = jsonObject.getString("response");

                    // count is read as a string and parsed, so the backend must send a numeric
                    // string whenever response is not "404".
                    if (!jResponse.equals("404")) {
                        jCount = Integer.parseInt(jsonObject.getString("count"));
                    } else {
                        jCount = 0;
                    }

                    // A count of zero or less adds nothing but still goes on to refresh the
                    // empty-state image.
                    if (jCount > 0) {
                        JSONArray inner = jsonObject.getJSONArray("data");
                        Log.d("Inner Object", inner.toString());
                        for (int j = 0; j < inner.length(); j++) {
                            Video video = new Video();
                            // Reuses jsonObject for each array entry; the outer response is not
                            // needed after data has been read.
                            jsonObject = inner.getJSONObject(j);
                            video.setId(Integer.parseInt(jsonObject.getString("id")));
                            video.setThumbnail(jsonObject.getString("image"));
                            video.setTitle(jsonObject.getString("title"));
                            video.setDate(jsonObject.getString("publish_date"));
                            video.setPostedBy(jsonObject.getString("posted_by"));
                            video.setChannelId(jsonObject.getString("channel_id"));
                            video.setChannelName(jsonObject.getString("channel_name"));
                            video.setPoster(jsonObject.getString("poster"));
                            video.setTime(jsonObject.getString("duration"));
                            // favourited comes from the server as a boolean; liked always starts
                            // false for rows loaded here.
                            video.setFavourite(jsonObject.getBoolean("favourited"));
                            video.setLiked(false);
                            video.setVideoId(jsonObject.getString("video"));
                            video.setSection(section);
                            video.setValue(value);

                            videoList.add(video);
                        }
                        // Later pages are inserted as a range: with curSize 20 and jCount 10,
                        // positions 20 to 29 are reported as new.
                        if (page == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRangeInserted(curSize, jCount);
                        }
                    }
                    emptyBoxDisplay();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // rows added before the bad entry are shown too
                    adapter.notifyDataSetChanged();
                }
                // Runs after both the normal path and the JSONException path, so the spinner is
                // hidden once any success response is handled.
                pbLoadJson.setVisibility(View.INVISIBLE);
            }

            // A failure with no body (timeout, no connection) or a JSON body comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The cast to String picks the other overload, so this call does not recurse into
                // itself; both failure kinds then share one handler.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pbLoadJson.setVisibility(View.INVISIBLE);
                emptyBoxDisplay();
            }
        });
    }

    public void loadNextDataFromApi(int page) {
        prepareVideos(page);
    }

    /**
     * For example, section "category" with value "5-min" gives drawer_five_min, and an unknown
     * value inside "category" falls back to the general videos title.
     */
    private void setMyTitle() {
        switch (section) {
            case "all":
                setTitle(getResources().getString(R.string.title_activity_videos));
                break;
            case "category":
                switch (value) {
                    case "1-min":
                        setTitle(getResources().getString(R.string.drawer_one_min));
                        break;
                    case "5-min":
                        setTitle(getResources().getString(R.string.drawer_five_min));
                        break;
                    case "short":
                        setTitle(getResources().getString(R.string.drawer_short));
                        break;
                    case "long":
                        setTitle(getResources().getString(R.string.drawer_long));
                        break;
                    case "show":
                        setTitle(getResources().getString(R.string.drawer_show));
                        break;
                    case "movie":
                        setTitle(getResources().getString(R.string.drawer_movie));
                        break;
                    case "foreign":
                        setTitle(getResources().getString(R.string.drawer_foreign));
                        break;
                    default:
                        setTitle(getResources().getString(R.string.title_activity_videos));
                        break;
                }
                break;
            case "channel":
                // "channel" and "similar" take their title text from extra Intent fields instead
                // of string resources.
                setTitle(getIntent().getStringExtra("channel"));
                break;
            case "liked":
                setTitle(getResources().getString(R.string.drawer_fav));
                break;
            case "similar":
                setTitle(getResources().getString(R.string.video_similar) + ": " + getIntent().getStringExtra("title"));
                break;
            default:
                setTitle(getResources().getString(R.string.title_activity_videos));
                break;
        }

    }

    /**
     * Based on videoList only, so ad slots never count as content.
     */
    private void emptyBoxDisplay() {
        if (videoList.size() > 0) {
            ivEmpty.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * share_body is formatted with two arguments, the app name and then the store URL, and the
     * chooser is titled with share_via.
     */
    private void shareActivity() {
        Resources system = getResources();
        String app_name = system.getString(R.string.app_name);
        String shareBody = String.format(system.getString(R.string.share_body), app_name, osVar.getStoreUrl());
        String share = system.getString(R.string.share_via);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, share));
    }

    private void displayFirebaseRegId() {
        String firebaseToken = dbAssistant.getSettings("firebase");
        TextUtils.isEmpty(firebaseToken);
    }

    private void setupWindowAnimations() {
    }

    /**
     * Tapping OK closes this activity; the dialog has no other button.
     */
    public void checkInternet() {
        if (!networkController.isNetworkAvailable()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.no_internet_title)
                    .setMessage(R.string.no_internet)
                    .setIcon(R.drawable.ic_info_outline_black_18dp)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            quit();
                        }
                    }).show();
        }
    }

    private void quit() {
        super.finish();
    }
}
