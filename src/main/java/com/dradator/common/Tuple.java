package com.dradator.common;

import java.io.Serializable;

/**
 * Immutable pair; Serializable so that it can travel inside page parameters.
 */
public class Tuple<A, B> implements Serializable {
    private final A arg1;
    private final B arg2;

    public Tuple(A arg1, B arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public A getArg1() {
        return arg1;
    }

    public B getArg2() {
        return arg2;
    }
}
