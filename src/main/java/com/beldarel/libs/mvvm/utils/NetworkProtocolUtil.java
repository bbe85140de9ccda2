package com.beldarel.libs.mvvm.utils;

public class NetworkProtocolUtil {
    /**
     * True for http:// and https:// addresses; anything else is taken as a local resource.
     */
    public static boolean isNetworkResource(String uri) {
        return uri != null
                && (uri.regionMatches(true, 0, "http://", 0, 7)
                || uri.regionMatches(true, 0, "https://", 0, 8));
    }
}
