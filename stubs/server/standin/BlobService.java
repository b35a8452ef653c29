package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Azure blob storage (not the real service), path-style at /blob/<container>/<blob name>
 * (the Azure client takes "blob" as the account of an address whose host is an IP). Uploads need the
 * shared access signature that sasUrl hands out (sig = HMAC of "container/blob" and its expiry se):
 *   PUT                                  stores the body as the blob (x-ms-blob-content-type or Content-Type)
 *   PUT ?comp=properties                 sets the blob's content type from x-ms-blob-content-type
 *   PUT ?comp=block&blockid=..           keeps a block; PUT ?comp=blocklist joins the listed blocks
 * GET (no signature needed, a public container) serves the blob back; 404 when there is none.
 */
public class BlobService implements HttpHandler {
    private static final String PREFIX = "/blob/";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter RFC1123 = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);
    private static final Pattern BLOCK_ID = Pattern.compile("<(?:Latest|Committed|Uncommitted)>([^<]*)</");

    private static class Blob {
        byte[] data;
        String type;
        long modified;
        final Map<String, byte[]> blocks = new HashMap<>();
    }

    private final byte[] key = new byte[32];
    private final Map<String, Blob> blobs = new HashMap<>();

    public BlobService() {
        new SecureRandom().nextBytes(key);
    }

    /** The upload address of container/blobName, valid for an hour, on the server at base. */
    public String sasUrl(String base, String container, String blobName) {
        String se = ISO.format(Instant.now().plusSeconds(3600));
        return url(base, container + "/" + blobName) + "?sv=2015-04-05&sr=b&sp=rcw&se=" + se + "&sig="
                + sign(container + "/" + blobName, se);
    }

    /** The address of the blob (path "container/blob") on the server at base. */
    public String url(String base, String path) {
        StringBuilder url = new StringBuilder(base).append(PREFIX.substring(0, PREFIX.length() - 1));
        for (String segment : path.split("/")) {
            url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }

    /** Stores a blob directly (path "container/blob"), e.g. an avatar the team service received. */
    public synchronized void put(String path, byte[] data, String type) {
        Blob b = blobs.computeIfAbsent(path, k -> new Blob());
        b.data = data;
        b.type = type;
        b.modified = System.currentTimeMillis();
    }

    /** True when the blob (path "container/blob") has been uploaded. */
    public synchronized boolean exists(String path) {
        Blob b = blobs.get(path);
        return b != null && b.data != null;
    }

    /**
     * Only the path and the expiry are signed, with a key drawn at random for each instance,
     * unlike Azure's SAS string-to-sign under the account key; a URL handed out by an earlier
     * instance fails here.
     */
    private String sign(String path, String se) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal((path + "\n" + se).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = StandInServer.body(ex);
        synchronized (this) {
            switch (ex.getRequestMethod()) {
                case "GET":
                case "HEAD": {
                    Blob b = blobs.get(path);
                    if (b == null || b.data == null) {
                        error(ex, 404, "BlobNotFound", "The specified blob does not exist.");
                        return;
                    }
                    headers(ex, b);
                    ex.getResponseHeaders().set("x-ms-blob-type", "BlockBlob");
                    StandInServer.send(ex, 200, b.type, ex.getRequestMethod().equals("HEAD") ? new byte[0] : b.data);
                    return;
                }
                case "PUT":
                    break;
                // Azure deletes a blob on DELETE; here DELETE gets 405 like any other verb.
                default:
                    error(ex, 405, "UnsupportedHttpVerb", "The resource doesn't support the specified HTTP verb.");
                    return;
            }
            // sp, sv and sr are never checked: unlike Azure, the signed permissions are not
            // enforced.
            String se = q.getOrDefault("se", "");
            boolean expired;
            try {
                expired = Instant.from(ISO.parse(se)).isBefore(Instant.now());
            } catch (RuntimeException e) {
                expired = true;
            }
            if (expired || !sign(path, se).equals(q.get("sig"))) {
                error(ex, 403, "AuthenticationFailed", "Signature did not match or has expired.");
                return;
            }
            Blob b = blobs.computeIfAbsent(path, k -> new Blob());
            String comp = q.getOrDefault("comp", "");
            String contentType = ex.getRequestHeaders().getFirst("x-ms-blob-content-type");
            switch (comp) {
                case "properties":
                    if (b.data == null) {
                        error(ex, 404, "BlobNotFound", "The specified blob does not exist.");
                        return;
                    }
                    // Azure's Set Blob Properties clears the content type when this header is
                    // missing; here the old type stays.
                    if (contentType != null) b.type = contentType;
                    b.modified = System.currentTimeMillis();
                    headers(ex, b);
                    StandInServer.send(ex, 200, "application/xml", new byte[0]);
                    return;
                case "block":
                    b.blocks.put(q.getOrDefault("blockid", ""), body);
                    headers(ex, b);
                    StandInServer.send(ex, 201, "application/xml", new byte[0]);
                    return;
                case "blocklist": {
                    ByteArrayOutputStream joined = new ByteArrayOutputStream();
                    Matcher m = BLOCK_ID.matcher(new String(body, StandardCharsets.UTF_8));
                    while (m.find()) {
                        // Latest, Committed and Uncommitted ids are all looked up only among the
                        // blocks sent since the last commit. Azure also finds blocks already
                        // committed, which this stub clears on commit, so a list that reuses them
                        // fails here with 400.
                        byte[] block = b.blocks.get(m.group(1));
                        if (block == null) {
                            error(ex, 400, "InvalidBlockList", "The specified block list is invalid.");
                            return;
                        }
                        joined.write(block);
                    }
                    b.blocks.clear();
                    store(b, joined.toByteArray(), contentType);
                    headers(ex, b);
                    StandInServer.send(ex, 201, "application/xml", new byte[0]);
                    return;
                }
                default:
                    // Unlike Azure's Put Blob, no x-ms-blob-type header is required.
                    store(b, body, contentType != null ? contentType : ex.getRequestHeaders().getFirst("Content-Type"));
                    headers(ex, b);
                    StandInServer.send(ex, 201, "application/xml", new byte[0]);
            }
        }
    }

    private static void store(Blob b, byte[] data, String type) {
        b.data = data;
        b.type = type == null || type.isEmpty() ? "application/octet-stream" : type;
        b.modified = System.currentTimeMillis();
    }

    private static void headers(HttpExchange ex, Blob b) {
        ex.getResponseHeaders().set("ETag", "\"0x" + Long.toHexString(b.modified) + "\"");
        ex.getResponseHeaders().set("Last-Modified", RFC1123.format(Instant.ofEpochMilli(Math.max(b.modified, 1))));
        ex.getResponseHeaders().set("Date", RFC1123.format(Instant.now()));
        ex.getResponseHeaders().set("x-ms-version", "2015-04-05");
        ex.getResponseHeaders().set("x-ms-request-id", java.util.UUID.randomUUID().toString());
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>";
        StandInServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
