package com.beldarel.smi.remote;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dradator.common.IDispose;
import com.dradator.common.RemoteResult;
import com.beldarel.libs.network.okhttp.HttpConnProxyOkHttpImpl;
import com.beldarel.libs.network.okhttp.HttpConnProxyOkHttpSharedCookieImpl;
import com.beldarel.smi.data.RequestBase;
import com.beldarel.smi.data.ResponseBase;
import com.beldarel.smi.remote.http.HttpParamter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests as JSON to <baseUrl><api>/<version>/<className>[/<method>] on a worker thread
 * and parses the answer into the response class. The app subclasses it to fill the common request
 * fields (prepareRequest) or to route otherwise (buildUrl).
 */
public class RemoteSvcProxy implements IDispose {
    private static final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "smi-remote");
            t.setDaemon(true);
            return t;
        }
    });

    private final String baseUrl;
    // Shared cookies, so a session cookie set for one page holds for the others.
    private final HttpConnProxyOkHttpImpl httpConnProxy = new HttpConnProxyOkHttpSharedCookieImpl();
    private final Handler dispatcher = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    /**
     * @param baseUrl ends with "/", e.g. "http://www.shop.example/"
     */
    public RemoteSvcProxy(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The delegate hears onSessionStart, then onDataArrive or onSessionError, then onSessionEnd,
     * all on the main thread; nothing once the proxy is disposed.
     */
    public <T extends ResponseBase> void sendAsync(final RequestBase request, final Class<T> responseClass,
                                                   final ChannelEventsDelegate<T> delegate) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                delegate.onSessionStart();
            }
        });
        workers.execute(new Runnable() {
            @Override
            public void run() {
                T response = null;
                Exception error = null;
                try {
                    prepareRequest(request);
                    RemoteResult<byte[]> rs = send(buildUrl(request), request);
                    if (rs.hasError()) {
                        Throwable t = rs.getError();
                        throw t instanceof Exception ? (Exception) t : new Exception(t);
                    }
                    response = JSON.parseObject(new String(rs.getResult(), "UTF-8"), responseClass);
                    if (response == null) {
                        throw new IOException("empty answer");
                    }
                } catch (Exception e) {
                    error = e;
                }
                final T data = response;
                final Exception err = error;
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (err != null) {
                                delegate.onSessionError(err);
                            } else {
                                delegate.onDataArrive(data);
                            }
                        } finally {
                            delegate.onSessionEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the worker thread before the request is serialized; the app fills the fields every
     * request carries here. Empty by default.
     */
    protected void prepareRequest(RequestBase request) {
    }

    /**
     * Reads the public fields api, version, className and method of the request's public field
     * params; an empty method adds no segment.
     */
    protected String buildUrl(RequestBase request) throws Exception {
        Object params = request.getClass().getField("params").get(request);
        Class<?> c = params.getClass();
        String url = baseUrl + c.getField("api").get(params) + "/" + c.getField("version").get(params)
                + "/" + c.getField("className").get(params);
        Object method = c.getField("method").get(params);
        return method == null || "".equals(method) ? url : url + "/" + method;
    }

    /**
     * The JSON alone as the body when no @HttpParamter field is set; else a form (multipart with
     * the String fields as file paths when sa_has_attachment is true) whose field "data" holds
     * the JSON.
     */
    private RemoteResult<byte[]> send(String url, RequestBase request) throws IllegalAccessException {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        boolean hasAttachment = false;
        for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ("sa_has_attachment".equals(f.getName())) {
                    f.setAccessible(true);
                    hasAttachment = Boolean.TRUE.equals(f.get(request));
                } else if (f.isAnnotationPresent(HttpParamter.class)) {
                    f.setAccessible(true);
                    if (f.get(request) != null) {
                        params.put(f.getName(), f.get(request));
                    }
                }
            }
        }
        String json = JSON.toJSONString(request);
        if (params.isEmpty()) {
            return httpConnProxy.uploadString(url, json);
        }
        Map<String, String> forms = new LinkedHashMap<String, String>();
        Map<String, File> files = new LinkedHashMap<String, File>();
        forms.put("data", json);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            if (hasAttachment && v instanceof String) {
                files.put(e.getKey(), new File((String) v));
            } else {
                forms.put(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        }
        return hasAttachment ? httpConnProxy.uploadMultiParts(url, forms, files) : httpConnProxy.uploadForms(url, forms);
    }

    private void dispatch(final Runnable r) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    /**
     * Drops the callbacks still to come; requests under way still finish. May run twice.
     */
    @Override
    public void dispose() {
        disposed = true;
        httpConnProxy.dispose();
    }
}
