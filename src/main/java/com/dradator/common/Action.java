/*
 * Implementations receive their single value of type T through execute.
 */
package com.dradator.common;

/**
 * One-argument callback.
 */
public interface Action<T> {
    void execute(T arg);
}
