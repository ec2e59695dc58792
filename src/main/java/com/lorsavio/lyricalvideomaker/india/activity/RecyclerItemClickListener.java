/*
 * Turns touches on a RecyclerView into item click and long-press callbacks, each given the touched
 * child view and its adapter position. onInterceptTouchEvent passes events to a GestureDetector,
 * and a single tap-up there fires onItemClick. The detector's own long-press callback fires
 * onItemLongClick. Touches are never consumed, so the list still scrolls.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    public RecyclerItemClickListener(final Context context, final RecyclerView recyclerView, final ItemClickListener clickListener) {
        this.listener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && clickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) when the child has no
                    // adapter position, for example while it is being removed.
                    clickListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // Because && short-circuits, the detector only sees events that land on a child; touches
        // on empty space never reach it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        // Returning false leaves the gesture with the RecyclerView.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
