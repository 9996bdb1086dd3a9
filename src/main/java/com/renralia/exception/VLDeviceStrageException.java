/*
 * Unchecked exception marking a storage failure on the device; it carries only the cause.
 */
package com.renralia.exception;

/**
 * 端末のストレージ異常の例外
 */
public class VLDeviceStrageException extends VLRuntimeException {

	private static final long serialVersionUID = 1L;

	public VLDeviceStrageException(Throwable cause) {
		super(cause);
	}
}
