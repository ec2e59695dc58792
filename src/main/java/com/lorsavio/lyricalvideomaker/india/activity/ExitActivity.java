/*
 * An activity that only closes the app.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Ends the app: finishes this activity and every one below it in the task.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the activity finishes inside onCreate, so nothing is drawn.
        finishAffinity();
    }
}
