// Stand-in for UniversalMediaController (not served): Android's own MediaController.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
