/*
 * Sets up mLayoutInflater and mMainActivity when the fragment is attached, so subclasses can use
 * them from onAttach onward.
 */
package com.music.player.for_.tube.view.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.music.player.for_.tube.view.activity.MainActivity;

/**
 * Base of the app's fragments: keeps an inflater for the host and the host itself when it is the
 * MainActivity.
 */
public class BaseFragment extends Fragment {

    protected LayoutInflater mLayoutInflater;
    protected MainActivity mMainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLayoutInflater = LayoutInflater.from(context);
        // Under any other host mMainActivity is not assigned, so subclasses must allow for null.
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
    }
}
