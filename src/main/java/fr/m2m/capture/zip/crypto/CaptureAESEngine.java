package fr.m2m.capture.zip.crypto;

import fr.m2m.capture.zip.CaptureZipException;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts single AES blocks with one key, which gives the keystream of the CTR mode.
 */
public class CaptureAESEngine {

	private final Cipher cipher;

	public CaptureAESEngine(byte[] key) throws CaptureZipException {
		try {
			// One block at a time with ECB and no padding is the raw block cipher. The caller does
			// the CTR counter and the XOR.
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		} catch (GeneralSecurityException e) {
			throw new CaptureZipException(e);
		}
	}

	/**
	 * Encrypts the first block of in into the first block of out.
	 */
	public void processBlock(byte[] in, byte[] out) throws CaptureZipException {
		try {
			// in and out need at least 16 bytes; only the first 16 are read and written.
			cipher.doFinal(in, 0, CaptureAESEncrypter.AES_BLOCK_SIZE, out, 0);
		} catch (GeneralSecurityException e) {
			throw new CaptureZipException(e);
		}
	}
}
