/*
 * Unchecked exception for a failed device read or write. VLSdCardUtil throws it for unmounted
 * storage and for write errors.
 */
package com.renralia.exception;

/**
 * 端末の入出力に失敗した例外
 */
public class VLDeviceIOException extends VLRuntimeException {

	private static final long serialVersionUID = 1L;

	public VLDeviceIOException(Throwable cause) {
		super(cause);
	}
}
