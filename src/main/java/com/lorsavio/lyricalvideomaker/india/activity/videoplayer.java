/*
 * A full-screen player for one local file, all set up in onCreate.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.reelsmaker.snake.mvmaster.mvbit.R;

/**
 * Plays the device video file given as "url", titled by "videofilename1".
 */
public class videoplayer extends AppCompatActivity {
    TextView titleText;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        titleText = findViewById(R.id.video_title);
        videoView = findViewById(R.id.video_view);
        // A missing extra gives null, which the TextView shows as empty.
        titleText.setText(getIntent().getStringExtra("videofilename1"));
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        // Called before the file is prepared; VideoView starts playing once preparation finishes.
        videoView.start();
    }
}
