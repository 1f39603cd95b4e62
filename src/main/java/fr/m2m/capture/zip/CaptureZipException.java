package fr.m2m.capture.zip;

import java.io.IOException;

/**
 * Error while reading or writing a capture archive.
 */
public class CaptureZipException extends IOException {

	public CaptureZipException(String message) {
		super(message);
	}

	/**
	 * Wraps a cause such as a GeneralSecurityException from the crypto classes.
	 */
	public CaptureZipException(Throwable cause) {
		super(cause);
	}
}
