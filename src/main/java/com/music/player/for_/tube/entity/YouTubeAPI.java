/*
 * Builds YouTube Data API clients on the Android HTTP transport and JSON factory, both aimed at
 * the root that rootUrl picks.
 */
package com.music.player.for_.tube.entity;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.youtube.YouTube;
import com.music.player.for_.tube.utils.SettingsManager;

public class YouTubeAPI
{
	public static YouTube create()
    {
		// No request initializer is passed, so calls carry no credentials; callers such as
		// GetVideosDetailsByIDs set an API key on each request.
		return new YouTube.Builder(AndroidHttp.newCompatibleTransport(), AndroidJsonFactory.getDefaultInstance(), null)
						  .setApplicationName("+").setRootUrl(rootUrl()).build();
    }


    /**
     * The real service's root unless the youtube.rootUrl setting names another server.
     */
    private static String rootUrl()
    {
        return System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL);
    }

    public static YouTube createYoutubeService()
    {

	    // The credential holds only the access token from SettingsManager, and as the builder's
	    // initializer it attaches that token to each request.
	    GoogleCredential credential = new GoogleCredential();
        credential.setAccessToken(SettingsManager.getOAuthToken());
        return new YouTube.Builder(AndroidHttp.newCompatibleTransport(), AndroidJsonFactory.getDefaultInstance(), credential)
                .setApplicationName("+").setRootUrl(rootUrl()).build();
    }
}
