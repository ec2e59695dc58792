/*
 * Not an Android activity: a plain class that only scopes the nested listener type.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.view.View;

/**
 * Holds only the tap listener that GalleryAdapter reports to.
 */
public class VideoEditorActivity {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
