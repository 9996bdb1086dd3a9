/*
 * Base unchecked exception of the app. The device and file exceptions extend it, and VLJSONObject
 * wraps its JSON errors in it, so one catch covers them all.
 */
package com.renralia.exception;

/**
 * アプリの実行時例外
 */
public class VLRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public VLRuntimeException() {
		super();
	}

	public VLRuntimeException(Throwable cause) {
		super(cause);
	}

	public VLRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
