/*
 * The search tab of Home_Screen, which HomeScreenTest reaches through the video_downloader item of
 * the bottom bar.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.reelsmaker.snake.mvmaster.mvbit.R;

/**
 * A search field; its button opens SearchActivity for the typed term.
 */
public class VideoDownloaderFragment extends Fragment {
    /**
     * Kept as fields so the click listener reads the field's text at tap time.
     */
    EditText searchText;
    Button searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_downloader, container, false);
        searchText = v.findViewById(R.id.search_text);
        searchButton = v.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // The text is read when the button is tapped; empty input still opens
                // SearchActivity, with an empty term.
                intent.putExtra("tag_search", searchText.getText().toString());
                startActivity(intent);
            }
        });
        return v;
    }
}
