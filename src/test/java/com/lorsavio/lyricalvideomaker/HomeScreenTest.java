/*
 * Checks Home_Screen's bottom bar, the Start tab handoff from MainActivity and the exit dialog,
 * with ads off, with ads on and with the network cut. The server answers every request with an
 * empty video list, so the funny tab loads quickly with no rows. open() waits for that load and
 * clears the intents queued at startup, so started() sees only what a test's own action starts
 * once the main looper has run.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.india.activity.*;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private MockWebServer server;
    /**
     * Kept to read and clear the queue of started activities.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.server(request -> new MockResponse().setBody("{\"data\":[]}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts Home_Screen and drops its permission request. */
    private Home_Screen open(Intent intent) throws Exception {
        // A null intent is passed on as is and gives the default start.
        Home_Screen home = Robolectric.buildActivity(Home_Screen.class, intent).setup().get();
        settle(home);
        app.clearNextStartedActivities();
        return home;
    }

    /** Waits until a shown funny list is done loading; returns the shown fragment. */
    private Object settle(Home_Screen home) throws Exception {
        TestSupport.waitUntil(() -> {
            RecyclerView list = home.findViewById(R.id.recyclerview);
            // A null list means the shown tab has no funny list, so there is nothing to wait for.
            return list == null || list.getAdapter() != null;
        });
        return home.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    private Object select(Home_Screen home, int item) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        return settle(home);
    }

    private AlertDialog back(Home_Screen home) {
        home.onBackPressed();
        // The latest dialog is the one this back press just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent started() {
        // Idles first so that starts posted to the looper are queued before the check.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    @Test
    public void bottomBarSwitchesFragments() throws Exception {
        Home_Screen home = open(null);
        assertTrue(settle(home) instanceof FunnyVideoFragment);
        assertTrue(select(home, R.id.Mv_Master) instanceof StartFragment);
        assertTrue(select(home, R.id.video_downloader) instanceof VideoDownloaderFragment);
        assertTrue(select(home, R.id.funny_video) instanceof FunnyVideoFragment);
    }

    @Test
    public void backFromMainActivityOpensStartTabOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back sets the flag and queues a Home_Screen intent, which started() picks up below.
        main.onBackPressed();
        assertEquals(1, MainActivity.showStartTab);
        assertTrue(main.isFinishing());
        Home_Screen home = open(started());
        assertTrue(settle(home) instanceof StartFragment);
        assertEquals(R.id.Mv_Master, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // The flag is back to 0 once used, so a later open shows the funny tab again.
        assertEquals(0, MainActivity.showStartTab);
    }

    @Test
    public void exitDialogNoClosesYesExits() throws Exception {
        Home_Screen home = open(null);
        AlertDialog dialog = back(home);
        assertTrue(dialog.isShowing());
        // "No" only closes the dialog and starts nothing.
        dialog.findViewById(R.id.no_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started());

        // With ads off, "Yes" starts ExitActivity directly.
        back(home).findViewById(R.id.yes_btn).performClick();
        assertEquals(ExitActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void exitWithAdsShowsAdFirstAndExitsAtOnceOffline() throws Exception {
        Home_Screen home = open(null);
        SplashActivity.adsEnabled = true;
        // Loads a real interstitial with unit id 'x'; the idle below lets the load finish.
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',adInterval:3,admobInterstitialId:'x'}");
        new AdManager(home).loadAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.admobInterstitial.isLoaded());

        // "Yes" shows the ad first (isLoaded turns false) and starts nothing yet; ExitActivity
        // comes from AdManager's close path, which checks exitAfterAd.
        back(home).findViewById(R.id.yes_btn).performClick();
        assertFalse(AdManager.admobInterstitial.isLoaded());
        assertNull(app.getNextStartedActivity());
        // the stand-in ad closes on the next loop turn
        assertEquals(ExitActivity.class.getName(), started().getComponent().getClassName());

        // Offline, "Yes" closes the dialog and exits at once without showing an ad.
        TestSupport.offline();
        AlertDialog dialog = back(home);
        dialog.findViewById(R.id.yes_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ExitActivity.class.getName(), started().getComponent().getClassName());
    }
}
