/*
 * Small shared helpers. The region code is read through SettingsManager, and the genre list is
 * built anew on each call. The colour helper uses a new random generator each time, and the size
 * helper uses the app's display metrics.
 */
package com.music.player.for_.tube.utils;

import android.content.Context;
import android.graphics.Color;

import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.GenersBean;

import java.util.ArrayList;
import java.util.Random;

public class Utils {
    public static int searchAds = 0;
    public static boolean wasScreenOn = true;

    public static String getRegionCode() {
        return SettingsManager.getRegionCode();
    }

    /**
     * The genres of the explorer grid, each with its Freebase topic id.
     */
    public static ArrayList<GenersBean> getGenersList(Context context) {
        ArrayList<GenersBean> genres = new ArrayList<>();
        genres.add(new GenersBean("Pop music", "/m/064t9"));
        genres.add(new GenersBean("Rock", "/m/06by7"));
        genres.add(new GenersBean("Hip hop", "/m/0glt670"));
        genres.add(new GenersBean("Electronic", "/m/02lkt"));
        genres.add(new GenersBean("Jazz", "/m/03_d0"));
        genres.add(new GenersBean("Classical", "/m/0ggq0m"));
        genres.add(new GenersBean("Country", "/m/01lyv"));
        genres.add(new GenersBean("Reggae", "/m/06cqb"));
        genres.add(new GenersBean("Blues", "/m/0y4f8"));
        genres.add(new GenersBean("Soul", "/m/0gywn"));
        genres.add(new GenersBean("Latin", "/m/0g293"));
        genres.add(new GenersBean("Christian", "/m/02mscn"));
        genres.add(new GenersBean("Independent", "/m/05rwpb"));
        genres.add(new GenersBean("Music of Asia", "/m/028sqc"));
        return genres;
    }

    public static int randomColor() {
        // A new Random is made per call; each channel is 0 to 255, and Color.rgb makes the colour
        // fully opaque.
        Random random = new Random();
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    public static float dpToPx(float dp) {
        // density is pixels per dp, so 8dp on a 2.0 density screen gives 16px; the result is not
        // rounded.
        return dp * TubeApplication.getContext().getResources().getDisplayMetrics().density;
    }
}
