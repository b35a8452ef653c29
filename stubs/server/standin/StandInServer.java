package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in backend (not the real servers): one HTTP server on loopback for every service the app
 * calls. Its data starts from the seed files in stubs/seed and changes as requests come in.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer [-Dport=PORT]
 */
public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final LenientHttpServer http;
    private final ChatSocketServer chat;

    public StandInServer(int port) throws IOException {
        http = new LenientHttpServer(port);
        JsonObject hub = seed("hub.json");
        http.createContext("/DataService.svc/json/", new HubService(hub));
        http.createContext("/media/", new MediaService(hub));
        YouTubeService videos = new YouTubeService(hub);
        http.createContext("/get_video_info", videos);
        http.createContext("/oembed", videos);
        http.createContext("/api/Ads/", new AdService(hub));
        BlogService blog = new BlogService(seed("blog.json"));
        http.createContext("/BlogService.svc/json/", blog);
        BlobService blobs = new BlobService();
        http.createContext("/blob/", blobs);
        JsonObject team = seed("team.json");
        http.createContext("/MyXteamService.svc/json/", new TeamService(team, blobs, blog));
        chat = new ChatSocketServer(team, port == 0 ? 0 : port + 1);
        chat.setFileBase(url() + "/blob/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The socket.io chat server's address (MyUtils.SOCKET_SERVER / the SOCKET_URL preference). */
    public String socketUrl() {
        return chat.url() + "/";
    }

    public void stop() {
        http.stop(0);
        chat.stop();
    }

    /** Reads a seed file of stubs/seed. */
    static JsonObject seed(String name) throws IOException {
        File dir = new File(System.getProperty("standin.seed", "stubs/seed"));
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Query string and form body parameters of a request, the body's winning. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(body(ex), StandardCharsets.UTF_8), p);
        return p;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty() || s.startsWith("{") || s.startsWith("[")) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The operation a service request names: the last part of its path. */
    static String op(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** This server's address, as the request reached it. */
    static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    /** An answer as JSON, "{base}" in its data turned into this server's address. */
    static String json(HttpExchange ex, JsonElement answer) {
        return GSON.toJson(answer).replace("{base}", base(ex));
    }

    /** The services' answer: {ErrorCode, ErrorMessage, Data}. */
    static JsonObject result(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("ErrorCode", code);
        r.addProperty("ErrorMessage", message);
        r.add("Data", data);
        return r;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080));
        System.out.println("stand-in backend at " + s.url() + ", chat socket at " + s.socketUrl());
        Thread.currentThread().join();
    }
}
