/*
 * Gives the Robolectric tests their shared setup. reset() puts the static fields of the splash,
 * ad, video-list and main screens back to fixed values. server() starts a MockWebServer and
 * publishes its base URL in the server.url system property. offline() removes the active network,
 * and waitUntil() drains the main looper until a condition holds. Statics outlive a single test in
 * the same JVM, so each test's setup calls reset() before anything reads them.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorsavio.lyricalvideomaker.Utils.AdConfig;
import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.india.activity.FunnyVideoFragment;
import com.lorsavio.lyricalvideomaker.india.activity.MainActivity;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The host's part and the shared statics, for the tests. */
public final class TestSupport {

    /** Resets the statics that one test leaves for the next and creates Picasso's provider. */
    public static void reset() {
        SplashActivity.adsEnabled = false;
        SplashActivity.adConfig = null;
        SplashActivity.adNetwork = null;
        SplashActivity.adState = 0;
        SplashActivity.exitAfterAd = 0;
        SplashActivity.videoAfterAd = 0;
        SplashActivity.adShowCount = 1;
        AdManager.facebookInterstitial = null;
        AdManager.admobInterstitial = null;
        AdManager.adLoading = false;
        FunnyVideoFragment.videoIds.clear();
        FunnyVideoFragment.thumbnailUrls.clear();
        FunnyVideoFragment.selectedVideoPosition = 0;
        MainActivity.showStartTab = 0;
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Starts a server giving each request the answer and points the server.url setting at it. */
    public static MockWebServer server(Function<RecordedRequest, MockResponse> answer) throws Exception {
        MockWebServer server = new MockWebServer();
        // Every request, whatever its path or order, is answered by the function; MockWebServer
        // calls it on its own threads, not on the main looper.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer.apply(request);
            }
        });
        server.start();
        // reset() leaves this property alone, so it keeps the last server's URL even after that
        // server shuts down.
        System.setProperty("server.url", server.url("/").toString());
        return server;
    }

    public static AdConfig config(String json) {
        // Gson fills AdConfig fields by name; fields absent from the JSON keep their defaults, and
        // malformed JSON throws.
        return new Gson().fromJson(json, AdConfig.class);
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that asks this ConnectivityManager for it gets null.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, letting background work and its answers arrive, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with 25 ms sleeps give roughly five seconds before failing; a condition
        // already true returns after one idle, with no sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }
}
