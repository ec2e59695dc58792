/*
 * Shows every row at once instead of scrolling inside its parent.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a scrolling parent.
 */
public class ExpandableHeightListView extends ListView {

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a practically unbounded AT_MOST height, the measured height is the content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
