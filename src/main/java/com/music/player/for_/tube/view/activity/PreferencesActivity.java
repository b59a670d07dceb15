/*
 * Shows FlyTubePreferenceFragment as the whole content of the activity.
 */
package com.music.player.for_.tube.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.music.player.for_.tube.view.fragments.FlyTubePreferenceFragment;

/**
 * Hosts the settings screen.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores the existing one and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FlyTubePreferenceFragment())
                    .commit();
        }
    }
}
