/*
 * Hosts the main screen, where a bottom navigation bar swaps three fragments in the R.id.layout
 * container and the back button opens a custom exit dialog. onCreate sets a transparent window,
 * creates the connectivity checker and runs StartupHelper before any tab is shown. On Yes, the
 * dialog's listener either opens ExitActivity directly or, when SplashActivity.adsEnabled is true
 * and the device is connected, hands off to showAdAndExit. That method shows an interstitial from
 * the network named in SplashActivity.adNetwork and polls once a second while AdManager.adLoading
 * stays true. Static flags in SplashActivity and MainActivity carry state in from, and out to,
 * other screens.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.ConnectivityChecker;
import com.lorsavio.lyricalvideomaker.india.helper.StartupHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.reelsmaker.snake.mvmaster.mvbit.R;

public class Home_Screen extends AppCompatActivity {
    BottomNavigationView bottomNav;
    /**
     * Created once in onCreate and reused on every tab tap, so returning to a tab puts back the
     * same instance. The fragment shown first at startup is a separate new instance.
     */
    Fragment funnyFragment, mvFragment, downloaderFragment;
    /**
     * Assigned in onCreate and read by the Yes listener, so the exit dialog relies on onCreate
     * having run.
     */
    ConnectivityChecker connectivityChecker;

    /**
     * Reassigned on each back press to the buttons of the newly inflated dialog.
     */
    RelativeLayout yesButton, noButton;
    // One handler for the retries, so that a further Yes replaces a pending retry.
    Handler retryHandler = new Handler();

    /**
     * On API 21 and above, makes the status and navigation bars transparent and sets the gradient
     * as the window background, so the gradient shows behind the system bars.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colours to apply. Below API 21 it
     * does nothing.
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

    /**
     * Chooses the interstitial by SplashActivity.adNetwork. When no ad is ready, it opens
     * ExitActivity unless AdManager.adLoading is still true. Any other adNetwork value opens
     * ExitActivity at once.
     */
    public void showAdAndExit() {
        if (SplashActivity.adNetwork.equals("facebook")) {
            if (AdManager.facebookInterstitial.isAdLoaded()) {
                // The shared flag is set before show(). On this branch the method itself opens no
                // ExitActivity.
                SplashActivity.exitAfterAd = 1;
                AdManager.facebookInterstitial.show();
            } else {
                // Ad still loading: try again in a second
                if (AdManager.adLoading) {
                    // Each retry re-enters this method, so polling repeats every 1000 ms until the
                    // ad loads or adLoading turns false. For example, an ad that becomes ready
                    // after 2.5 s is shown on the third retry, at 3 s.
                    retryHandler.removeCallbacksAndMessages(null);
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAdAndExit();
                        }
                    }, 1000);
                } else {
                    Intent i = new Intent(this, ExitActivity.class);
                    startActivity(i);
                }
            }
        } else if (SplashActivity.adNetwork.equals("admob")) {
            // Same flow as the facebook branch, but it checks the AdMob interstitial with
            // isLoaded().
            if (AdManager.admobInterstitial.isLoaded()) {
                SplashActivity.exitAfterAd = 1;
                AdManager.admobInterstitial.show();
            } else {
                if (AdManager.adLoading) {
                    retryHandler.removeCallbacksAndMessages(null);
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAdAndExit();
                        }
                    }, 1000);
                } else {
                    Intent i = new Intent(this, ExitActivity.class);
                    startActivity(i);
                }
            }
        } else {
            startActivity(new Intent(this, ExitActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // A fresh dialog view is inflated on each back press, so repeated presses create separate
        // dialogs. The default back behaviour is not invoked, so the back key alone never finishes
        // the activity.
        View view = getLayoutInflater().inflate(R.layout.exit_dialoug, null);
        yesButton = view.findViewById(R.id.yes_btn);
        noButton = view.findViewById(R.id.no_btn);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ads enabled the dialog closes. It is shown again only when connected, while
                // the ad flow runs. Without a connection ExitActivity opens at once.
                if (SplashActivity.adsEnabled) {
                    dialog.dismiss();
                    if (connectivityChecker.isConnected()) {
                        dialog.show();
                        showAdAndExit();
                    } else {
                        startActivity(new Intent(Home_Screen.this, ExitActivity.class));
                    }
                } else {
                    // With ads disabled, Yes leads straight to ExitActivity without dismissing the
                    // dialog.
                    Intent intent = new Intent(Home_Screen.this, ExitActivity.class);
                    startActivity(intent);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home__screen);
        setTransparentWindow(this);
        bottomNav = findViewById(R.id.bottom_navigation);
        connectivityChecker = new ConnectivityChecker(this);
        // The StartupHelper instance is not kept. The static setup() is called after the
        // constructor, which receives this activity.
        new StartupHelper(this);
        StartupHelper.setup();

        funnyFragment = new FunnyVideoFragment();

        mvFragment = new StartFragment();
        downloaderFragment = new VideoDownloaderFragment();
        // When MainActivity.showStartTab is 1, the StartFragment tab (menu index 1) opens once and
        // the flag resets to 0. Any later onCreate then falls back to the funny-video tab (index
        // 0).
        if (MainActivity.showStartTab == 1) {
            MainActivity.showStartTab = 0;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout, new StartFragment());
            fragmentTransaction.commit();
            // The menu item is checked by position so the highlighted tab matches the fragment
            // shown. This depends on the menu's item order.
            bottomNav.getMenu().getItem(1).setChecked(true);

        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout, new FunnyVideoFragment());
            fragmentTransaction.commit();
            bottomNav.getMenu().getItem(0).setChecked(true);

        }
        // Each of the three item ids replaces the container content with its stored fragment.
        // Every path returns true, so the tapped item becomes selected, and an unknown id also
        // returns true without changing the content.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.funny_video: {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.layout, funnyFragment);
                        fragmentTransaction.commit();
                        break;

                    }


                    case R.id.Mv_Master: {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.layout, mvFragment);
                        fragmentTransaction.commit();
                        return true;

                    }

                    case R.id.video_downloader: {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.layout, downloaderFragment);
                        fragmentTransaction.commit();
                        break;
                    }
                }
                return true;
            }
        });


    }
}
