package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A small HTTP/1.1 server for the stand-in backend, serving com.sun.net.httpserver handlers. Unlike the
 * JDK's server it takes header names as the app's client sends them ("AppID : x", "Content-type:: y").
 */
public class LenientHttpServer {
    private final ServerSocket socket;
    private final Map<String, HttpHandler> contexts = new TreeMap<>();

    public LenientHttpServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stand-in http");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void createContext(String path, HttpHandler handler) {
        contexts.put(path, handler);
    }

    public InetSocketAddress getAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    /**
     * The delay is ignored and only the listening socket closes, so open connections keep running;
     * the JDK server waits up to delay seconds for exchanges to finish and then closes them.
     */
    public void stop(int delay) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stand-in connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String requestLine;
            while ((requestLine = line(in)) != null && !requestLine.isEmpty()) {
                String[] parts = requestLine.split(" ");
                Headers headers = new Headers();
                for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.add(h.substring(0, i).trim(), h.substring(i + 1).replaceFirst("^[:\\s]+", "").trim());
                }
                String length = headers.getFirst("Content-Length");
                byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length.trim()));
                Exchange ex = new Exchange(parts[0], URI.create(parts[1]), headers, body, c);
                HttpHandler handler = handler(ex.uri.getPath());
                if (handler == null) ex.sendResponseHeaders(404, -1);
                else handler.handle(ex);
                ex.close();
                out.write(ex.head());
                out.write(ex.response.toByteArray());
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    private synchronized HttpHandler handler(String path) {
        HttpHandler best = null;
        int length = -1;
        for (Map.Entry<String, HttpHandler> e : contexts.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > length) {
                best = e.getValue();
                length = e.getKey().length();
            }
        }
        return best;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') b.write(ch);
        if (ch == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8).replace("\r", "");
    }

    static class Exchange extends HttpExchange {
        final String method;
        final URI uri;
        final Headers requestHeaders, responseHeaders = new Headers();
        final InputStream body;
        final ByteArrayOutputStream response = new ByteArrayOutputStream();
        final Socket socket;
        final Map<String, Object> attributes = new HashMap<>();
        int status = 200;

        Exchange(String method, URI uri, Headers headers, byte[] body, Socket socket) {
            this.method = method;
            this.uri = uri;
            this.requestHeaders = headers;
            this.body = new ByteArrayInputStream(body);
            this.socket = socket;
        }

        byte[] head() {
            StringBuilder h = new StringBuilder("HTTP/1.1 " + status + " " + (status < 400 ? "OK" : "Error") + "\r\n");
            responseHeaders.set("Content-Length", String.valueOf(response.size()));
            for (Map.Entry<String, java.util.List<String>> e : responseHeaders.entrySet()) {
                for (String v : e.getValue()) h.append(e.getKey()).append(": ").append(v).append("\r\n");
            }
            return h.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override public Headers getRequestHeaders() { return requestHeaders; }
        @Override public Headers getResponseHeaders() { return responseHeaders; }
        @Override public URI getRequestURI() { return uri; }
        @Override public String getRequestMethod() { return method; }
        /**
         * Gives null, unlike the JDK exchange, which returns the context whose handler it was
         * dispatched to.
         */
        @Override public HttpContext getHttpContext() { return null; }
        /**
         * Does nothing, whereas the JDK exchange closes its streams; serve sends the buffered
         * reply after this call.
         */
        @Override public void close() { }
        @Override public InputStream getRequestBody() { return body; }
        @Override public OutputStream getResponseBody() { return response; }
        /**
         * Only the code is kept: the JDK uses length to pick a fixed, chunked (0) or empty (-1)
         * body, while head always sends the buffered size.
         */
        @Override public void sendResponseHeaders(int code, long length) { status = code; }
        @Override public InetSocketAddress getRemoteAddress() { return (InetSocketAddress) socket.getRemoteSocketAddress(); }
        @Override public int getResponseCode() { return status; }
        @Override public InetSocketAddress getLocalAddress() { return (InetSocketAddress) socket.getLocalSocketAddress(); }
        @Override public String getProtocol() { return "HTTP/1.1"; }
        @Override public Object getAttribute(String name) { return attributes.get(name); }
        @Override public void setAttribute(String name, Object value) { attributes.put(name, value); }
        /**
         * Ignored here; the JDK exchange replaces its streams with the given ones.
         */
        @Override public void setStreams(InputStream i, OutputStream o) { }
        @Override public HttpPrincipal getPrincipal() { return null; }
    }
}
