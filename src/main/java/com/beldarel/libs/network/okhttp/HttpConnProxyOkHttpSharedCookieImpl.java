/*
 * Shares one set of cookies across every instance in the process: the static fields hold the last
 * Set-Cookie values received and the host that sent them. Each instance installs a CookieHandler
 * on its own client. Its put records those cookies, and its get adds them as a Cookie header to
 * requests for that same host, compared case-insensitively.
 */
package com.beldarel.libs.network.okhttp;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类实现cookie明文在各个请求之间共享。
 */
public class HttpConnProxyOkHttpSharedCookieImpl extends HttpConnProxyOkHttpImpl {
	private static List<String> sharedCookies;
	private static String sharedCookieHost;
	
	public HttpConnProxyOkHttpSharedCookieImpl() {
		super();
		
		CookieHandler cm = new CookieHandler() {
			@Override
			public void put(URI url, Map<String, List<String>> headers)
					throws IOException {
				if(headers.containsKey("Set-Cookie")) {
					// The new cookies replace the old ones rather than merging with them, so any
					// later Set-Cookie response, from any host, discards the earlier cookies.
					sharedCookies = headers.get("Set-Cookie");
					sharedCookieHost = url.getHost();
				}
			}

			@Override
			public Map<String, List<String>> get(URI url,
					Map<String, List<String>> headers) throws IOException {
				Map<String, List<String>> result = headers;
				
				if(sharedCookies != null && isCookieHost(url)) {
					HashMap<String, List<String>> m = new HashMap<String, List<String>>();
					// The given headers are copied first so that the map passed in stays
					// unchanged.
					m.putAll(headers);
					m.put("Cookie", sharedCookies);
					result = m;
				}
				return result;
			}};
		httpClient.setCookieHandler(cm);
	}

	private static boolean isCookieHost(URI url) {
		String host = url.getHost();
		return host != null && host.equalsIgnoreCase(sharedCookieHost);
	}
}
