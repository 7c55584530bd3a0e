// Stand-in for the ad service's Ad (the ad SDK is not served here): no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
