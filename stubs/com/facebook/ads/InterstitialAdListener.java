/** Stand-in for Facebook Audience Network, which no registry here serves and no network reaches: no ad ever loads. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
