package fr.m2m.capture.zip.crypto;

import fr.m2m.capture.zip.CaptureZipException;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Encrypts the data of one entry in AES CTR mode, with a random salt, a counter from 1 and an
 * HMAC-SHA1 over the encrypted data.
 */
public class CaptureAESEncrypter {

	public static final int AES_BLOCK_SIZE = 16;
	private static final int FINAL_MAC_LENGTH = 10;

	private final byte[] saltBytes;
	private final byte[] derivedPasswordVerifier;
	private final CaptureAESEngine aesEngine;
	private final CaptureMacBasedPRF mac;
	private final byte[] iv = new byte[AES_BLOCK_SIZE];
	private final byte[] counterBlock = new byte[AES_BLOCK_SIZE];
	/**
	 * Counter of the next block. It starts at 1 and is never reset, so one encrypter serves
	 * exactly one entry.
	 */
	private int nonce = 1;

	public CaptureAESEncrypter(char[] password, CaptureAesKeyStrength keyStrength, boolean useUtf8ForPassword) throws CaptureZipException {
		this.saltBytes = new byte[keyStrength.getSaltLength()];
		// A fresh random salt per encrypter gives each entry its own key, even with the same
		// password.
		new SecureRandom().nextBytes(saltBytes);
		final byte[] derivedKey = CaptureAesCipherUtil.derivePasswordBasedKey(saltBytes, password, keyStrength, useUtf8ForPassword);
		this.derivedPasswordVerifier = CaptureAesCipherUtil.derivePasswordVerifier(derivedKey, keyStrength);
		this.aesEngine = CaptureAesCipherUtil.getAESEngine(derivedKey, keyStrength);
		this.mac = CaptureAesCipherUtil.getMacBasedPRF(derivedKey, keyStrength);
	}

	public void encryptData(byte[] buff) throws CaptureZipException {
		encryptData(buff, 0, buff.length);
	}

	/**
	 * Encrypts len bytes in place, block after block. Only the last call of an entry may end with
	 * a partial block.
	 */
	public void encryptData(byte[] buff, int start, int len) throws CaptureZipException {
		// A short block still uses up a counter, so a call that ends mid-block puts the next call
		// out of step with the keystream of the data taken as one stream.
		for (int j = start; j < start + len; j += AES_BLOCK_SIZE) {
			final int blockLength = Math.min(AES_BLOCK_SIZE, start + len - j);
			CaptureAesCipherUtil.prepareBuffAESIVBytes(iv, nonce++);
			aesEngine.processBlock(iv, counterBlock);
			for (int i = 0; i < blockLength; i++) {
				buff[j + i] = (byte) (buff[j + i] ^ counterBlock[i]);
			}
			// The MAC covers the ciphertext, so it is updated after the XOR.
			mac.update(buff, j, blockLength);
		}
	}

	/**
	 * The authentication code written after the encrypted data.
	 */
	public byte[] getFinalMac() {
		// Only the first 10 of the 20 HMAC-SHA1 bytes are kept. doFinal also resets the Mac.
		return Arrays.copyOf(mac.doFinal(), FINAL_MAC_LENGTH);
	}

	public byte[] getSaltBytes() {
		return saltBytes;
	}

	public byte[] getDerivedPasswordVerifier() {
		return derivedPasswordVerifier;
	}
}
