package fr.m2m.capture.zip.crypto;

/**
 * The AES extra field (id 0x9901) of an encrypted entry: the AE-x version, the key strength and
 * the compression method of the data before encryption.
 */
public class CaptureAESExtraDataRecord {

	/**
	 * Length of the field's data, after its id and size.
	 */
	public static final int DATA_SIZE = 7;

	/**
	 * Two ASCII bytes, written after the version in the extra field.
	 */
	public static final String VENDOR_ID = "AE";

	private final int aesVersion;
	private final CaptureAesKeyStrength aesKeyStrength;
	private final int compressionMethod;

	/**
	 * compressionMethod is the method of the data before encryption. The factory passes 0 (stored)
	 * with version 1.
	 */
	public CaptureAESExtraDataRecord(int aesVersion, CaptureAesKeyStrength aesKeyStrength, int compressionMethod) {
		this.aesVersion = aesVersion;
		this.aesKeyStrength = aesKeyStrength;
		this.compressionMethod = compressionMethod;
	}

	public int getAesVersion() {
		return aesVersion;
	}

	public CaptureAesKeyStrength getAesKeyStrength() {
		return aesKeyStrength;
	}

	public int getCompressionMethod() {
		return compressionMethod;
	}
}
