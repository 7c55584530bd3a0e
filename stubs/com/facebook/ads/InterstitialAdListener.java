// Stand-in for the ad service's InterstitialAdListener (the ad SDK is not served here): no ad
// ever loads, so no callback is ever made.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
