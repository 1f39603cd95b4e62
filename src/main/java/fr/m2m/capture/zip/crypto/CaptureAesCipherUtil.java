package fr.m2m.capture.zip.crypto;

import fr.m2m.capture.zip.CaptureZipException;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key derivation of the AE-x format: PBKDF2-HMAC-SHA1 over the password and the entry's salt gives
 * the AES key, then the MAC key, then the 2-byte password verifier.
 */
public final class CaptureAesCipherUtil {

	private static final int PASSWORD_KEY_ITERATIONS = 1000;
	public static final int PASSWORD_VERIFIER_LENGTH = 2;

	/**
	 * @param useUtf8ForPassword the password's chars are taken as UTF-8 bytes, the encoding that
	 *                           PBKDF2WithHmacSHA1 applies
	 */
	public static byte[] derivePasswordBasedKey(byte[] salt, char[] password, CaptureAesKeyStrength keyStrength, boolean useUtf8ForPassword) throws CaptureZipException {
		// One PBKDF2 output holds all three parts. For 256 bits that is 32 key + 32 MAC + 2
		// verifier = 66 bytes, requested as 528 bits.
		final int length = keyStrength.getKeyLength() + keyStrength.getMacLength() + PASSWORD_VERIFIER_LENGTH;
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			return factory.generateSecret(new PBEKeySpec(password, salt, PASSWORD_KEY_ITERATIONS, length * 8)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new CaptureZipException(e);
		}
	}

	public static byte[] derivePasswordVerifier(byte[] derivedKey, CaptureAesKeyStrength keyStrength) {
		// The verifier is the 2 bytes after the key and the MAC key: bytes 64 and 65 for 256 bits,
		// 32 and 33 for 128 bits.
		final int start = keyStrength.getKeyLength() + keyStrength.getMacLength();
		return Arrays.copyOfRange(derivedKey, start, start + PASSWORD_VERIFIER_LENGTH);
	}

	public static CaptureAESEngine getAESEngine(byte[] derivedKey, CaptureAesKeyStrength keyStrength) throws CaptureZipException {
		return new CaptureAESEngine(Arrays.copyOfRange(derivedKey, 0, keyStrength.getKeyLength()));
	}

	public static CaptureMacBasedPRF getMacBasedPRF(byte[] derivedKey, CaptureAesKeyStrength keyStrength) throws CaptureZipException {
		// The MAC key is the bytes right after the AES key: bytes 32 to 63 for 256 bits.
		final int start = keyStrength.getKeyLength();
		return new CaptureMacBasedPRF(Arrays.copyOfRange(derivedKey, start, start + keyStrength.getMacLength()));
	}

	/**
	 * Writes the counter of a block into buff: the nonce little-endian, then zeros.
	 */
	public static void prepareBuffAESIVBytes(byte[] buff, int nonce) {
		// Zeroing first clears bytes 4 to 15, so no bytes are left over from the previous block.
		Arrays.fill(buff, (byte) 0);
		// Example: nonce 258 gives the bytes 02 01 00 00, then twelve zeros.
		buff[0] = (byte) nonce;
		buff[1] = (byte) (nonce >> 8);
		buff[2] = (byte) (nonce >> 16);
		buff[3] = (byte) (nonce >> 24);
	}

	private CaptureAesCipherUtil() {
	}
}
