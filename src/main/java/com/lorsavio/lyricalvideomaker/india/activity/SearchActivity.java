/*
 * Shows videos for a search term taken from the launching intent in a two-column staggered grid,
 * with a banner ad and, on some visits, an interstitial before the first load. setupRecyclerView
 * checks the connection and, if online, goes through showInterstitialThenLoad to loadVideos, which
 * fetches the first page and builds a new adapter. Scrolling to the end raises pageNumber and
 * calls searchVideos, which appends to the same list and adapter. videoList, pageNumber, isLoading
 * and videoAdapter are shared by these paths, and ad pacing depends on static state kept in
 * SplashActivity.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.dialog.LoadingDialog;
import com.lorsavio.lyricalvideomaker.india.Retrofit.APIClientSwag;
import com.lorsavio.lyricalvideomaker.india.adapter.VideoAdapter2;
import com.lorsavio.lyricalvideomaker.Utils.ConnectivityChecker;
import com.lorsavio.lyricalvideomaker.model.VideoModel;
import com.lorsavio.lyricalvideomaker.model.VideoResponce;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.google.gson.JsonObject;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView searchedTermText;
    private SwipeRefreshLayout refreshLayout;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView videosRecyclerView;
    private LinearLayout noDataLayout;
    private VideoAdapter2 videoAdapter;
    /**
     * Backs the grid; after each load it holds the fetched videos plus a null entry before every
     * fifth item of a page, so its size is larger than the number of videos.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Used only when the intent has no extras; otherwise onCreate replaces it with the trimmed
     * "tag_search" extra.
     */
    private String searchTerm = "Latest";
    /**
     * Lets only one next-page request run at a time: it is set before the delayed request and
     * cleared by both callbacks in searchVideos.
     */
    private boolean isLoading = false;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Page number sent with each request, starting at 1. It is raised before a next-page request
     * and lowered again if that request fails, so the failed number is reused.
     */
    private int pageNumber = 1;
    /**
     * Kept between scroll events, so if the layout reports no positions, the previous value is
     * used.
     */
    private int firstVisiblePosition;
    LoadingDialog loadingDialog;
    private LinearLayout progressLayout;
    private LottieAnimationView noNetworkAnimation;
    private Activity activity;

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Appends the next page to the existing list instead of replacing it. isLoading is cleared
     * when the answer arrives; a failed page is asked for again at the next end of the list.
     */
    private void searchVideos(String tag) {
        JsonObject jsonObject = new JsonObject();

        // Same body as in loadVideos: app id, term and the current page, which the scroll listener
        // has already advanced.
        jsonObject.addProperty("app", "com.reelsmaker.snake.mvmaster.mvbit");
        jsonObject.addProperty("search", tag);
        jsonObject.addProperty("page", pageNumber);

        try {
            APIClientSwag.getInterface().getSearchedVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce videoResponce = response.body();

                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videosRecyclerView.setVisibility(View.VISIBLE);

                        // j restarts at 0 for each page, so the nulls fall before the 6th, 11th
                        // and later items of this page only. For example, a page of 6 appends
                        // item0 to item4, then null, then item5, and no null is added where one
                        // page meets the next.
                        for (int j = 0; j < videoResponce.getMsg().size(); j++) {
                            if (j % 5 == 0 && j != 0) {
                                videoList.add(null);
                            }
                            videoList.add(videoResponce.getMsg().get(j));
                        }

                        // Relies on the adapter that loadVideos created; the same list object is
                        // passed back, and then a full rebind redraws the grid.
                        videoAdapter.setVideoList(videoList);

                        videoAdapter.notifyDataSetChanged();
                        isLoading = false;
                    } else {
                        Toast.makeText(activity, "No More videos Found", Toast.LENGTH_SHORT).show();
                        // Passing a null Throwable sends an HTTP error or an empty body down the
                        // same rollback path as a network failure, after the toast.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // Undoes the increment made in the scroll listener: a failed request for page
                    // 3 leaves pageNumber at 2, so the next trigger asks for 3 again.
                    pageNumber--;
                    isLoading = false;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Runs only on API 21 and later, where bar colours can be set: both bars become transparent
     * and the gradient drawable fills the window behind them. Older versions keep the theme's
     * window.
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
    private void setupRecyclerView() {
        // Two columns, scrolling vertically; LinearLayoutManager.VERTICAL has the same value as
        // the staggered manager's own VERTICAL constant.
        layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        videosRecyclerView.setLayoutManager(layoutManager);
        videosRecyclerView.setHasFixedSize(true);

        videosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The listener reads the layoutManager field on every call, so it follows the new
                // manager that loadVideos installs.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Only the first span's position is used.
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                    firstVisiblePosition = firstVisibleItemPositions[0];
                }

                if (!isLoading) {
                    // Fires once the visible children reach the end of the adapter. With 14 items,
                    // 6 children shown and a first position of 8, 6 + 8 = 14, which is at least
                    // 14, so a load starts.
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        // Set at once, before the delayed request, so scroll events during the 100
                        // ms gap or the wait don't raise pageNumber again.
                        isLoading = true;
                        pageNumber++;

                        progressLayout.setVisibility(View.VISIBLE);

                        // The request starts 100 ms later on the main looper; pageNumber has
                        // already been raised, so searchVideos sends the new page.
                        new Handler(getMainLooper()).postDelayed(() -> {
                            loadNextPage();
                        }, 100);
                    }
                }
            }

            // The progress stays until the answer arrives.
            private void loadNextPage() {
                searchVideos(searchTerm);
            }
        });

        // Only an online start loads anything. Offline, the animation plays and the list stays
        // empty until a pull to refresh calls loadVideos.
        if (new ConnectivityChecker(activity).isConnected()) {
            noNetworkAnimation.setVisibility(View.GONE);
            noNetworkAnimation.pauseAnimation();
            showInterstitialThenLoad();
        } else {
            noNetworkAnimation.setVisibility(View.VISIBLE);
            noNetworkAnimation.playAnimation();
        }
    }

    //Setup Interstitial Ad
    private void showInterstitialThenLoad() {
        // Every path ends in loadVideos, either at once or next to showing an interstitial; only
        // waiting for an ad that is still loading defers it.
        if (SplashActivity.adsEnabled) {
            if (SplashActivity.adConfig == null) {
                loadingDialog.dismiss();
                loadVideos(searchTerm);
                return;
            }

            // adShowCount counts visits since the last interstitial and starts at 1 from
            // SplashActivity. With an interval of 3, the first two visits raise it to 2 and then
            // 3, and the third shows the ad and resets it to 1. If the ad is neither loaded nor
            // loading, the count is left equal to the interval, so the next visit tries again.
            if (SplashActivity.adConfig.getAdInterval() == SplashActivity.adShowCount) {
                if (SplashActivity.adNetwork.equals("facebook")) {
                    if (AdManager.facebookInterstitial.isAdLoaded()) {
                        loadingDialog.dismiss();
                        SplashActivity.adShowCount = 1;
                        // loadVideos is called before show(), so the request runs while the ad
                        // covers the screen.
                        loadVideos(searchTerm);
                        AdManager.facebookInterstitial.show();
                    } else if (AdManager.adLoading) {
                        // Checks again every second while AdManager reports a load in progress;
                        // the list load waits until the ad is ready or loading stops.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitialThenLoad();
                            }
                        }, 1000);
                    } else {
                        loadingDialog.dismiss();
                        loadVideos(searchTerm);
                    }
                } else if (SplashActivity.adNetwork.equals("admob")) {
                    if (AdManager.admobInterstitial.isLoaded()) {
                        loadingDialog.dismiss();
                        SplashActivity.adShowCount = 1;
                        loadVideos(searchTerm);
                        AdManager.admobInterstitial.show();
                    } else if (AdManager.adLoading) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitialThenLoad();
                            }
                        }, 1000);
                    } else {
                        loadingDialog.dismiss();
                        loadVideos(searchTerm);
                    }
                } else {
                    loadingDialog.dismiss();
                    loadVideos(searchTerm);
                }
            } else {
                SplashActivity.adShowCount += 1;
                loadingDialog.dismiss();
                loadVideos(searchTerm);
            }
        } else {
            loadingDialog.dismiss();
            loadVideos(searchTerm);
        }
    }

    //Setup Banner Ad
    private void loadBannerAd() {
        // Adds a new banner view to banner_container for the configured network; a missing config
        // or any other network name leaves the container empty.
        if (SplashActivity.adsEnabled) {
            if (SplashActivity.adConfig == null) {
                return;
            }

            if (SplashActivity.adNetwork.equals("facebook")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd();
            } else if (SplashActivity.adNetwork.equals("admob")) {
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adConfig.getAdmobBannerId());
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        }
    }

    /**
     * Must run after setContentView and before setupRecyclerView, which uses the views found here.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        searchedTermText = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        videosRecyclerView = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        LottieAnimationView lottiAnimationNodata = findViewById(R.id.lottiAnimationNodata);
        progressLayout = findViewById(R.id.progreee);
        noNetworkAnimation = findViewById(R.id.animationView);
    }
    /**
     * Reloads from the first page. On success, loadVideos replaces both the list and the adapter. The
     * refresh indicator is cleared at once, not when the response arrives.
     */
    private void onRefresh() {
        // Starts a fresh list at page 1; the old adapter keeps showing its data until loadVideos
        // swaps in a new adapter.
        videoList = new ArrayList<>();
        pageNumber = 1;
        loadVideos(searchTerm);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setGradientBackground(this);
        initViews();
        // Set before setupRecyclerView, whose connectivity check and requests use this reference.
        activity = SearchActivity.this;
        loadingDialog = new LoadingDialog(SearchActivity.this);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            searchedTermText.setText(intent.getStringExtra("tag_search"));
            // Throws if extras exist without "tag_search"; the header shows the raw text, while
            // requests use the trimmed term.
            searchTerm = Objects.requireNonNull(intent.getStringExtra("tag_search")).trim();
        }

        refreshLayout.setOnRefreshListener(() -> onRefresh());

        backButton.setOnClickListener(v -> onBackClicked(v));

        // Starts the first load through the ad check, so it must come after the term and views are
        // set.
        setupRecyclerView();
        loadBannerAd();
    }

    public void loadVideos(String tag) {
        // Unlike searchVideos, this calls getCatVideo and replaces everything: a new list, a new
        // adapter and a new layout manager.
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("app", "com.reelsmaker.snake.mvmaster.mvbit");
        jsonObject.addProperty("search", tag);
        jsonObject.addProperty("page", pageNumber);

        try {
            APIClientSwag.getInterface().getCatVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    try {

                        VideoResponce videoResponce = response.body();

                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videosRecyclerView.setVisibility(View.VISIBLE);

                        videoList = new ArrayList<>();

                        for (int j = 0; j < videoResponce.getMsg().size(); j++) {
                            if (j % 5 == 0 && j != 0) {
                                videoList.add(null);
                            }
                            videoList.add(videoResponce.getMsg().get(j));
                        }

                        // searchVideos later appends to this adapter, so the first page has to
                        // come through here.
                        videoAdapter = new VideoAdapter2(activity, videoList);
                        layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
                        videosRecyclerView.setLayoutManager(layoutManager);
                        videosRecyclerView.setAdapter(videoAdapter);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // Leaves pageNumber and the shown list unchanged.
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
