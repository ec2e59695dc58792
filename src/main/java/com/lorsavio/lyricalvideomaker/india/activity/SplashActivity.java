/*
 * Resets the static ad state that other screens read, starts OneSignal push handling and, when
 * online, posts the app's package name as a multipart form to fetch an ad configuration. A
 * returned config is stored in adConfig, adState becomes 1 and AdManager starts loading ads. A
 * failure, an empty body or no connection instead clears adsEnabled and opens Home_Screen.
 * SearchActivity reads adsEnabled, adConfig, adNetwork and adShowCount to pace its interstitials.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavio.lyricalvideomaker.Utils.AdConfig;
import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.ApiInterface;
import com.lorsavio.lyricalvideomaker.Utils.ConnectivityChecker;
import com.lorsavio.lyricalvideomaker.Utils.RetrofitClient;
import com.onesignal.OneSignal;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import okhttp3.MultipartBody;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {


    public static int exitAfterAd;

    public static int videoAfterAd;

    AdManager adManager;

    ApiInterface apiInterface;

    ConnectivityChecker connectivityChecker;

    /**
     * Set to true in onCreate and cleared when the config request fails or returns no body, or
     * when there is no connection, so that other screens skip ads without a config.
     */
    public static boolean adsEnabled;

    public static AdConfig adConfig;

    public static String adNetwork;

    /**
     * 0 in onCreate, and 1 once a config has been received.
     */
    public static int adState;
    /**
     * Starts at 1 in onCreate; SearchActivity raises it on each visit and resets it to 1 after
     * showing an interstitial.
     */
    public static  int adShowCount;



    //Get Ad Config from server
    private void requestAds() {

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("package_name", getApplicationContext().getPackageName());
        MultipartBody requestBody = bodyBuilder.build();


        apiInterface.getAds(requestBody).enqueue(new Callback<AdConfig>() {
            @Override
            public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
                adsEnabled = true;
                adConfig = response.body();
                if (adConfig == null) {
                    adsEnabled = false;
                    startActivity(new Intent(SplashActivity.this, Home_Screen.class));
                    return;
                }

                // In this branch no next screen is started here; Home_Screen is opened directly
                // only on the failure and empty-body paths.
                adState = 1;
                adManager.loadAds();
            }

            @Override
            public void onFailure(Call<AdConfig> call, Throwable t) {
                adsEnabled = false;
                startActivity(new Intent(SplashActivity.this, Home_Screen.class));
                // The error message appears after Home_Screen has been started.
                Toast.makeText(SplashActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same window styling as the copy in SearchActivity: transparent system bars over the
     * gradient, on API 21 and later only.
     */
    public static void setGradientBackground(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_theme);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features requested after content is set
        // are rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adsEnabled = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        setGradientBackground(this);

        // These statics outlive a single activity within the process, so each splash start resets
        // them.
        adState = 0;
        exitAfterAd = 0;

        adShowCount = 1;

        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        try {
            apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Created before requestAds, whose success callback calls loadAds on it.
        adManager = new AdManager(SplashActivity.this);
        connectivityChecker = new ConnectivityChecker(this);


        // Without a connection, no ad config is requested and Home_Screen opens at once.
        if (connectivityChecker.isConnected()) {
            requestAds();
        } else {
            adsEnabled = false;
            startActivity(new Intent(this, Home_Screen.class));
        }
    }
}
