/*
 * Holds the two error tip ids that SMInitializer.initialize fills in.
 */
package com.beldarel.smi;

public class LauguageContract {
    public static int tip_error_network;
    public static int tip_error_remotebiz;
}
