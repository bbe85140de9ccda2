/*
 * Unchecked exception the autosql builders throw, for example when WhereSegment is asked to join a
 * plain value segment; each constructor passes straight to RuntimeException.
 */
package com.dradator.data.ormlite.autosql;

public class SdfRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SdfRuntimeException() {
		super();

	}

	public SdfRuntimeException(String message) {
		super(message);
	}

	public SdfRuntimeException(Throwable cause) {
		super(cause);
	}

	public SdfRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
