/*
 * Chooses between AdMob and Facebook Audience Network for interstitial and banner ads, picking the
 * network at random with equal odds on each call. initAds must run first: it initializes the AdMob
 * SDK, then creates and loads one interstitial per network into the static fields that showFullAds
 * reads. Each interstitial is requested again from its dismissal callback, so every shown ad
 * queues the next one. Banners are built fresh on each call and stay hidden inside the given
 * container until their network reports a load.
 */
package lanvitra.mobi.ringingflashlight2.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Random;

import lanvitra.mobi.ringingflashlight2.R;

public class AdsUtil {
    /**
     * ADMOB and FACEBOOK double as the range ends in generateAds, so they must stay consecutive,
     * with ADMOB the lower value.
     */
    public static final int ADMOB = 0;
    public static final int FACEBOOK = 1;

    /**
     * Length of the showFullAds cycle: one interstitial attempt per CIRCLE_ADS calls.
     */
    final static int CIRCLE_ADS = 6;

    private static InterstitialAd mInterstitialAdmobAd;
    private static com.facebook.ads.InterstitialAd mInterstitialFbAd;
    /**
     * Counts every showFullAds call for the whole process and is never reset.
     */
    private static int countAds = 0;


    /**
     * Each id is added as a test device to every AdMob request built in this class, including the
     * interstitial reloads and banner requests.
     */
    public static final String[] testDevices = {
            "85C2E2DBCD33D5BA2A4FD9C501BE8522",
            "1A2DD9C8BAE3B93B9FD4BD962AC66392",
            "A69D3AC887B9E1C72DC1EA057A9C437D",
            "BDA153B0EA35CB884B3D7E1954B65BC5",
            "89C50F8BFA373EDC1C6D6FE351D112C6",
            "D0ACC282E510D6C2070B3FF31E1DA197",
            "DB19B0675F1F614DFE539BCA09F80E3A",
            "5E295FF5DB9271A6AFC222E9E06CF5BC",
            "233504E245D59DE1639D5D2E54FF81D6",
            "B3EEABB8EE11C2BE770B684D95219ECB",

    };

    /**
     * Returns ADMOB + nextInt((1 - 0) + 1), which is 0 + nextInt(2), so 0 or 1 with equal chance.
     * A new Random is created on every call.
     */
    public static int generateAds() {
        Random rand = new Random();
        return ADMOB + rand.nextInt((FACEBOOK - ADMOB) + 1);
    }


    public static void initAds(Context context) {
        // The SDK is initialized with the app id before either interstitial is created and
        // requested.
        MobileAds.initialize(context, context.getString(R.string.admob_appId));


        initFullAdmobAds(context);
        initFullFbAds(context);
    }


    public static void showFullAds() {
        // The post-increment tests the old count. Calls 1 and 2 see 0 and 1 and show nothing, call
        // 3 sees 2 and 2 % 6 == 2, and the next attempts are at calls 9, 15 and so on.
        if (countAds++ % CIRCLE_ADS == 2) {
            int modeAds = generateAds();
            switch (modeAds) {
                case ADMOB:
                    // If the chosen network has nothing loaded, nothing is shown for this slot,
                    // and the other network is not tried.
                    if (mInterstitialAdmobAd.isLoaded()) mInterstitialAdmobAd.show();
                    break;
                case FACEBOOK:
                    if (mInterstitialFbAd.isAdLoaded()) mInterstitialFbAd.show();
                    break;
            }
        }
    }

    static void initFullAdmobAds(final Context context) {
        //init ads
        mInterstitialAdmobAd = new InterstitialAd(context);
        mInterstitialAdmobAd.setAdUnitId(context.getString(R.string.admob_full));

        mInterstitialAdmobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading a replacement as soon as the shown ad closes, so the next slot in
                // the cycle can find one ready.
                requestNewAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        // The first load starts here. The interstitial can only be shown after the SDK reports it
        // loaded, which showFullAds checks through isLoaded.
        requestNewAdmobInterstitial();
    }


    static void initFullFbAds(Context context) {
        mInterstitialFbAd = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.fb_full));
        mInterstitialFbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal triggers the next load, just as onAdClosed does on the AdMob side.
                requestNewFbInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mInterstitialFbAd.loadAd();
    }


    /**
     * Picks a network per call through generateAds. Both sizes are passed in because the caller
     * cannot know which network will be chosen.
     */
    public static void showBannerAds(ViewGroup adViewContainer, Context context, AdSize admobAdsize, com.facebook.ads.AdSize fbAdsize) {
       int modeAds = generateAds();
        switch (modeAds) {
            case ADMOB:
                showAdmobBanner(adViewContainer, context, admobAdsize);
                break;
            case FACEBOOK:
                showFacebookBanner(adViewContainer, context, fbAdsize);
                break;
        }
    }


    public static void showFacebookBanner(final ViewGroup adViewContainer, Context context,  com.facebook.ads.AdSize fbAdsize) {
        // Clears the container first, so repeated calls replace the previous banner instead of
        // stacking banners.
        adViewContainer.removeAllViews();
        final AdView adView = new AdView(context, context.getString(R.string.fb_banner), fbAdsize);
        // Hidden until onAdLoaded, so an empty or failed banner takes up no space in the layout.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override 
            public void onLoggingImpression(Ad ad) {
 
            }
        });

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
 
        adViewContainer.addView(adView);
        adView.loadAd();
    }


    public static void showAdmobBanner(final ViewGroup viewGroup, Context context, AdSize admobAdsize) {
        // Logs the requested size at error level on every banner request.
        Log.e("AdsLog", admobAdsize.getWidth() + "  " + admobAdsize.getHeight());
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(context.getString(R.string.admob_banner));

        adView.setAdSize(admobAdsize);
        AdRequest.Builder builder = new AdRequest.Builder();
        addTestDevice(builder);
        // The request is sent before the view is attached and before the listener below is set.
        adView.loadAd(builder.build());

       adView.setVisibility(View.GONE);
        viewGroup.removeAllViews();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        viewGroup.addView(adView);

        // Shows the view only once the ad has loaded and hides it on failure, logging the error
        // code.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
                Log.d("AdsLog", "Failed show ads " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                Log.d("AdsLog", "Show ads");
            }
        });
    }



    //add device id to test
    public static void addTestDevice(AdRequest.Builder adRequestBuilder) {
        // Adds every id in testDevices to the given builder, in array order.
        for (int i = 0; i < testDevices.length; i++) {
            adRequestBuilder
                    .addTestDevice(testDevices[i]);
        }
    }

    /**
     * Request new interstitial for next ads
     */
    private static void requestNewAdmobInterstitial() {
        // Shared by the first load in initFullAdmobAds and the reload after each close. Each call
        // builds a fresh request carrying the test devices.
        AdRequest.Builder builder = new AdRequest.Builder();
        addTestDevice(builder);
        mInterstitialAdmobAd.loadAd(builder.build());
    }

    /**
     * Request new interstitial for next ads
     */
    private static void requestNewFbInterstitial() {
        mInterstitialFbAd.loadAd();
    }
}
