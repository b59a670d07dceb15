/*
 * Builds the process-wide services once at start-up and hands them out through static getters: a
 * database, a main-looper Handler, Gson, Picasso and the playlist, track and recent-video data
 * providers. It also holds player-service and player references that other code sets. onCreate
 * seeds the providers from storage, wipes the cache directories and registers a receiver that
 * relaunches the recommend screen. It then subscribes to the Firebase "youtube" node so
 * youtubeKeys mirrors it for Global's key picker. The static resource and preference helpers go
 * through the stored instance, so they work only after onCreate has run.
 */
package com.music.player.for_.tube;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.music.player.for_.tube.log.MyLg;
import com.music.player.for_.tube.extractor.FlyTube;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.model.Playlist;
import com.music.player.for_.tube.model.YoutubeKey;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.player.VideoPlayer;
import com.music.player.for_.tube.repository.Database;
import com.music.player.for_.tube.repository.PlaylistTracksDataProvider;
import com.music.player.for_.tube.repository.PlaylistsDataProvider;
import com.music.player.for_.tube.repository.RecentDataProvider;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.utils.SettingsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.acra.ACRA;

public class TubeApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; getContext, getDimension, getPreferenceManager, getStringArray, getStr and
     * isServiceRunning all dereference it, so calling them earlier throws NullPointerException.
     */
    private static TubeApplication application;
    private static Database database;
    private static Gson gson;
    private static Handler handler;
    /**
     * Private and changed only by the listener in loadTubeIds. It starts empty, so until the first
     * onChildAdded arrives, Global falls back to its bundled keys.
     */
    private static List<YoutubeKey> youtubeKeys = new ArrayList<>();
    private static Picasso picasso;
    private static PlayerService playerService;
    private static PlaylistTracksDataProvider playlistTracksDataProvider;
    private static PlaylistsDataProvider playlistsDataProvider;
    private static RecentDataProvider recentDataProvider;
    private static VideoPlayer youtubePlayer;
    /**
     * Sent as the User-Agent by every HTTP data source factory built below.
     */
    String userAgent;
    /**
     * Registered in onCreate for the reopen-recommend action.
     */
    private final BroadcastReceiver reOpenAppReceiver = new ReOpenAppReceiver();

    public static TubeApplication getApplication() {
        return application;
    }

    public static void setApplication(TubeApplication application) {
        TubeApplication.application = application;
    }

    public static Database getDatabase() {
        return database;
    }

    public static void setDatabase(Database database) {
        TubeApplication.database = database;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        TubeApplication.handler = handler;
    }

    public static PlaylistTracksDataProvider getPlaylistTracksDataProvider() {
        return playlistTracksDataProvider;
    }

    public static RecentDataProvider getRecentDataProvider() {
        return recentDataProvider;
    }

    public static void setRecentDataProvider(RecentDataProvider recentDataProvider) {
        TubeApplication.recentDataProvider = recentDataProvider;
    }

    public static void setPlaylistTracksDataProvider(PlaylistTracksDataProvider playlistTracksDataProvider) {
        TubeApplication.playlistTracksDataProvider = playlistTracksDataProvider;
    }

    public static PlaylistsDataProvider getPlaylistsDataProvider() {
        return playlistsDataProvider;
    }

    public static void setPlaylistsDataProvider(PlaylistsDataProvider playlistsDataProvider) {
        TubeApplication.playlistsDataProvider = playlistsDataProvider;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
    }

    public static Picasso getPicasso() {
        return picasso;
    }

    public static void setPicasso(Picasso picasso) {
    }

    public static PlayerService getPlayerService() {
        return playerService;
    }

    public static void setPlayerService(PlayerService playerService) {
        TubeApplication.playerService = playerService;
    }

    public static VideoPlayer getYoutubePlayer() {
        return youtubePlayer;
    }

    public static void setYoutubePlayer(VideoPlayer youtubePlayer) {
        TubeApplication.youtubePlayer = youtubePlayer;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded during
        // start-up.
        MultiDex.install(base);
        // Computed before onCreate so it is ready before any data source factory is built.
        this.userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the static helpers used later in this method, such as getContext inside
        // deleteCache, can reach the instance.
        application = this;
        database = new Database(this);
        // Bound to the main looper, so executeOnUIThread reaches the UI thread from any calling
        // thread.
        handler = new Handler(getMainLooper());
        gson = new Gson();
        // Crash reporting is installed here, so failures in the start-up steps after this line are
        // reported.
        ACRA.init(this);
        FlyTube.init(DownloaderUtil.getInstance());
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        picasso = Picasso.with(getApplicationContext());
        playlistTracksDataProvider = new PlaylistTracksDataProvider();
        playlistsDataProvider = new PlaylistsDataProvider();
        recentDataProvider = new RecentDataProvider();
        registerActivityLifecycleCallbacks(this);
        // Seeds the recent list from the database synchronously on start-up.
        recentDataProvider.setData(recentDataProvider.getRecentVideosFromDb());
        registerReceiver(this.reOpenAppReceiver, new IntentFilter("tube.mp3.music.player.ACTION_REOPEN_RECOMMEND"));
        // Loads the tracks of the playlist whose ID is saved in settings.
        List<PlayListVideo> playlist = PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID());
        Logger.log(String.valueOf(SettingsManager.getPlaylistID()));
        Logger.log(String.valueOf(playlist.size()));
        playlistsDataProvider.setData(Playlist.getPlaylists());
        // Collections.sort runs after this call, so the provider shows sorted tracks only if
        // setData keeps this same list object rather than copying it.
        playlistTracksDataProvider.setData(playlist);
        // Runs on every launch; any failure is swallowed inside deleteCache.
        deleteCache();
        Collections.sort(playlist, new sortingPlayList());

        // The listener is asynchronous, so getYoutubeAPIKey calls made just after start-up still
        // get bundled keys.
        loadTubeIds();

        // The Notification option shows pushes as system notifications even while the app is in
        // the foreground. The unsubscribe flag drops the push subscription when the user turns
        // notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Sorts ascending by order and returns 0 on ties; Collections.sort is stable, so equal orders
     * keep their list positions. For example, orders 3, 1, 2 become 1, 2, 3.
     */
    class sortingPlayList implements Comparator<PlayListVideo> {

        @Override
        public int compare(PlayListVideo s1, PlayListVideo s2) {
            if (s1.order < s2.order) {
                return -1;
            }
            return s1.order > s2.order ? 1 : 0;
        }
    }

    public static float getDimension(int resId) {
        return application.getResources().getDimension(resId);
    }

    public static SharedPreferences getPreferenceManager() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static List<String> getStringArrayAsList(int resId) {
        return Arrays.asList(getStringArray(resId));
    }

    public static String[] getStringArray(int resId) {
        return application.getResources().getStringArray(resId);
    }

    public static String getStr(int resId) {
        return application.getString(resId);
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        // Since Android O, only the caller's own services are returned, which is enough for
        // checking its own class.
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so a same-named class in another package does
            // not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts instead of running directly, so the runnable runs later even when called on the UI
     * thread.
     */
    public static void executeOnUIThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * From Lollipop on, the app counts as foreground if any process with IMPORTANCE_FOREGROUND
     * lists this package. On older versions it checks the package of the top activity in the most
     * recent task.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            // There is no break, so the loops keep scanning after a match; the
                            // flag can only move from true to false.
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            return !am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return isInBackground;
    }

    public static void deleteCache() {
        try {
            deleteCache(getContext());
        } catch (Exception e) {
        }
    }

    /**
     * Return values are ignored, so a failure in the internal directory still lets the external
     * one be tried. getExternalCacheDir can return null when external storage is unavailable, and
     * deleteDir treats null as a plain false.
     */
    public static void deleteCache(Context context) {
        try {
            File cache = context.getCacheDir();
            File external = context.getExternalCacheDir();
            deleteDir(cache);
            deleteDir(external);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, children before parents, since File.delete removes only empty
     * directories. It stops and returns false at the first child it cannot delete, leaving the
     * remaining entries. The directory itself is deleted too, so deleteCache removes the cache
     * directories, not just their contents. A null or missing path gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String child : dir.list()) {
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            return false;
        } else {
            return dir.delete();
        }
    }

    /**
     * An inner class so it can call reOpenRecommend on the owning application. It checks the
     * action again even though the IntentFilter already limits it.
     */
    class ReOpenAppReceiver extends BroadcastReceiver {
        ReOpenAppReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "tube.mp3.music.player.ACTION_REOPEN_RECOMMEND".equals(intent.getAction())) {
                TubeApplication.this.reOpenRecommend();
            }
        }
    }

    public void reOpenRecommend() {
        Intent openRecommendIntent = new Intent();
        // The existing task is wiped before RecommendActivity opens.
        openRecommendIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.activity.RecommendActivity"));
        // FLAG_ACTIVITY_CLEAR_TASK needs FLAG_ACTIVITY_NEW_TASK when started from the application context
        openRecommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(openRecommendIntent);
    }

    public void reOpenMain() {
        Intent openMainIntent = new Intent();
        openMainIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.activity.MainActivity"));
        // Only NEW_TASK, unlike reOpenRecommend, so an existing task is kept rather than cleared;
        // NEW_TASK is needed because startActivity is called from the application context.
        openMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openMainIntent);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The resulting source handles local schemes such as file, asset and content URIs itself
        // and passes http(s) URIs to the HTTP factory; both share one bandwidth meter.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(this.userAgent, bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Returns a new copy in Firebase arrival order. Changes to it do not touch youtubeKeys.
     */
    public static List<String> getYoutubeKeys() {
        List<String> values = new ArrayList<>();
        for (YoutubeKey youtubeKey : youtubeKeys) {
            values.add(youtubeKey.getValue());
        }

        return values;
    }

    // Keeps youtubeKeys in sync with the "youtube" node in Firebase
    private void loadTubeIds() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = firebaseDatabase.getReference().child("youtube");
        // Firebase first calls onChildAdded for each existing child, then keeps reporting changes
        // for as long as the listener stays attached. It is not detached anywhere in this class,
        // and by default its callbacks run on the main thread.
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot ds, String previousChildName) {
                MyLg.e("TubeId", "onChildAdded " + ds.toString());

                YoutubeKey youtubeKey = extract(ds);
                // Appended in arrival order. Duplicate values stay as separate entries and weight
                // the random pick: with values A, A, B, key A is chosen two times in three.
                youtubeKeys.add(youtubeKey);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                MyLg.e("TubeId", "onChildChanged " + dataSnapshot.toString());

                YoutubeKey youtubeKey = extract(dataSnapshot);
                // Found through YoutubeKey.equals. Replacing at the same index keeps the list
                // order; if no equal entry exists, the change is dropped.
                int index = youtubeKeys.indexOf(youtubeKey);
                if (index != -1) {
                    youtubeKeys.remove(index);
                    youtubeKeys.add(index, youtubeKey);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                MyLg.e("TubeId", "onChildRemoved " + dataSnapshot.toString());

                YoutubeKey youtubeKey = extract(dataSnapshot);
                // List.remove(Object) removes only the first equal entry and does nothing if none
                // matches.
                youtubeKeys.remove(youtubeKey);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                // Reordering is only logged, so youtubeKeys keeps its arrival order.
                MyLg.e("TubeId", "onChildMoved " + dataSnapshot.toString());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    MyLg.e("TubeId", "onCancelled " + databaseError.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private YoutubeKey extract(DataSnapshot dataSnapshot) {
                // Each child must hold a string; any other value type throws ClassCastException
                // here.
                String value = (String) dataSnapshot.getValue();
                String key = dataSnapshot.getKey();
                return new YoutubeKey(key, value);
            }


        });
    }

    /**
     * Finds the first Firebase key whose value equals the given one and logs an
     * invalid_youtube_key event with that child's key and value. Values absent from the Firebase
     * list produce only a log line.
     */
    public static void sendKeyAnalytics(String key) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        if(youtubeKeys != null && youtubeKeys.size() != 0) {
            for (YoutubeKey youtubeKey : youtubeKeys) {
                if (youtubeKey.getValue().equals(key)) {
                    MyLg.e("KeyAnalytics ", "key found => " + youtubeKey.toString());
                    Bundle params = new Bundle();
                    params.putString("key_id", youtubeKey.getKey());
                    params.putString("youtube_key", youtubeKey.getValue());
                    mFirebaseAnalytics.logEvent("invalid_youtube_key", params);
                    // Returns on the first match, so only one event is logged even when several
                    // children hold the same value.
                    return;
                }
            }
        }
        MyLg.e("KeyAnalytics ", "Key not found");
    }
}
