/*
 * Tests the Start tab's buttons and the ad logic around them, hosted in Home_Screen. host sets
 * MainActivity.showStartTab to land on that tab, idles, then clears started intents so each
 * click's intent is the next one recorded; clickAndGetStarted turns that intent into a class name,
 * or into action and data for store links. Ad tests set SplashActivity's static config and read
 * adShowCount and AdManager's interstitial to see whether a house ad dialog, an interstitial or
 * nothing appears.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.india.activity.Home_Screen;
import com.lorsavio.lyricalvideomaker.india.activity.Main2Activity;
import com.lorsavio.lyricalvideomaker.india.activity.MainActivity;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;
import com.lorsavio.lyricalvideomaker.india.activity.WhatsappActivity;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class StartFragmentTest {
    /**
     * Store link prefix the rate buttons open, followed by a package name.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Every request, such as the house ad image, gets a 404.
        server = TestSupport.server(request -> new MockResponse().setResponseCode(404));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Home_Screen on the Start tab, as after MainActivity. */
    private Activity host() {
        MainActivity.showStartTab = 1;
        Activity host = Robolectric.buildActivity(Home_Screen.class).setup().get();
        // Idling lets whatever the tab posts on start run before intents are cleared and dialogs
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return host;
    }

    private static String clickAndGetStarted(Activity host, int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Explicit intents give the target class; implicit ones such as the store link are shown
        // as action, a space, then data.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void buttonsOpenTheirScreensAndStartCloseTheHost() {
        Activity host = host();
        // whatsapp_status and btn_rate leave the host running; only mycreation and btn_start
        // finish it after starting their screen.
        assertEquals(WhatsappActivity.class.getName(), clickAndGetStarted(host, R.id.whatsapp_status));
        assertEquals(Intent.ACTION_VIEW + " " + STORE + host.getPackageName(), clickAndGetStarted(host, R.id.btn_rate));
        assertFalse(host.isFinishing());
        assertEquals(Main2Activity.class.getName(), clickAndGetStarted(host, R.id.mycreation));
        assertTrue(host.isFinishing());

        host = host();
        assertEquals(MainActivity.class.getName(), clickAndGetStarted(host, R.id.btn_start));
        assertTrue(host.isFinishing());
    }

    @Test
    public void houseAdDialogRateOpensConfigPackage() {
        // An image URL plus another package make the tab show the house ad dialog; its rate button
        // must close it and open that package's store page.
        SplashActivity.adsEnabled = true;
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',adInterval:3,adImageUrl:'"
                + server.url("/ad.png") + "',adAppPackage:'com.example.other'}");
        host();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + STORE + "com.example.other", store.getAction() + " " + store.getData());
    }

    @Test
    public void withoutImageOrPackageLoadsInterstitialAndCountsToInterval() {
        SplashActivity.adsEnabled = true;
        // With adImageUrl No image no dialog appears though a package is given, and an
        // interstitial loads instead; after the click adShowCount reads 2, still below adInterval
        // 3, so the screen opens without the ad.
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',adInterval:3,adImageUrl:'No image',adAppPackage:'com.example.other'}");
        Activity host = host();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AdManager.admobInterstitial.isLoaded());
        assertEquals(Main2Activity.class.getName(), clickAndGetStarted(host, R.id.mycreation));
        assertEquals(2, SplashActivity.adShowCount);
        assertTrue(host.isFinishing());

        // At the interval the loaded interstitial is shown and the count starts again.
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',adInterval:2,adImageUrl:'"
                + server.url("/ad.png") + "',adAppPackage:''}");
        // An image with an empty package still gives no dialog; with adInterval 2 the click
        // reaches the interval, so the interstitial is used up and reads not loaded, and
        // adShowCount is 1.
        host = host();
        assertNull(ShadowDialog.getLatestDialog());
        InterstitialAd shown = AdManager.admobInterstitial;
        assertTrue(shown.isLoaded());
        assertEquals(MainActivity.class.getName(), clickAndGetStarted(host, R.id.btn_start));
        assertEquals(1, SplashActivity.adShowCount);
        assertTrue(host.isFinishing());
        assertFalse(shown.isLoaded());
    }

    @Test
    public void tapsWhileAdLoadingStartOneScreen() {
        SplashActivity.adsEnabled = true;
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',adInterval:1,adImageUrl:'No image'}");
        Activity host = host();
        // A fresh unloaded InterstitialAd with adLoading true means both taps arrive while a load
        // is under way.
        AdManager.admobInterstitial = new InterstitialAd(host);
        AdManager.adLoading = true;
        host.findViewById(R.id.btn_start).performClick();
        host.findViewById(R.id.btn_start).performClick();
        // Completing the load and idling five seconds must start MainActivity exactly once, so the
        // second tap adds no second start.
        new AdManager(host).loadAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }
}
