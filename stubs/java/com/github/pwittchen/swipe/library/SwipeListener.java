// Stand-in for pwittchen swipe (not served): receives the detected swipes.
package com.github.pwittchen.swipe.library;

public interface SwipeListener {
    void onSwipedLeft();

    void onSwipedRight();

    void onSwipedUp();

    void onSwipedDown();
}
