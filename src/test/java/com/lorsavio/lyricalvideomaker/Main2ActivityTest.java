/*
 * Checks the screen that lists the user's own videos against a fake media store: each test fills
 * rows, starts Main2Activity, then reads its ListView, its empty view and any player intent it
 * started. MediaProvider answers every query from rows, so what gets listed depends only on which
 * paths pass the provider's substring filter.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.lorsavio.lyricalvideomaker.india.activity.Main2Activity;
import com.lorsavio.lyricalvideomaker.india.activity.videoplayer;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Static because Robolectric builds MediaProvider from its class, so rows can only reach it
     * through shared state; setUp clears the list so one test's rows never reach the next. Each
     * row follows the cursor columns: id, path, display name, size, duration.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** The device's media store: rows whose _data contains the text between the %s of the argument. */
    private static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets these five columns, whatever projection, selection or sort order
            // was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size", "duration"});
            for (Object[] row : rows) {
                // Only args[0] is read, with every % removed, so a LIKE pattern becomes a plain
                // contains test on the path; a query must pass at least one selection argument.
                if (((String) row[1]).contains(args[0].replace("%", ""))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        rows.clear();
        // Registering under the media authority routes the activity's media store queries to
        // MediaProvider; this has to happen before the activity is built.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    @Test
    public void listsOwnVideosAndTapOpensPlayer() {
        rows.add(new Object[]{1, "/sdcard/musicallyy/a.mp4", "a.mp4", 100, 1000});
        rows.add(new Object[]{2, "/sdcard/DCIM/b.mp4", "b.mp4", 200, 2000});
        rows.add(new Object[]{3, "/sdcard/musicallyy/c.mp4", "c.mp4", 300, 3000});
        Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.PhoneVideoList);
        // Of the three rows only the two under /sdcard/musicallyy/ pass, so a.mp4 and c.mp4 are
        // listed and the DCIM row is not.
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());

        // Clicking position 1 picks the second listed row, c.mp4, whose path must travel as url
        // and whose name as videofilename1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(videoplayer.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/musicallyy/c.mp4", next.getStringExtra("url"));
        assertEquals("c.mp4", next.getStringExtra("videofilename1"));
    }

    @Test
    public void noOwnVideosShowsEmptyView() {
        rows.add(new Object[]{2, "/sdcard/DCIM/b.mp4", "b.mp4", 200, 2000});
        Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.PhoneVideoList);
        // With only the DCIM row nothing passes the filter, so the list is empty and nodata, wired
        // as its empty view, is shown.
        assertEquals(0, list.getCount());
        assertSame(activity.findViewById(R.id.nodata), list.getEmptyView());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
