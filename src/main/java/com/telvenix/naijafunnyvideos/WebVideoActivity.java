/*
 * Plays one video inside a WebView by loading an HTML iframe that YoutubeManager builds from the
 * "videoId" extra, and places AdMob banner, interstitial and native express ads around it.
 * onCreate reads the intent extras and wires the views. It sets up a RecyclerView of similar
 * videos behind an ad-inserting adapter wrapper, starts the player page and, when the network is
 * available, calls videoDetails. videoDetails fetches the video's record from the backend, fills
 * the detail views and the like icon, passes the "similars" array to similarVideos and then calls
 * incrementView. The like button sends its own PUT request with the same id and deviceId fields.
 * The lifecycle and back-key methods blank the player page, and onResume reloads it.
 */
package com.telvenix.naijafunnyvideos;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebVideoActivity extends AppCompatActivity {
    private WebView displayVideo;
    private ProgressBar pbVideo;
    private DataBaseHelper dataBaseHelper;
    /**
     * Backend record id, sent as "id" in the details, like and view requests; it is distinct from
     * videoId, which only feeds the iframe.
     */
    private String id;
    /**
     * Used by YoutubeManager.iFrame both in onCreate and in onResume.
     */
    private String videoId;
    private String title;
    /**
     * section and value are not used for playback; they are passed back to VideosActivity from the
     * failure dialogs and copied into every similar Video.
     */
    private String section;
    private String value;
    private AdView adView;
    private NetworkController networkController;
    /**
     * Read once from DataBaseHelper in onCreate and sent as "device" by the details and like
     * requests, but not by the view request.
     */
    private String deviceId;
    /**
     * similarVideos appends parsed entries here and then notifies videoAdapter, whose rows the
     * adapterWrapper interleaves with ads.
     */
    private List<Video> videoList;
    private RecyclerView rvSimilar;
    private VideoAdapter videoAdapter;
    private AdmobExpressRecyclerAdapterWrapper adapterWrapper;
    CardView detailsCardView;
    TextView tvTitle;
    ProgressBar pbDetails;
    TextView tvChannel;
    TextView tvTime;
    TextView tvViews;
    TextView tvLblViews;
    TextView tvLikes;
    TextView tvLblLikes;
    ImageButton ibLike;
    TextView tvSimilar;
    private InterstitialAd mInterstitialAd;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);

        // getStringExtra returns null for a missing key, so each of these fields is null when the
        // caller left that extra out.
        final Intent intent = getIntent();
        id = intent.getStringExtra("id");
        videoId = intent.getStringExtra("videoId");
        title = intent.getStringExtra("title");
        section = intent.getStringExtra("section");
        value = intent.getStringExtra("value");


        displayVideo = findViewById(R.id.youtube_view);
        pbVideo = findViewById(R.id.pbVideo);

        dataBaseHelper = new DataBaseHelper(this);
        deviceId = dataBaseHelper.myDeviceId();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));


        // Load an ad into the AdMob banner view.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial is requested here and displayed from onPause once it has finished
        // loading.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_video_end_interstitial_unit));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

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


        // MULTIPLY tints the default spinner drawable with the theme colour; pbDetails gets the
        // same treatment below.
        pbVideo.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        pbDetails.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        // Similar videos
        rvSimilar = findViewById(R.id.video_similar);
        videoList = new ArrayList<>();
        // The list starts empty; rows only appear after videoDetails succeeds and similarVideos
        // fills it.
        videoAdapter = new VideoAdapter(this, videoList);

        // Setup LinearLayoutManager
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvSimilar.setLayoutManager(llm);
        rvSimilar.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvSimilar.setItemAnimator(new DefaultItemAnimator());

        // Setup Admob Ad
        adapterWrapper = new AdmobExpressRecyclerAdapterWrapper(this, getResources().getString(R.string.admob_video_ad_native_unit),
                new AdSize(AdSize.FULL_WIDTH, 100)) {
            @Override
            protected ViewGroup getAdViewWrapper(ViewGroup parent) {

                // attachToRoot is false because the RecyclerView attaches the returned wrapper
                // itself.
                return (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);
            }

            @Override
            protected void recycleAdViewWrapper(ViewGroup parent, NativeExpressAdView adView) {
                // Removes only the first NativeExpressAdView found in ad_container. The break
                // stops the index loop right after removeViewAt, before the remaining children
                // shift down.
                ViewGroup vg = parent.findViewById(R.id.ad_container);
                for (int i = 0; i < vg.getChildCount(); i++) {
                    if (vg.getChildAt(i) instanceof NativeExpressAdView) {
                        vg.removeViewAt(i);
                        break;
                    }
                }
            }

            @Override
            protected void addAdViewToWrapper(ViewGroup wrapper, NativeExpressAdView adView) {
                // The ad goes into the inner ad_container, the same view that recycleAdViewWrapper
                // searches when it detaches it.
                ViewGroup container = wrapper.findViewById(R.id.ad_container);
                container.addView(adView);

            }

        };
        adapterWrapper.setAdapter(videoAdapter);
        // Caps the wrapper at ten ads; the spacing and the position of the first ad come from
        // Config values.
        adapterWrapper.setLimitOfAds(10);
        adapterWrapper.setNoOfDataBetweenAds(Config.getAdmobSimilarInterval());
        adapterWrapper.setFirstAdIndex(Config.getAdmobSimilarFirst());

        //Setup RecyclerView to use the ads
        rvSimilar.setAdapter(adapterWrapper);

        networkController = new NetworkController(this);

        dataBaseHelper = new DataBaseHelper(this);



        networkController = new NetworkController(this);
        // Offline, the player is hidden and a dialog offers to go back to VideosActivity with the
        // same section and value. onCreate does not return here, so the iframe is still set up
        // below.
        if (!networkController.isNetworkAvailable()) {
            displayVideo.setVisibility(View.INVISIBLE);
            // The title extra fills the placeholder in the message; a null title is formatted as
            // "null".
            String message = String.format(getResources()
                    .getString(R.string.no_internet_play_message), title);
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.no_internet_title))
                    .setMessage(message)
                    .setIcon(R.drawable.ic_info_outline_black_18dp)
                    .setPositiveButton(R.string.action_about_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(WebVideoActivity.this, VideosActivity.class);
                            intent.putExtra("section", section);
                            intent.putExtra("value", value);
                            startActivity(intent);
                        }
                    })
                    .show();
        }

        String iFrameVideo = YoutubeManager.iFrame(videoId);

        // Open urls in the webview instead of launching an external browser
        displayVideo.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load the navigated URL itself instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        displayVideo.setWebChromeClient(new WebChromeClient() {

            // progress runs from 0 to 100. For example, 40 keeps the bar visible with that value,
            // and only exactly 100 hides it.
            public void onProgressChanged(WebView view, int progress) {

                pbVideo.setProgress(progress);

                if (progress == 100) {
                    pbVideo.setVisibility(View.GONE);

                } else {
                    pbVideo.setVisibility(View.VISIBLE);

                }

            }
        });


        WebSettings webSettings = displayVideo.getSettings();
        // The SuppressLint on onCreate silences the lint warning raised by this call.
        webSettings.setJavaScriptEnabled(true);
        // loadData treats the string as the page content, not as a URL to fetch.
        displayVideo.loadData(iFrameVideo, "text/html", "utf-8");

        // Like
        ibLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String LIKE_URL = Config.getBackendUrl(WebVideoActivity.this) + "like";
                final AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("device", deviceId);
                params.add("id", id);
                // The same PUT both likes and unlikes. The "response" field tells the resulting
                // state: "204" shows the black icon, "201" shows the red one, and any other code
                // leaves the icon as it was.
                client.put(LIKE_URL, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String status = response.getString("response");
                            if (status.equals("204")) {
                                // unlike
                                ibLike.setImageResource(R.drawable.ic_favorite_black_48dp);
                            } else if (status.equals("201")) {
                                // like
                                ibLike.setImageResource(R.drawable.ic_favorite_red_48dp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A failure with a JSON body is forwarded to the String overload with a
                        // null body, so both kinds of failure show the same dialog built from the
                        // status code.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        String error = String.format(getResources()
                                .getString(R.string.json_error_message_generic), String.valueOf(statusCode));

                        new AlertDialog.Builder(WebVideoActivity.this)
                                .setTitle(R.string.json_error_title)
                                .setMessage(error)
                                .setIcon(R.drawable.ic_info_outline_black_18dp)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    // OK only dismisses the dialog; the activity and the like icon
                                    // stay unchanged.
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ok
                                    }
                                })
                                .show();

                    }
                });

            }
        });

        // Offline, the dialog above is the only answer: no details are asked for.
        if (networkController.isNetworkAvailable()) {
            videoDetails();
        }
    }



    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // isLoaded stays false until the request made in onCreate completes, so a pause before
        // then only logs.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }

        super.onPause();
        // Loading a blank document replaces the player page, which stops playback when the screen
        // is left; onResume loads it again. The interstitial is loaded only once, in onCreate.
        // Nothing here reloads it, so once it has been shown, later pauses only log.
        displayVideo.loadData("", "text/html", "utf-8");

    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // onResume also runs right after onCreate on the first start, so the iframe is loaded by
        // both methods then.
        displayVideo.loadData(YoutubeManager.iFrame(videoId), "text/html", "utf-8");
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player page is blanked after the default back handling, and finish is then called
        // explicitly.
        super.onBackPressed();
        displayVideo.loadData("", "text/html", "utf-8");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back via the key blanks the page before the default key handling runs, which then
        // reaches onBackPressed and blanks it again.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            displayVideo.loadData("", "text/html", "utf-8");
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Computes margins that place pbVideo in the middle of displayVideo. For a 1000x600 WebView
     * and a 100x100 bar: left = 500 - 50 = 450, top = 300 - 50 = 250, right = 450 + 100 = 550,
     * bottom = 250 + 100 = 350. Before layout, every size reads 0.
     */
    private void centerSpinner(
    ) {
        int h = displayVideo.getHeight();
        int w = displayVideo.getWidth();
        int h2 = pbVideo.getHeight();
        int w2 = pbVideo.getWidth();

        int margTop = (h / 2) - (h2 / 2);
        int margLeft = (w / 2) - (w2 / 2);

        int margRight = margLeft + w2;
        int margBottom = margTop + h2;

        setMargins(pbVideo, margLeft, margTop, margRight, margBottom);

    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // Does nothing when the view's layout params carry no margins; requestLayout makes the new
        // margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public void checkInternet() {

            // The dialog appears only when offline, and its OK button closes this activity through
            // quit.
            if (!networkController.isNetworkAvailable()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.no_internet_title)
                        .setMessage(R.string.no_internet)
                        .setIcon(R.drawable.ic_info_outline_black_18dp)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                quit();
                            }
                        })
                        .show();
            }
    }


    /**
     * Calls the superclass finish directly.
     */
    private void quit() {
        super.finish();
    }

    // Load the video details from the JSON
    private void videoDetails() {
        // GET on the backend "video" path. The device parameter goes along with the id, so the
        // reply can report whether this device has liked the video.
        String VIDEO_URL = Config.getBackendUrl(this) + "video";
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("device", deviceId);
        params.add("id", id);
        client.get(VIDEO_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("JSON", response.toString());
                JSONObject videoObject;

                // Parse the JSON...
                try {
                    // Only the code "200" fills the views. Any other code shows a dialog with that
                    // code, and its OK button closes the activity.
                    String responseCode = response.getString("response");
                    if (responseCode.equals("200")) {
                        videoObject = response.getJSONObject("video");
                        tvTitle.setText(videoObject.getString("title"));
                        tvChannel.setText(videoObject.getString("posted_by"));
                        tvTime.setText(videoObject.getString("time"));
                        // views and likes stay strings. Only the exact text "1" picks the singular
                        // label, so "0" and "2" both get the plural one.
                        String views = videoObject.getString("views");
                        String likes = videoObject.getString("likes");
                        tvViews.setText(views);
                        tvLikes.setText(likes);

                        if (views.equals("1")) {
                            tvLblViews.setText(" " + getResources().getString(R.string.video_details_view));
                        } else {
                            tvLblViews.setText(" " + getResources().getString(R.string.video_details_views));
                        }

                        if (likes.equals("1")) {
                            tvLblLikes.setText(" " + getResources().getString(R.string.video_details_like));
                        } else {
                            tvLblLikes.setText(" " + getResources().getString(R.string.video_details_likes));
                        }

                        // getBoolean throws a JSONException when "liked" is absent. The catch then
                        // skips the icon and the similar list, but the fields already set keep
                        // their values.
                        boolean liked = videoObject.getBoolean("liked");
                        if (liked) {
                            ibLike.setImageResource(R.drawable.ic_favorite_red_48dp);
                        } else {
                            ibLike.setImageResource(R.drawable.ic_favorite_black_48dp);
                        }

                        JSONArray mSimilars = videoObject.getJSONArray("similars");
                        // With an empty array, the "similar" heading is hidden and the list stays
                        // empty.
                        if (mSimilars.length() > 0) {
                            similarVideos(mSimilars);
                        } else {
                            tvSimilar.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        String error = String.format(getResources()
                                .getString(R.string.json_error_message_generic), responseCode);

                        new AlertDialog.Builder(WebVideoActivity.this)
                                .setTitle(R.string.json_error_title)
                                .setMessage(error)
                                .setIcon(R.drawable.ic_info_outline_black_18dp)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        quit();
                                    }
                                })
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the details spinner is hidden and a view is
                // counted even after a non-200 code or a parse error.
                pbDetails.setVisibility(View.INVISIBLE);
                incrementView();

            }

            // A failure with no body (timeout, no connection) or a JSON body comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String error = String.format(getResources()
                        .getString(R.string.json_error_message_generic), String.valueOf(statusCode));

                new AlertDialog.Builder(WebVideoActivity.this)
                        .setTitle(R.string.json_error_title)
                        .setMessage(error)
                        .setIcon(R.drawable.ic_info_outline_black_18dp)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The OK button opens VideosActivity with the stored section and
                                // value. This activity is not finished and stays on the back
                                // stack.
                                Intent intent = new Intent(WebVideoActivity.this, VideosActivity.class);
                                intent.putExtra("section", section);
                                intent.putExtra("value", value);
                                startActivity(intent);
                            }
                        })
                        .show();
            }

        });
    }


    /**
     * Load similar videos from the JSON
     */
    private void similarVideos(JSONArray mediaJSON) {
        JSONObject videoObj;

        // Each element is parsed on its own. When one throws a JSONException it is skipped, and
        // the elements after it are still added.
        for (int i = 0; i < mediaJSON.length(); i++) {
            Video video = new Video();

            try {
                videoObj = mediaJSON.getJSONObject(i);
                // The backend sends "id" as a string, which is parsed to an int here.
                video.setId(Integer.parseInt(videoObj.getString("id")));
                video.setThumbnail(videoObj.getString("image"));
                video.setVideoId(videoObj.getString("video_id"));
                video.setTitle(videoObj.getString("title"));
                video.setTime(videoObj.getString("duration"));
                video.setPostedBy(videoObj.getString("posted_by"));
                // Similar entries inherit this screen's section and value, not values from the
                // JSON.
                video.setSection(section);
                video.setValue(value);

                // Adding to videoList array
                videoList.add(video);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One notification after the whole loop refreshes the list once, rather than once per
        // added video.
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * View count
     */
    private void incrementView() {
        // PUT on the backend "view" path with only the record id, sent once per successful or
        // failed details reply. Both handlers are empty, so the outcome is neither shown nor
        // retried.
        String VIEW_URL = Config.getBackendUrl(this) + "view";
        final AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.add("id", id);
        client.put(VIEW_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


}
