// Stand-in for the ad service's AdListener (the ad SDK is not served here): no ad ever loads, so
// no callback is ever made.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
