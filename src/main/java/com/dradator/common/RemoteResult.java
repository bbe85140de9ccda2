package com.dradator.common;

/**
 * Outcome of a remote call: either a result or the error that stopped it.
 */
public class RemoteResult<T> {
    private T result;
    private Throwable error;
    /**
     * Transport object of the call (for example the HTTP response), for callers that need more
     * than the body.
     */
    public Object extraObject;

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }
}
