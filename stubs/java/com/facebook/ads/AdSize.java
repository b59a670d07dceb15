// Stand-in for the Facebook Audience Network SDK: loads no ads and calls no listener.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
