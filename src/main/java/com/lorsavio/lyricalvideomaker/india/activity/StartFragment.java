/*
 * Start screen fragment with four buttons. Start and my-creations open MainActivity or
 * Main2Activity, but only while connected; the status button opens WhatsappActivity, and rate
 * opens this app's store page. On creation it may show a house ad dialog or ask AdManager to load
 * network ads, based on the static SplashActivity config. Navigation counts taps in
 * SplashActivity.adShowCount: when the count equals the configured interval, it shows a loaded
 * interstitial and resets the count to 1, polls once a second while the ad is still loading, or
 * otherwise navigates at once. Each navigation that goes ahead finishes the host activity.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.ConnectivityChecker;
import com.reelsmaker.snake.mvmaster.mvbit.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class StartFragment extends Fragment {

    ImageView rateButton;
    ImageView startButton;
    ImageView creationButton, whatsappButton;
    AdManager adManager;
    ConnectivityChecker networkChecker;
    /**
     * Dismissed before every navigation that goes ahead.
     */
    Dialog loadingDialog;
    /**
     * The ads area from the layout, made visible by showAdDialog.
     */
    RelativeLayout adContainer;
    // One handler for the retries, so that a further tap replaces a pending retry and none
    // outlives the view.
    Handler retryHandler = new Handler();

    /**
     * The house ad dialog is used only when the image URL is not "No image" and the package is
     * non-empty. Otherwise the network ads are loaded through the AdManager.
     */
    private void showAdIfAvailable() {
        // With ads disabled, neither the house dialog nor network ads are requested.
        if (SplashActivity.adsEnabled){
            if (!SplashActivity.adConfig.getAdImageUrl().equals("No image") && !SplashActivity.adConfig.getAdAppPackage().equals("")) {
                showAdDialog();
            } else {
                adManager.loadAds();
            }
        }
    }

    /**
     * On API 21 and above, draws the gradient theme drawable behind transparent status and
     * navigation bars; older versions keep the default window.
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

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.activity_start, container, false);
        // Needs the host activity, which is attached by the time onCreateView runs.
        setTransparentWindow(getActivity());
        adContainer = v.findViewById(R.id.pr_ads);
        adManager = new AdManager(getContext());
        networkChecker = new ConnectivityChecker(getContext());
        loadingDialog = new Dialog(getContext());
        whatsappButton = v.findViewById(R.id.whatsapp_status);
        startButton = v.findViewById(R.id.btn_start);
        creationButton = v.findViewById(R.id.mycreation);
        rateButton = v.findViewById(R.id.btn_rate);
        // Ads are requested only once, at view creation, and only with a connection; starting
        // offline leaves this screen without ads.
        if (networkChecker.isConnected()){
            showAdIfAvailable();
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offline taps on start or my-creations do nothing; the status and rate buttons do
                // not check the connection.
                if (networkChecker.isConnected()){
                    navigateToMain();
                }
            }
        });
        creationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (networkChecker.isConnected()){
                    navigateToAlbum();

                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getContext(),WhatsappActivity.class));
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An ACTION_VIEW intent on the store URL for this app's own package, so any app
                // that handles the link can open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a queued retry of navigateToMain or navigateToAlbum.
        retryHandler.removeCallbacksAndMessages(null);
    }

    // An interstitial is shown only on every n-th navigation; while it is still loading, retry after a second.
    private void navigateToMain() {
        if (SplashActivity.adsEnabled){
            if (SplashActivity.adConfig != null) {
                // Example: with an interval of 3 and a count of 1, the first two navigations take
                // the else branch and raise the count to 2, then 3. The third navigation matches
                // and, if the interstitial is ready, shows it and resets the count to 1.
                if (SplashActivity.adConfig.getAdInterval() == SplashActivity.adShowCount){
                    // Only "facebook" and "admob" have an interstitial. With another network value
                    // navigation goes ahead.
                    if (SplashActivity.adNetwork.equals("facebook")) {
                        // The count is reset only on this path, where an ad is actually shown.
                        if (AdManager.facebookInterstitial.isAdLoaded()) {
                            loadingDialog.dismiss();
                            SplashActivity.adShowCount = 1;
                            startActivity(new Intent(getContext(), MainActivity.class));
                            getActivity().finish();
                            AdManager.facebookInterstitial.show();
                        } else {
                            // AdManager.adLoading decides between waiting and giving up. While it
                            // is true, this method reruns itself every 1000 ms until the ad loads
                            // or loading stops.
                            if (AdManager.adLoading) {
                                retryHandler.removeCallbacksAndMessages(null);
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateToMain();
                                    }
                                }, 1000);
                            } else {
                                // Loading has ended without an ad, so navigation goes ahead. The
                                // count stays equal to the interval, so the next navigation tries
                                // the interstitial again.
                                loadingDialog.dismiss();
                                startActivity(new Intent(getContext(), MainActivity.class));
                                getActivity().finish();
                            }
                        }
                    } else if (SplashActivity.adNetwork.equals("admob")) {
                        // The AdMob interstitial is checked with isLoaded and the Facebook one
                        // with isAdLoaded; otherwise the flow matches the branch above.
                        if (AdManager.admobInterstitial.isLoaded()) {
                            loadingDialog.dismiss();
                            SplashActivity.adShowCount = 1;
                            startActivity(new Intent(getContext(), MainActivity.class));
                            getActivity().finish();
                            AdManager.admobInterstitial.show();
                        } else {
                            if (AdManager.adLoading) {
                                retryHandler.removeCallbacksAndMessages(null);
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateToMain();
                                    }
                                }, 1000);
                            } else {
                                loadingDialog.dismiss();
                                startActivity(new Intent(getContext(), MainActivity.class));
                                getActivity().finish();
                            }
                        }
                    } else {
                        loadingDialog.dismiss();
                        startActivity(new Intent(getContext(), MainActivity.class));
                        getActivity().finish();
                    }
                }else {
                    // Below the interval: this navigation is counted and goes ahead with no ad.
                    SplashActivity.adShowCount++;
                    loadingDialog.dismiss();
                    startActivity(new Intent(getContext(), MainActivity.class));
                    getActivity().finish();
                }
            } else {
                // With no config, navigation never waits and the count is left as it is.
                loadingDialog.dismiss();
                startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();
            }
        }
        else {
            // With ads disabled, the count is not touched either.
            loadingDialog.dismiss();
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Same interval and retry rules as navigateToMain, but it ends in Main2Activity. Both methods
     * share SplashActivity.adShowCount, so taps on either button advance the same count.
     */
    private void navigateToAlbum() {
        if (SplashActivity.adsEnabled){
            if (SplashActivity.adConfig != null) {
                // Example: with an interval of 2 and a count of 1, one tap on start raises the
                // count to 2, so the next tap on my-creations is the one that tries the
                // interstitial.
                if (SplashActivity.adConfig.getAdInterval() == SplashActivity.adShowCount){
                    if (SplashActivity.adNetwork.equals("facebook")) {
                        if (AdManager.facebookInterstitial.isAdLoaded()) {
                            loadingDialog.dismiss();
                            SplashActivity.adShowCount = 1;
                            startActivity(new Intent(getContext(), Main2Activity.class));
                            getActivity().finish();
                            AdManager.facebookInterstitial.show();
                        } else {
                            // The retry reruns navigateToAlbum, so a waiting tap keeps its
                            // destination. Because retryHandler is shared, a tap on start that
                            // also has to wait replaces this retry.
                            if (AdManager.adLoading) {
                                retryHandler.removeCallbacksAndMessages(null);
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateToAlbum();
                                    }
                                }, 1000);
                            } else {
                                // Same as the main branch: the ad is skipped and the count stays
                                // at the interval for the next try.
                                loadingDialog.dismiss();
                                startActivity(new Intent(getContext(), Main2Activity.class));
                                getActivity().finish();
                            }
                        }
                    } else if (SplashActivity.adNetwork.equals("admob")) {
                        if (AdManager.admobInterstitial.isLoaded()) {
                            loadingDialog.dismiss();
                            SplashActivity.adShowCount = 1;
                            startActivity(new Intent(getContext(), Main2Activity.class));
                            getActivity().finish();
                            AdManager.admobInterstitial.show();
                        } else {
                            if (AdManager.adLoading) {
                                retryHandler.removeCallbacksAndMessages(null);
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateToAlbum();
                                    }
                                }, 1000);
                            } else {
                                loadingDialog.dismiss();
                                startActivity(new Intent(getContext(), Main2Activity.class));
                                getActivity().finish();
                            }
                        }
                    } else {
                        loadingDialog.dismiss();
                        startActivity(new Intent(getContext(), Main2Activity.class));
                        getActivity().finish();
                    }
                }else {
                    // Shares the counter with navigateToMain, so taps on either button move toward
                    // the same interstitial.
                    SplashActivity.adShowCount++;
                    loadingDialog.dismiss();
                    startActivity(new Intent(getContext(), Main2Activity.class));
                    getActivity().finish();
                }
            } else {
                loadingDialog.dismiss();
                startActivity(new Intent(getContext(), Main2Activity.class));
                getActivity().finish();
            }
        }else {
            loadingDialog.dismiss();
            startActivity(new Intent(getContext(), Main2Activity.class));
            getActivity().finish();
        }
    }

    /**
     * Builds and shows the house ad dialog. The image comes from the configured URL, and the rate view opens
     * the store page of the configured package.
     */
    public void showAdDialog() {
        adContainer.setVisibility(View.VISIBLE);
        // Inflated with a null parent, so the layout root's own layout params are ignored and the
        // dialog sizes the view.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.advertisement, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setView(view);
        ImageView adImg = view.findViewById(R.id.img_ad);
        final ProgressBar progressBar = view.findViewById(R.id.prg);
        // Picasso loads the image in the background and runs the callback on the main thread,
        // which lets it change the progress bar directly.
        Picasso.get().load(SplashActivity.adConfig.getAdImageUrl()).into(adImg, new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                // The progress bar is hidden once the load ends, on success or failure.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + SplashActivity.adConfig.getAdAppPackage())));
            }
        });
        // Back presses and outside taps leave the dialog open; the only listener set here is on
        // the rate view, which dismisses it.
        dialog.setCancelable(false);
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
