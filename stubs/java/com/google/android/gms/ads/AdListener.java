// Stand-in for the Google Mobile Ads SDK: loads no ads and calls no listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
