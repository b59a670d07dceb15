/*
 * Turns a shared or opened link into a video request, or a short notice when the link can't be
 * used, and closes at once without showing any screen. onCreate passes the incoming intent to
 * parseURI, which picks the link source by intent action: the data URI for a view action, or the
 * extra text for a send action. Both paths end in parseYoutubeLink, which extracts the video id
 * and hands it to YouTubeLinkService. Because parseYoutubeLink returns true in every case and
 * shows its own notice, onCreate's notice covers only a null intent, any other action, or a send
 * without text.
 */
package com.music.player.for_.tube.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.music.mp3player.R;
import com.music.player.for_.tube.player.YouTubeLinkService;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.utils.Notice;

public class YoutubeLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means no link was found at all; every later failure has already shown its
        // notice.
        if (!parseURI(this, getIntent()))
            Notice.show(this, R.string.main_youtube_link_missing_video);
        // Called on every path, so the activity never stays on screen after handling the intent.
        finish();
    }

    private boolean parseURI(Context context, Intent intent) {
        if (intent == null)
            return false;
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            return viewURI(intent, context);
        } else if (Intent.ACTION_SEND.equals(action)) {
            return parseLink(intent, context);
        }
        return false;
    }

    /**
     * Reads the link from the plain text a browser or app shares, rather than from the intent's
     * data.
     */
    private boolean parseLink(Intent intent, Context context){
        String browserYoutubeLink = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (browserYoutubeLink == null)
            return false;
        try {
            Uri uri = Uri.parse(browserYoutubeLink);
            return parseYoutubeLink(context, uri);
        } catch (Exception e) {
            Notice.show(context, R.string.main_youtube_link_missing_video);
            return true;
        }
    }

    private boolean viewURI(Intent intent, Context context) {
        Uri uri = intent.getData();
        return parseYoutubeLink(context, uri);
    }

    /**
     * Always returns true; each failure shows a notice here instead of reporting false to the
     * caller.
     */
    private boolean parseYoutubeLink(Context context, Uri uri) {
        if (uri == null)
            Notice.show(context, R.string.main_youtube_link_missing_video);
        else {
            String host = uri.getHost();
            // Text with no scheme, such as a bare word, parses to a URI with no host and ends
            // here.
            if (host == null)
                Notice.show(context, R.string.main_youtube_link_missing_video);
            else if (host.endsWith("youtube.com")) {
                String id = uri.getQueryParameter("v");
                if (id == null)
                    Notice.show(context, R.string.main_youtube_link_missing_video);
                else {
                    Logger.LogAssert("Youtube Video Id");
                    Logger.LogAssert(id);
                    YouTubeLinkService.startLinkedVideo(this, id);
                }
            } else if (host.equalsIgnoreCase("youtu.be")) {
                String id = uri.getLastPathSegment();
                // Catches both a link with no path and one whose last segment is empty.
                if (TextUtils.isEmpty(id))
                    Notice.show(context, R.string.main_youtube_link_missing_video);
                else {
                    Logger.LogAssert("Youtube Video Id");
                    Logger.LogAssert(id);
                    YouTubeLinkService.startLinkedVideo(this, id);
                }
            } else
                Notice.show(context, R.string.main_youtube_link_missing_video);
        }
        return true;
    }
}
