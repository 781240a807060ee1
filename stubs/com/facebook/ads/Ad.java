// Stand-in for com.facebook.ads.Ad: the ad that a listener is told about (the AdView here).
package com.facebook.ads;

public interface Ad {
}
