/*
 * Unchecked exception for a missing file, with the file name as its message and an optional cause.
 */
package com.renralia.exception;

/**
 * ファイルが無い例外
 */
public class VLFileNotFoundException extends VLRuntimeException {

	private static final long serialVersionUID = 1L;

	public VLFileNotFoundException(String fileName) {
		super(fileName, null);
	}

	public VLFileNotFoundException(Throwable cause, String fileName) {
		super(fileName, cause);
	}
}
