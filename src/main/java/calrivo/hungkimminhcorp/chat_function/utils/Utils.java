package calrivo.hungkimminhcorp.chat_function.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for comments and chat messages shown through Html.fromHtml.
 */
public class Utils {
    /**
     * A mention: "[UserName]" as the mention picker writes it, optionally "@"-prefixed and with
     * ":userId" after the name.
     */
    private static final Pattern MENTION = Pattern.compile("@?\\[([^\\[\\]:]+)(?::(\\d+))?\\]");

    /**
     * Turns every mention into "@UserName" in bold link colour (kept as styling rather than a URL
     * span, because the callers run Linkify afterwards, which drops URL spans).
     */
    public static String replaceAtMentionsWithLinks(String text) {
        Matcher m = MENTION.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(
                    "<font color=\"#1565C0\"><b>@" + TextUtils.htmlEncode(m.group(1)) + "</b></font>"));
        }
        m.appendTail(out);
        return out.toString();
    }
}
