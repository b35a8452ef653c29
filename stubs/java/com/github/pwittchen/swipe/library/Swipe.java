// Stand-in for pwittchen swipe (not served): detects swipes from the MotionEvents an activity passes
// in dispatchTouchEvent.
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public class Swipe {
    /** Minimum travel in pixels, along the main axis, for a swipe. */
    private static final float THRESHOLD = 100f;
    private SwipeListener listener;
    private float downX, downY;

    public void addListener(SwipeListener listener) {
        this.listener = listener;
    }

    /** Returns true when the event ended a swipe (and the listener was told). */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (listener == null || Math.max(Math.abs(dx), Math.abs(dy)) < THRESHOLD)
                    return false;
                if (Math.abs(dx) >= Math.abs(dy)) {
                    if (dx < 0) listener.onSwipedLeft();
                    else listener.onSwipedRight();
                } else {
                    if (dy < 0) listener.onSwipedUp();
                    else listener.onSwipedDown();
                }
                return true;
            default:
                return false;
        }
    }
}
