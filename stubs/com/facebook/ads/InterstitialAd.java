/** Stand-in for Facebook Audience Network, which no registry here serves and no network reaches: no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false, unlike the real class once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
