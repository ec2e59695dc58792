/*
 * Runs the whole app in one JVM. A Python server on a free local port answers its HTTP calls, and
 * the loop plays the system's part by taking each intent the current screen starts and building
 * that activity from it. Each pass runs the main looper's queued tasks, then sleeps briefly so
 * network threads can answer. The loop ends when Home_Screen's view tree holds a RecyclerView with
 * items, or after 30 seconds; the last screen is printed either way, and the server process is
 * always stopped.
 */
package com.lorsavio.lyricalvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lyricalvideomaker.india.activity.Home_Screen;
import com.lorsavio.lyricalvideomaker.india.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The start command (see README), not a test: starts the server stand-in on 127.0.0.1, launches
 * SplashActivity under Robolectric and follows each started activity, printing every screen reached,
 * until Home_Screen shows its funny videos.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; the socket is closed at once so the Python process
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The script path resolves against the working directory; inheritIO shows the server's
        // output in this console.
        Process server = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(),
                String.valueOf(port)).inheritIO().start();
        try {
            // Up to 100 tries 50 ms apart, about 5 seconds; on timeout it returns quietly and the
            // launch goes on.
            waitForPort(port);
            // Set before any screen asks for a client; RetrofitClient reads it again on every
            // getClient call.
            System.setProperty("server.url", "http://127.0.0.1:" + port + "/");
            // The host's part: Robolectric does not create the manifest's providers.
            Robolectric.setupContentProvider(PicassoProvider.class);
            // setup() takes the activity through create, start and resume, so its onCreate work
            // has already run.
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && !(screen instanceof Home_Screen && count(screen.getWindow().getDecorView()) > 0)) {
                // Runs everything posted to the main looper, including the Retrofit callbacks that
                // RetrofitClient's executor posts there.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // Takes the oldest started intent off the queue, so each is followed once;
                // building from the intent itself gives the new screen its extras.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    // The screen being left is printed before it is replaced.
                    print(screen);
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                }
            }
            // One last pass, so work posted after the loop's final check shows in the print.
            shadowOf(Looper.getMainLooper()).idle();
            print(screen);
        } finally {
            server.destroy();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
    }

    private static int count(View view) {
        // Counts adapter items rather than child views and does not look inside the list, so rows
        // that are off screen count too.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int total = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                total += count(((ViewGroup) view).getChildAt(i));
            }
        }
        return total;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids lie above 0xffffff because their top byte holds the package; generated or
        // unset (-1) ids lie below and have no entry name.
        String name = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and edit fields are TextViews too; an empty text prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "list " + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println(indent + "list " + name + ": " + ((AdapterView<?>) view).getAdapter().getCount() + " items");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
