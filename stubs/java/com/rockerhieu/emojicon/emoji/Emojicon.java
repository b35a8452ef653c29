// Stand-in for the emojicon library (not served): lets the app's code run.
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * One emoji of the picker grid.
 */
public class Emojicon implements Serializable {
    /**
     * The emoji the picker offers.
     */
    public static final String[] DATA = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE04", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83C\uDF89",
            "\uD83D\uDD25", "\uD83C\uDF39", "\u2B50", "\u2764", "\uD83D\uDCDA", "\uD83C\uDFB5"};

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
