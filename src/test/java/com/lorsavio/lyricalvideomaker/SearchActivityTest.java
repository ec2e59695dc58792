/*
 * Drives SearchActivity, and the Home_Screen search box that opens it, against a mock server that
 * answers each /api/ request with a page of twelve videos. Tests wait for the grid's adapter to
 * reach a count, then check the recorded requests: path plus a JSON body of app, search term and
 * page. Paging is triggered by scrolling the grid to its last item, failNextSearch makes one
 * search request fail so the retry can be seen, and refresh is fired through SwipeRefreshLayout's
 * private listener.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorsavio.lyricalvideomaker.india.activity.Home_Screen;
import com.lorsavio.lyricalvideomaker.india.activity.SearchActivity;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Only /api/ requests are recorded, in arrival order; a copy-on-write list because the server
     * thread adds while the test thread reads.
     */
    private final List<RecordedRequest> api = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    /**
     * Volatile since the test thread sets it and the server thread reads and clears it; it fails
     * only the first search request after being set.
     */
    private volatile boolean failNextSearch;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Twelve videos for each /api/ request; other paths (the funny list) get 404.
        String page = "{\"msg\":[" + String.join(",",
                Collections.nCopies(12, "{\"title\":\"v\",\"thumbnail\":\"file:///none.png\"}")) + "]}";
        // Every successful /api/ answer is the same body, so each page adds exactly twelve videos.
        server = TestSupport.server(r -> {
            if (!r.getPath().startsWith("/api/")) {
                return new MockResponse().setResponseCode(404);
            }
            api.add(r);
            if (failNextSearch && r.getPath().endsWith("/search")) {
                failNextSearch = false;
                return new MockResponse().setResponseCode(500);
            }
            return new MockResponse().setBody(page);
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds SearchActivity the way Home_Screen starts it, with the term in the tag_search extra.
     */
    private static SearchActivity open(String term) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("tag_search", term))
                .setup().get();
    }

    private static void scrollToEnd(RecyclerView grid) {
        // Asking for the last adapter position and advancing the looper 150 ms lets the scroll
        // handling see the end of the list.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static void assertRequest(RecordedRequest r, String path, int page) {
        assertEquals(path, r.getPath());
        // Compared as parsed JSON so key order and spacing in the body don't matter; the search
        // field must hold cats with surrounding spaces removed.
        assertEquals(new Gson().fromJson("{app:'com.reelsmaker.snake.mvmaster.mvbit',search:'cats',page:" + page + "}",
                JsonObject.class), new Gson().fromJson(r.getBody().readUtf8(), JsonObject.class));
    }

    @Test
    public void searchTabOpensSearchWhichShowsFirstPageInTwoColumnsWithAdSlots() throws Exception {
        Home_Screen home = Robolectric.buildActivity(Home_Screen.class).setup().get();
        // The funny tab's list must arrive before the tab changes (see report: it crashes otherwise).
        RecyclerView funny = home.findViewById(R.id.recyclerview);
        // Polls until the funny tab has an adapter; the server answers that list's path with 404.
        TestSupport.waitUntil(() -> funny.getAdapter() != null);
        home.findViewById(R.id.video_downloader).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) home.findViewById(R.id.search_text)).setText("  cats ");
        home.findViewById(R.id.search_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // The extra keeps the spaces as typed; trimming shows up only in the request body.
        assertEquals("  cats ", started.getStringExtra("tag_search"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        RecyclerView grid = search.findViewById(R.id.all_videos);
        // Fourteen items: twelve videos plus ad slots at 5 and 11, which have view type 1 while
        // videos have 0. The first page goes to /api/videos/category as page 1.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 14);
        assertEquals(1, api.size());
        assertRequest(api.get(0), "/api/videos/category", 1);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 14; i++) {
            assertEquals(i == 5 || i == 11 ? 1 : 0, grid.getAdapter().getItemViewType(i));
        }
    }

    @Test
    public void scrollToEndAppendsNextPageAndRefreshStartsAFreshList() throws Exception {
        SearchActivity search = open("cats");
        RecyclerView grid = search.findViewById(R.id.all_videos);
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 14);
        RecyclerView.Adapter<?> first = grid.getAdapter();

        scrollToEnd(grid);
        // The next page appends twelve videos and two slots at 14+5=19 and 14+11=25, making 28,
        // and goes to /api/videos/search as page 2.
        TestSupport.waitUntil(() -> first.getItemCount() == 28);
        assertRequest(api.get(1), "/api/videos/search", 2);
        assertEquals(1, first.getItemViewType(19));
        assertEquals(1, first.getItemViewType(25));
        // The answer clears the loading flag, so the next end of the list asks for page 3.
        scrollToEnd(grid);
        TestSupport.waitUntil(() -> first.getItemCount() == 42);
        assertRequest(api.get(2), "/api/videos/search", 3);

        SwipeRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout has no public call that fires its listener, so mListener is read by
        // reflection to refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Refresh must build a new adapter holding only a first page again, from
        // /api/videos/category page 1, and end with the spinner stopped.
        TestSupport.waitUntil(() -> grid.getAdapter() != first && grid.getAdapter().getItemCount() == 14);
        assertRequest(api.get(api.size() - 1), "/api/videos/category", 1);
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        SearchActivity search = open("cats");
        RecyclerView grid = search.findViewById(R.id.all_videos);
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 14);
        // The next search answers 500; the wait covers that second request and the progreee
        // indicator going GONE.
        failNextSearch = true;
        scrollToEnd(grid);
        TestSupport.waitUntil(() -> api.size() == 2 && search.findViewById(R.id.progreee).getVisibility() == View.GONE);
        // Scrolling to the top first makes the following scrollToEnd a fresh arrival at the end,
        // which must ask again for page 2, not page 3.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(grid);
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 28);
        assertRequest(api.get(2), "/api/videos/search", 2);
    }

    @Test
    public void offlineShowsAnimationWithoutRequestAndBackFinishes() throws Exception {
        // Offline, animationView is shown and the server gets no request at all; the back view
        // finishes the activity.
        TestSupport.offline();
        SearchActivity search = open("cats");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.animationView).getVisibility());
        assertEquals(0, server.getRequestCount());

        search.findViewById(R.id.back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void bannerHoldsTheConfiguredNetworksAdView() {
        // Offline keeps the grid from loading so only the banner matters; with both banner ids in
        // adConfig, adNetwork alone picks which network's AdView fills banner_container.
        TestSupport.offline();
        SplashActivity.adsEnabled = true;
        SplashActivity.adConfig = TestSupport.config("{admobBannerId:'a',facebookBannerId:'f'}");
        SplashActivity.adNetwork = "admob";
        ViewGroup banner = open("cats").findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        SplashActivity.adNetwork = "facebook";
        banner = open("cats").findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
