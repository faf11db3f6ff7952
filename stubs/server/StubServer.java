// Stand-in for the app's backend (not the real one). A small HTTP server on the loopback address that
// answers the paths of shared/inventory/server.md from its own in-memory state (see Db). The app reaches it
// as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so request lines carry absolute
// URIs; dispatch uses only the path (the part after "/sm/", plus doAction for and_clt_*.html) and ignores
// the host, except that answers to Retrofit's host (test.server.example) are always ReturnJson-wrapped.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public final class StubServer {
    interface Fn { Object f(Req q) throws Exception; }
    record Route(boolean rj, Fn fn) {}
    /** A ReturnJson answer {"code":..,"content":".."}. */
    record Rj(int code, String content) {}
    record Bin(byte[] data, String type) {}

    static final String SEED = "seed.json";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mO4QSJgGNUwqmH4agAAfTCIHzvy5JcAAAAASUVORK5CYII=");

    final Db db;
    final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    private StubServer(int port) throws IOException {
        db = new Db((M) Json.p(seedText()));
        Users.reg(this);
        Asks.reg(this);
        Tests.reg(this);
        Money.reg(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on 127.0.0.1:" + s.port());
    }

    private static String seedText() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/" + SEED)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Paths.get("stubs/server/" + SEED));
    }

    /** A path answered raw (as the app's OkHttp code reads it). */
    void raw(String path, Fn f) { routes.put(path, new Route(false, f)); }

    /** A path chosen for the Retrofit side: always answered as ReturnJson, payload as the content string. */
    void rj(String path, Fn f) { routes.put(path, new Route(true, f)); }

    static Rj ok(Object content) { return new Rj(1, content instanceof String ? (String) content : Json.w(content)); }
    static Rj fail(String msg) { return new Rj(0, msg); }

    private void handle(HttpExchange x) {
        try {
            URI u = x.getRequestURI();
            String path = u.getPath() == null ? "/" : u.getPath();
            Req q = Req.parse(x, u);
            String k = path.contains("/sm/") ? path.substring(path.indexOf("/sm/") + 4) : path.replaceFirst("^/+", "");
            String act = q.p.get("doAction");
            Route r = null;
            for (String c = k; r == null; c = c.substring(c.indexOf('/') + 1)) {
                r = routes.get(act != null && c.startsWith("and_clt_") ? c + "?" + act : c);
                if (!c.contains("/")) break;
            }
            Object out;
            if (r != null) {
                String host = u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host"));
                synchronized (db) { // state is read and written, and answers serialized, under the one lock
                    out = r.fn.f(q);
                    if ((r.rj || host.startsWith("test.server.example")) && !(out instanceof Rj) && out != null) out = ok(out);
                    if (out instanceof Map || out instanceof Collection) out = Json.w(out);
                }
            } else out = media(path, k);
            if (out == null) {
                System.err.println("StubServer: no answer for " + x.getRequestMethod() + " " + u);
                send(x, 404, "not found".getBytes(), "text/plain");
                return;
            }
            if (out instanceof Bin) { send(x, 200, ((Bin) out).data(), ((Bin) out).type()); return; }
            if (out instanceof Rj) out = new M("code", ((Rj) out).code(), "content", ((Rj) out).content());
            String body = out instanceof String ? (String) out : Json.w(out);
            boolean json = body.startsWith("{") || body.startsWith("[");
            send(x, 200, body.getBytes(StandardCharsets.UTF_8), (json ? "application/json" : "text/plain") + "; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"); } catch (IOException ignored) { }
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, byte[] b, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    /** Uploaded files under their stored path (also as x_hd.jpg), generated pages, and a placeholder image. */
    private Object media(String path, String k) {
        for (String pre : new String[] {"/sm/media/", "/media/", "/sm/", "/yr/"}) {
            int i = path.indexOf(pre);
            if (i < 0) continue;
            String rel = path.substring(i + pre.length());
            byte[] b = db.files.get(rel);
            if (b == null) b = db.files.get(rel.replace("_hd.", "."));
            if (b != null) return new Bin(b, type(rel));
        }
        if (k.startsWith("selfhtml/")) return Tests.page(db, k.substring(9).replace(".html", ""));
        return path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$") ? new Bin(PNG, "image/png") : null;
    }

    private static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    /** One request: query and form/multipart fields merged into p; the first uploaded file (or a raw body). */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName = "";

        String s(String... keys) {
            for (String k : keys) { String v = p.get(k); if (v != null && !v.isEmpty()) return v.trim(); }
            return "";
        }

        int i(String... keys) { return (int) M.num(s(keys)); }
        boolean has(String k) { return p.containsKey(k); }

        static Req parse(HttpExchange x, URI u) throws IOException {
            Req q = new Req();
            form(u.getRawQuery(), q.p);
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find()) q.multipart(body, m.group(1));
            else if (ct.contains("urlencoded") || ct.equals("null") && !u.getPath().contains("upload"))
                form(new String(body, StandardCharsets.UTF_8), q.p);
            else if (body.length > 0) q.file = body;
            return q;
        }

        static void form(String s, Map<String, String> p) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (e < 0) continue;
                p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
            }
        }

        private static String dec(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = find(b, d, 0);
            while (pos >= 0) {
                int st = pos + d.length;
                if (st + 1 >= b.length || b[st] == '-' && b[st + 1] == '-') break;
                int he = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), st);
                if (he < 0) break;
                String head = new String(b, st, he - st, StandardCharsets.UTF_8);
                int next = find(b, d, he + 4);
                int end = Math.max(he + 4, (next < 0 ? b.length : next) - 2);
                byte[] part = Arrays.copyOfRange(b, he + 4, end);
                String name = attr(head, "name"), fn = attr(head, "filename");
                if (fn != null) { if (file == null) { file = part; fileName = fn; } }
                else if (name != null) p.put(name, new String(part, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int find(byte[] b, byte[] d, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
                for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
