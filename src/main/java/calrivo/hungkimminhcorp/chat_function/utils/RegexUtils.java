package calrivo.hungkimminhcorp.chat_function.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text patterns of comments and chat messages: location messages "(lat,lon)", web links, and links
 * to a task or project (".../task/<id>", ".../project/<id>", as Blog_Util.shareTask makes them).
 */
public class RegexUtils {
    private static final Pattern LAT_LONG = Pattern.compile(
            "^\\(\\s*(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)\\s*\\)$");
    private static final Pattern LINK = Pattern.compile("(?i)https?://[^\\s<>\"]+");
    private static final Pattern TASK_LINK = Pattern.compile(
            "(?i)(?:https?://)?[\\w.-]+(?::\\d+)?(?:/[\\w.-]+)*?/(?:task|project)/(\\d+)/?");

    /**
     * True for a location message: "(lat,lon)" with both numbers in range.
     */
    public static boolean isLatLong(String text) {
        Matcher m = LAT_LONG.matcher(text.trim());
        return m.matches() && Math.abs(Double.parseDouble(m.group(1))) <= 90
                && Math.abs(Double.parseDouble(m.group(2))) <= 180;
    }

    /**
     * The http(s) links of the text, in order.
     */
    public static ArrayList<String> pullLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        Matcher m = LINK.matcher(text);
        while (m.find()) {
            links.add(m.group().replaceAll("[.,;:!?)]+$", ""));
        }
        return links;
    }

    /**
     * True when a task or project link appears anywhere in the text.
     */
    public static boolean isContainTaskLink(String text) {
        return TASK_LINK.matcher(text).find();
    }

    /**
     * True when the whole text is one task or project link.
     */
    public static boolean checkLinkToTask(String text) {
        return TASK_LINK.matcher(text.trim()).matches();
    }

    /**
     * The id in the first task or project link of the text, 0 when there is none.
     */
    public static long getIdFromLinkTaskOrProject(String text) {
        Matcher m = TASK_LINK.matcher(text);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }
}
