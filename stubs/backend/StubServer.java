// Stand-in for the app's backend server, which can't be had: a small HTTP server on this machine's
// loopback that answers the app's /<name>.act calls from the Store, takes multipart uploads and
// serves the uploaded and seed images. Start: StubServer.main [port], or StubServer.start(0) in tests.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** Seed images, read relative to the project root (the working directory). */
    static final Path IMAGES = Paths.get("stubs", "backend", "images");

    private final Store store = new Store();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Serves on the port in args[0] (default 8080) until killed. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend serving at " + s.host() + "/");
    }

    /** Starts a server on the loopback; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app, e.g. "http://127.0.0.1:PORT". */
    public String host() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the server would have sent to that phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** How long a sold-out issue waits for its draw. */
    public void setDrawDelayMillis(long millis) {
        store.setDrawDelay(millis);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String base = hostHeader == null ? host() : "http://" + hostHeader;
            if (!path.endsWith(".act")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] img = image(name);
                if (img == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
                else send(ex, 200, img.length > 1 && img[1] == 'P' ? "image/png" : "image/jpeg", img);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (name.equals("shareDownload")) {
                String page = "<html><head><meta charset=\"utf-8\"><title>下载</title></head><body><h3>夺宝 "
                        + Store.VERSION_NAME + "</h3><p>扫码下载最新版本（测试服务器不提供安装包）。</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
                return;
            }
            JsonObject out;
            if (name.equals("uploadFile")) {
                out = upload(body, type == null ? "" : type, base);
            } else {
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                if (type == null || !type.startsWith("multipart/")) form(new String(body, UTF_8), p);
                out = store.call(name, p, base, ex.getRemoteAddress().getAddress().getHostAddress());
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Store.fail("服务器错误").toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    /** An uploaded file by its name, else a seed image; names are plain, so no path leaves the folder. */
    private byte[] image(String name) throws IOException {
        byte[] up = uploads.get(name);
        if (up != null || !name.matches("[\\w-]+\\.(png|jpe?g)")) return up;
        Path f = IMAGES.resolve(name);
        return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    /**
     * multipart/form-data: the part with a filename is the file, the others are text fields
     * (fileName, imagePath = the folder, e.g. "user" or "comment"). Stored in memory under a new name.
     */
    private JsonObject upload(byte[] body, String type, String base) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!m.find()) return Store.fail("上传格式错误");
        byte[] delim = ("--" + m.group(1).trim()).getBytes(ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (int s = indexOf(body, delim, 0), next; s >= 0; s = next) {
            int start = s + delim.length;
            next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            if (attr(head, "filename") != null) file = content;
            else if (name != null) fields.put(name, new String(content, UTF_8));
        }
        if (file == null) return Store.fail("没有收到文件");
        String folder = fields.getOrDefault("imagePath", "").replaceAll("\\W", "");
        String given = fields.getOrDefault("fileName", "").toLowerCase();
        String ext = given.matches(".*\\.(png|jpe?g)") ? given.substring(given.lastIndexOf('.')) : ".jpg";
        String imageName = (folder.isEmpty() ? "file" : folder) + System.currentTimeMillis() + "_"
                + uploadCount.incrementAndGet() + ext;
        uploads.put(imageName, file);
        return Store.ok("上传成功", "url", base + "/images/" + (folder.isEmpty() ? "file" : folder) + "/" + imageName,
                "imageName", imageName);
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?<![\\w])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
