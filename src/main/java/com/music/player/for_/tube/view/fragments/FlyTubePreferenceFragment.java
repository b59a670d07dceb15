/*
 * Builds the settings screen from the preferences XML resource and keeps three checkbox options
 * (music-only search, auto play and wifi only) in step with SettingsManager. In onCreate each
 * checkbox is first set from the stored value and then given a listener that writes each new value
 * back. The screen and SettingsManager therefore agree both when the screen is shown and after
 * every toggle. Further listener classes map a popup-size choice to a numeric size code and open
 * web pages whose addresses come from string resources.
 */
package com.music.player.for_.tube.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.utils.SettingsManager;

public class FlyTubePreferenceFragment extends PreferenceFragment {

    private static final String TAG = "FlyTubePreferenceFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findPreference calls below, which return null for any key not loaded
        // here, and setChecked on that null would throw.
        addPreferencesFromResource(R.xml.preferences);

        CheckBoxPreference musicOnlyPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_search_music_only));
        // The checkbox shows SettingsManager's value on every creation rather than relying only on
        // the preference's own stored state.
        musicOnlyPreference.setChecked(SettingsManager.isMusicOnly());
        musicOnlyPreference.setOnPreferenceChangeListener(new MusicOnlyChangeListener());

        CheckBoxPreference autoPlayPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_auto_play));
        autoPlayPreference.setChecked(SettingsManager.isAutoPlay());
        autoPlayPreference.setOnPreferenceChangeListener(new AutoPlayChangeListener());

        CheckBoxPreference wifiOnlyPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_wifi_only));
        wifiOnlyPreference.setChecked(SettingsManager.getWifiOnly());
        wifiOnlyPreference.setOnPreferenceChangeListener(new WifiOnlyChangeListener());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class PopupSizeChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The cast requires a preference that reports String values, such as a list
            // preference; any other value type throws ClassCastException.
            String newVal = (String) newValue;

            // Maps the chosen label to a size code: "Large Player" gives 3, "Medium Player" 2,
            // "Small Player" 1, and any other string 0.
            SettingsManager.setPopupSize(newVal.equals("Large Player") ? 3
                    : newVal.equals("Medium Player") ? 2
                    : newVal.equals("Small Player") ? 1 : 0);

            // The popup is rebuilt only when the service is running and an instance exists;
            // otherwise the change only updates the stored size.
            if (TubeApplication.isServiceRunning(PlayerService.class) && TubeApplication.getPlayerService() != null) {
                PlayerService.setupPopupWindow();
            }

            // Returning true tells the preference framework to accept and store the new value;
            // returning false would reject the change.
            return true;
        }

    }

    class MusicOnlyChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A CheckBoxPreference delivers a Boolean, which this cast unboxes; the two listeners
            // below rely on the same fact.
            SettingsManager.setMusicOnly((boolean) newValue);
            return true;
        }

    }

    class AutoPlayChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SettingsManager.setAutoPlay((boolean) newValue);
            return true;
        }

    }

    class WifiOnlyChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SettingsManager.setWifiOnly((boolean) newValue);
            return true;
        }

    }

    class MoreAppSiteClickListener implements  Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Opens the address from the string resource with whichever app handles ACTION_VIEW
            // for it; the four listeners below follow the same pattern, each with its own
            // resource.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_more_app_site))));
            return true;
        }

    }

    class VisitSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_visit_site))));
            return true;
        }

    }

    class LikeSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_like_site))));
            return true;
        }

    }

    class SupportSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_support_site))));
            return true;
        }

    }

    class TipTrickSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_tip_trick_site))));
            return true;
        }

    }

}
