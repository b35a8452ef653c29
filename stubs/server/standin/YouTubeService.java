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
 */
public class YouTubeService implements HttpHandler {
    private final JsonObject db;

    public YouTubeService(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String id = p.getOrDefault("video_id", "");
        String title = null;
        synchronized (db) {
            for (JsonElement e : db.getAsJsonArray("pages")) {
                JsonElement url = e.getAsJsonObject().get("VideoUrl");
                if (!id.isEmpty() && url != null && url.getAsString().endsWith("v=" + id)) {
                    title = e.getAsJsonObject().get("PageName").getAsString();
                }
            }
        }
        String body;
        if (title == null) {
            body = "status=fail&errorcode=150&reason=" + enc("This video is unavailable");
        } else {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/" + id;
            String map = "itag=18&url=" + enc(base + ".mp4") + ",itag=36&url=" + enc(base + ".3gp");
            body = "status=ok&title=" + enc(title) + "&url_encoded_fmt_stream_map=" + enc(map);
        }
        StandInServer.send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
