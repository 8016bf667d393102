/*
 * Displays a list of Video records as cards in a RecyclerView and turns taps on those cards into
 * screen launches, shares or a backend call. onBindViewHolder copies each video's fields into its
 * MyViewHolder, and the click listeners read those copies when a tap happens. A tap on the card
 * body opens a player screen through videoPlay. The overflow icon opens a popup built by
 * showPopupMenu, whose item clicks are handled by MyMenuItemClickListener; a favourite click calls
 * toggleFavourite. The device id is read once at construction, and every holder constructor
 * overwrites the shared adapterView field.
 */
package com.telvenix.naijafunnyvideos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Video> videoList;
    private int videoId;
    /**
     * Reassigned by every MyViewHolder constructor, so it holds the most recently inflated card
     * view; toggleFavourite anchors its Snackbar on it, which may be a different card from the one
     * tapped.
     */
    private View adapterView;
    private DataBaseHelper dataBaseHelper;
    /**
     * Read once from DataBaseHelper in the constructor and sent as the "device" parameter of every
     * favourite request.
     */
    private String deviceId;
    private OsVariables osVar;

    /**
     * Holds the card's views plus per-bind copies of the video's fields; the listeners set in
     * onBindViewHolder read these copies at click time rather than going back to videoList.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView container;
        public TextView title, date, channel, time;
        public ImageView thumb, overflow;
        /**
         * Replaced with a freshly inflated PopupMenu on each bind.
         */
        private PopupMenu popup;
        private String id, videoId, videoTitle, videoChannelId, videoChannelName, videoPoster, section, value;
        private boolean isFavourite;
        private TextView videoCardFavourite, videoCardPoster, videoCardSimilar;
        private View mView;

        public View getmView() {
            return mView;
        }

        public MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.card_view);
            title = view.findViewById(R.id.tvTitle);
            date = view.findViewById(R.id.tvDate);
            channel = view.findViewById(R.id.tvChannel);
            time = view.findViewById(R.id.tvTime);
            thumb = view.findViewById(R.id.imageThumb);
            overflow = view.findViewById(R.id.overflow);
            mView = view;
            // Writes the adapter-level field, not a holder field, so the last holder created wins.
            adapterView = view;
        }

        public void setVideoCardFavourite(TextView videoCardFavourite) {
            this.videoCardFavourite = videoCardFavourite;
        }

        public TextView getVideoCardFavourite() {
            return this.videoCardFavourite;
        }
    }


    public VideoAdapter(Context mContext, List<Video> videoList) {
        this.mContext = mContext;
        this.videoList = videoList;
        this.osVar = new OsVariables();
        this.dataBaseHelper = new DataBaseHelper(mContext);
        // Cached here so that toggleFavourite does not query the database on each request.
        this.deviceId = dataBaseHelper.myDeviceId();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Stops RecyclerView from recycling this holder into other positions, so each card keeps
        // its own holder and listeners.
        viewHolder.setIsRecyclable(false);
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final Video video = videoList.get(position);
        // Stored as text because the intents and request parameters built later all take strings.
        holder.id = String.valueOf(video.getId());
        holder.videoId = video.getVideoId();
        holder.videoTitle = video.getTitle();
        holder.section = video.getSection();
        holder.value = video.getValue();
        holder.title.setText(video.getTitle());
        holder.date.setText(video.getDate());
        holder.channel.setText(video.getPostedBy());
        holder.time.setText(video.humanTime());
        holder.videoChannelId = video.getChannelId();
        holder.videoChannelName = video.getChannelName();
        holder.videoPoster = video.getPoster();
        holder.isFavourite = video.getFavourite();
        // Anchored to the overflow icon, so the menu appears next to the three dots; showPopupMenu
        // only retitles and shows this instance.
        holder.popup = new PopupMenu(mContext, holder.overflow);
        MenuInflater inflater = holder.popup.getMenuInflater();
        inflater.inflate(R.menu.video_card_menu, holder.popup.getMenu());
        // The cover drawable is shown while the thumbnail loads and also replaces it if the load
        // fails, so a bad or null URL still leaves an image.
        Glide.with(mContext).load(video.getThumbnail())
                .placeholder(R.drawable.cover)
                .error(R.drawable.cover)
                .into(holder.thumb);

        // overflow clicked

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every argument is read from the holder when the tap happens; holder.id is
                // already a String, so String.valueOf returns the same text.
                showPopupMenu(holder.overflow, holder.videoTitle, holder.videoChannelId,
                        holder.videoChannelName, holder.videoPoster, holder.isFavourite,
                        holder.popup, holder, String.valueOf(holder.id));
            }
        });

        // Container clicked
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container, thumb, title, channel, date and time listeners are identical, so
                // a tap anywhere on the card except the overflow icon opens the same player with
                // the same five values.
                videoPlay(v.getContext(), holder.id, holder.videoId, holder.videoTitle, holder.section, holder.value);
            }
        });
        // Thumb clicked
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay(v.getContext(), holder.id, holder.videoId, holder.videoTitle, holder.section, holder.value);
            }
        });
        // Title clicked
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay(v.getContext(), holder.id, holder.videoId, holder.videoTitle, holder.section, holder.value);
            }
        });
        // Channel clicked
        holder.channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay(v.getContext(), holder.id, holder.videoId, holder.videoTitle, holder.section, holder.value);
            }
        });
        // Date clicked
        holder.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay(v.getContext(), holder.id, holder.videoId, holder.videoTitle, holder.section, holder.value);
            }
        });
        // time clicked
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay(v.getContext(), holder.id, holder.videoId, holder.videoTitle, holder.section, holder.value);
            }
        });
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }


    /**
     * The Intent target depends on whether the package named by
     * YoutubeManager.getAndroidPackageName is installed: VideoActivity if it is, WebVideoActivity
     * otherwise. The extras use the same keys either way. The context comes from the tapped view,
     * not from mContext.
     */
    public void videoPlay(Context context, String _id, String _videoId, String _videoTitle, String _section, String _value){
        Intent videoIntent;
        boolean res = UtilityCtrl.isAppInstalled(context, YoutubeManager.getAndroidPackageName());
        if(res){
            videoIntent = new Intent(context, VideoActivity.class);
        }else {
            videoIntent = new Intent(context, WebVideoActivity.class);
        }

        videoIntent.putExtra("id", _id);
        videoIntent.putExtra("videoId", _videoId);
        videoIntent.putExtra("title", _videoTitle);
        videoIntent.putExtra("section", _section);
        videoIntent.putExtra("value", _value);
        context.startActivity(videoIntent);
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */

    private void showPopupMenu(View view, String videoTitle, String videoChannelId, String videoChannelName, String videoPoster, boolean isFavourite, PopupMenu popupMenu, RecyclerView.ViewHolder holder, String id) {
        // Called on every overflow tap, so titles and visibility are recomputed from the arguments
        // each time before the menu is shown.
        Menu menu = popupMenu.getMenu();
        MenuItem favourite = menu.findItem(R.id.video_action_favourite);
        MenuItem channel = menu.findItem(R.id.video_action_channel);
        MenuItem others = menu.findItem(R.id.video_action_others);
        // The title follows the isFavourite flag captured at bind time. A successful toggle
        // retitles the item but does not change holder.isFavourite, so the next opening resets the
        // title from the bound flag.
        if (isFavourite) {
            favourite.setTitle(mContext.getResources().getString(R.string.video_card_menu_favourite_no));
        }else{
            favourite.setTitle(mContext.getResources().getString(R.string.video_card_menu_favourite));
        }
        // favourite item is hidden
        favourite.setVisible(false);
        // channel:
        channel.setTitle(mContext.getResources().getString(R.string.video_card_menu_channel_intro) + " " + videoChannelName);
        // others:
        if(videoPoster != null && !videoPoster.equals("")){
            others.setVisible(true);
            // others item is hidden
            others.setVisible(false);
        }else{
            others.setVisible(false);
        }
        // Multiple click events:
        MyMenuItemClickListener menuItemClickListener = new MyMenuItemClickListener(videoTitle, videoChannelId, videoPoster);
        menuItemClickListener.setHolder(holder);        
        menuItemClickListener.setFavourite(favourite);
        menuItemClickListener.setVideoId(id);
        menuItemClickListener.setVideoChannelName(videoChannelName);
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
        popupMenu.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private String videoTitle;
        private String videoChannelId;
        private String videoChannelName;
        private String videoId;
        private String poster;
        private MenuItem favourite;
        private RecyclerView.ViewHolder holder;

        public MyMenuItemClickListener() {
        }

        public MyMenuItemClickListener(String videoTitle, String videoChannelId, String poster) {
            this.videoTitle = videoTitle;
            this.videoChannelId = videoChannelId;
            this.poster = poster;
        }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
             // Created before the switch and filled in by the channel, others and similar cases;
             // the "section" and "value" extras tell VideosActivity what to list.
             Intent highlightIntent = new Intent(mContext, VideosActivity.class);
             String subject;
            // Each handled item returns true to consume the click; any other id falls through to
            // false.
            switch (menuItem.getItemId()) {
                case R.id.video_action_favourite:
                    // Passes the MenuItem itself so the asynchronous response can retitle it
                    // later.
                    toggleFavourite(videoId, this.favourite);
                    return true;
                case R.id.video_action_channel:
                    highlightIntent.putExtra("section", "channel");
                    highlightIntent.putExtra("value", videoChannelId);
                    highlightIntent.putExtra("channel", videoChannelName);
                    mContext.startActivity(highlightIntent);
                    return true;
                case R.id.video_action_others:
                    highlightIntent.putExtra("section", "user");
                    highlightIntent.putExtra("value", poster);
                    mContext.startActivity(highlightIntent);
                    return true;
                case R.id.video_action_share:
                    Resources resources = mContext.getResources();
                    String appName = resources.getString(R.string.app_name);
                    // The format string's placeholders are filled with the video title, the app
                    // name and the store URL, in that order, so the resource must declare them in
                    // the same order.
                    subject = String.format(resources.getString(R.string.video_card_menu_share_body),
                            videoTitle, appName, osVar.getStoreUrl());
                    String title = resources.getString(R.string.share_via);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,subject);
                    // Wraps the send intent in a chooser so the user picks the target app, with
                    // share_via as the dialog title.
                    mContext.startActivity(Intent.createChooser(shareIntent, title));
                    return true;
                case R.id.video_action_similar:
                    highlightIntent.putExtra("section", "similar");
                    // videoId here is what showPopupMenu passed through setVideoId, which is
                    // holder.id (the Video's getId value), not the Video's videoId field.
                    highlightIntent.putExtra("value", videoId);
                    highlightIntent.putExtra("title", videoTitle);
                    mContext.startActivity(highlightIntent);
                    return true;
                default:
            }
            return false;
        }

        private void setHolder(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }


        private void setFavourite(MenuItem favourite) {
            this.favourite = favourite;
        }


        private void setVideoId(String videoId) {
            this.videoId = videoId;
        }


        private void setVideoChannelName(String videoChannelName) {
            this.videoChannelName = videoChannelName;
        }
    }


    /**
     * Sends a PUT to the backend URL with "like" appended, carrying the device id and the video
     * id. The title of the favourite menu item is then updated from the server's "response" code.
     */
    private void toggleFavourite(final String videoId, final MenuItem favourite){
        final String url = Config.getBackendUrl(mContext) + "like";
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", deviceId);
        // videoId is already a String, so String.valueOf leaves it unchanged.
        requestParams.add("id", String.valueOf(videoId));
        client.put(url, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Shown on every successful response, before the body is parsed.
                Toast.makeText(mContext, "Video: " + videoId, Toast.LENGTH_LONG).show();
                try {
                    String respCode = response.getString("response");
                    String respMessage = null;
                    // The codes are compared as strings. For a body of {"response":"204"}, the
                    // item is retitled to the plain favourite text; for {"response":"201"}, it
                    // becomes the favourite_no text.
                    if(respCode.equals("204")){
                        respMessage = mContext.getResources().getString(R.string.video_card_menu_favourite);
                        favourite.setTitle(respMessage);
                    }else if(respCode.equals("201")){
                        respMessage = mContext.getResources().getString(R.string.video_card_menu_favourite_no);
                        favourite.setTitle(respMessage);
                    }
                    // The message shown is the same text just set as the item title.
                    Snackbar.make(adapterView, respMessage, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } catch (JSONException ex) {
                    // A body without a "response" key ends here; the stack trace is printed and
                    // neither the title nor the Snackbar changes.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Appends the HTTP status code to the failure text, for example ": 500" after the
                // process_failed string.
                String respMsg = mContext.getResources().getString(R.string.video_card_menu_process_failed) + ": " + String.valueOf(statusCode);
                Toast.makeText(mContext, respMsg,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }





}
