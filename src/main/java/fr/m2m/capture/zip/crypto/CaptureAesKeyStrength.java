package fr.m2m.capture.zip.crypto;

/**
 * AES key strengths of the AE-x format, with the lengths that each one sets.
 */
public enum CaptureAesKeyStrength {

	/**
	 * Arguments are the extra field code, then the salt, AES key and MAC key lengths in bytes. The
	 * salt is half the key length.
	 */
	KEY_STRENGTH_128(1, 8, 16, 16),
	KEY_STRENGTH_192(2, 12, 24, 24),
	KEY_STRENGTH_256(3, 16, 32, 32);

	private final int rawCode;
	private final int saltLength;
	private final int keyLength;
	private final int macLength;

	CaptureAesKeyStrength(int rawCode, int saltLength, int keyLength, int macLength) {
		this.rawCode = rawCode;
		this.saltLength = saltLength;
		this.keyLength = keyLength;
		this.macLength = macLength;
	}

	/**
	 * The code of the strength in the AES extra field.
	 */
	public int getRawCode() {
		return rawCode;
	}

	public int getSaltLength() {
		return saltLength;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public int getMacLength() {
		return macLength;
	}

	/**
	 * The strength of an extra field code, or null for an unknown code.
	 */
	public static CaptureAesKeyStrength getAesKeyStrengthFromRawCode(int code) {
		// Codes other than 1 to 3 give null, which callers must check.
		for (CaptureAesKeyStrength strength : values()) {
			if (strength.rawCode == code) {
				return strength;
			}
		}
		return null;
	}
}
