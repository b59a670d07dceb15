/*
 * Every GET shares one static AsyncHttpClient, and the proxy system properties are read again on
 * each call.
 */
package com.music.player.for_.tube.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Plain asynchronous GETs, through the http.proxyHost/http.proxyPort proxy when one is set.
 */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler handler) {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) {
            // A proxy host without http.proxyPort uses port 80; a non-numeric port throws
            // NumberFormatException.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        client.get(url, handler);
    }
}
