/*
 * Holds one video as the app shows it. It is built from an API Video, with each missing part left
 * null, or copied field by field from another instance. Durations and view counts are stored raw
 * and formatted only when they are read. The language check decides whether a video differs from
 * the device language.
 */
package com.music.player.for_.tube.entity;

import android.text.TextUtils;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;

import java.util.Locale;

/**
 * One video as the app lists and plays it. playlist_id is set while the video is in the current
 * playlist.
 */
public class YouTubeVideo {
    /**
     * Public and nullable so the subclasses and copyFrom can set it directly; copyFrom carries it
     * along with the other fields.
     */
    public Long playlist_id;
    private String id;
    private String title;
    private String channelName;
    private String channelId;
    private String duration;
    private String viewsCount;
    private String thumbnailUrl;
    private String publishedAt;
    private String defaultLanguage;
    private String defaultAudioLanguage;

    public YouTubeVideo() {
    }

    /**
     * Snippet, content details and statistics are each optional, so every missing part leaves its
     * fields null. Only the high thumbnail is used. The view count is kept as the decimal text of
     * the API's BigInteger.
     */
    public YouTubeVideo(Video video) {
        id = video.getId();
        VideoSnippet snippet = video.getSnippet();
        if (snippet != null) {
            title = snippet.getTitle();
            channelId = snippet.getChannelId();
            channelName = snippet.getChannelTitle();
            if (snippet.getPublishedAt() != null) {
                publishedAt = snippet.getPublishedAt().toStringRfc3339();
            }
            defaultLanguage = snippet.getDefaultLanguage();
            defaultAudioLanguage = snippet.getDefaultAudioLanguage();
            if (snippet.getThumbnails() != null && snippet.getThumbnails().getHigh() != null) {
                thumbnailUrl = snippet.getThumbnails().getHigh().getUrl();
            }
        }
        if (video.getContentDetails() != null) {
            duration = video.getContentDetails().getDuration();
        }
        if (video.getStatistics() != null && video.getStatistics().getViewCount() != null) {
            viewsCount = video.getStatistics().getViewCount().toString();
        }
    }

    /**
     * Copies every field, playlist_id included, which the playlist and recent subclasses use to
     * become a copy of a video.
     */
    public void copyFrom(YouTubeVideo other) {
        playlist_id = other.playlist_id;
        id = other.id;
        title = other.title;
        channelName = other.channelName;
        channelId = other.channelId;
        duration = other.duration;
        viewsCount = other.viewsCount;
        thumbnailUrl = other.thumbnailUrl;
        publishedAt = other.publishedAt;
        defaultLanguage = other.defaultLanguage;
        defaultAudioLanguage = other.defaultAudioLanguage;
    }

    // True (leave out) when the declared language (audio, else default) has another primary subtag than the device's.
    public boolean filterVideoByLanguage() {
        // The audio language wins when it is set; otherwise the general default language is used.
        String language = TextUtils.isEmpty(defaultAudioLanguage) ? defaultLanguage : defaultAudioLanguage;
        if (TextUtils.isEmpty(language)) {
            // A video with no declared language is never filtered out.
            return false;
        }
        // Keeps only the primary subtag, so "en-US" and "en_GB" both become "en".
        String primary = language.split("[-_]")[0];
        // new Locale normalises the subtag before it is compared with the device language: for
        // example "EN" becomes "en", and "en" on a German device returns true.
        return !new Locale(primary).getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * The ISO 8601 duration as shown in rows: "m:ss", or "h:mm:ss" from one hour up.
     */
    public String getDuration() {
        // A missing duration shows as an empty string rather than "0:00".
        if (duration == null) {
            return "";
        }
        long seconds = 0;
        long number = 0;
        boolean timePart = false;
        // Digits build up a number until a unit letter adds it as seconds and resets it. For
        // example, "PT1H2M3S" gives 3600 + 120 + 3 = 3723, which is shown as "1:02:03", and
        // "PT4M5S" gives 245, shown as "4:05".
        for (char c : duration.toCharArray()) {
            if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
                continue;
            }
            if (c == 'T') {
                timePart = true;
            } else if (c == 'D') {
                seconds += number * 86400;
            } else if (c == 'H') {
                seconds += number * 3600;
            } else if (c == 'M' && timePart) {
                seconds += number * 60;
            } else if (c == 'S') {
                seconds += number;
            }
            // Any other letter, such as P or W, also clears the pending number without adding it.
            number = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        // Days fold into the hours, so "P1DT1H" becomes 90000 seconds, shown as "25:00:00".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    public String getDurationIso() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The view count with grouped digits, e.g. "1,234,567 views".
     */
    public String getViewsCount() {
        if (viewsCount == null) {
            return "";
        }
        // Long.parseLong throws NumberFormatException if the stored text is not a whole number;
        // Locale.US fixes the comma as the grouping mark.
        return String.format(Locale.US, "%,d views", Long.parseLong(viewsCount));
    }

    public String getViewsCountRaw() {
        return viewsCount;
    }

    public void setViewsCount(String viewsCount) {
        this.viewsCount = viewsCount;
    }
}
