/*
 * Plays one video, picked by the launch intent's "position" extra from
 * FunnyVideoFragment.videoIds, and offers save, share and WhatsApp buttons for it. Each button
 * sets shareType and starts a new DownloadTask. That task blocks touches, calls downloadVideo on a
 * background thread to fetch the same URL, then unblocks and shows a toast based on
 * downloadedFile. shareType and downloadedFile are fields shared by the click handlers, the
 * background thread and the post-execute step. Ads load only when connectivity is found at
 * startup; otherwise a retry dialog loops until a network is active.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavio.lyricalvideomaker.Utils.AdManager;
import com.lorsavio.lyricalvideomaker.Utils.dialog.LoadingDialog;
import com.reelsmaker.snake.mvmaster.mvbit.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class videoplay extends AppCompatActivity {


    ImageView saveButton;
    ImageView whatsappButton;
    ImageView shareButton;
    /**
     * Null until a download has fully written its file; onPostExecute reads it to choose the toast
     * and downloadVideo reads it to decide whether to share.
     */
    File downloadedFile;
    LoadingDialog loadingDialog;
    ImageView loadingIcon;
    /**
     * Set by the clicked button on the UI thread before its task starts, and read on the
     * background thread after the file is written.
     */
    int shareType;
    UniversalVideoView videoView;
    MediaController mediaController;
    UniversalMediaController universalController;
    View videoLayout;
    /**
     * Read by onBackPressed to decide whether Back leaves fullscreen or closes the screen.
     */
    boolean isFullscreen;
    /**
     * Index into FunnyVideoFragment.videoIds, defaulting to 0 when the intent has no extra; the
     * same entry is both played and downloaded.
     */
    int position;
    AdManager adManager;

    /**
     * On API 21 and above, makes the status and navigation bars transparent and draws the gradient
     * drawable behind the window; older versions keep their default bars. The
     * system-bar-backgrounds flag is required for the two color setters to take effect.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable backgroundDrawable =
                    activity.getResources().getDrawable(R.drawable.gradient_theme);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(backgroundDrawable);
        }
    }

    private void adjustVideoHeight() {
        // Posted to the view's queue so it runs after layout, when getWidth returns the measured
        // width instead of 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                // Keeps a 720:405 (16:9) ratio; for example, a width of 1080 px gives 1080 * 405 /
                // 720 = 607.5, which the int cast truncates to 607.
                int videoHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = videoHeight;
                videoLayout.setLayoutParams(layoutParams);

                videoView.requestFocus();
            }
        });
    }

    /**
     * One task per download, since an AsyncTask instance can execute only once. onPreExecute and
     * onPostExecute run on the UI thread around doInBackground; the execute argument and the null
     * result carry no data.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... f_url) {
            downloadVideo(FunnyVideoFragment.videoIds.get(position), "a");
            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingDialog.hide();
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.INVISIBLE);
            }


            // downloadedFile is assigned only after the bytes are written, so it separates success
            // from failure here.
            Toast.makeText(videoplay.this, downloadedFile != null ? "Video is Complete Downloaded"
                    : "Download failed", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-touchable window ignores further button presses while this download runs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingDialog.show();
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Saves url to <external storage>/<app_name>/Videos/<timestamp>.mp4. If shareType is 1 or 2,
     * it then starts a share chooser for that file. downloadedFile is reset to null on each call.
     * It becomes the target file only once the transfer completes.
     */
    public void downloadVideo(String url, String name) {
        downloadedFile = null;
        try {
            // Second resolution: two saves started in the same second get the same file name.
            final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/" + getString(R.string.app_name)
                    + "/Videos");
            // If the folders cannot be created, the FileOutputStream below throws, and the inner
            // catch handles it.
            mediaStorageDir.mkdirs();
            URL videoUrl = new URL(url);
            File file = new File(mediaStorageDir, timeStamp + ".mp4");
            try {
             /* Open a connection to that URL. */
                URLConnection ucon = videoUrl.openConnection();

             /*
              * Define InputStreams to read from the URLConnection.
              */
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

             /*
              * Read bytes to the Buffer until there is nothing more to read(-1).
              */
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                try {
                    // Reads one byte at a time until -1 marks the end of the stream, so the whole
                    // body is held in memory before anything is written.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                } finally {
                    // Closed in finally so the connection stream is released even when a read
                    // throws.
                    bis.close();
                }


             /* Write the bytes read to the file. */
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(baf.toByteArray());
                } finally {
                    fos.close();
                }
                downloadedFile = file;
            } catch (IOException e) {
                // On a transfer error, downloadedFile stays null; the target file is passed to the
                // media scanner.
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);
            }
        } catch (IOException e) {
            // Reached for an IOException raised before the transfer, such as a
            // MalformedURLException from new URL.
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(downloadedFile));
            sendBroadcast(mediaScanIntent);

        }
        // shareType 1 opens the general chooser, and 2 limits it to the com.whatsapp package. The
        // save button sets it to 0, and a failed download shares nothing.
        if (shareType == 1 && downloadedFile != null) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadedFile));
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }
        if (shareType == 2 && downloadedFile != null) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadedFile));
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }


    }

    /**
     * With no active network, shows a dialog whose Retry button calls this method again; the
     * positive button also dismisses the dialog, so only one is shown per check. With a network,
     * it starts loading ads.
     */
    public void checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name)).setMessage("Please check your internet connection.").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkInternetConnection();

                }
            }).show();
            // Back presses and outside taps cannot close the dialog, so Retry is the only way out.
            alertDialog.setCancelable(false);
        } else {
            adManager.loadAds();
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only leaves fullscreen; it does not finish the activity.
        if (isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        setTransparentStatusBar(this);

        loadingDialog = new LoadingDialog(this);
        position = getIntent().getIntExtra("position", 0);
        adManager = new AdManager(this);
        saveButton = findViewById(R.id.save);
        whatsappButton = findViewById(R.id.whatsapp);
        shareButton = findViewById(R.id.share);
        videoView = findViewById(R.id.videoView);
        universalController = findViewById(R.id.media_controller);
        videoLayout = findViewById(R.id.video_layout);
        videoView.setMediaController(universalController);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // Playback streams from the same entry that the buttons later download.
        videoView.setVideoPath(FunnyVideoFragment.videoIds.get(position));
        videoView.start();

        adjustVideoHeight();

        // Each of the three buttons sets shareType and then starts a fresh DownloadTask.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareType = 0;
                DownloadTask task = new DownloadTask();
                task.execute("");

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareType = 1;
                DownloadTask task = new DownloadTask();
                task.execute("");

            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareType = 2;
                DownloadTask task = new DownloadTask();
                task.execute("");
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        // Last in onCreate because it needs adManager to exist.
        checkInternetConnection();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause arriving before the view was found; the video pauses only
        // if it is playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
