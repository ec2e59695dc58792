/*
 * Keeps one interstitial in static fields that screens read, so an ad loaded here can be shown
 * from any activity. loadAds must run after SplashActivity.adConfig is set: it copies the network
 * name into SplashActivity, builds that network's ad, sets adLoading and starts the load. Both
 * networks' listeners lead into the same two handlers, so load end and close behave alike on
 * either network. Those handlers read and clear flags in SplashActivity to choose the next screen,
 * and every close starts loadAds again.
 */
package com.lorsavio.lyricalvideomaker.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lorsavio.lyricalvideomaker.india.activity.ExitActivity;
import com.lorsavio.lyricalvideomaker.india.activity.FunnyVideoFragment;
import com.lorsavio.lyricalvideomaker.india.activity.Home_Screen;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;
import com.lorsavio.lyricalvideomaker.india.activity.videoplay;

/**
 * Loads the interstitial of the configured network into the shared statics. When loading ends it
 * moves the splash on to Home_Screen; when the ad closes it opens what the ad was shown for and
 * loads the next one.
 */
public class AdManager {
    /**
     * Replaced on each load for its own network; a load for the other network leaves it holding
     * its last instance.
     */
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * True from just before a load starts until a listener reports its end; FunnyVideoFragmentTest
     * shows video taps waiting while it is true.
     */
    public static boolean adLoading;

    private Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    public void loadAds() {
        AdConfig adConfig = SplashActivity.adConfig;
        // With no config it returns without touching adLoading or adState, so a splash waiting on
        // adState 1 is not moved on from here.
        if (adConfig == null) {
            return;
        }
        SplashActivity.adNetwork = adConfig.getAdNetwork();

        if ("facebook".equals(SplashActivity.adNetwork)) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, adConfig.getFacebookInterstitialId());
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    onClosed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load ends the wait like a successful one, so the splash is never
                    // held up by an ad that cannot load.
                    onLoadEnded();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    onLoadEnded();
                }
            });
            // Set before loadAd, so a listener that fires during that call still leaves it false.
            adLoading = true;
            facebookInterstitial.loadAd();
        } else if ("admob".equals(SplashActivity.adNetwork)) {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            admobInterstitial.setAdUnitId(adConfig.getAdmobInterstitialId());
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    onLoadEnded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    onLoadEnded();
                }

                @Override
                public void onAdClosed() {
                    onClosed();
                }
            });
            adLoading = true;
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        } else {
            // No interstitial for another network: the splash moves on at once.
            onLoadEnded();
        }
    }

    /**
     * Loaded or failed alike. adState 1 means the splash waits for this; it is cleared so
     * Home_Screen starts only once.
     */
    private void onLoadEnded() {
        adLoading = false;
        // Check and clear: the reload after every close also ends here, but with adState already 0
        // it starts nothing.
        if (SplashActivity.adState == 1) {
            SplashActivity.adState = 0;
            start(new Intent(context, Home_Screen.class));
        }
    }

    /**
     * exitAfterAd 1: the ad was shown on the way out. videoAfterAd 1: it was shown before the
     * video tapped in FunnyVideoFragment.
     */
    private void onClosed() {
        // Checked first, so when both flags are 1 only ExitActivity starts.
        if (SplashActivity.exitAfterAd == 1) {
            start(new Intent(context, ExitActivity.class));
        } else if (SplashActivity.videoAfterAd == 1) {
            Intent intent = new Intent(context, videoplay.class);
            // Read at close time, so this is the position saved by the most recent tap.
            intent.putExtra("position", FunnyVideoFragment.selectedVideoPosition);
            start(intent);
            // Cleared after use so that the next ad close does not reopen the same video.
            SplashActivity.videoAfterAd = 0;
        }
        // A shown interstitial is spent; loading a fresh one keeps an ad ready for the next
        // interval.
        loadAds();
    }

    private void start(Intent intent) {
        // A context that is not an activity, such as the application, can start an activity only
        // with NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
