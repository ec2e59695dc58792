/*
 * Shows a pull-to-refresh list of video thumbnails fetched as JSON from a server, and opens a
 * tapped video in the videoplay activity, sometimes behind an interstitial ad. onCreateView wires
 * up the list, calls loadVideos and turns on the spinner. loadVideos and onRefresh both run
 * VideoListLoader, which clears the two public static lists on the main thread, fills them in the
 * background, then shuffles them in step and hands the thumbnails to a new adapter. A tap goes to
 * openVideo, which checks connectivity and the ad counters held in static fields of SplashActivity
 * and AdManager before it starts the player or shows an ad.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.RetrofitClient;
import com.lorsavio.lyricalvideomaker.india.adapter.UrlImageAdapter;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Entry i of videoIds and entry i of thumbnailUrls belong to the same video, because the
     * loader adds them in pairs and shuffles both with one seed. Being static, they are shared by
     * every instance and are readable from other classes.
     */
    public static ArrayList<String> videoIds = new ArrayList<>();
    public static ArrayList<String> thumbnailUrls = new ArrayList<>();
    /**
     * Written only on the path that shows an interstitial while videoAfterAd is 0. openVideo
     * starts no activity on that path, so the tapped index is kept here instead.
     */
    public static int selectedVideoPosition;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    // One handler for the tap retries, so that further taps replace a pending retry and none
    // outlives the view.
    Handler retryHandler = new Handler();
    /**
     * From API 21 on, the window draws its own system bar backgrounds, makes the status and
     * navigation bars transparent and uses the gradient drawable as the window background, so the
     * gradient shows behind both bars. On older versions it does nothing.
     */
    public static void applyTransparentStatusBar(Activity activity) {
        Window window;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = activity.getWindow();

            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_theme);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing bypasses the connectivity check in loadVideos. With no network the request
        // fails, and onPostExecute shows the failure toast and stops the spinner.
        new VideoListLoader().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_funny__video, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        applyTransparentStatusBar(getActivity());

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.black,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);


        // A tap passes the adapter position to openVideo, and that position indexes the shuffled
        // lists. Long presses are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView ,new RecyclerItemClickListener.ItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                openVideo(position);

            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));

        loadVideos();
        // Posted so that it runs after layout, when the SwipeRefreshLayout can draw its indicator.
        // Only onPostExecute turns the indicator off again.
        swipeRefreshLayout.post(
                new Runnable() {

                    @Override
                    public void run() {
                        if(swipeRefreshLayout!=null){
                            swipeRefreshLayout.setRefreshing(true);
                        }

                    }
                }
        );

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message on this handler, including any
        // queued openVideo retry.
        retryHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Decides per tap whether to open the player or show an interstitial, using
     * SplashActivity.adShowCount against the configured interval. With an interval of 3 and a
     * count of 1, the first two taps open videos and raise the count to 3, and the third tap tries
     * the ad. If no ad object exists, or it is neither loaded nor loading, the count stays at the
     * interval, so the next tap tries again.
     */
    public void openVideo(int position) {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            // connected to the internet
            if (SplashActivity.adsEnabled) {

                // an interstitial is shown once the click count reaches the configured interval
                if (SplashActivity.adConfig.getAdInterval() == SplashActivity.adShowCount) {
                    // The network name must match exactly. Any other value falls to the branch
                    // that opens the video at once.
                    if (SplashActivity.adNetwork.equals("facebook")) {
                        if (AdManager.facebookInterstitial == null) {
                            Intent intent = new Intent(getActivity(), videoplay.class);
                            intent.putExtra("position", position);
                            startActivity(intent);


                        } else if (AdManager.facebookInterstitial.isAdLoaded()) {
                            // Resetting to 1 starts a new cycle. Combined with the increment in
                            // the non-ad branch, the next ad is tried after interval minus 1
                            // ordinary taps.
                            SplashActivity.adShowCount = 1;
                            // The position is recorded only when videoAfterAd is still 0, so
                            // later shows keep the first stored position.
                            if (SplashActivity.videoAfterAd == 0) {
                                SplashActivity.videoAfterAd = 1;
                                selectedVideoPosition = position;

                            }
                            AdManager.facebookInterstitial.show();
                        } else if (AdManager.adLoading) {

                            // While the ad is still loading, the last tap is retried every second
                            // for as long as adLoading stays true and the ad has not loaded.
                            retryHandler.removeCallbacksAndMessages(null);
                            // The retry re-enters openVideo, rechecking the network first.
                            // adShowCount was not changed, so the retry reaches this same ad
                            // branch again.
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openVideo(position);
                                }
                            }, 1000);


                        } else {
                            Intent intent = new Intent(getActivity(), videoplay.class);
                            intent.putExtra("position", position);
                            startActivity(intent);

                        }


                    } else if (SplashActivity.adNetwork.equals("admob")) {
                        if (AdManager.admobInterstitial == null) {
                            Intent intent = new Intent(getActivity(), videoplay.class);
                            intent.putExtra("position", position);
                            startActivity(intent);


                        } else if (AdManager.admobInterstitial.isLoaded()) {
                            SplashActivity.adShowCount = 1;
                            if (SplashActivity.videoAfterAd == 0) {
                                SplashActivity.videoAfterAd = 1;
                                selectedVideoPosition = position;
                            }
                            AdManager.admobInterstitial.show();
                        } else if (AdManager.adLoading) {

                            retryHandler.removeCallbacksAndMessages(null);
                            // Same retry as in the facebook branch. Only one retry per handler is
                            // pending at a time.
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openVideo(position);
                                }
                            }, 1000);


                        } else {
                            Intent intent = new Intent(getActivity(), videoplay.class);
                            intent.putExtra("position", position);
                            startActivity(intent);

                        }
                    } else {
                        // No interstitial for another network: the video opens at once.
                        Intent intent = new Intent(getActivity(), videoplay.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                } else {
                    // Each tap that shows no ad moves the count one step toward the interval. The
                    // video opens immediately.
                    SplashActivity.adShowCount++;
                    Intent intent = new Intent(getActivity(), videoplay.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), videoplay.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }


        } else {
            // there's no connection
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Please check your internet connection.")
                    .setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Retry reruns the whole decision for the same position.
                                    // setCancelable(false) is applied to the dialog returned by
                                    // show, so the dialog can only be left through this button.
                                    openVideo(position);
                                }
                            }).show().setCancelable(false);

        }
    }

    /**
     * Runs VideoListLoader only when an active network exists. Otherwise it shows a non-cancelable
     * dialog whose Retry button calls this method again, repeating until a network is found.
     */
    public void loadVideos(){
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            new VideoListLoader().execute();

        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Please check your internet connection.")
                    .setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    loadVideos();
                                }
                            }).show().setCancelable(false);
        }
    }

    /**
     * Carries its outcome as a String: null on success, otherwise a message for the user.
     */
    private class VideoListLoader extends AsyncTask<String, String, String> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before doInBackground appends to these lists, so a
            // refresh replaces the entries instead of adding to them.
            videoIds.clear();
            thumbnailUrls.clear();


        }

        /**
         * Any IO or JSON failure is logged, leaving the lists empty or partly filled, and returns
         * a message for the user; a complete list returns null.
         */
        @Override protected String doInBackground(String... strings) {

            String failure = "Could not load the videos.";

            HttpClient httpClient = new DefaultHttpClient();
            // A POST with no body to the configured base URL plus a fixed script path.
            HttpPost httpPost = new HttpPost(RetrofitClient.getBaseUrl() + "addmob_admin/video.php");


            HttpResponse response = null;
            try {
                // On an IOException the response stays null. Parsing is skipped and the failure
                // message is returned.
                response = httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null) {
                HttpEntity resEntity = response.getEntity();


                try {
                    String result = EntityUtils.toString(resEntity).trim();
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects an object whose data array holds objects with string fields vid and
                    // img. A missing key throws JSONException, which stops the loop at that
                    // element.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String vid = object.getString("vid");
                        String img = object.getString("img");

                        // Both fields are read before either list is added to, so a failed element
                        // adds nothing and the lists stay the same length.
                        videoIds.add(vid);
                        thumbnailUrls.add(img);
                    }
                    // Reached only after every element has been added.
                    failure = null;


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after both the success and the caught-failure paths, releasing the client's
            // connections.
            httpClient.getConnectionManager().shutdown();


            return failure;
        }


        @Override protected void onPostExecute(String failure) {
            super.onPostExecute(failure);

            // This runs on the main thread after every fetch, even a failed one, so the spinner
            // always stops and the adapter may get an empty list; a failure is also told.
            recyclerView.setHasFixedSize(true);
            if (failure != null) {
                Toast.makeText(getActivity(), failure, Toast.LENGTH_SHORT).show();
            }

            swipeRefreshLayout.setRefreshing(false);

            long seed = System.currentTimeMillis();
            // Two Random objects with the same seed give the same sequence of swaps for lists of
            // equal size. If thumbnails [a,b,c] become [c,a,b], the ids [x,y,z] become [z,x,y], so
            // each pair keeps a shared index.
            Collections.shuffle(thumbnailUrls, new Random(seed));
            Collections.shuffle(videoIds, new Random(seed));



            // The adapter receives the static thumbnail list itself, so a tap's position maps to
            // the same index in videoIds.
            adapter = new UrlImageAdapter(getActivity(),thumbnailUrls);
            recyclerView.setAdapter(adapter);
        }
    }
}
