package com.beldarel.libs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldarel.libs.network.okhttp.HttpConnProxyOkHttpImpl;
import com.dradator.common.RemoteResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs the okhttp proxy (which needs Android's runtime) against a loopback echo server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpConnProxyOkHttpImplTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Scanner sc = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = sc.hasNext() ? sc.next() : "";
                String echo = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                        + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body;
                byte[] out = echo.getBytes("UTF-8");
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String text(RemoteResult<byte[]> rs) throws Exception {
        assertNull(rs.getError());
        return new String(rs.getResult(), "UTF-8");
    }

    @Test
    public void getFormAndMultipartRequestsReachTheServer() throws Exception {
        HttpConnProxyOkHttpImpl proxy = new HttpConnProxyOkHttpImpl();

        assertTrue(text(proxy.downloadData(base + "/a?x=1")).startsWith("GET /a?x=1"));

        Map<String, String> forms = new HashMap<String, String>();
        forms.put("data", "{\"k\":1}");
        String form = text(proxy.uploadForms(base + "/f", forms));
        assertTrue(form.startsWith("POST /f application/x-www-form-urlencoded"));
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
        assertTrue(multi.contains("name=\"imgAttach1\"; filename=\"imgAttach1\""));
        assertTrue(multi.indexOf("{\"k\":1}") < multi.indexOf("IMAGEBYTES"));
    }

    @Test
    public void errorStatusIsRecordedAsError() {
        RemoteResult<byte[]> rs = new HttpConnProxyOkHttpImpl().uploadString(base + "/missing", "x");
        assertTrue(rs.hasError());
        assertNull(rs.getResult());
        assertEquals(RuntimeException.class, rs.getError().getClass());
    }
}
