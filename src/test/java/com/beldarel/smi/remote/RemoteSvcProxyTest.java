/*
 * Sends requests through RemoteSvcProxy.sendAsync to an in-process HTTP server on a loopback port.
 * The server records the path, content type and body of the last request and always answers with
 * the same JSON result. Each test builds an InfoRequest and waits in send until the Recorder has
 * seen the end callback, then checks the recorded request and the order and thread of the
 * callbacks. The seen fields are written on the server's thread and read by the test only after
 * that wait.
 */
package com.beldarel.smi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;
import com.dorratra.modules.base.network.McResponseBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteSvcProxyTest {
    private HttpServer server;
    private String base;
    /**
     * Overwritten by every request; each test sends one request and reads these afterwards.
     */
    private String seenPath;
    private String seenType;
    private String seenBody;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                seenPath = ex.getRequestURI().getPath();
                seenType = ex.getRequestHeaders().getFirst("Content-Type");
                seenBody = new String(readAll(ex.getRequestBody()), "UTF-8");
                // A fixed answer with code 200 and a result whose name is tea, whatever was asked.
                byte[] answer = "{\"code\":200,\"message\":\"ok\",\"result\":{\"name\":\"tea\"}}".getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, answer.length);
                OutputStream os = ex.getResponseBody();
                os.write(answer);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void plainRequestPostsJsonAndDeliversParsedAnswerInOrder() {
        InfoRequest req = new InfoRequest(new InfoRequest.Data("goods", "get_info"));
        req.params.goods_id = "7";
        Recorder rec = send(new RemoteSvcProxy(base), req);

        // No entry has the offmain prefix, so every callback ran on the main looper, in the order
        // start, data, end.
        assertEquals(Arrays.asList("start", "data", "end"), rec.events);
        // The path comes from the class name and method given to Data: goods and get_info give
        // this path under api/v2.
        assertEquals("/api/v2/goods/get_info", seenPath);
        // A plain request goes out with a text/x-markdown content type even though its body is
        // JSON.
        assertTrue(seenType.startsWith("text/x-markdown"));
        JSONObject body = JSON.parseObject(seenBody);
        assertEquals("7", body.getJSONObject("params").getString("goods_id"));
        // The test never sets page, so the value 1 comes from MCRequestData's default.
        assertEquals(1, body.getJSONObject("params").getIntValue("page"));
        assertEquals("tea", ((JSONObject) rec.response.result).getString("name"));
    }

    @Test
    public void commonFieldsFromPrepareRequestAndUploadImagesTravelAsForm() throws Exception {
        InfoRequest req = new InfoRequest(new InfoRequest.Data("category", ""));
        req.setUploadImages(Arrays.asList("a.jpg", "b.jpg"));
        // prepareRequest is overridden to put a token on the request before it is sent.
        RemoteSvcProxy proxy = new RemoteSvcProxy(base) {
            @Override
            protected void prepareRequest(com.beldarel.smi.data.RequestBase request) {
                ((InfoRequest) request).token = "tk";
            }
        };
        send(proxy, req);

        // An empty method name leaves only the class name in the path, with no trailing slash.
        assertEquals("/api/v2/category", seenPath);
        List<String> fields = new ArrayList<String>();
        // The body is a URL-encoded form, so it is split into pairs on & and each pair is decoded.
        for (String pair : seenBody.split("&")) {
            fields.add(URLDecoder.decode(pair, "UTF-8"));
        }
        // The first field, data, holds the request as JSON, including the token set in
        // prepareRequest. The second field carries the upload images as a JSON array.
        assertEquals("tk", JSON.parseObject(fields.get(0).substring("data=".length())).getString("token"));
        assertEquals("uploadImages=[\"a.jpg\",\"b.jpg\"]", fields.get(1));
    }

    @Test
    public void attachmentsTravelAsFileParts() throws Exception {
        File img = File.createTempFile("smi", ".jpg");
        FileOutputStream fos = new FileOutputStream(img);
        fos.write("IMAGEBYTES".getBytes("UTF-8"));
        fos.close();
        InfoRequest req = new InfoRequest(new InfoRequest.Data("goods", "comment"));
        req.setImageAttach(Arrays.asList(img.getAbsolutePath()));
        // With the attachment flag set and one image path, the request goes out as multipart with
        // a single file part named imgAttach1.
        req.sa_has_attachment = true;
        send(new RemoteSvcProxy(base), req);

        assertTrue(seenType.startsWith("multipart/form-data"));
        assertTrue(seenBody.contains("name=\"data\""));
        assertTrue(seenBody.contains("\"page\":1"));
        assertTrue(seenBody.contains("name=\"imgAttach1\"; filename=\"imgAttach1\""));
        assertTrue(seenBody.contains("IMAGEBYTES"));
        // There are only as many file parts as image paths, so one path means there is no
        // imgAttach2.
        assertTrue(!seenBody.contains("imgAttach2"));
    }

    @Test
    public void unreachableServerReachesOnSessionError() throws Exception {
        // Binding port 0 and then closing the socket gives a port that is very likely unused, so
        // the connection should be refused.
        ServerSocket free = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        Recorder rec = send(new RemoteSvcProxy("http://127.0.0.1:" + port + "/"),
                new InfoRequest(new InfoRequest.Data("goods", "get_info")));

        // The failure must reach onSessionError as an IOException between start and end, still on
        // the main thread.
        assertEquals(Arrays.asList("start", "error:IOException", "end"), rec.events);
    }

    /**
     * sendAsync returns before the answer arrives, so this pumps the main looper until end is
     * recorded or ten seconds pass. It returns whatever was recorded, so a timeout shows up as a
     * failed check on the events.
     */
    private static Recorder send(RemoteSvcProxy proxy, InfoRequest req) {
        Recorder rec = new Recorder();
        proxy.sendAsync(req, InfoResponse.class, rec);
        long until = System.currentTimeMillis() + 10000;
        while (!rec.events.contains("end") && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return rec;
    }

    private static byte[] readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns 0 or less, which at end of stream is -1.
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    public static class InfoRequest extends MCRequestBase<InfoRequest.Data> {
        InfoRequest(Data data) {
            this.params = data;
        }

        public static class Data extends MCRequestData {
            public String goods_id;

            public Data(String className, String method) {
                super(className, method);
            }
        }
    }

    public static class InfoResponse extends McResponseBase<Object> {
    }

    /**
     * Records the callbacks, marking any that came off the main thread.
     */
    static class Recorder extends ChannelEventsDelegate<InfoResponse> {
        /**
         * Callback names in arrival order. Errors are reduced to their exception kind so they can
         * be compared as plain strings.
         */
        final List<String> events = new ArrayList<String>();
        InfoResponse response;

        private void record(String event) {
            // Comparing the list with bare names therefore also checks that each callback ran on
            // the main looper.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "offmain:" + event);
        }

        @Override
        public void onSessionStart() {
            record("start");
        }

        @Override
        public void onSessionError(Exception e) {
            record("error:" + (e instanceof java.io.IOException ? "IOException" : e.toString()));
        }

        @Override
        public void onDataArrive(InfoResponse response) {
            this.response = response;
            record("data");
        }

        @Override
        public void onSessionEnd() {
            record("end");
        }
    }
}
