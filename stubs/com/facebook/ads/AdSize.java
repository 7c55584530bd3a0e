// Stand-in for the ad service's AdSize (the ad SDK is not served here): no ad ever loads.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_90
}
