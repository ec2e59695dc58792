/*
 * Help screen activity. It shows activity_help, applies the same transparent-bar gradient window
 * as StartFragment, and adds a banner ad to banner_container when ads are enabled. The network
 * named in SplashActivity.adConfig chooses between a Facebook Audience Network banner 50 dp high
 * and a standard AdMob banner. Either banner is built in code with the unit id from the config.
 * Any other network value adds no banner.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.reelsmaker.snake.mvmaster.mvbit.R;

public class help extends AppCompatActivity {

    /**
     * Gives the same result as StartFragment.setTransparentWindow: a gradient background behind
     * transparent system bars, on API 21 and above only.
     */
    public static void setTransparentWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_theme);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    public void loadBannerAd() {
        if (SplashActivity.adsEnabled) {
            // Reads the network name from adConfig, while StartFragment reads
            // SplashActivity.adNetwork.
            if (SplashActivity.adConfig.getAdNetwork().equals("facebook")) {
                AdView adView = new AdView(this, SplashActivity.adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd();
            } else if (SplashActivity.adConfig.getAdNetwork().equals("admob")) {
                // An AdMob AdView built in code needs its size and unit id set before loadAd is
                // called.
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adConfig.getAdmobBannerId());
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTransparentWindow(this);
        // Runs after setContentView, because loadBannerAd looks up banner_container in that
        // layout.
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
