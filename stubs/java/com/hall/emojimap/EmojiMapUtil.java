// Stand-in for the emoji map library (not served): lets the app's code run.
package com.hall.emojimap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between unicode emoji (what the keyboard and the text views use) and cheat-sheet codes
 * such as ":smile:" (what is sent to and stored on the server).
 */
public class EmojiMapUtil {
    private static final Map<String, String> CODE_TO_UNICODE = new LinkedHashMap<>();
    private static final Pattern CODE = Pattern.compile(":([a-z0-9_+-]+):");

    static {
        String[][] pairs = {
                {"grinning", "\uD83D\uDE00"}, {"joy", "\uD83D\uDE02"}, {"smile", "\uD83D\uDE04"},
                {"wink", "\uD83D\uDE09"}, {"blush", "\uD83D\uDE0A"}, {"heart_eyes", "\uD83D\uDE0D"},
                {"kissing_heart", "\uD83D\uDE18"}, {"sunglasses", "\uD83D\uDE0E"}, {"cry", "\uD83D\uDE22"},
                {"sob", "\uD83D\uDE2D"}, {"rage", "\uD83D\uDE21"}, {"scream", "\uD83D\uDE31"},
                {"+1", "\uD83D\uDC4D"}, {"-1", "\uD83D\uDC4E"}, {"clap", "\uD83D\uDC4F"}, {"pray", "\uD83D\uDE4F"},
                {"muscle", "\uD83D\uDCAA"}, {"tada", "\uD83C\uDF89"}, {"fire", "\uD83D\uDD25"}, {"rose", "\uD83C\uDF39"},
                {"star", "\u2B50"}, {"heart", "\u2764"}, {"books", "\uD83D\uDCDA"}, {"musical_note", "\uD83C\uDFB5"},
                {"smiley", "\uD83D\uDE03"}, {"laughing", "\uD83D\uDE06"}, {"thinking", "\uD83E\uDD14"},
                {"ok_hand", "\uD83D\uDC4C"}, {"wave", "\uD83D\uDC4B"}, {"100", "\uD83D\uDCAF"}};
        for (String[] pair : pairs) {
            CODE_TO_UNICODE.put(pair[0], pair[1]);
        }
    }

    /**
     * ":code:" to its emoji; unknown codes stay as they are.
     */
    public static String replaceCheatSheetEmojis(String text) {
        Matcher m = CODE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String emoji = CODE_TO_UNICODE.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(emoji != null ? emoji : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Every known emoji to its ":code:" (a following emoji variation selector goes with it).
     */
    public static String replaceUnicodeEmojis(String text) {
        for (Map.Entry<String, String> e : CODE_TO_UNICODE.entrySet()) {
            text = text.replace(e.getValue() + "\uFE0F", ":" + e.getKey() + ":")
                    .replace(e.getValue(), ":" + e.getKey() + ":");
        }
        return text;
    }
}
