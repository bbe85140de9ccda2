/*
 * Declares a single no-argument dispose() for implementers to provide.
 */
package com.dradator.common;

public interface IDispose {
    void dispose();
}
