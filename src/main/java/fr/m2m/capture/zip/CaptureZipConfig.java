package fr.m2m.capture.zip;

import java.nio.charset.Charset;

/**
 * How an archive is read: the charset of its entry names.
 */
public class CaptureZipConfig {

	/**
	 * Used to encode entry names; fixed once the config is built.
	 */
	private final Charset charset;

	public CaptureZipConfig(Charset charset) {
		this.charset = charset;
	}

	public Charset getCharset() {
		return charset;
	}
}
