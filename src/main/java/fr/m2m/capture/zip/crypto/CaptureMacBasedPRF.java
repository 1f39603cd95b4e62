/*
 * Wraps one HmacSHA1 Mac, keyed at construction. Each update call feeds bytes in the order given,
 * and doFinal returns the 20-byte digest and resets the Mac for another run with the same key.
 */
package fr.m2m.capture.zip.crypto;

import fr.m2m.capture.zip.CaptureZipException;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 over the encrypted data of an entry.
 */
public class CaptureMacBasedPRF {

	private final Mac mac;

	public CaptureMacBasedPRF(byte[] macKey) throws CaptureZipException {
		try {
			mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(macKey, "HmacSHA1"));
		} catch (GeneralSecurityException e) {
			throw new CaptureZipException(e);
		}
	}

	public void update(byte[] buff, int start, int len) {
		mac.update(buff, start, len);
	}

	public byte[] doFinal() {
		return mac.doFinal();
	}
}
