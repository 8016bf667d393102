/*
 * Plays one video in an embedded YouTube player chosen by intent extras, with its own play, seek
 * and fullscreen buttons, a details card, a like toggle and a list of similar videos with native
 * ads between them. onCreate reads the extras, sets up the ads and the list, starts player
 * initialization and, when online, requests the details from the backend. onInitializationSuccess
 * later stores the player and attaches the three listeners. Those listeners keep the shared
 * playing, ended and fullscreen flags in step with the player, and the button handlers and
 * onBackPressed read the flags to decide what to do. Backend calls use AsyncHttpClient against
 * paths built from Config.getBackendUrl: a PUT to "view" when playback starts, a PUT to "like" on
 * tap, and a GET to "video" for details and similars.
 */
package com.telvenix.naijafunnyvideos;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code handed to the recovery dialog; onActivityResult matches it to retry player
     * initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private MyPlaybackEventListener playbackEventListener;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyFullscreenEventListener fullscreenEventListener;

    private YouTubePlayerView youTubeView;
    /**
     * Null until onInitializationSuccess runs. The replay, forward and fullscreen handlers, and
     * the play branch of the play handler, catch NullPointerException for taps that come before
     * that.
     */
    private YouTubePlayer player;

    CardView detailsCardView;
    ProgressBar pbDetails;
    ImageButton ibReplay, ibPlay, ibForward, ibFullscreen;
    ImageButton ibLike;
    TextView tvTitle, tvChannel, tvTime, tvViews, tvLblViews, tvLikes, tvLblLikes, tvSimilar;

    /**
     * The RecyclerView shows this wrapper, which wraps videoAdapter, which reads videoList.
     * similarVideos appends to that same list, so the list instance must stay the one given to the
     * adapter.
     */
    private AdmobExpressRecyclerAdapterWrapper adapterWrapper;
    private RecyclerView rvSimilar;
    private List<Video> videoList;
    private VideoAdapter videoAdapter;
    private Video video;

    private DataBaseHelper dataBaseHelper;
    private NetworkController networkController;
    /**
     * Read from the database in onCreate and sent as the device parameter with both the like PUT
     * and the details GET.
     */
    private String deviceId;

    private AdView adView;
    private InterstitialAd mInterstitialAd;

    /**
     * id is the backend record id sent to the view, like and video endpoints. videoId is the value
     * loaded into the player.
     */
    private String id, videoId, title;
    /**
     * Only passed on: copied into each similar Video and put back into the intent when a failed
     * details call opens VideosActivity.
     */
    private String section, value;
    /**
     * playing and ended are written by the playback and state listeners and by the play button;
     * fullscreen is written only by the fullscreen listener.
     */
    private boolean ended, playing, fullscreen; // false when initialized

    /**
     * Mirrors playback events into the flags and swaps the play button icon between pause and
     * play. Buffering and seeks leave the state unchanged.
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            playing = true;
            // Clearing ended here means the next tap on play pauses instead of rewinding to the
            // start.
            ended = false;
            ibPlay.setImageResource(R.drawable.ic_pause_black_48dp);
        }

        @Override
        public void onPaused() {
            playing = false;
            ibPlay.setImageResource(R.drawable.ic_play_arrow_black_48dp);
        }

        /**
         * A stop counts as an end, so the next tap on play seeks to 0 before playing.
         */
        @Override public void onStopped() { playing = false; ended = true; ibPlay.setImageResource(R.drawable.ic_play_arrow_black_48dp); }
        @Override public void onBuffering(boolean b) { }
        @Override public void onSeekTo(int i) { }
    }

    /**
     * Only the start and the end of a video are acted on. Loading, ad and error events are
     * ignored.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override public void onLoading() { }
        @Override public void onLoaded(String s) { }
        @Override public void onAdStarted() { }
        @Override public void onError(YouTubePlayer.ErrorReason errorReason) { }

        @Override
        public void onVideoStarted() {
            // Each start reports one view with a PUT to "view" carrying the record id. The reply
            // and any failure are ignored, and the details card is not refreshed.
            String url = Config.getBackendUrl(VideoActivity.this) + "view";
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("id", id);
            client.put(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {

                }
            });
        }

        @Override
        public void onVideoEnded() {
            // Setting ended makes the next tap on play rewind to 0. Leaving fullscreen at the end
            // brings the custom buttons and the details back into view.
            ended = true;
            playing = false;
            ibPlay.setImageResource(R.drawable.ic_play_arrow_black_48dp);
            player.setFullscreen(false);
        }
    }

    /**
     * Records the fullscreen state so onBackPressed can leave fullscreen instead of closing the
     * activity.
     */
    private final class MyFullscreenEventListener implements  YouTubePlayer.OnFullscreenListener {
        @Override
        public void onFullscreen(boolean b) {
            fullscreen = b;
        }

        /**
         * Sets all four margins only when the view's layout params support margins, then requests
         * a new layout. Views with other params are left as they are.
         */
        private void setMargins (View v, int l, int t, int r, int b) {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.requestLayout();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        // get the video data passed in
        id = getIntent().getStringExtra("id");
        videoId = getIntent().getStringExtra("videoId");
        title = getIntent().getStringExtra("title");
        section = getIntent().getStringExtra("section");
        value = getIntent().getStringExtra("value");
        dataBaseHelper = new DataBaseHelper(this);

        playing = false;
        ended = false;
        fullscreen = false;

        // ads
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loaded once here so it can be ready when onPause tries to show it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_video_end_interstitial_unit));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        ibReplay = findViewById(R.id.ibReplay);
        ibPlay = findViewById(R.id.ibPlay);
        ibForward = findViewById(R.id.ibForward);
        ibFullscreen = findViewById(R.id.ibFullscreen);

        detailsCardView = findViewById(R.id.detailsCardView);
        tvTitle = findViewById(R.id.tvTitle);
        tvChannel = findViewById(R.id.tvChannel);
        tvTime = findViewById(R.id.tvTime);
        tvViews = findViewById(R.id.tvViews);
        tvLblViews = findViewById(R.id.tvLblViews);
        tvLikes = findViewById(R.id.tvLikes);
        tvLblLikes = findViewById(R.id.tvLblLikes);
        ibLike = findViewById(R.id.ibLike);
        pbDetails = findViewById(R.id.pbDetails);

        tvSimilar = findViewById(R.id.tvSimilar);

        // Tints the details spinner with the dark primary color. MULTIPLY combines that color with
        // the drawable's own pixels.
        pbDetails.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        rvSimilar = findViewById(R.id.video_similar);

        videoList = new ArrayList<>();
        // The adapter keeps this same list, which starts empty; rows appear only after
        // similarVideos appends to it.
        videoAdapter = new VideoAdapter(this, videoList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvSimilar.setLayoutManager(mLayoutManager);
        rvSimilar.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvSimilar.setItemAnimator(new DefaultItemAnimator());

        // full-width ads with a height of 100
        adapterWrapper = new AdmobExpressRecyclerAdapterWrapper(this, getResources().getString(R.string.admob_video_ad_native_unit), new AdSize(AdSize.FULL_WIDTH, 100)) {
            @Override
            protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                return (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);
            }

            @Override
            protected void recycleAdViewWrapper(ViewGroup viewWrapper, NativeExpressAdView adView) {
                ViewGroup adContainer = viewWrapper.findViewById(R.id.ad_container);
                for (int i = 0; i < adContainer.getChildCount(); i++) {
                    if (adContainer.getChildAt(i) instanceof NativeExpressAdView) {
                        adContainer.removeViewAt(i);
                        break;
                    }
                }
            }

            @Override
            protected void addAdViewToWrapper(ViewGroup viewWrapper, NativeExpressAdView adView) {
                ViewGroup adContainer = viewWrapper.findViewById(R.id.ad_container);
                adContainer.addView(adView);
            }
        };

        // The wrapper is given its inner adapter and ad spacing before it is set on the
        // RecyclerView. For example, if the interval from Config were 5, one ad would follow every
        // five videos, with at most 10 ads in total.
        adapterWrapper.setAdapter(videoAdapter);
        adapterWrapper.setLimitOfAds(10); //Limits the total number of ads, can be dynamically changed
        adapterWrapper.setNoOfDataBetweenAds(Config.getAdmobSimilarInterval()); //Shows one ad every x pieces of original data
        adapterWrapper.setFirstAdIndex(Config.getAdmobSimilarFirst());
        rvSimilar.setAdapter(adapterWrapper);

        networkController = new NetworkController(this);
        dataBaseHelper = new DataBaseHelper(this);
        // The dialog does not block the rest of onCreate, but offline no details are asked for.
        checkInternet();

        // Read after checkInternet. The value goes out with both the like and the details
        // requests, so the liked flag in the details reply refers to this device.
        deviceId = dataBaseHelper.myDeviceId();
        setTitle(title);

        // youtube player
        youTubeView = findViewById(R.id.youtube_view);
        // Initialization is asynchronous. The listeners created next are attached to the player
        // only inside onInitializationSuccess.
        youTubeView.initialize("YOUR_YOUTUBE_CLIENT_ID", this);

        playerStateChangeListener = new MyPlayerStateChangeListener();
        playbackEventListener = new MyPlaybackEventListener();
        fullscreenEventListener = new MyFullscreenEventListener();

        ibReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Steps back 10 seconds (10000 ms) from the current position.
                    player.seekRelativeMillis(-10000);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });

        ibPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if ended, start over
                if (ended) {
                    // The flags are set here at once rather than waiting for the listener
                    // callbacks.
                    player.seekToMillis(0);
                    player.play();
                    ended = false;
                    playing = true;
                }
                // if playing, pause
                else if(playing) {
                    // Only pauses. The icon and the playing flag change when onPaused fires.
                    player.pause();
                }
                // if not playing, play
                else if (!playing) {
                    try {
                        player.play();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        ibForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Steps forward 10 seconds (10000 ms).
                    player.seekRelativeMillis(10000);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });

        ibFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only enters fullscreen. Leaving it happens through the back button or at the
                    // end of the video.
                    player.setFullscreen(true);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });

        // A tap sends a PUT to "like" with the device and the record id, and the server's reply
        // code decides the heart icon.
        ibLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Config.getBackendUrl(VideoActivity.this) + "like";

                // prepare the request
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("device", deviceId);
                params.add("id", id);

                client.put(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String json_response = response.getString("response");
                            // "204" shows the black heart and "201" the red one, the same
                            // red-for-liked choice videoDetails makes. Any other value leaves the
                            // icon unchanged.
                            if(json_response.equals("204")) {
                                ibLike.setImageResource(R.drawable.ic_favorite_black_48dp);
                            } else if (json_response.equals("201")){
                                ibLike.setImageResource(R.drawable.ic_favorite_red_48dp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The String cast selects the other overload, so a failure with a JSON
                        // body and a failure without one show the same dialog.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The message is the generic error text with the HTTP status code filled
                        // in.
                        String error_message = String.format(getResources().getString(R.string.json_error_message_generic), String.valueOf(statusCode));
                        new AlertDialog.Builder(VideoActivity.this)
                                .setTitle(R.string.json_error_title)
                                .setMessage(error_message)
                                .setIcon(R.drawable.ic_info_outline_black_18dp)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    // OK only dismisses the dialog. Unlike a failed details call,
                                    // a failed like keeps the user on the video.
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                                .show();
                    }
                });
            }
        });
        // Details are fetched only when online. Otherwise checkInternet has already shown its
        // dialog, and the card is never filled.
        if (networkController.isNetworkAvailable()) {
            videoDetails();
        }
    }

    /**
     * Whenever the activity pauses and the interstitial has loaded, the interstitial is shown. If
     * it has not loaded, only an error is logged.
     */
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }

        super.onPause();
    }

    /**
     * The banner is resumed after super.onResume, paused before super.onPause and destroyed before
     * super.onDestroy.
     */
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen. The fullscreen listener then clears the
        // flag, so the next back closes the activity.
        if(fullscreen) {
            player.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        player = youTubePlayer;

        // These are the only places the listeners are attached, so the flags and icons update only
        // after a successful initialization.
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
        player.setOnFullscreenListener(fullscreenEventListener);

        // When restored is true the player comes back in its earlier state, so the video is not
        // loaded again and its style is left as it was.
        if (!restored) {
            // loadVideo also starts playback, which fires onVideoStarted and so the view PUT.
            player.loadVideo(videoId);
            // The minimal style trims the player's own controls, leaving playback to this
            // activity's buttons.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors get the library's dialog, tagged with RECOVERY_DIALOG_REQUEST so the
        // result returns to onActivityResult. Other errors show a long toast naming the reason.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code retries, whatever resultCode says. The retry goes
        // through youTubeView, which getYouTubePlayerProvider returns.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_CLIENT_ID", this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    /**
     * Sends a GET to "video" with the device and record id. A reply of "200" fills the card and
     * the similar list, other reply codes show a dialog, and the spinner is hidden afterwards.
     */
    private void videoDetails() {

        String url = Config.getBackendUrl(this) + "video";

        // prepare the request
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("device", deviceId);
        params.add("id", id);

        client.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("JSON", response.toString());

                // If JSON response data successfully, deal with it.
                try {
                    String json_response = response.getString("response");
                    // Only a "response" of "200" fills the card. For example, "404" is put into
                    // the generic message, and that dialog's OK finishes the activity through
                    // quit.
                    if(json_response.equals("200")) {
                        JSONObject videosObj = response.getJSONObject("video");

                        tvTitle.setText(videosObj.getString("title"));
                        tvChannel.setText(videosObj.getString("posted_by"));
                        tvTime.setText(videosObj.getString("time"));

                        String viewsNumber = videosObj.getString("views");
                        String likesNumber = videosObj.getString("likes");

                        tvViews.setText(viewsNumber);
                        tvLikes.setText(likesNumber);

                        // Compared as strings, so only exactly "1" gets the singular label: "0"
                        // and "2" both use the plural.
                        if(viewsNumber.equals("1")) {
                            tvLblViews.setText(" " + getResources().getString(R.string.video_details_view));
                        } else {
                            tvLblViews.setText(" " + getResources().getString(R.string.video_details_views));
                        }

                        if(likesNumber.equals("1")) {
                            tvLblLikes.setText(" " + getResources().getString(R.string.video_details_like));
                        } else {
                            tvLblLikes.setText(" " + getResources().getString(R.string.video_details_likes));
                        }

                        if (videosObj.getBoolean("liked")) {
                            ibLike.setImageResource(R.drawable.ic_favorite_red_48dp);
                        } else {
                            ibLike.setImageResource(R.drawable.ic_favorite_black_48dp);
                        }

                        // If "similars" is missing, getJSONArray throws JSONException and the card
                        // is never made visible. The spinner is still hidden below.
                        JSONArray array = videosObj.getJSONArray("similars");

                        if (array.length() > 0) {
                            similarVideos(array);
                        } else {
                            // INVISIBLE keeps the header's space in the layout, unlike GONE.
                            tvSimilar.setVisibility(View.INVISIBLE);
                        }

                        detailsCardView.setVisibility(View.VISIBLE);

                    } else {
                        String error_message = String.format(getResources().getString(R.string.json_error_message_generic), json_response);
                        new AlertDialog.Builder(VideoActivity.this)
                                .setTitle(R.string.json_error_title)
                                .setMessage(error_message)
                                .setIcon(R.drawable.ic_info_outline_black_18dp)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        quit();
                                    }
                                })
                                .show();
                    }

                } catch(JSONException e){
                    e.printStackTrace();
                }
                // Runs after both a success and a JSONException, but not on the failure paths
                // below.
                pbDetails.setVisibility(View.INVISIBLE);
            }

            // A failure with no body (timeout, no connection) or a JSON body comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On an HTTP or connection failure, OK opens VideosActivity with the section and
                // value this screen received. This activity is not finished.
                String error_message = String.format(getResources().getString(R.string.json_error_message_generic), String.valueOf(statusCode));
                new AlertDialog.Builder(VideoActivity.this)
                        .setTitle(R.string.json_error_title)
                        .setMessage(error_message)
                        .setIcon(R.drawable.ic_info_outline_black_18dp)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(VideoActivity.this, VideosActivity.class);
                                i.putExtra("section", section);
                                i.putExtra("value", value);
                                startActivity(i);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Does nothing when online. When offline, OK in the dialog finishes the activity through quit.
     */
    public void checkInternet() {
        if (!networkController.isNetworkAvailable()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.no_internet_title)
                    .setMessage(R.string.no_internet)
                    .setIcon(R.drawable.ic_info_outline_black_18dp)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            quit();
                        }
                    })
                    .show();
        }
    }

    private void quit() {
        // VideoActivity does not override finish, so calling super.finish() here is the same as
        // calling finish().
        super.finish();
    }

    /**
     * Builds one Video per array element and appends it to the shared videoList. A single
     * notifyDataSetChanged after the loop refreshes the list once.
     */
    private void similarVideos(JSONArray similars) {
        for(int i = 0; i < similars.length(); i++){
            Video video = new Video();
            try {
                JSONObject similarObj = similars.getJSONObject(i);
                // The id arrives as a string and is parsed to int. If an element lacks any of the
                // fields read here, the catch skips that element and the loop moves on to the
                // next.
                video.setId(Integer.parseInt(similarObj.getString("id")));
                video.setThumbnail(similarObj.getString("image"));
                video.setVideoId(similarObj.getString("video_id"));
                video.setTitle(similarObj.getString("title"));
                video.setTime(similarObj.getString("duration"));
                video.setPostedBy(similarObj.getString("posted_by"));
                // section and value come from this screen's intent extras, not from the JSON.
                video.setSection(section);
                video.setValue(value);
                videoList.add(video);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Notifies the inner adapter, whose list is shown through adapterWrapper, not the wrapper
        // itself.
        videoAdapter.notifyDataSetChanged();
    }
}
