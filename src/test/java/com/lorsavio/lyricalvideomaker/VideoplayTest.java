/*
 * Drives the videoplay activity under Robolectric against a MockWebServer. setUp fills
 * FunnyVideoFragment.videoIds with two URLs on that server, and the "position" extra picks one of
 * them. The tests cover the playback path, saving to external storage, sharing through a chooser,
 * a failed download and the offline retry dialog. TestSupport.reset clears the static list between
 * tests, and tearDown shuts the server.
 */
package com.lorsavio.lyricalvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.lorsavio.lyricalvideomaker.india.activity.FunnyVideoFragment;
import com.lorsavio.lyricalvideomaker.india.activity.videoplay;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class VideoplayTest {
    /**
     * Six bytes, one of them 0xff, so the saved and shared files must match byte for byte rather
     * than as text.
     */
    private static final byte[] VIDEO = {0, 1, 2, 3, (byte) 0xff, 42};
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Only the exact path /v0.mp4 gets a 404; any other path, /v1.mp4 included, gets the six
        // VIDEO bytes as its body.
        server = TestSupport.server(request -> request.getPath().equals("/v0.mp4")
                ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(VIDEO)));
        // The order of adding sets the positions: 0 is the failing URL, 1 the good one.
        FunnyVideoFragment.videoIds.add(server.url("/v0.mp4").toString());
        FunnyVideoFragment.videoIds.add(server.url("/v1.mp4").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private videoplay open() {
        // Position 1 is /v1.mp4, the one that downloads.
        return open(1);
    }

    private videoplay open(int position) {
        // setup() takes the activity through create, start and resume with the position extra
        // already in its intent.
        return Robolectric.buildActivity(videoplay.class,
                new Intent(RuntimeEnvironment.getApplication(), videoplay.class).putExtra("position", position)).setup().get();
    }

    private static Intent nextStarted() throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes what it returns, so a later call sees the next activity started.
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void playsPickedVideoAndSavesItsBytes() throws Exception {
        videoplay activity = open();
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(server.url("/v1.mp4").toString(), shadowOf(videoView).getVideoPath());

        activity.findViewById(R.id.save).performClick();
        // The save finishes asynchronously, so the test waits for its toast before looking at the
        // folder.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Video is Complete Downloaded"));
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Videos");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The name must be eight digits, an underscore, six digits, then .mp4.
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(files[0].toPath()));
        // takeRequest gives the earliest recorded request, so the first fetch was the picked
        // video.
        assertEquals("/v1.mp4", server.takeRequest().getPath());
    }

    @Test
    public void shareAndWhatsappOpenChooserWithDownloadedVideo() throws Exception {
        videoplay activity = open();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The Uri's path is read as a file path, so this holds only when the Uri names the
        // downloaded file on disk.
        File shared = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(VIDEO, Files.readAllBytes(shared.toPath()));

        activity.findViewById(R.id.whatsapp).performClick();
        // The second started activity, from the whatsapp button; its inner send intent must name
        // one target package.
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
    }

    @Test
    public void failedDownloadIsToldAndSharesNothing() throws Exception {
        // Position 0 points at /v0.mp4, which answers 404.
        open(0).findViewById(R.id.share).performClick();
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Download failed"));
        // Null means neither a chooser nor any other activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineShowsRetryDialogThatChecksAgain() {
        // Must come before open() so the activity's check during creation already sees no network.
        TestSupport.offline();
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // A new dialog, not the old one shown again, since the network is still absent.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
