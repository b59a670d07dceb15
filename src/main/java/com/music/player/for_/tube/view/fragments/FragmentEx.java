/*
 * Base fragment that, once its activity exists, keeps its instance across configuration changes
 * and contributes options-menu items.
 */
package com.music.player.for_.tube.view.fragments;

import android.os.Bundle;

public class FragmentEx extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

}
