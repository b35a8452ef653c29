package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the video site's info page (/get_video_info?video_id=ID) that the app's stream-URL
 * extractor reads: a form-encoded answer with the title of the page linking that video and its
 * streams (itag 18 mp4, itag 36 3gp) served by /media/; an id no page links is answered as unplayable.
 * Its /oembed?url=VIDEO_URL&format=json answers that page's title as JSON.
 */
public class YouTubeService implements HttpHandler {
    private final JsonObject db;

    public YouTubeService(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        if (ex.getRequestURI().getPath().startsWith("/oembed")) {
            String title = title(p.getOrDefault("url", ""), true);
            JsonObject answer = new JsonObject();
            answer.addProperty("title", title);
            answer.addProperty("type", "video");
            StandInServer.send(ex, title == null ? 404 : 200, "application/json",
                    (title == null ? "Not Found" : answer.toString()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = p.getOrDefault("video_id", "");
        String title = title("v=" + id, false);
        String body;
        if (title == null) {
            body = "status=fail&errorcode=150&reason=" + enc("This video is unavailable");
        } else {
            String base = StandInServer.base(ex) + "/media/" + id;
            String map = "itag=18&url=" + enc(base + ".mp4") + ",itag=36&url=" + enc(base + ".3gp");
            body = "status=ok&title=" + enc(title) + "&url_encoded_fmt_stream_map=" + enc(map);
        }
        StandInServer.send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The name of the page whose video URL is the given one (whole) or ends with it. */
    private String title(String url, boolean whole) {
        synchronized (db) {
            for (JsonElement e : db.getAsJsonArray("pages")) {
                JsonElement video = e.getAsJsonObject().get("VideoUrl");
                if (url.length() > 2 && video != null
                        && (whole ? video.getAsString().equals(url) : video.getAsString().endsWith(url))) {
                    return e.getAsJsonObject().get("PageName").getAsString();
                }
            }
        }
        return null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
