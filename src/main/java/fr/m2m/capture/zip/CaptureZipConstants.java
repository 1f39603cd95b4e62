package fr.m2m.capture.zip;

import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CaptureZipConstants {

	public static final Charset CAPTURE_ZIP_DEFAULT_CHARSET = StandardCharsets.UTF_8;

	/**
	 * Shared config with UTF-8 names. UTF-8 is also the charset that makes the factory set the
	 * UTF-8 name flag.
	 */
	public static final CaptureZipConfig zipConfig = new CaptureZipConfig(CAPTURE_ZIP_DEFAULT_CHARSET);

	/**
	 * Password of the encrypted entries of every capture archive.
	 */
	public static final char[] PASSWORD = "M2m-Capture-Archive".toCharArray();

	// Record signatures of the ZIP format
	public static final long LOCAL_FILE_HEADER_SIGNATURE = 0x04034b50L;
	public static final long DATA_DESCRIPTOR_SIGNATURE = 0x08074b50L;
	public static final long CENTRAL_DIRECTORY_SIGNATURE = 0x02014b50L;
	public static final long ZIP64_END_OF_CENTRAL_DIRECTORY_SIGNATURE = 0x06064b50L;
	public static final long ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_SIGNATURE = 0x07064b50L;
	public static final long END_OF_CENTRAL_DIRECTORY_SIGNATURE = 0x06054b50L;

	// Fixed lengths of the records
	public static final int LOCAL_FILE_HEADER_LENGTH = 30;
	public static final int CENTRAL_DIRECTORY_HEADER_LENGTH = 46;
	/**
	 * Fixed parts only. finalizeZipFile writes these 56 and 20 bytes back to back in one 76-byte
	 * buffer.
	 */
	public static final int ZIP64_END_OF_CENTRAL_DIRECTORY_LENGTH = 56;
	public static final int ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_LENGTH = 20;
	public static final int END_OF_CENTRAL_DIRECTORY_LENGTH = 22;
	/**
	 * 4 bytes of field id and size before the 7 data bytes, so 11 in all.
	 */
	public static final int AES_EXTRA_FIELD_LENGTH = 4 + CaptureAESExtraDataRecord.DATA_SIZE;

	// Extra field ids
	public static final int ZIP64_EXTRA_FIELD_ID = 0x0001;
	public static final int AES_EXTRA_FIELD_ID = 0x9901;

	// Compression methods
	public static final int COMPRESSION_STORED = 0;
	/**
	 * Method 99 marks AES data; the method of the data under the encryption is in the AES extra
	 * field.
	 */
	public static final int COMPRESSION_AES = 99;

	/**
	 * Value of a 4-byte field whose real value is in the ZIP64 extra field or end record.
	 */
	public static final long ZIP64_MAGIC = 0xFFFFFFFFL;

	private CaptureZipConstants() {
	}
}
