/*
 * Checks SplashActivity's start-up: it posts its package name to the ad config endpoint, keeps
 * what comes back in SplashActivity's static fields, and opens Home_Screen whatever happens. The
 * mock server replies with whatever answer holds at that moment, so a test changes answer between
 * launches to try success, a dropped connection, an empty 204 and being offline.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.india.activity.Home_Screen;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowApplication;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String PACKAGE = "com.reelsmaker.snake.mvmaster.mvbit";
    private MockWebServer server;
    /**
     * Volatile since the server thread reads it while the test thread sets it.
     */
    private volatile MockResponse answer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.server(request -> answer);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Launches the splash and returns the screen it moves on to. */
    private Intent launch() throws Exception {
        // Old started intents are cleared first so the one returned comes from this launch;
        // waitUntil covers the time the splash takes to move on.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void fetchesConfigForItsPackageLoadsAdThenOpensHome() throws Exception {
        answer = new MockResponse().setBody("{\"adNetwork\":\"admob\",\"adInterval\":3,"
                + "\"adImageUrl\":\"No image\",\"adAppPackage\":\"\",\"admobInterstitialId\":\"ca-app-pub-1\"}");
        Intent next = launch();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/addmob_admin/ads.php", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        // The multipart body must hold a part named package_name whose value, after the blank line
        // ending the part headers, is the app's package; (?s) lets .* cross line breaks.
        assertTrue(body, body.matches("(?s).*name=\"package_name\".*\r\n\r\n" + PACKAGE + "\r\n.*"));

        assertEquals(Home_Screen.class.getName(), next.getComponent().getClassName());
        // A parsed config turns ads on, keeps adInterval 3 and the admob network, and leaves an
        // admob interstitial loaded.
        assertTrue(SplashActivity.adsEnabled);
        assertEquals(3, SplashActivity.adConfig.getAdInterval());
        assertEquals("admob", SplashActivity.adNetwork);
        assertTrue(AdManager.admobInterstitial.isLoaded());
    }

    @Test
    public void failureEmptyBodyAndOfflineStillOpenHome() throws Exception {
        answer = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        assertEquals(Home_Screen.class.getName(), launch().getComponent().getClassName());
        assertFalse(SplashActivity.adsEnabled);

        // A 204 carries no body, so no config is kept and ads stay off.
        answer = new MockResponse().setResponseCode(204);
        assertEquals(Home_Screen.class.getName(), launch().getComponent().getClassName());
        assertFalse(SplashActivity.adsEnabled);
        assertNull(SplashActivity.adConfig);

        // The unchanged request count shows that offline no request is made, yet Home_Screen still
        // opens.
        int requests = server.getRequestCount();
        TestSupport.offline();
        assertEquals(Home_Screen.class.getName(), launch().getComponent().getClassName());
        assertEquals(requests, server.getRequestCount());
        assertFalse(SplashActivity.adsEnabled);
    }
}
