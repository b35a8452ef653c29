package calrivo.hungkimminhcorp.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * Finds the direct stream URLs of a YouTube video. execute(videoUrl) reads the video id from the
 * link, fetches BASE_URL + "/get_video_info?video_id=ID" (a form-encoded answer with "title",
 * "url_encoded_fmt_stream_map" and, for DASH, "adaptive_fmts"; each map is a comma-separated list
 * of form-encoded entries with "itag" and "url") and hands the streams, keyed by itag, to
 * onUrisAvailable on the main thread (null when the link or the answer is unusable).
 */
public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    /** Where video info is fetched from; a test may point it at another server. */
    public static String BASE_URL = "https://www.youtube.com";

    private static final SparseArray<YtFile.Meta> ITAGS = new SparseArray<>();

    static {
        meta(17, "3gp");
        meta(36, "3gp");
        meta(18, "mp4");
        meta(22, "mp4");
        meta(43, "webm");
        meta(133, "mp4");
        meta(134, "mp4");
        meta(135, "mp4");
        meta(136, "mp4");
        meta(137, "mp4");
        meta(140, "m4a");
        meta(171, "webm");
        meta(251, "webm");
    }

    private static void meta(int itag, String ext) {
        ITAGS.put(itag, new YtFile.Meta(itag, ext));
    }

    private boolean includeWebM = true;
    private boolean parseDashManifest = false;
    private String videoId;
    private String videoTitle;

    public YouTubeUriExtractor(Context context) {
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    public void setIncludeWebM(boolean includeWebM) {
        this.includeWebM = includeWebM;
    }

    public void setParseDashManifest(boolean parseDashManifest) {
        this.parseDashManifest = parseDashManifest;
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        videoId = Utilities.getVideoId(params[0]);
        if (videoId.isEmpty())
            return null;
        try {
            Map<String, String> info = form(get(BASE_URL + "/get_video_info?video_id=" + videoId));
            videoTitle = info.get("title");
            SparseArray<YtFile> files = new SparseArray<>();
            addStreams(files, info.get("url_encoded_fmt_stream_map"));
            if (parseDashManifest)
                addStreams(files, info.get("adaptive_fmts"));
            return files.size() > 0 ? files : null;
        } catch (Exception e) {
            Log.e("YouTubeUriExtractor", "" + e);
            return null;
        }
    }

    /** Decodes a form-encoded text ("a=1&b=2"); the first value of a name counts. */
    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!values.containsKey(name))
                values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private void addStreams(SparseArray<YtFile> files, String map) throws Exception {
        if (map == null)
            return;
        for (String entry : map.split(",")) {
            Map<String, String> stream = form(entry);
            String itag = stream.get("itag");
            String url = stream.get("url");
            if (itag == null || url == null)
                continue;
            YtFile.Meta meta = ITAGS.get(Integer.parseInt(itag));
            if (meta == null || (!includeWebM && meta.ext.equals("webm")))
                continue;
            files.put(meta.itag, new YtFile(meta, url));
        }
    }

    private static String get(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onUrisAvailable(videoId, videoTitle, ytFiles);
    }
}
