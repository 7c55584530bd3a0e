// Stand-in for the ad service's banner AdView (the ad SDK is not served here): an empty View that
// never loads an ad, so its listener is never called.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }
}
