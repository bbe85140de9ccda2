// Stand-in for the app's shop server (www.shop.example, www.mall.example): a small HTTP server on
// port 80 of the app host name (see stubs/hosts) that parses the app's requests, hands them to Shop and serves the pictures
// (uploads, else one placeholder PNG) and the web pages the app opens.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    static final int PORT = 80;
    static final String HOST = "www.shop.example";
    static Shop shop;
    private static HttpServer server;
    private static byte[] placeholder;

    /**
     * Starts the server on port 80 of the address that the app's host name resolves to (the hosts
     * file in stubs/ says 127.0.0.1), unless something already answers there; its threads are daemons.
     */
    public static synchronized void ensureStarted() {
        if (server != null || answers()) return;
        shop = new Shop();
        placeholder = Shop.resource("shopstub/placeholder.png");
        // Threads inherit daemon status, so the server (and its dispatcher) is made on a daemon thread.
        final IOException[] failure = new IOException[1];
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
                    s.createContext("/", ShopServer::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "shopstub");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                    server = s;
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("cannot listen on " + HOST + ":" + PORT, failure[0]);
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("shop stand-in on http://" + HOST + "/");
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = Shop.readAll(ex.getRequestBody());
            List<String> segments = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) segments.add(s);
            if (path.startsWith("/static/")) {
                Shop.Upload up = shop.uploaded(path.substring("/static/".length()));
                send(ex, up == null ? "image/png" : "image/" + Shop.imageType(up.bytes).replace("jpg", "jpeg"),
                        up == null ? placeholder : up.bytes);
            } else if (segments.size() == 3 && segments.get(0).equals("page")) {
                String html = shop.page(segments.get(1), segments.get(2));
                send(ex, "text/html; charset=utf-8", (html == null ? "<html><body>页面不存在</body></html>" : html)
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Shop.Upload> files = new HashMap<>();
                JSONObject env = envelope(ex.getRequestHeaders().getFirst("Content-Type"), body, files);
                // "/{api}/{version}/{className}/{method}"; a bare "/{className}/{method}" is taken too.
                int at = segments.size() == 2 ? 0 : 2;
                JSONObject answer = segments.size() < 2
                        ? Shop.obj("code", Shop.NOT_FOUND, "message", "没有这个接口: " + path)
                        : shop.answer(segments.get(at), segments.size() > at + 1 ? segments.get(at + 1) : "", env, files);
                sendJson(ex, answer);
            }
        } catch (RuntimeException e) {
            sendJson(ex, Shop.obj("code", 500, "message", "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    /** The request's JSON envelope: the raw body, else the form or multipart field "data"; file parts go to files. */
    static JSONObject envelope(String contentType, byte[] body, Map<String, Shop.Upload> files) {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        Map<String, String> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m.find()) parseMultipart(body, m.group(1), fields, files);
        } else if (text.startsWith("{")) {
            return JSON.parseObject(text);
        } else {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String data = fields.get("data");
        return data != null && data.trim().startsWith("{") ? JSON.parseObject(data) : new JSONObject();
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Shop.Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int head = indexOf(body, headEnd, start);
            int next = head < 0 ? -1 : indexOf(body, delimiter, head + headEnd.length);
            if (next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + headEnd.length, Math.max(head + headEnd.length, next - 2));
            String name = headerAttribute(headers, "name"), fileName = headerAttribute(headers, "filename");
            if (name != null && fileName != null) files.put(name, new Shop.Upload(fileName, content));
            else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerAttribute(String headers, String attribute) {
        Matcher m = Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendJson(HttpExchange ex, JSONObject answer) throws IOException {
        send(ex, "application/json; charset=utf-8", JSON.toJSONString(answer,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
