/*
 * A plain data holder for one video row. Setters fill it from the backend's answer and from the
 * list's own section and value, and getters feed the cards. Its only logic is humanTime, which
 * formats the stored seconds string for display.
 */
package com.telvenix.naijafunnyvideos;

/**
 * One video of a list, as the backend sends it, with the section and value of the list it came
 * from.
 */
public class Video {
    private int id;
    /**
     * All of these are kept as the strings received; time holds the duration in whole seconds as
     * text.
     */
    private String thumbnail, title, date, postedBy, channelId, channelName, poster, time, videoId, section, value;
    private boolean favourite, liked;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getPostedBy() { return postedBy; }
    public void setPostedBy(String postedBy) { this.postedBy = postedBy; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
    /**
     * time has no getter, so it is read only through humanTime.
     */
    public void setTime(String time) { this.time = time; }
    public boolean getFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public void setLiked(boolean liked) { this.liked = liked; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    /**
     * The duration, given in seconds, as m:ss or h:mm:ss ("253" gives "4:13", "3723" gives
     * "1:02:03").
     */
    public String humanTime() {
        // Throws NumberFormatException if time is null, empty or not a whole number, so setTime
        // must be called before this.
        int seconds = Integer.parseInt(time);
        // Minutes wrap at 60 so that only the part left after whole hours shows: 3723 seconds give
        // 62 minutes, and 62 % 60 is 2.
        int hours = seconds / 3600, minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        // Under an hour the minutes are not padded, so 59 seconds give 0:59.
        return String.format("%d:%02d", minutes, seconds % 60);
    }
}
