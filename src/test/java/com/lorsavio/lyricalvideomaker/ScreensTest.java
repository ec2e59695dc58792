/*
 * Exercises parts the screens share rather than whole flows: the help screen's banner,
 * PreferenceHelper storage, and four RecyclerView adapters driven through real layout and touch.
 * Adapter tests go through host, which shows the adapter in a RecyclerView with a vertical
 * LinearLayoutManager as the activity's content and idles the main looper so rows exist before
 * they are read. Touch tests build MotionEvents at the centre of a row and advance the looper so
 * tap and long press detection can fire.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorsavio.lyricalvideomaker.india.activity.PreferenceHelper;
import com.lorsavio.lyricalvideomaker.india.activity.RecyclerItemClickListener;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;
import com.lorsavio.lyricalvideomaker.india.activity.help;
import com.lorsavio.lyricalvideomaker.india.adapter.CategoryAdapter;
import com.lorsavio.lyricalvideomaker.india.adapter.GalleryAdapter;
import com.lorsavio.lyricalvideomaker.india.adapter.UrlImageAdapter;
import com.lorsavio.lyricalvideomaker.india.adapter.VideoAdapter;
import com.lorsavio.lyricalvideomaker.model.CategoryImg;
import com.lorsavio.lyricalvideomaker.model.VideoModel;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The help screen's banner, PreferenceHelper and the adapters as their screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Empty activity used as context and as the screen the adapters' lists are shown in; rebuilt
     * in setUp for each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Without setting the list as content and idling the main looper no layout pass runs, and
     * getChildAt or findViewHolderForAdapterPosition would return null.
     */
    private RecyclerView host(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    @Test
    public void helpShowsTheNetworksBanner() {
        // The banner reads static config on SplashActivity, so it is set before help is built;
        // adNetwork admob must put a Google ads AdView first in the container.
        SplashActivity.adsEnabled = true;
        SplashActivity.adConfig = TestSupport.config("{adNetwork:'admob',admobBannerId:'a'}");
        ViewGroup banner = Robolectric.buildActivity(help.class).setup().get().findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void preferenceHelperKeepsBooleansInTheDefaultSharedPreferences() {
        // Writing through one PreferenceHelper and reading through another built from the
        // application context shows both use the default shared preferences; an unknown key reads
        // as false.
        new PreferenceHelper(activity).putBoolean("seen", true);
        assertTrue(new PreferenceHelper(activity.getApplicationContext()).getBoolean("seen"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("seen", false));
        assertFalse(new PreferenceHelper(activity).getBoolean("missing"));
    }

    @Test
    public void galleryRowTapReachesRecyclerItemClickListenerAndGalleryListener() {
        // Slots: view and position from GalleryAdapter's listener, then the tap and long press
        // positions from RecyclerItemClickListener; -1 means not called.
        Object[] got = {null, -1, -1, -1};
        RecyclerView rv = host(new GalleryAdapter(activity, 3, new String[]{"/a", "/b", "/c"}, (v, p) -> {
            got[0] = v;
            got[1] = p;
        }));
        rv.addOnItemTouchListener(new RecyclerItemClickListener(activity, rv,
                new RecyclerItemClickListener.ItemClickListener() {
                    public void onItemClick(View view, int position) {
                        got[2] = position;
                    }

                    public void onItemLongClick(View view, int position) {
                        got[3] = position;
                    }
                }));
        // Row 1 shows the second path; getY gives the row's offset inside the list, so x and y aim
        // at its centre in list coordinates.
        View row = rv.getChildAt(1);
        float x = row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart count as a tap, which must reach both the touch listener
        // with position 1 and the row's gallery view click with that view and position 1.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got[2]);
        assertSame(row.findViewById(R.id.gallery), got[0]);
        assertEquals(1, got[1]);

        // One row height lower targets row 2; holding the press past the long press timeout plus
        // 100 ms, with no up event, must report a long press at position 2.
        y += row.getHeight();
        t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(2, got[3]);
    }

    @Test
    public void categoryAdapterShowsTitlesAndReportsTapWithTheList() {
        ArrayList<CategoryImg> cats = new ArrayList<>();
        for (String c : new String[]{"x", "y"}) {
            // Gson fills only the category field, which is all the row title needs.
            cats.add(new Gson().fromJson("{category:'" + c + "'}", CategoryImg.class));
        }
        CategoryAdapter adapter = new CategoryAdapter(activity, cats);
        Object[] got = new Object[2];
        adapter.setOnCategoryClickListener((p, list) -> {
            got[0] = p;
            got[1] = list;
        });
        // The tap on row 1 must hand back position 1 and the very list given to the adapter.
        View row = host(adapter).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("y", ((TextView) row.findViewById(R.id.cat_title)).getText().toString());
        row.performClick();
        assertEquals(1, got[0]);
        assertSame(cats, got[1]);
    }

    @Test
    public void videoAdapterSendsAllThreeButtonsToOneListener() {
        ArrayList<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel());
        videos.add(new VideoModel());
        List<View> tapped = new ArrayList<>();
        // One listener takes all three buttons; its asserts fail the test if any button reports a
        // position or video other than row 1's.
        RecyclerView rv = host(new VideoAdapter(activity, videos, (p, video, view) -> {
            assertEquals(1, p);
            assertSame(videos.get(1), video);
            tapped.add(view);
        }));
        // Scrolling and idling makes sure row 1 is bound before its holder is looked up.
        rv.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        List<View> buttons = Arrays.asList(row.findViewById(R.id.share), row.findViewById(R.id.download),
                row.findViewById(R.id.useNow));
        for (View b : buttons) {
            b.performClick();
        }
        // tapped, in click order, must equal share, download, useNow, so each button passes itself
        // as the view.
        assertEquals(buttons, tapped);
    }

    @Test
    public void urlImageAdapterHidesEachRowsProgressOnceLoaded() throws Exception {
        // Both URLs serve the same PNG bytes read from the stub file, so each row loads a real
        // image.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/media/thumb_a.png"));
        MockWebServer server = TestSupport.server(r -> new MockResponse().setBody(new Buffer().write(png)));
        try {
            RecyclerView rv = host(new UrlImageAdapter(activity, new ArrayList<>(Arrays.asList(
                    server.url("/a.png").toString(), server.url("/b.png").toString()))));
            // Picasso hands finished images on after a 200 ms batch delay on its own looper.
            TestSupport.waitUntil(() -> {
                // Each polling round advances the main looper 250 ms, past that delay, until both
                // rows' progress bars are INVISIBLE.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return rv.getChildAt(0).findViewById(R.id.pBar).getVisibility() == View.INVISIBLE
                        && rv.getChildAt(1).findViewById(R.id.pBar).getVisibility() == View.INVISIBLE;
            });
        } finally {
            // In finally so the server stops even when waitUntil fails.
            server.shutdown();
        }
    }
}
