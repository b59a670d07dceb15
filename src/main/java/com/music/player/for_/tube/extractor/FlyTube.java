/*
 * Resolves a video id to a stream URL. It downloads the get_video_info page with DownloaderUtil,
 * decodes it as a form-encoded query, splits the comma-separated stream map, and decodes each
 * entry again to read its url field. init must be called with a downloader before the first
 * lookup.
 */
package com.music.player.for_.tube.extractor;

import com.music.player.for_.tube.DownloaderUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds a playable stream address for a video from its get_video_info page.
 */
public class FlyTube {
    /**
     * Shared by every lookup and set only through init.
     */
    private static DownloaderUtil downloader;

    public static void init(DownloaderUtil downloader) {
        FlyTube.downloader = downloader;
    }

    /**
     * Streams are listed best first; quality 0 takes the best, higher values lower ones, down to
     * the last stream listed.
     */
    public static String getStreamUrl(String videoId, int quality) throws IOException {
        // The video id is URL-encoded before it goes into the query string.
        Map<String, String> info = parseQuery(downloader.download(
                "http://www.youtube.com/get_video_info?video_id=" + URLEncoder.encode(videoId, "UTF-8")));
        // Any status other than "ok" fails, and the status and reason text go into the exception
        // message.
        if (!"ok".equals(info.get("status"))) {
            throw new IOException("get_video_info for " + videoId + ": " + info.get("status") + " " + info.get("reason"));
        }
        List<String> urls = new ArrayList<>();
        String streamMap = info.get("url_encoded_fmt_stream_map");
        if (streamMap != null) {
            // Each comma-separated entry is itself a query string, so its url value is decoded a
            // second time; entries without a url are skipped.
            for (String entry : streamMap.split(",")) {
                String url = parseQuery(entry).get("url");
                if (url != null && !url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        if (urls.isEmpty()) {
            throw new IOException("No stream for video " + videoId);
        }
        // Quality is clamped to the last index: with 3 streams, quality 5 picks index 2.
        return urls.get(Math.min(quality, urls.size() - 1));
    }

    /**
     * Splits on "&", then on the first "=". Pairs with no "=" or an empty name are skipped, a
     * repeated name keeps its last value, and URLDecoder turns "+" into a space.
     */
    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : query.trim().split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"),
                        URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
