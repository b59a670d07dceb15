// Stand-in for the Facebook Audience Network SDK: loads no ads and calls no listener.
package com.facebook.ads;

public interface Ad {
}
