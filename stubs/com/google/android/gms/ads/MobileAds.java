/** Stand-in for Google Mobile Ads, which no registry here serves and no network reaches: no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, while the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
