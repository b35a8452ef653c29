package calrivo.hungkimminhcorp.Blog.Blog_Utilities;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the task screens: sharing a task link and finding the links of a task description
 * (YouTube, image, mp3, mp4) so they can be turned into embedded players and pictures.
 */
public class Blog_Util {
    /**
     * Web address of a task; the task id is appended. RegexUtils recognises these links in chat.
     */
    public static String URL_TASK = "http://blog.backend.example/task/";

    private static final String URL_CHARS = "[^\\s<>\"]";
    private static final Pattern LINK = Pattern.compile("(?i)https?://(" + URL_CHARS + "+)");
    private static final Pattern YOUTUBE = Pattern.compile(
            "(?i)(?:youtube\\.com/(?:watch\\?(?:" + URL_CHARS + "*?&(?:amp;)?)?v=|embed/|v/)|youtu\\.be/)([\\w-]{11})");

    private static Pattern fileLink(String extensions) {
        return Pattern.compile("(?i)https?://" + URL_CHARS + "+?\\.(?:" + extensions + ")(?:\\?" + URL_CHARS + "*)?(?=[.,;:!?)]*(?:$|[\\s<>\"]))");
    }

    private static final Pattern IMAGE = fileLink("jpg|jpeg|png|gif|bmp|webp");
    private static final Pattern MP3 = fileLink("mp3");
    private static final Pattern MP4 = fileLink("mp4");

    /**
     * Opens the share chooser with the task's web link.
     */
    public static void shareTask(Activity activity, String taskId) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, URL_TASK + taskId);
        activity.startActivity(Intent.createChooser(share, null));
    }

    /**
     * The http(s) links of the text, each WITHOUT its "http://" or "https://" and without a
     * trailing punctuation mark.
     */
    public static ArrayList<String> pullLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        Matcher m = LINK.matcher(text);
        while (m.find()) {
            links.add(m.group(1).replaceAll("[.,;:!?)]+$", ""));
        }
        return links;
    }

    /**
     * The link itself when it is an image link, else "".
     */
    public static String pullCheckLinksImage(String link) {
        return IMAGE.matcher(link).matches() ? link : "";
    }

    /**
     * The full image links (jpg, jpeg, png, gif, bmp, webp) of the text.
     */
    public static ArrayList<String> pullLinksImage(String text) {
        return find(IMAGE, text);
    }

    public static ArrayList<String> pullLinksMp3(String text) {
        return find(MP3, text);
    }

    public static ArrayList<String> pullLinksMp4(String text) {
        return find(MP4, text);
    }

    /**
     * The video id of a YouTube link (with or without scheme), else "".
     */
    public static String extractYoutubeId2(String link) {
        Matcher m = YOUTUBE.matcher(link);
        return m.find() ? m.group(1) : "";
    }

    private static ArrayList<String> find(Pattern pattern, String text) {
        ArrayList<String> links = new ArrayList<>();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            links.add(m.group());
        }
        return links;
    }
}
