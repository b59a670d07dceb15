// Stand-in for the Google Mobile Ads SDK: loads no ads and calls no listener.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
