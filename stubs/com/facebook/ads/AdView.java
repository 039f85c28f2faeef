/** Stand-in for Facebook Audience Network, which no registry here serves and no network reaches: no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Requests nothing, unlike the real loadAd.
     */
    public void loadAd() {
    }
}
