/*
 * A screen on the activity_main layout whose back press returns to Home_Screen on its Start tab.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.reelsmaker.snake.mvmaster.mvbit.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to 1 on back; Home_Screen then opens on the Start tab once and resets it.
     */
    public static int showStartTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onBackPressed() {
        // Set before the start so that Home_Screen sees it when it is created.
        showStartTab = 1;
        startActivity(new Intent(this, Home_Screen.class));
        // Finished so that back from Home_Screen does not return here.
        finish();
    }
}
