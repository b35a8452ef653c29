// Stand-in for pwittchen swipe (not served): the app only holds one; nothing of it is called.
package com.github.pwittchen.swipe.library;

public class Swipe {
}
