/*
 * Lists device videos whose MediaStore file path contains "musicallyy", shows them in an
 * expandable list, and opens videoplayer for a tapped item. onCreate shows a progress dialog for
 * 1.5 s and queries MediaStore into five parallel lists (id, path, name, size, duration) kept in
 * row order. It then copies paths and names into the static filePaths and displayNames, and
 * selectedIndex records the tapped position. Ads load only when StorageChecker reports
 * availability. onActivityResult puts the first speech-recognition result into speechInput.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.storage.StorageChecker;
import com.lorsavio.lyricalvideomaker.india.adapter.VideoListAdapter;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Main2Activity extends AppCompatActivity {
    VideoListAdapter videoAdapter;
    /**
     * Static, so the tapped position outlives this activity. It matches positions in filePaths and
     * displayNames, which hold the same order as videoPaths and videoNames.
     */
    public static int selectedIndex;
    /**
     * Cleared and refilled on each onCreate, so they mirror only the latest query.
     */
    public static ArrayList<String> displayNames = new ArrayList<>();
    public static ArrayList<String> filePaths = new ArrayList<>();
    Uri videoUri;
    AdManager adManager;
    Cursor videoCursor;

    EditText speechInput;
    /**
     * The five lists grow in step, one entry per cursor row, so index i across them describes the
     * same video. The adapter receives all five.
     */
    private ArrayList<String> videoDurations = new ArrayList<>();
    ArrayList<String> videoNames = new ArrayList<>();
    final ArrayList<String> videoIds = new ArrayList<>();
    ArrayList<String> videoPaths = new ArrayList<>();
    private ArrayList<String> videoSizes = new ArrayList<>();
    private ExpandableHeightListView videoList;
    StorageChecker storageChecker;
    public static void setTransparentWindow(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_theme);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1234 with RESULT_OK is handled, and other results pass straight to
        // super. The first entry of EXTRA_RESULTS is used, and an empty list leaves the text
        // unchanged.
        if (requestCode == 1234 && resultCode == RESULT_OK) {

            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!thingsYouSaid.isEmpty()) {
                speechInput.setText(thingsYouSaid.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        setTransparentWindow(this);
        adManager = new AdManager(this);
        storageChecker = new StorageChecker(this);
        this.videoList = findViewById(R.id.PhoneVideoList);
        RelativeLayout widget = findViewById(R.id.rrheader);
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        // The task runs on the timer's own thread after 1500 ms and cancels the timer, so it runs
        // only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                progress.dismiss();
                invalidateOptionsMenu();
                timer.cancel();
            }
        }, 1500);
        this.videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Column order fixes the getString indices below: 0 id, 1 path, 2 display name, 3 size, 4
        // duration.
        String[] projection = new String[]{"_id", "_data", "_display_name", "_size", "duration"};
        filePaths.clear();
        displayNames.clear();
        // With % on both sides, the LIKE pattern keeps rows whose path contains the text anywhere.
        // No sort order is given, so rows arrive in the provider's default order.
        this.videoCursor = getContentResolver().query(this.videoUri, projection, "_data like ? ", new String[]{"%musicallyy%"}, null, null);
        // A null cursor skips the loop and leaves every list empty, so the empty view shows.
        if (this.videoCursor != null) {
            while (this.videoCursor.moveToNext()) {
                this.videoIds.add(this.videoCursor.getString(0));
                this.videoPaths.add(this.videoCursor.getString(1));
                this.videoNames.add(this.videoCursor.getString(2));
                this.videoSizes.add(this.videoCursor.getString(3));
                this.videoDurations.add(this.videoCursor.getString(4));
                // A new adapter over the same growing lists is built and set for each row, so
                // after the loop the list shows every row.
                videoAdapter = new VideoListAdapter(this, this.videoPaths, this.videoNames, this.videoSizes, this.videoIds, this.videoDurations);
                this.videoList.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
            }
            this.videoCursor.close();
        }
        // Copied after the loop, so the static lists hold the same paths and names in the same
        // order as the instance lists.
        filePaths.addAll(this.videoPaths);
        displayNames.addAll(this.videoNames);
        this.videoList.setEmptyView(findViewById(R.id.nodata));
        this.videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                selectedIndex = pos;
                Intent intent = new Intent(Main2Activity.this, videoplayer.class);
                // pos indexes videoPaths and videoNames directly, which relies on the list rows
                // following cursor order.
                intent.putExtra("url", Main2Activity.this.videoPaths.get(pos));
                intent.putExtra("videofilename1", Main2Activity.this.videoNames.get(pos));
                Main2Activity.this.startActivity(intent);
            }
        });
        this.videoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
                Toast.makeText(Main2Activity.this, "dfgdfgdsfg", Toast.LENGTH_LONG).show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Ads are requested only when the storage check passes.
        if (storageChecker.isAvailable()) {
            adManager.loadAds();
        }
    }
}
