/*
 * Collects app-wide constants: notification ids, intent action strings, a Long limit of 50 and a
 * pool of bundled API keys. getYoutubeAPIKey picks one key at random per call. It draws from the
 * list TubeApplication keeps in sync with Firebase whenever that list holds anything, and uses the
 * bundled pool otherwise.
 */
package com.music.player.for_.tube;

import com.music.player.for_.tube.log.MyLg;

import java.util.Random;

public class Global {
    public static final int FIREBASE_NOTIFY = 2018;
    /**
     * Not final, unlike the constants around it, so any code can reassign it at runtime.
     */
    public static String FROM_NOTIFICATION = "From_Notification";
    public static final String GOOGLE_SIGN_ID = "YOUR_GOOGLE_SIGN_IN_CLIENT_ID";
    /**
     * Mutable and shared process-wide; starts at 1.
     */
    public static int playbackQuality = 1;
    /**
     * Used only when TubeApplication holds no Firebase keys; each call then picks one entry
     * uniformly at random.
     */
    public static final String[] KEYS = {"YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY", "YOUR_YOUTUBE_API_KEY"};
    public static final Long MAX_RESULTS = 50L;

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 2017;
    }

    // Prefers keys loaded from Firebase, falls back to the bundled ones
    public static String getYoutubeAPIKey() {
        // A single Firebase key is enough to switch over; the bundled keys are never mixed in with
        // the Firebase ones.
        if (TubeApplication.getYoutubeKeys().size() != 0) {
            MyLg.e("YoutubeAPI", "Firebase Keys ");
            // Each getYoutubeKeys() call builds a fresh list, so this line builds two: one for the
            // bound and one to index into. With 3 Firebase keys, nextInt(3) picks index 0, 1 or 2
            // with equal chance.
            return TubeApplication.getYoutubeKeys().get(new Random().nextInt(TubeApplication.getYoutubeKeys().size()));
        }
        MyLg.e("YoutubeAPI", "Local Keys");
        return KEYS[new Random().nextInt(KEYS.length)];
    }

    public interface ACTION {
        public static final String MAIN_ACTION = "tube.mp3.music.player.action.main";
        public static final String NEXT_ACTION = "tube.mp3.music.player.action.next";
        public static final String PLAY_ACTION = "tube.mp3.music.player.action.play";
        public static final String PREV_ACTION = "tube.mp3.music.player.action.prev";
        public static final String STARTFOREGROUND_ACTION = "tube.mp3.player.action.startforeground";
        public static final String STOPFOREGROUND_ACTION = "tube.mp3.player.action.stopforeground";
    }
}
