/** Stand-in for Facebook Audience Network, which no registry here serves and no network reaches: no ad ever loads. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
