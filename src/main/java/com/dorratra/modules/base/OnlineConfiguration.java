package com.dorratra.modules.base;

/**
 * Addresses of the shop's web pages.
 */
public class OnlineConfiguration {
    public static String privacyPageUrl = "http://m.shop.example/default/privacy.html";
}
