/*
 * Unchecked exception for the MVVM library; each constructor hands its message and cause straight
 * to RuntimeException, so callers need not declare it.
 */
package com.beldarel.libs.mvvm;

public class MVVMException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public MVVMException() {
    }

    public MVVMException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MVVMException(String detailMessage) {
        super(detailMessage);
    }

    public MVVMException(Throwable throwable) {
        super(throwable);
    }
}
