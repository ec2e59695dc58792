/*
 * Shows the activity_whatsapp layout and nothing else. It reads no extras and keeps no state, so
 * anything it does comes from that layout.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.reelsmaker.snake.mvmaster.mvbit.R;

public class WhatsappActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
    }
}
