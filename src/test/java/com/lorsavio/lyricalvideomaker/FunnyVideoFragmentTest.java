/*
 * Drives FunnyVideoFragment inside a real Home_Screen, against a local MockWebServer that answers
 * only the video list request. The list reply is built from served, so a test can change how many
 * videos the next load returns and count the loads. Helpers open the home screen and wait for the
 * list, check that the video and thumbnail lists stay paired in order, and read the next started
 * videoplay intent. The ad tests set SplashActivity's statics directly and load an AdMob
 * interstitial through AdManager, to check when a tap opens a video at once, after an ad, or not
 * at all.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.india.activity.*;
import com.lorsavio.lyricalvideomaker.india.adapter.UrlImageAdapter;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class FunnyVideoFragmentTest {
    private MockWebServer server;
    /**
     * Counts list requests over the whole test, so a refresh can be shown to make exactly one
     * more.
     */
    private final AtomicInteger listRequests = new AtomicInteger();
    /**
     * Volatile because the server thread reads it while the test thread changes it.
     */
    private volatile int served = 4;
    private Home_Screen home;
    private FunnyVideoFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.server(request -> {
            // Any other path, ad config and images included, gets 404.
            if (!request.getPath().equals("/addmob_admin/video.php")) {
                return new MockResponse().setResponseCode(404);
            }
            listRequests.incrementAndGet();
            String data = "";
            // With served = 2 the body is
            // {"data":[{"vid":".../v/0.mp4","img":".../i/0.jpg"},{"vid":".../v/1.mp4","img":".../i/1.jpg"}]},
            // so each video and thumbnail share a number.
            for (int i = 0; i < served; i++) {
                data += (i == 0 ? "" : ",") + "{\"vid\":\"" + server.url("/v/" + i + ".mp4")
                        + "\",\"img\":\"" + server.url("/i/" + i + ".jpg") + "\"}";
            }
            return new MockResponse().setBody("{\"data\":[" + data + "]}");
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecyclerView.Adapter<?> open() throws Exception {
        home = Robolectric.buildActivity(Home_Screen.class).setup().get();
        fragment = (FunnyVideoFragment) home.getSupportFragmentManager().findFragmentById(R.id.layout);
        // Waits on the adapter, which is set only when the list reply has been handled.
        TestSupport.waitUntil(() -> list().getAdapter() != null);
        // Drops intents started while opening, so openedPosition sees only what the test itself
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return list().getAdapter();
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    private void assertPairs(int size) {
        assertEquals(size, FunnyVideoFragment.videoIds.size());
        assertEquals(size, FunnyVideoFragment.thumbnailUrls.size());
        for (int i = 0; i < size; i++) {
            // Takes the number N out of .../v/N.mp4 so the thumbnail at the same index can be
            // matched against /i/N.jpg.
            String id = FunnyVideoFragment.videoIds.get(i).replaceAll(".*/v/(\\d+)\\.mp4", "$1");
            assertTrue(FunnyVideoFragment.thumbnailUrls.get(i).endsWith("/i/" + id + ".jpg"));
        }
    }

    /** The started videoplay's position extra, after the looper ran; -1 when nothing started. */
    private int openedPosition() {
        // Idles first so starts posted to the looper, such as those after an ad closes, are queued
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return -1;
        }
        assertEquals(videoplay.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("position", -1);
    }

    private void adsEvery(int interval) {
        // Sets the statics that SplashActivity would normally fill; loadAds copies the same
        // network name, but setting it here makes them agree even before that runs.
        SplashActivity.adsEnabled = true;
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',adInterval:" + interval + "}");
        SplashActivity.adNetwork = "admob";
    }

    @Test
    public void listLoadsInPairsAndRefreshReplacesIt() throws Exception {
        RecyclerView.Adapter<?> adapter = open();
        assertTrue(adapter instanceof UrlImageAdapter);
        assertEquals(4, adapter.getItemCount());
        assertPairs(4);

        served = 3;
        // A refresh must replace the adapter rather than append: 3 rows after 4, not 7.
        fragment.onRefresh();
        TestSupport.waitUntil(() -> list().getAdapter() != adapter);
        // One initial load plus one refresh, with no extra requests.
        assertEquals(2, listRequests.get());
        assertEquals(3, list().getAdapter().getItemCount());
        assertPairs(3);
    }

    @Test
    public void offlineShowsRetryDialog() throws Exception {
        // Offline, the screen shows its Retrofit-free retry dialog and makes no request.
        TestSupport.offline();
        Robolectric.buildActivity(Home_Screen.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, listRequests.get());
    }

    @Test
    public void tapOpensVideoAndIntervalTapShowsAdFirst() throws Exception {
        open();
        // Ads are still off here, so the video opens at once.
        fragment.openVideo(0);
        assertEquals(0, openedPosition());
        adsEvery(2);
        // Loads an AdMob interstitial with no unit id; later the ad's isLoaded state shows whether
        // it was shown.
        new AdManager(home).loadAds();
        // Row 1 is tapped with real touch events at its centre, down at 0 ms and up at 50 ms, so
        // the list's own click handling runs.
        View row = list().getChildAt(1);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // With interval 2 the first tap opens directly and raises adShowCount to 2.
        assertEquals(1, openedPosition());
        assertEquals(2, SplashActivity.adShowCount);

        // At the interval the ad is shown first: the count goes back to 1, the position is saved
        // and nothing starts until the ad closes.
        fragment.openVideo(3);
        assertEquals(1, SplashActivity.adShowCount);
        assertEquals(3, FunnyVideoFragment.selectedVideoPosition);
        assertFalse(AdManager.admobInterstitial.isLoaded());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The close path in AdManager then starts videoplay with the saved position 3.
        assertEquals(3, openedPosition());

        // A network with no interstitial opens the video at the interval too.
        SplashActivity.adNetwork = "other";
        SplashActivity.adShowCount = 2;
        fragment.openVideo(0);
        assertEquals(0, openedPosition());
    }

    private void adLoading() {
        // A fresh, unloaded interstitial with the flag set, as if a load were in progress.
        AdManager.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(home);
        AdManager.adLoading = true;
    }

    @Test
    public void tapsWhileAdLoadingRetryTheLastUntilItIsLoadedAndStopWithTheView() throws Exception {
        open();
        adsEvery(1);
        adLoading();
        // Two taps while loading; only the last one should count.
        fragment.openVideo(1);
        fragment.openVideo(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still loading, so nothing opens, even after 3 seconds.
        assertEquals(-1, openedPosition());

        // The load now ends; the last tapped position, 2, opens once and the count resets to 1.
        new AdManager(home).loadAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, openedPosition());
        assertEquals(1, SplashActivity.adShowCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Later looper time opens nothing more, so the retry stops after one success.
        assertEquals(-1, openedPosition());

        adLoading();
        fragment.openVideo(0);
        // Switching tabs removes the fragment's view before the ad loads.
        home.findViewById(R.id.video_downloader).performClick();
        new AdManager(home).loadAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The pending tap is dropped with the view: nothing opens after the load.
        assertEquals(-1, openedPosition());
    }
}
