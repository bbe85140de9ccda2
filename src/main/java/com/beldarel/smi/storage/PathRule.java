package com.beldarel.smi.storage;

/**
 * The default root name under which the app keeps its files.
 */
public class PathRule {
    private static String defaultRoot;

    public static void configDefaultPathRule(String appName) {
        defaultRoot = appName;
    }
}
