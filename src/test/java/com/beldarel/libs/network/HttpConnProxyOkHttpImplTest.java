/*
 * Drives two HTTP clients against an in-process server bound to a free loopback port:
 * HttpConnProxyOkHttpImpl for GET, form, multipart and async file uploads, and the static
 * HttpConnProxy for resumed downloads, multipart posts and cancellable downloads. The server
 * echoes the method, URI, content type and body, so each test can check what was actually sent.
 * Some paths instead answer 404, a fixed body, or a body cut short. A latch shared by one handler
 * and the teardown keeps the stalled response open until the test ends, and every test gets a
 * fresh server.
 */
package com.beldarel.libs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldarel.libs.network.okhttp.HttpConnProxyOkHttpImpl;
import com.dradator.common.Action;
import com.dradator.common.RemoteResult;
import com.dradator.common.remote.ChannelObjects;
import com.dradator.common.remote.HttpConnProxy;
import com.dradator.common.remote.IFileDownloadEventsHandler;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs the okhttp proxy (which needs Android's runtime) and HttpConnProxy against a loopback echo server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpConnProxyOkHttpImplTest {
    /**
     * Recreated for each test; base holds its root URL, including the port the system chose.
     */
    private HttpServer server;
    private String base;
    /**
     * The stalled-response handler waits on this latch, and teardown counts it down so that
     * handler thread can close its exchange.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (path.equals("/short") || path.equals("/slow")) {
                    // Promises more than it sends; /slow then stalls until the test ends.
                    ex.sendResponseHeaders(200, 1000000);
                    ex.getResponseBody().write(new byte[path.equals("/slow") ? 100000 : 10]);
                    ex.getResponseBody().flush();
                    try {
                        // For the short path the wait is 0 seconds, so the exchange closes at once
                        // and the body is cut off. The slow path waits up to 20 seconds or until
                        // teardown releases the latch.
                        release.await(path.equals("/slow") ? 20 : 0, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                    ex.close();
                    return;
                }
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body has no token, which is why hasNext is checked.
                Scanner sc = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = sc.hasNext() ? sc.next() : "";
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                // The file path ignores the request and always answers with the same ten digits,
                // which the resume test relies on.
                if (path.equals("/file")) {
                    body = "0123456789";
                } else if (type != null && type.contains("boundary=")) {
                    // Counts the parts opened by the boundary that the header declares.
                    type += " parts=" + (body.split("--" + type.substring(type.indexOf("boundary=") + 9) + "\r\n", -1).length - 1);
                }
                // Other paths echo the method, URI and possibly annotated content type on the
                // first line, then the body. Example: a one-part body with boundary B contains
                // "--B\r\n" once, so it splits into two pieces and adds " parts=1".
                String echo = path.equals("/file") ? body : ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                        + type + "\n" + body;
                byte[] out = echo.getBytes("UTF-8");
                // Only the missing path gets a 404; every other echoed path gets 200 with the
                // exact body length.
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        // A cached pool lets the stalled handler keep its thread while other requests are still
        // served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Fails the test if the result carries an error; otherwise decodes the body bytes as UTF-8.
     */
    private static String text(RemoteResult<byte[]> rs) throws Exception {
        assertNull(rs.getError());
        return new String(rs.getResult(), "UTF-8");
    }

    @Test
    public void getFormAndMultipartRequestsReachTheServer() throws Exception {
        HttpConnProxyOkHttpImpl proxy = new HttpConnProxyOkHttpImpl();

        // The echo must begin with the method and the full URI, query included.
        assertTrue(text(proxy.downloadData(base + "/a?x=1")).startsWith("GET /a?x=1"));

        Map<String, String> forms = new HashMap<String, String>();
        forms.put("data", "{\"k\":1}");
        String form = text(proxy.uploadForms(base + "/f", forms));
        assertTrue(form.startsWith("POST /f application/x-www-form-urlencoded"));
        // Form values are URL-encoded, so braces, quotes and the colon arrive as percent escapes.
        assertTrue(form.endsWith("data=%7B%22k%22%3A1%7D"));

        File file = File.createTempFile("part", ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("IMAGEBYTES".getBytes("UTF-8"));
        fos.close();
        Map<String, File> files = new HashMap<String, File>();
        files.put("imgAttach1", file);
        String multi = text(proxy.uploadMultiParts(base + "/m", forms, files));
        assertTrue(multi.startsWith("POST /m multipart/form-data"));
        assertTrue(multi.contains("name=\"data\""));
        // The file part takes its name and filename from the map key, not from the temp file's
        // name.
        assertTrue(multi.contains("name=\"imgAttach1\"; filename=\"imgAttach1\""));
        // Form fields must be written before the file parts.
        assertTrue(multi.indexOf("{\"k\":1}") < multi.indexOf("IMAGEBYTES"));
    }

    @Test
    public void errorStatusIsRecordedAsError() {
        // The 404 must turn into an error result with a null body, not a thrown exception, and the
        // error's class must be exactly RuntimeException.
        RemoteResult<byte[]> rs = new HttpConnProxyOkHttpImpl().uploadString(base + "/missing", "x");
        assertTrue(rs.hasError());
        assertNull(rs.getResult());
        assertEquals(RuntimeException.class, rs.getError().getClass());
    }

    @Test
    public void errorStatusAndBrokenBodyReleaseTheConnectionAndReachTheCallback() throws Exception {
        HttpConnProxyOkHttpImpl proxy = new HttpConnProxyOkHttpImpl();
        // Empties OkHttp's shared pool so that the idle count afterwards reflects only this test's
        // connections.
        ConnectionPool.getDefault().evictAll();
        assertTrue(proxy.downloadData(base + "/missing").hasError());
        // After the 404 the connection must be back in the pool as idle, which requires the error
        // response to have been released.
        assertEquals(1, ConnectionPool.getDefault().getIdleConnectionCount());

        File file = File.createTempFile("upload", ".txt");
        // These slots are filled from callback threads; the latch waits for both before they are
        // read.
        final RemoteResult<?>[] got = new RemoteResult<?>[2];
        final CountDownLatch done = new CountDownLatch(2);
        proxy.uploadFileAsync(base + "/missing", file, new Action<RemoteResult<byte[]>>() {
            @Override
            public void execute(RemoteResult<byte[]> rs) {
                got[0] = rs;
                done.countDown();
            }
        });
        // The short path cuts the body off early, so this upload has to fail while the response is
        // being read.
        proxy.uploadFileAsync(base + "/short", file, new Action<RemoteResult<byte[]>>() {
            @Override
            public void execute(RemoteResult<byte[]> rs) {
                got[1] = rs;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(got[0].hasError());
        assertTrue(got[1].hasError());
        // Once both failing callbacks have run, the pool must still hold exactly one idle
        // connection.
        assertEquals(1, ConnectionPool.getDefault().getIdleConnectionCount());
    }

    @Test
    public void httpConnProxyResumesAFullBodyAfreshAndSendsPartsTheServerCanSplit() throws Exception {
        File target = File.createTempFile("resume", ".bin");
        // The target already holds the first five digits, but the server ignores that and sends
        // all ten.
        Files.write(target.toPath(), "01234".getBytes("UTF-8"));
        HttpConnProxy.downloadToFileContinue(base + "/file", target.getPath(), new Handler());
        // The expected content is the ten digits once, not the old prefix followed by the full
        // body, so the full response must replace what was in the file.
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), "UTF-8"));

        Map<String, String> forms = new HashMap<String, String>();
        forms.put("data", "x");
        // With no file and one form field, the server must find exactly one part opened by the
        // boundary declared in the header.
        assertTrue(new String(HttpConnProxy.uploadFileViaPost(base + "/m", null, forms), "UTF-8").contains(" parts=1"));
    }

    @Test
    public void disconnectStopsADownloadMidBody() throws Exception {
        // Filled by the download callback when it receives a non-null channel; the latch signals
        // that moment.
        final ChannelObjects[] channel = new ChannelObjects[1];
        final CountDownLatch reading = new CountDownLatch(1);
        // The download blocks on the stalled response, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpConnProxy.downloadToFile(base + "/slow", new File(System.getProperty("java.io.tmpdir"), "slow.bin").getPath(),
                        new Action<ChannelObjects>() {
                            @Override
                            public void execute(ChannelObjects c) {
                                // Null calls are ignored; only a non-null channel marks the
                                // download as under way.
                                if (c != null) {
                                    channel[0] = c;
                                    reading.countDown();
                                }
                            }
                        });
            }
        }).start();
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        // Disconnecting on a separate thread means a hang shows up as a thread still alive after
        // the join timeout, instead of blocking the test.
        Thread stopper = new Thread(new Runnable() {
            @Override
            public void run() {
                channel[0].disconnect();
            }
        });
        stopper.start();
        stopper.join(3000);
        // The disconnect must return within three seconds, even though the server is still
        // stalling the body.
        assertFalse(stopper.isAlive());
    }

    /**
     * A minimal event handler for the resume download: it allows the download, ignores progress,
     * and fails the test through an AssertionError on any interruption.
     */
    static class Handler implements IFileDownloadEventsHandler {
        private ChannelObjects channel;
        private boolean actived;

        public boolean allowDownload() { return true; }
        public void onInterrupted(Exception e) { throw new AssertionError(e); }
        public void onCompleted() { }
        public void onDownloadProgressChanged(long existedSize, long totalSize) { }
        public void onPrepared(long totalSize) { }
        public void onStart() { }
        public void onPreparing() { }
        public void setChannelObjects(ChannelObjects cobj) { channel = cobj; }
        public ChannelObjects getChannelObjects() { return channel; }
        public boolean hasActived() { return actived; }
        public void setHasActived(boolean hasActived) { actived = hasActived; }
    }
}
