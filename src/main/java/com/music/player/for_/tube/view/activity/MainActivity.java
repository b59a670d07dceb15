/*
 * Runs the app's main screen: it hosts the main, search and genre fragments in one container,
 * keeps the toolbar menu in step with the visible tab, and shows banner and interstitial ads.
 * Search text goes out as a suggestion request on each change, and a submitted query is passed to
 * the search fragment. The "import" drawer entry starts a Google sign-in; a successful result
 * reconnects the API client, whose onConnected callback runs a background task that fetches an
 * OAuth token and the user's YouTube playlists into a dialog. Picking a playlist runs a second
 * task that pages through its videos, stores them as a local playlist and signs the user out.
 * Static fields expose the live instance and a few lifecycle flags to other classes.
 */
package com.music.player.for_.tube.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajts.androidmads.fontutils.FontUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mikepenz.materialdrawer.Drawer;
import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.controller.GetPlayListVideos;
import com.music.player.for_.tube.entity.YouTubeAPI;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.model.Playlist;
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.moreapps.activity.AppListActivity;
import com.music.player.for_.tube.moreapps.utils.CommanUtils;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.utils.HttpUtil;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.SharedPrefranceUtils;
import com.music.player.for_.tube.utils.StringUtil;
import com.music.player.for_.tube.utils.Utils;
import com.music.player.for_.tube.view.adapter.ImportPlayListAdapter;
import com.music.player.for_.tube.view.fragments.GenreFragment;
import com.music.player.for_.tube.view.fragments.MainFragment;
import com.music.player.for_.tube.view.fragments.RecentViewFragment;
import com.music.player.for_.tube.view.fragments.SearchFragment;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides being the main screen, the activity is the connection and failure listener for its
 * GoogleApiClient, the permission-result callback and the click listener for rows of the
 * import-playlist dialog.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, ImportPlayListAdapter.OnPlayListItemClickedListener {
    /**
     * These three tags are bundle keys for putFragment in onSaveInstanceState and getFragment in
     * initFragments, so each pair must use the same string.
     */
    private static final String MAIN_FRAGMENT = "MainActivity.MainFragment";
    private static final String SEARCH_FRAGMENT = "MainActivity.SearchFragment";
    private static final String GENRE_FRAGMENT = "MainActivity.GenreFragment";
    /**
     * The request codes tell the results apart: RC_SIGN_IN for the sign-in intent,
     * REQ_SIGN_IN_REQUIRED for the consent screen raised by the token task, and
     * RC_PERM_GET_ACCOUNTS for the permission callback.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    private static final int RC_PERM_GET_ACCOUNTS = 2;
    private static final int RC_SIGN_IN = 100;
    /**
     * Filled by ButterKnife.bind in onCreate; if the layout has no such view it stays null and
     * initFragments adds no fragment at all.
     */
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    /**
     * Scope string passed to GoogleAuthUtil.getToken; it asks for profile, email, YouTube and
     * YouTube upload access in a single token.
     */
    public static final String SCOPE = "oauth2:profile https://www.googleapis.com/auth/youtube https://www.googleapis.com/auth/youtube.upload email";
    /**
     * Static flags read by other classes: active is set in onStart and cleared only in onDestroy,
     * not in onStop. isPauseWithBackButton is set when back leaves the activity and cleared on
     * resume.
     */
    public static boolean active = false;
    public static boolean isShowAdsStartApp = false;
    public static boolean isPauseWithBackButton = true;

    /**
     * Created by loadFbAd in onCreate and recreated after each dismissal; onCreateOptionsMenu
     * reads it, so the menu must not be built before onCreate finishes.
     */
    public InterstitialAd interstitialAd;
    public SearchView searchView;
    DrawerLayout drawer;
    Toolbar toolbar;
    /**
     * One adapter instance is shared by every import dialog; showImportPlaylistDialog clears it,
     * and appendPlayList fills it from the token task by way of the UI thread.
     */
    ImportPlayListAdapter importPlayListAdapter = new ImportPlayListAdapter();
    NavigationView navigationView;
    com.facebook.ads.AdView fbBanner;
    private MainFragment mainFragment;
    /**
     * Tracks which fragment switchToFragment or switchToFragmentWithTag last put in the container;
     * onBackPressed and the search collapse listener use it to decide what back should do.
     */
    private Fragment currentFragment;
    private MenuItem addPlayListItem;
    private MenuItem searchItem;
    private MenuItem removeAllRecentItem;
    private MenuItem playItem;
    private AlertDialog importPlaylistDialog;
    private GenreFragment genreFragment;
    private GoogleApiClient mGoogleApiClient;
    private ConnectionResult mConnectionResult;
    /**
     * Only read in onConnectionFailed, which starts a resolution solely while this flag is true
     * and then clears it.
     */
    private boolean signedInUser;
    /**
     * Account email saved by handleSignInResult; GetAccessToken uses it to request the token, so
     * it must be set before the client connects.
     */
    private String mEmail;
    /**
     * Kept across recreation through KEY_IS_RESOLVING and KEY_SHOULD_RESOLVE in
     * onSaveInstanceState and setupGoogleApiClient.
     */
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;
    /**
     * Stored so that initFragments and setupGoogleApiClient, which take no arguments, can read the
     * restored state.
     */
    private Bundle savedInstanceState;
    private Drawer materialDrawer;
    AdView adView;
    private SearchFragment searchVideoGridFragment;
    private boolean mIntentInProgress;
    TextView txt_left_menu_contactus, txt_left_menu_player_size, txt_left_menu_moreapps, txt_left_menu_rateus, txt_left_menu_setting, txt_left_menu_import;
    CommanUtils commanUtils;
    FontUtils fontUtils;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * is alive.
     */
    private static MainActivity mainActivity;

    /**
     * Callers must cope with null; displayInterstitial does so only by catching the exception.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: savedInstanceState is stored before initFragments and
        // setupGoogleApiClient read it, and the toolbar must exist before the drawer toggle is
        // built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        this.savedInstanceState = savedInstanceState;
        ButterKnife.bind(this);
        // Starts an asynchronous request; the region code in SettingsManager is updated later,
        // when the reply arrives.
        setRegionCode();
        mainActivity = this;
        initFragments();
        setupToolbar();
        setupGoogleApiClient();
        loadBannerAd();
        // Creates and starts loading the interstitial that the search ad counter in
        // onCreateOptionsMenu later shows.
        loadFbAd();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));
        txt_left_menu_contactus = (TextView) navigationView.findViewById(R.id.txt_left_menu_contactus);
        txt_left_menu_player_size = (TextView) navigationView.findViewById(R.id.txt_left_menu_player_size);
        txt_left_menu_moreapps = (TextView) navigationView.findViewById(R.id.txt_left_menu_moreapps);
        txt_left_menu_rateus = (TextView) navigationView.findViewById(R.id.txt_left_menu_rateus);
        txt_left_menu_setting = (TextView) navigationView.findViewById(R.id.txt_left_menu_setting);
        txt_left_menu_import = (TextView) navigationView.findViewById(R.id.txt_left_menu_import);
        closeVideoOnTime();
        // Until the user taps "rate", each launch adds one to a stored counter, and the dialog
        // opens on the launch that finds 10. openRateDialog then resets the counter to 1, so from
        // 1 it takes nine more launches to reach 10 again, and the dialog appears once every ten
        // launches.
        if (!SharedPrefranceUtils.getClickReview(this)) {
            if (SharedPrefranceUtils.getDialogCount(this) == 10) {
                openRateDialog();
            } else {
                SharedPrefranceUtils.setDialogCount(this, SharedPrefranceUtils.getDialogCount(this) + 1);
            }
        }
        // Must run after the drawer TextViews are found, because it sets fonts and click listeners
        // on them.
        initLeftMenu();
    }

    /**
     * Applies the bold font from CommanUtils to each drawer entry and wires the entries; every
     * handler closes the drawer before it acts.
     */
    private void initLeftMenu() {
        commanUtils = new CommanUtils(this);
        fontUtils = new FontUtils();
        fontUtils.applyFontToView(txt_left_menu_contactus, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_player_size, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_moreapps, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_rateus, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_setting, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_import, commanUtils.bold());
        txt_left_menu_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                // A mailto URI with ACTION_SENDTO limits the chooser to email apps, with the
                // address and subject taken from string resources.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.contact_us_email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.reposrt));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        txt_left_menu_player_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                // Closing the drawer first keeps it from staying open behind the size dialog.
                openPlayerSizeDialog();
            }
        });
        txt_left_menu_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent in = new Intent(MainActivity.this, AppListActivity.class);
                startActivity(in);
            }
        });
        txt_left_menu_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                // Opens the app's own store page, built from the runtime package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
            }
        });
        txt_left_menu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(MainActivity.this, PreferencesActivity.class);
                startActivity(intent);
            }
        });
        txt_left_menu_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                // Starts the sign-in leg of the playlist import; the rest of the chain continues
                // in onActivityResult and onConnected.
                googlePlusLogin();
            }
        });
    }

    /**
     * The Facebook banner is placed into banner_container in code; the AdMob view already in the
     * layout is used only after the Facebook load reports an error.
     */
    private void loadBannerAd() {
        fbBanner = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(fbBanner);
        fbBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("==== fb banner ;- ", adError.getErrorMessage());
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d("==== Admob banner ;- ", "on loaded");
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("====Admob banner ;- ", "" + i);
                        adView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("==== fb banner ;- ", "on loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbBanner.loadAd();
    }

    /**
     * Holds the current choice of the player-size dialog; it is a field because both the item
     * listener and the OK listener read or write it.
     */
    int checkedItem;

    /**
     * Shows a single-choice list of four float-player sizes, and only OK writes the choice to
     * settings.
     */
    private void openPlayerSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PlayerSizeDialogTheme);
        builder.setTitle(R.string.pref_popup_player_size);
        String[] popupPlayerSizes = {"1x Float Player", "2x Float Player", "3x Float Player", "4x Float Player"};
        // SettingsManager.getPopupSize must return 0 to 3, because on OK this value indexes sizes
        // even when the user picked nothing new.
        checkedItem = SettingsManager.getPopupSize();
        builder.setSingleChoiceItems(popupPlayerSizes, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("==== which :- ", "" + which);
                // Tapping a row only records the index; nothing is saved until OK.
                checkedItem = which;
            }
        });
        // Maps list index to stored size one to one, so choosing "3x Float Player" at index 2
        // stores 2.
        final int[] sizes = {0, 1, 2, 3};
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("===== Popup Size :- ", "" + sizes[checkedItem]);
                SettingsManager.setPopupSize(sizes[checkedItem]);
                // A running player with a live service instance rebuilds its popup window at once,
                // so the new size applies without a restart.
                if (TubeApplication.isServiceRunning(PlayerService.class) && (TubeApplication.getPlayerService() != null)) {
                    PlayerService.setupPopupWindow();
                }
            }
        });
        // A null listener means Cancel just closes the dialog and leaves the setting as it was.
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Restores the resolution flags and builds a GoogleApiClient for the sign-in API; nothing
     * connects it here, so it connects later through handleSignInResult or the permission
     * callback.
     */
    private void setupGoogleApiClient() {
        if (savedInstanceState != null) {
            mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
            mShouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);
        }

        // Sign-in options ask for an ID token for the given client ID and for the account email,
        // which handleSignInResult then reads.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    /**
     * Bundle keys for the two resolution flags; onSaveInstanceState writes them and
     * setupGoogleApiClient reads them back.
     */
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private static final String KEY_SHOULD_RESOLVE = "should_resolve";

    /**
     * The toolbar becomes the support action bar, which is why onCreateOptionsMenu can inflate the
     * activity menu into it.
     */
    private void setupToolbar() {
        Logger.LogAssert("SetupToolbar");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Floating Music Player");
    }

    /**
     * Reuses any fragments saved in the state bundle and creates the main fragment only when none
     * was restored; search and genre fragments are kept only if they were visible when the state
     * was saved.
     */
    private void initFragments() {
        if (fragmentContainer != null) {
            if (savedInstanceState != null) {
                if (getSupportFragmentManager().getFragment(savedInstanceState, MAIN_FRAGMENT) != null) {
                    mainFragment = (MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, MAIN_FRAGMENT);
                }
                if (getSupportFragmentManager().getFragment(savedInstanceState, SEARCH_FRAGMENT) != null) {
                    searchVideoGridFragment = (SearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, SEARCH_FRAGMENT);
                }

                if (getSupportFragmentManager().getFragment(savedInstanceState, GENRE_FRAGMENT) != null) {
                    genreFragment = (GenreFragment) getSupportFragmentManager().getFragment(savedInstanceState, GENRE_FRAGMENT);
                }
            }

            // On a first launch, or when no main fragment was saved, a new one is created and
            // switched in; a main fragment is never put on the back stack.
            if (mainFragment == null) {
                mainFragment = new MainFragment();
                switchToFragment(mainFragment);
            }
        }
    }

    /**
     * For the accounts permission, a grant first disconnects the client and then reconnects it, so
     * the new permission takes effect; a denial still reconnects.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RC_PERM_GET_ACCOUNTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only calls TubeApplication.getYoutubePlayer(); no interstitial is shown by this method.
     */
    public void showInterstitial() {
        TubeApplication.getYoutubePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The main fragment is always saved if it exists, while search and genre are saved only
        // when visible, so a hidden search screen is not brought back after recreation.
        if (mainFragment != null) {
            getSupportFragmentManager().putFragment(outState, MAIN_FRAGMENT, mainFragment);
        }

        if (searchVideoGridFragment != null && searchVideoGridFragment.isVisible()) {
            getSupportFragmentManager().putFragment(outState, SEARCH_FRAGMENT, searchVideoGridFragment);
        }

        if (genreFragment != null && genreFragment.isVisible()) {
            getSupportFragmentManager().putFragment(outState, GENRE_FRAGMENT, genreFragment);
        }

        // The resolution flags are written before super so they go into the same bundle that
        // setupGoogleApiClient reads.
        outState.putBoolean(KEY_IS_RESOLVING, mIsResolving);
        outState.putBoolean(KEY_SHOULD_RESOLVE, mShouldResolve);
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the device's country from a JSON reply and stores its countryCode as the region
     * setting; a failed request is ignored and the old region code stays.
     */
    public void setRegionCode() {
        HttpUtil.get("http://ip-api.com/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonString = new String(bytes);
                jsonString = StringUtil.escapeString(jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String regionCode = jsonObject.getString("countryCode");
                    // An empty code is not stored; a missing key makes getString throw, and the
                    // catch leaves the setting as it was.
                    if(!regionCode.equals("")){
                        SettingsManager.setRegionCode(regionCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("===== on ", " onResume ");
        // Resets the menu to the tab-0 layout; before the menu exists the items are null, which
        // handleMenuChanges tolerates.
        handleMenuChanges(0);
        isPauseWithBackButton = false;
        // When another part of the app has cleared Utils.wasScreenOn, this resume closes the
        // activity and sets the flag back to true, so only one resume finishes.
        if (!Utils.wasScreenOn) {
            finish();
            Utils.wasScreenOn = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("===== on ", " Restart ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the activity as visible to other classes through the static active flag.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Builds the menu, sets item visibility for the main fragment's current tab, wires the search
     * view, and, if a search fragment is already shown, decides between an interstitial and
     * re-expanding search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.LogAssert("onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        addPlayListItem = menu.findItem(R.id.menu_add_playlist);
        playItem = menu.findItem(R.id.menu_start_playlist);
        searchItem = menu.findItem(R.id.menu_search);
        playItem.setVisible(false);
        searchItem.setVisible(true);
        removeAllRecentItem = menu.findItem(R.id.menu_remove_recent);
        // Depends on mainFragment being set by initFragments; with no fragment container it is
        // null here.
        handleMenuChanges(mainFragment.getCurrentTab());

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setFocusable(true);
        // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(queryListener);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Logger.log("onMenuItemActionExpand");
                // Adds a search fragment only when none is attached by tag and the current one is
                // not a search fragment, so expanding twice does not stack two of them.
                if ((getSupportFragmentManager().findFragmentByTag("SearchFragment") == null) && !(currentFragment instanceof SearchFragment)) {
                    searchVideoGridFragment = new SearchFragment();
                    switchToFragmentWithTag(searchVideoGridFragment, "SearchFragment");
                }
                return true;  // Return true to expand action view
            }


            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Logger.log("onMenuItemActionCollapse");
                // Collapsing pops the search entry, and the current-fragment pointer goes back to
                // the genre fragment if it is attached, otherwise to the main fragment.
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().findFragmentByTag("GenreFragment") != null) {
                    currentFragment = genreFragment;
                } else {
                    currentFragment = mainFragment;
                }
                return true;  // Return true to collapse action view
            }
        });
        // Utils.searchAds counts menu rebuilds while search is showing. At 0 a loaded ad is shown
        // and the count becomes 1; it then climbs 2, 3, 4, 5, and at 5 a loaded ad is shown and
        // the count resets to 1, so one ad appears every fifth rebuild. When no ad is loaded the
        // count does not change and search is simply expanded again.
        if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
            if (Utils.searchAds == 0) {
                if (interstitialAd.isAdLoaded()) {
                    Utils.searchAds++;
                    interstitialAd.show();
                } else {
                    searchItem.expandActionView();
                }
            } else if (Utils.searchAds == 5) {
                if (interstitialAd.isAdLoaded()) {
                    Utils.searchAds = 1;
                    interstitialAd.show();
                } else {
                    searchItem.expandActionView();
                }
            } else {
                Utils.searchAds++;
                searchItem.expandActionView();
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Plays the first track of the current playlist and records it in recent videos; an empty
     * playlist does nothing.
     */
    public void startPlayList() {
        if (TubeApplication.getPlaylistTracksDataProvider().getCount() == 0) {
            return;
        }

        final YouTubeVideo youTubeVideo = TubeApplication.getPlaylistTracksDataProvider().getItem(0).getYoutubeVideo();

        // With no player service instance, the service is started in the foreground and also
        // bound, so the video can start as soon as the instance exists.
        if (TubeApplication.getPlayerService() == null) {
            Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
            intent.setAction(Global.ACTION.STARTFOREGROUND_ACTION);
            TubeApplication.getContext().startService(intent);
            TubeApplication.getContext().bindService(intent,
                    new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            PlayerService.getPlayerService().startVideo(youTubeVideo);
                            // Unbinding right after starting playback drops the binding; because
                            // the service was also started, it keeps running after the unbind.
                            TubeApplication.getContext().unbindService(this);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName componentName) {
                            TubeApplication.getContext().unbindService(this);
                        }
                    },
                    Context.BIND_NOT_FOREGROUND);
        } else {
            PlayerService.getPlayerService().startVideo(youTubeVideo);
        }

        // The video is added to recent history on both the fresh-service and the running-service
        // paths, and the recent list is refreshed at once.
        RecentVideo recentVideo = new RecentVideo();
        recentVideo.initWithYoutubeVideo(youTubeVideo);
        TubeApplication.getRecentDataProvider().addVideo(recentVideo);
        RecentViewFragment.refreshData();
    }


    /**
     * Handles the toolbar search box: each text change asks for suggestions, and submitting sends
     * the keyword to the search fragment.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Queries shorter than three characters return false, leaving the submit to the
            // SearchView's default handling.
            if (query.length() < 3) {
                return false;
            }
            if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
                try {
                    // Any exception from passing the keyword is swallowed, and the keyboard is
                    // still hidden afterwards.
                    SearchFragment.setKeyword(query);
                } catch (Exception e) {
                }

                // The keyboard is hidden only when a search ran.
                InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MainActivity.this.searchView.getWindowToken(), 0);
            }

            return true;
        }

        @Override
        public boolean onQueryTextChange(String searchKeyword) {
            // Each keystroke sends a new request, with the text URL-encoded as UTF-8; a failed
            // request leaves the old suggestions in place.
            try {
                HttpUtil.get("http://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=" + URLEncoder.encode(searchKeyword, "UTF-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String jsonString = new String(bytes);
                        jsonString = StringUtil.escapeString(jsonString);
                        // Keeps the text after the second '[' and drops the last two characters.
                        // For a reply shaped like ["q",["a","b"]], the second '[' is at index 5,
                        // so the cut runs from 6 to 13 and gives "a","b"; this is then unescaped
                        // by decodeUnicode.
                        String suggestionsText = decodeUnicode(jsonString.substring(jsonString.indexOf("[", 1) + 1, jsonString.length() - 2));
                        // The kept text is split on commas into one entry per suggestion, and
                        // StringUtil.removeQuoteString handles the quotes before the list reaches
                        // the search fragment.
                        ArrayList<String> results = new ArrayList<>(Arrays.asList(suggestionsText.split(",")));
                        Logger.log(suggestionsText);
                        Logger.log("paramString:" + suggestionsText);
                        SearchFragment.setSuggestion(StringUtil.removeQuoteString(results));
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    private static String decodeUnicode(String theString) {
        char ch;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);

        for (int x = 0; x < len; ) {
            ch = theString.charAt(x++);
            if (ch == '\\') {
                ch = theString.charAt(x++);
                if (ch == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        ch = theString.charAt(x++);
                        switch (ch) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + ch - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + ch - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + ch - 'A';
                                break;
                            default:
                                // Any non-hex character inside the four digits aborts the whole
                                // decode; onSuccess does not catch this exception.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }

                    }
                    outBuffer.append((char) value);
                } else {
                    // For any letter other than t, r, n or f, ch stays as read, so \" appends a
                    // plain quote.
                    if (ch == 't')
                        ch = '\t';
                    else if (ch == 'r')
                        ch = '\r';
                    else if (ch == 'n')
                        ch = '\n';
                    else if (ch == 'f')
                        ch = '\f';
                    outBuffer.append(ch);
                }
            } else
                outBuffer.append(ch);
        }
        return outBuffer.toString();
    }

    /**
     * Routes toolbar actions: Up, add playlist, start playlist and clear recent history; anything
     * else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                if (!(mainFragment != null && mainFragment.isVisible())) {
                    onBackPressed();
                    return true;
                }
            case R.id.menu_add_playlist:
                if (mainFragment != null && mainFragment.isVisible()) {
                    mainFragment.showPlaylistDialog();
                    return true;
                }
            case R.id.menu_start_playlist:
                startPlayList();
                return true;


            case R.id.menu_remove_recent:
                // Clears recent history and then calls showInterstitial.
                RecentViewFragment.removeAllRecent();
                showInterstitial();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With back-stack entries and a search or genre fragment on screen, back collapses the search
     * view, pops one entry and points currentFragment at the genre or main fragment. With
     * back-stack entries and any other current fragment, back does nothing. With an empty stack,
     * the activity handles back normally and records that it was left with the back button.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (currentFragment instanceof SearchFragment || currentFragment instanceof GenreFragment) {
                searchView.onActionViewCollapsed();
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().findFragmentByTag("GenreFragment") != null) {
                    currentFragment = genreFragment;
                } else {
                    currentFragment = mainFragment;
                }
            }
        } else {
            super.onBackPressed();
            isPauseWithBackButton = true;
        }
    }

    /**
     * Replaces the container's content and updates currentFragment. Only search and genre
     * fragments go on the back stack, so back from them returns to the previous screen, while
     * other fragments replace the screen outright.
     */
    public void switchToFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        currentFragment = fragment;
        if (currentFragment instanceof SearchFragment || currentFragment instanceof GenreFragment) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss lets a switch happen even after state has been saved, as when a
        // callback arrives late; such a change may be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as switchToFragment but with a tag, so findFragmentByTag("SearchFragment") or
     * ("GenreFragment") can find the fragment later; a tagged genre fragment is also kept in
     * genreFragment for onBackPressed and the collapse listener.
     */
    public void switchToFragmentWithTag(Fragment fragment, String fragmentTag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, fragmentTag);
        currentFragment = fragment;
        if (currentFragment instanceof SearchFragment || currentFragment instanceof GenreFragment) {
            ft.addToBackStack(null);
            if (fragment instanceof GenreFragment) {
                genreFragment = (GenreFragment) fragment;
            }
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Sets menu-item visibility per main-fragment tab: 0 and 2 show only search, 1 shows add and
     * play, 3 shows only clear-recent, and 4 hides all four. Tab 5 hides add, search and play but
     * leaves clear-recent unchanged, and any other value changes nothing. Each item is
     * null-checked because this also runs from onResume before the menu exists.
     */
    public void handleMenuChanges(int mainFragmentTab) {
        switch (mainFragmentTab) {
            case 0:
            case 2:
                if (addPlayListItem != null) {
                    addPlayListItem.setVisible(false);
                }
                if (searchItem != null) {
                    searchItem.setVisible(true);
                }
                if (playItem != null) {
                    playItem.setVisible(false);
                }
                if (removeAllRecentItem != null) {
                    removeAllRecentItem.setVisible(false);
                }
                break;
            case 1:
                if (addPlayListItem != null) {
                    addPlayListItem.setVisible(true);
                }
                if (searchItem != null) {
                    searchItem.setVisible(false);
                }
                if (playItem != null) {
                    playItem.setVisible(true);
                }
                if (removeAllRecentItem != null) {
                    removeAllRecentItem.setVisible(false);
                }
                break;
            case 4:
                if (addPlayListItem != null) {
                    addPlayListItem.setVisible(false);
                }
                if (searchItem != null) {
                    searchItem.setVisible(false);
                }
                if (playItem != null) {
                    playItem.setVisible(false);
                }
                if (removeAllRecentItem != null) {
                    removeAllRecentItem.setVisible(false);
                }
                break;
            case 5:
                if (addPlayListItem != null) {
                    addPlayListItem.setVisible(false);
                }
                if (searchItem != null) {
                    searchItem.setVisible(false);
                }
                if (playItem != null) {
                    playItem.setVisible(false);
                }
                break;
            case 3:
                if (addPlayListItem != null) {
                    addPlayListItem.setVisible(false);
                }
                if (searchItem != null) {
                    searchItem.setVisible(false);
                }
                if (playItem != null) {
                    playItem.setVisible(false);
                }
                if (removeAllRecentItem != null) {
                    removeAllRecentItem.setVisible(true);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Clearing the static instance here makes getInstance return null from now on, and both ad
        // views are destroyed so they stop loading.
        super.onDestroy();
        active = false;
        mainActivity = null;
        if (fbBanner != null) {
            fbBanner.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Static flag cleared on every pause of this activity.
     */
    static public boolean isJustCloseAds;

    @Override
    protected void onPause() {
        super.onPause();
        isJustCloseAds = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
            Logger.log("Landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
            Logger.log("Portrait");
        }
    }

    @Override
    public void onUserLeaveHint() {
        Logger.log("MainActivity onUserLeaveHint");
        // Runs when the user leaves with Home or a similar action, letting the player service
        // update its close window before the activity goes to the background.
        PlayerService.updateCloseWindow();
        super.onUserLeaveHint();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("--==== conected Obj :- ", "" + new Object[0]);
        Log.d("--==== conected Str :- ", "" + new String[0]);
        Logger.LogAssert("onConnected");
        // A successful connection, which handleSignInResult triggers, starts the token and
        // playlist fetch in the background.
        new GetAccessToken().execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is retried straight away, with no limit on the number of retries.
        mGoogleApiClient.connect();

    }

    @Override
    public void onPlayListItemClicked(String playList) {
        // The chosen entry goes to the import task in "name,id" form; dismissing the dialog also
        // fires its dismiss listener, which signs the account out.
        new GetPlayListVideosTask()
                .execute(playList);
        importPlaylistDialog.dismiss();
    }

    /**
     * Background step of the import: it gets an OAuth token for mEmail, stores it in settings,
     * opens the import dialog and fills it with the channel's own lists and then the user's
     * playlists.
     */
    class GetAccessToken extends AsyncTask<String, Void, String> {

        private GetAccessToken() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String token = null;
            try {
                // GoogleAuthUtil.getToken blocks on the network, which is why this runs in
                // doInBackground rather than on the UI thread.
                token = GoogleAuthUtil.getToken(getApplicationContext(),
                        mEmail, SCOPE);
                SettingsManager.setOAuthToken(token);

                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("part", "snippet,contentDetails");
                parameters.put("mine", "true");

                YouTube youtube = YouTubeAPI.createYoutubeService();
                // Asks for the signed-in user's own channels with snippet and contentDetails,
                // which hold the IDs of the favorites, likes and uploads lists.
                YouTube.Channels.List channelsListMineRequest = youtube.channels().list(parameters.get("part"));
                channelsListMineRequest.setMine(true);
                ChannelListResponse channelsListResponse = channelsListMineRequest.execute();

                // Posted before any appendPlayList call. Runnables posted from one thread run in
                // order on the UI thread, so the dialog clears the shared adapter before the first
                // entry is added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImportPlaylistDialog();
                    }
                });

                for (int i = 0; i < channelsListResponse.getItems().size(); i++) {
                    Channel channel = channelsListResponse.getItems().get(i);
                    // Each related list is added only when its ID is neither null nor empty, as a
                    // localized label plus ",id".
                    if ((channel.getContentDetails().getRelatedPlaylists().getFavorites() != null) && (!channel.getContentDetails().getRelatedPlaylists().getFavorites().equals(""))) {
                        appendPlayList(getString(R.string.my_favourite_videos).concat(",").concat(channel.getContentDetails().getRelatedPlaylists().getFavorites()));
                    }
                    if ((channel.getContentDetails().getRelatedPlaylists().getLikes() != null) && (!channel.getContentDetails().getRelatedPlaylists().getLikes().equals(""))) {
                        appendPlayList(getString(R.string.my_like_videos).concat(",").concat(channel.getContentDetails().getRelatedPlaylists().getLikes()));
                    }
                    if ((channel.getContentDetails().getRelatedPlaylists().getUploads() != null) && (!channel.getContentDetails().getRelatedPlaylists().getUploads().equals(""))) {
                        appendPlayList(getString(R.string.my_uploads_videos).concat(",").concat(channel.getContentDetails().getRelatedPlaylists().getUploads()));
                    }
                }

                // A second request lists the user's own playlists; each becomes "title,id" in the
                // dialog after the channel's built-in lists.
                YouTube.Playlists.List playlistsRequest = youtube.playlists().list(parameters.get("part"));
                playlistsRequest.setMine(true);
                PlaylistListResponse playlistListResponse = playlistsRequest.execute();


                List<com.google.api.services.youtube.model.Playlist> playlists = playlistListResponse.getItems();

                for (com.google.api.services.youtube.model.Playlist playlist : playlists) {
                    appendPlayList(playlist.getSnippet().getTitle().concat(",").concat(playlist.getId()));
                }
            } catch (UserRecoverableAuthException e) {
                // When the user must grant consent, the consent screen is launched; its result
                // returns through onActivityResult, which treats it as a sign-in result.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return token;
        }
    }

    /**
     * Imports one chosen playlist: it creates a local playlist with that name, collects every
     * video page by page, stores them as the playlist's tracks, signs out and reports success on
     * the UI thread.
     */
    public class GetPlayListVideosTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // Entries have the form "name,id", as built by appendPlayList callers. The split uses
            // the last comma, since a title may hold commas and an ID holds none.
            String playlistID = strings[0].substring(strings[0].lastIndexOf(",") + 1, strings[0].length());
            String playlistName = strings[0].substring(0, strings[0].lastIndexOf(","));
            Logger.LogAssert("playListName = " + playlistName);
            Logger.LogAssert("playListID = " + playlistID);
            // id starts at -1 and video_count at 0; the object goes to the playlists provider
            // before any video is fetched, so the playlist exists even if the fetch then fails.
            Playlist playlist = new Playlist();
            playlist.id = -1L;
            playlist.name = playlistName;
            playlist.video_count = 0L;
            TubeApplication.getPlaylistsDataProvider().addPlaylist(playlist);
            Logger.LogAssert("playlistid" + playlist.id);
            try {
                GetPlayListVideos getPlayListVideos = new GetPlayListVideos();
                getPlayListVideos.init(playlistID);

                ArrayList<YouTubeVideo> videos = new ArrayList<>();
                List<YouTubeVideo> nextVideos;
                // Keeps fetching until the fetcher reports no more pages and a fetch also returns
                // no videos; non-empty pages are added in order.
                do {
                    nextVideos = getPlayListVideos.getNextVideos();
                    if (nextVideos.size() > 0) {
                        videos.addAll(nextVideos);
                    }
                }
                while (!getPlayListVideos.noMoreVideoPages() || nextVideos.size() != 0);

                List<PlayListVideo> playListVideos = new ArrayList<>();

                for (YouTubeVideo youTubeVideo : videos) {
                    PlayListVideo video = new PlayListVideo();
                    video.initWithYoutubeVideo(youTubeVideo);
                    // Each video takes playlist.id as it stands after addPlaylist, and video_count
                    // goes up by one for each video, so a playlist of 37 videos ends with a count
                    // of 37.
                    video.setPlaylist_id(playlist.id);
                    playListVideos.add(video);
                    playlist.video_count++;
                }
                // The whole list is handed over at once, and only after every page has been
                // fetched.
                TubeApplication.getPlaylistTracksDataProvider().setVideos(playListVideos);
                // The account is signed out on success and on failure alike, so the next import
                // asks for sign-in again.
                signGoogleOut();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Notice.show(MainActivity.this, R.string.playlist_imported);
                    }
                });
            } catch (Exception e) {
                signGoogleOut();
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Called from the token task's background thread; posting to the UI thread keeps every adapter
     * change on the main thread.
     */
    public void appendPlayList(final String playList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                importPlayListAdapter.appendPlayList(playList);
            }
        });
    }

    private void signGoogleOut() {
        // Signs the account out through the shared client; the callback ignores the result, so a
        // failed sign-out is not reported.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback() {
                    @Override
                    public void onResult(@NonNull Result result) {
                    }
                });
    }

    /**
     * Builds a dialog around a RecyclerView backed by the shared adapter, clears old entries and
     * listens for row clicks; closing it in any way signs the account out.
     */
    public void showImportPlaylistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.import_playlist_dialog, null);
        RecyclerView rvImportPlayList = (RecyclerView) dialogView.findViewById(R.id.rv_choose_playlist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvImportPlayList.setLayoutManager(linearLayoutManager);
        rvImportPlayList.setAdapter(importPlayListAdapter);
        // Clearing here removes entries left from an earlier import, before this run's entries
        // arrive.
        importPlayListAdapter.clear();
        importPlayListAdapter.setOnPlayListItemClickedListener(this);
        builder.setView(dialogView);
        importPlaylistDialog = builder.create();
        importPlaylistDialog.show();
        importPlaylistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                signGoogleOut();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        handleSignInResult(result);
    }

    /**
     * On success, stores the account email and forces a fresh connection; that connection's
     * onConnected starts the token task. A failed sign-in does nothing further.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // No sign-in result is delivered when the returned intent is null
        if (result == null) {
            return;
        }
        Log.d("--==== SignInResult :- ", "" + (result.isSuccess()));

        try {

            if (result.isSuccess()) {

                GoogleSignInAccount acct = result.getSignInAccount();
                Logger.LogAssert(acct.getEmail());
                mEmail = acct.getEmail();
                // Disconnecting first makes connect() run again even when the client is already
                // connected, so onConnected fires with the new email.
                if (mGoogleApiClient.isConnected()){
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without a resolution, a Play Services error dialog is shown and nothing is retried.
        if (!connectionResult.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0).show();
            return;
        }
        // While a resolution intent is running, further failures are ignored so that only one
        // resolution screen is open at a time.
        if (!mIntentInProgress) {
            mConnectionResult = connectionResult;

            if (signedInUser) {
                resolveSignInError();
                signedInUser = false;
            }
        }
    }

    /**
     * Sets mIntentInProgress before launching the resolution; if the intent cannot be sent, the
     * flag is cleared and the client simply reconnects.
     */
    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Opens the Google account picker; the result arrives in onActivityResult under RC_SIGN_IN.
     */
    private void googlePlusLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Static entry point for other classes. In the background the application reopens the main
     * screen; in the foreground it calls showInterstitial on the live instance. A null instance
     * throws, is caught and is printed.
     */
    public static void displayInterstitial() {
        try {
            if (TubeApplication.isAppIsInBackground(TubeApplication.getContext())) {
                Logger.log("isAppInBackground");
                TubeApplication.getApplication().reOpenMain();
            } else {
                Logger.log("!isAppInBackground");
                MainActivity.getInstance().showInterstitial();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeVideoOnTime() {
    }

    /**
     * Moves the launch counter (10 becomes 1, any other value goes up by one) and then shows a
     * title-less, transparent-background rate dialog.
     */
    public void openRateDialog() {
        if (SharedPrefranceUtils.getDialogCount(this) == 10) {
            SharedPrefranceUtils.setDialogCount(this, 1);
        } else {
            SharedPrefranceUtils.setDialogCount(this, SharedPrefranceUtils.getDialogCount(this) + 1);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rateus);
        TextView laterButton = (TextView) dialog.findViewById(R.id.tvLater);
        TextView rateButton = (TextView) dialog.findViewById(R.id.tvRateUs);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the review as done before opening the store page, so onCreate stops
                // counting launches and the dialog never comes back.
                SharedPrefranceUtils.setClickReview(MainActivity.this, true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean isFailedInFb = false;


    /**
     * Creates the interstitial and starts its load; load errors are only logged, so the menu logic
     * falls back to expanding search while isAdLoaded is false.
     */
    private void loadFbAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // An interstitial shows once, so it is destroyed and a new one is loaded for the
                // next chance.
                interstitialAd.destroy();
                loadFbAd();
                // After an ad closes, search is expanded again; this needs searchItem, which
                // exists only after onCreateOptionsMenu has run.
                searchItem.expandActionView();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("==== fb onError :- ", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("==== fb :- ", "on loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

}
