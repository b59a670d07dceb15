/*
 * Downloads a URL with a plain GET and returns the whole response body as UTF-8 text, through one
 * shared instance that is created when the class loads.
 */
package com.music.player.for_.tube;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET used by the FlyTube extractor.
 */
public class DownloaderUtil {
    private static final DownloaderUtil instance = new DownloaderUtil();

    public static DownloaderUtil getInstance() {
        return instance;
    }

    /**
     * Reads the body in 8 KB chunks into memory, so the full response is held before it is
     * decoded. HttpURLConnection throws an IOException from getInputStream on an HTTP error
     * status, and the connection is disconnected on every path.
     */
    public String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
