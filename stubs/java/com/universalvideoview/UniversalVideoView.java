// Stand-in for UniversalVideoView (not served): Android's own VideoView plus setFullscreen.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private int normalHeight;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only swaps the height here; the library's setFullscreen also changes the activity's screen
     * orientation.
     */
    public void setFullscreen(boolean fullscreen) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || fullscreen == this.fullscreen) {
            return;
        }
        if (fullscreen) {
            normalHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = normalHeight;
        }
        this.fullscreen = fullscreen;
        setLayoutParams(params);
    }
}
