package com.dradator.common;

/**
 * One-argument callback that returns a result to its caller.
 */
public interface ParamsResultAction<P, R> {
    R execute(P p);
}
