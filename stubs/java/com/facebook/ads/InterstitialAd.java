// Stand-in for the Facebook Audience Network SDK: loads no ads and calls no listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing and returns false, unlike the SDK.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
