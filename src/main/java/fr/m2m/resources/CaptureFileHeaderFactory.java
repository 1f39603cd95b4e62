/*
 * Builds the central directory header of a new entry from its parameters, then derives the local
 * header by copying fields from it. The CRC and sizes in the local header are therefore whatever
 * the central header holds at copy time. An encrypted entry gets the AES method and an AE-1 extra
 * field that names "stored" as the real method; a plain entry is stored. Every entry carries the
 * data-descriptor flag, and the UTF-8 name flag is set only when the name charset equals the
 * archive's default charset.
 */
package fr.m2m.resources;

import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureLocalFileHeader;
import fr.m2m.capture.zip.CaptureRawIO;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipParameters;
import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;

import java.nio.charset.Charset;
import java.time.LocalDateTime;

/**
 * Builds the headers of a new entry: stored, plain or AES-encrypted (AE-1, CRC kept), with its
 * sizes and CRC in a data descriptor after the data.
 */
public class CaptureFileHeaderFactory {

	private static final int VERSION_STORED = 20;
	private static final int VERSION_AES = 51;
	private static final int FLAG_ENCRYPTED = 0x0001;
	private static final int FLAG_DATA_DESCRIPTOR = 0x0008;
	private static final int FLAG_UTF8_NAME = 0x0800;

	/**
	 * @param charset charset of the entry name, the archive's default when null
	 */
	public CaptureFileHeader generateFileHeader(CaptureZipParameters parameters, Charset charset, CaptureRawIO rawIO) {
		final Charset nameCharset = charset == null ? CaptureZipConstants.CAPTURE_ZIP_DEFAULT_CHARSET : charset;
		final boolean encrypted = parameters.isEncryptFiles();
		final CaptureFileHeader fileHeader = new CaptureFileHeader();
		// Made-by and needed-to-extract get the same value: 51 for encrypted entries and 20 for
		// plain ones.
		fileHeader.setVersionMadeBy(encrypted ? VERSION_AES : VERSION_STORED);
		fileHeader.setVersionNeededToExtract(encrypted ? VERSION_AES : VERSION_STORED);
		int flag = FLAG_DATA_DESCRIPTOR;
		if (encrypted) {
			flag |= FLAG_ENCRYPTED;
			fileHeader.setCompressionMethod(CaptureZipConstants.COMPRESSION_AES);
			fileHeader.setAesExtraDataRecord(new CaptureAESExtraDataRecord(1, parameters.getAesKeyStrength(), CaptureZipConstants.COMPRESSION_STORED));
		} else {
			fileHeader.setCompressionMethod(CaptureZipConstants.COMPRESSION_STORED);
		}
		// Bit 11 depends on equality with the default charset, so an explicit charset equal to the
		// default also sets it.
		if (CaptureZipConstants.CAPTURE_ZIP_DEFAULT_CHARSET.equals(nameCharset)) {
			flag |= FLAG_UTF8_NAME;
		}
		final byte[] generalPurposeFlag = new byte[2];
		rawIO.writeShortLittleEndian(generalPurposeFlag, 0, flag);
		fileHeader.setGeneralPurposeFlag(generalPurposeFlag);
		fileHeader.setEncrypted(encrypted);
		fileHeader.setDataDescriptorExists(true);
		fileHeader.setLastModifiedTime(toDosTime(LocalDateTime.now()));
		fileHeader.setFileName(parameters.getFileNameInZip());
		// The length counts encoded bytes, not chars: in UTF-8, "café" is 4 chars but 5 bytes.
		fileHeader.setFileNameLength(parameters.getFileNameInZip().getBytes(nameCharset).length);
		return fileHeader;
	}

	public CaptureLocalFileHeader generateLocalFileHeader(CaptureFileHeader fileHeader) {
		final CaptureLocalFileHeader to = new CaptureLocalFileHeader();
		final CaptureFileHeader from = fileHeader;
		to.setVersionNeededToExtract(from.getVersionNeededToExtract());
		// The flag bytes are cloned, so later edits to one header's flag array do not reach the
		// other header.
		to.setGeneralPurposeFlag(from.getGeneralPurposeFlag().clone());
		to.setCompressionMethod(from.getCompressionMethod());
		to.setLastModifiedTime(from.getLastModifiedTime());
		to.setCrc(from.getCrc());
		to.setCompressedSize(from.getCompressedSize());
		to.setUncompressedSize(from.getUncompressedSize());
		to.setFileNameLength(from.getFileNameLength());
		to.setFileName(from.getFileName());
		to.setEncrypted(from.isEncrypted());
		// The AES record object is shared rather than copied; its fields are final, so sharing it
		// cannot make the two headers differ.
		to.setAesExtraDataRecord(from.getAesExtraDataRecord());
		to.setDataDescriptorExists(from.isDataDescriptorExists());
		return to;
	}

	/**
	 * MS-DOS date and time: years from 1980, month, day, hours, minutes, seconds halved.
	 */
	private static long toDosTime(LocalDateTime time) {
		// Fields are packed as follows: years from 1980 in bits 25 and up, month at 21, day at 16,
		// hour at 11, minute at 5, and seconds halved in bits 0 to 4, so an odd second rounds
		// down. The long cast keeps the year shift from turning negative once the years from 1980
		// reach 64.
		return (long) (time.getYear() - 1980) << 25 | time.getMonthValue() << 21 | time.getDayOfMonth() << 16
				| time.getHour() << 11 | time.getMinute() << 5 | time.getSecond() >> 1;
	}
}
