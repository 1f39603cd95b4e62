/*
 * Finds the end-of-central-directory record by scanning backwards and reads its counts and offset.
 * When a ZIP64 locator sits just before that record, it takes the values from the ZIP64 end record
 * instead. It then reads the central directory headers one after another, starting at that offset.
 * Each header's fixed part, name and extra field are decoded, AES and ZIP64 records are applied to
 * the header, and the comment is skipped. Every multi-byte field is read little-endian through
 * CaptureRawIO.
 */
package fr.m2m.capture.zip;

import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;
import fr.m2m.capture.zip.crypto.CaptureAesKeyStrength;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the end records and the central directory of an archive into a CaptureZipModel.
 */
public class CaptureHeaderReader {

	/**
	 * The comment after the end record has a 2-byte length, so the record starts at most this many
	 * bytes before the last place it could fit.
	 */
	private static final int MAX_COMMENT_LENGTH = 0xFFFF;

	private final CaptureRawIO rawIO = new CaptureRawIO();

	public CaptureZipModel readAllHeaders(RandomAccessFile zipFile, CaptureZipConfig config) throws IOException {
		final CaptureZipModel zipModel = new CaptureZipModel();
		final long endOfCentralDirectoryOffset = findEndOfCentralDirectory(zipFile);
		final byte[] eocd = read(zipFile, endOfCentralDirectoryOffset, CaptureZipConstants.END_OF_CENTRAL_DIRECTORY_LENGTH);
		final CaptureEndOfCentralDirectoryRecord endOfCentralDirectoryRecord = zipModel.getEndOfCentralDirectoryRecord();
		// End record layout: 2-byte entry counts at 8 (this disk) and 10 (total), and the 4-byte
		// central directory offset at 16.
		endOfCentralDirectoryRecord.setTotalNumberOfEntriesInCentralDirectoryOnThisDisk(rawIO.readShortLittleEndian(eocd, 8));
		endOfCentralDirectoryRecord.setTotalNumberOfEntriesInCentralDirectory(rawIO.readShortLittleEndian(eocd, 10));
		endOfCentralDirectoryRecord.setOffsetOfStartOfCentralDirectory(rawIO.readIntLittleEndian(eocd, 16));

		long offsetOfCentralDirectory = endOfCentralDirectoryRecord.getOffsetOfStartOfCentralDirectory();
		long numberOfEntries = endOfCentralDirectoryRecord.getTotalNumberOfEntriesInCentralDirectory();
		// The 20-byte locator would sit directly before the end record; when the end record starts
		// less than 20 bytes into the file, the check skips the lookup.
		final long locatorOffset = endOfCentralDirectoryOffset - CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_LENGTH;
		if (locatorOffset >= 0) {
			final byte[] locator = read(zipFile, locatorOffset, CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_LENGTH);
			if (rawIO.readIntLittleEndian(locator, 0) == CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_SIGNATURE) {
				zipModel.setZip64Format(true);
				final long zip64RecordOffset = rawIO.readLongLittleEndian(locator, 8);
				zipModel.getZip64EndOfCentralDirectoryLocator().setOffsetZip64EndOfCentralDirectoryRecord(zip64RecordOffset);
				final byte[] zip64Record = read(zipFile, zip64RecordOffset, CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LENGTH);
				if (rawIO.readIntLittleEndian(zip64Record, 0) != CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_SIGNATURE) {
					throw new CaptureZipException("Invalid zip64 end of central directory record");
				}
				final CaptureZip64EndOfCentralDirectoryRecord zip64EndOfCentralDirectoryRecord = zipModel.getZip64EndOfCentralDirectoryRecord();
				// ZIP64 end record layout: 8-byte entries on this disk at 24, total entries at 32
				// and central directory offset at 48.
				zip64EndOfCentralDirectoryRecord.setTotalNumberOfEntriesInCentralDirectoryOnThisDisk(rawIO.readLongLittleEndian(zip64Record, 24));
				zip64EndOfCentralDirectoryRecord.setTotalNumberOfEntriesInCentralDirectory(rawIO.readLongLittleEndian(zip64Record, 32));
				zip64EndOfCentralDirectoryRecord.setOffsetStartCentralDirectoryWRTStartDiskNumber(rawIO.readLongLittleEndian(zip64Record, 48));
				offsetOfCentralDirectory = zip64EndOfCentralDirectoryRecord.getOffsetStartCentralDirectoryWRTStartDiskNumber();
				numberOfEntries = zip64EndOfCentralDirectoryRecord.getTotalNumberOfEntriesInCentralDirectory();
			}
		}

		// The reads above moved the file pointer, so it is set again here; each readFileHeader
		// leaves it at the next header, and zero entries give an empty list.
		zipFile.seek(offsetOfCentralDirectory);
		for (long i = 0; i < numberOfEntries; i++) {
			zipModel.getCentralDirectory().getFileHeaders().add(readFileHeader(zipFile, config));
		}
		return zipModel;
	}

	/**
	 * The central directory starts where the ZIP64 end record says for a ZIP64 archive, else where
	 * the end record says.
	 */
	public static long getOffsetStartOfCentralDirectory(CaptureZipModel zipModel) {
		if (zipModel.isZip64Format()) {
			return zipModel.getZip64EndOfCentralDirectoryRecord().getOffsetStartCentralDirectoryWRTStartDiskNumber();
		}
		return zipModel.getEndOfCentralDirectoryRecord().getOffsetOfStartOfCentralDirectory();
	}

	/**
	 * The end record is the last record of the archive, followed only by its comment: its
	 * signature is sought backwards from the end.
	 */
	private long findEndOfCentralDirectory(RandomAccessFile zipFile) throws IOException {
		// Example: a 100-byte file gives last = 78, and the scan runs down to 0 because 78 − 65535
		// is negative; a file under 22 bytes gives a negative last, so no position is tried and
		// the exception follows.
		final long last = zipFile.length() - CaptureZipConstants.END_OF_CENTRAL_DIRECTORY_LENGTH;
		final long first = Math.max(0, last - MAX_COMMENT_LENGTH);
		for (long pos = last; pos >= first; pos--) {
			zipFile.seek(pos);
			// readInt is big-endian, so reverseBytes yields the little-endian value that the
			// signature constant holds.
			if (Integer.reverseBytes(zipFile.readInt()) == (int) CaptureZipConstants.END_OF_CENTRAL_DIRECTORY_SIGNATURE) {
				return pos;
			}
		}
		throw new CaptureZipException("Zip headers not found, probably not a zip file");
	}

	private CaptureFileHeader readFileHeader(RandomAccessFile zipFile, CaptureZipConfig config) throws IOException {
		final byte[] buff = new byte[CaptureZipConstants.CENTRAL_DIRECTORY_HEADER_LENGTH];
		zipFile.readFully(buff);
		if (rawIO.readIntLittleEndian(buff, 0) != CaptureZipConstants.CENTRAL_DIRECTORY_SIGNATURE) {
			throw new CaptureZipException("Invalid central directory header signature");
		}
		final CaptureFileHeader fileHeader = new CaptureFileHeader();
		fileHeader.setVersionMadeBy(rawIO.readShortLittleEndian(buff, 4));
		fileHeader.setVersionNeededToExtract(rawIO.readShortLittleEndian(buff, 6));
		fileHeader.setGeneralPurposeFlag(new byte[] { buff[8], buff[9] });
		// Bit 0 of the low flag byte marks encryption; bit 3 marks a data descriptor.
		fileHeader.setEncrypted((buff[8] & 0x01) != 0);
		fileHeader.setDataDescriptorExists((buff[8] & 0x08) != 0);
		fileHeader.setCompressionMethod(rawIO.readShortLittleEndian(buff, 10));
		fileHeader.setLastModifiedTime(rawIO.readIntLittleEndian(buff, 12));
		fileHeader.setCrc(rawIO.readIntLittleEndian(buff, 16));
		fileHeader.setCompressedSize(rawIO.readIntLittleEndian(buff, 20));
		fileHeader.setUncompressedSize(rawIO.readIntLittleEndian(buff, 24));
		final int fileNameLength = rawIO.readShortLittleEndian(buff, 28);
		final int extraFieldLength = rawIO.readShortLittleEndian(buff, 30);
		final int fileCommentLength = rawIO.readShortLittleEndian(buff, 32);
		fileHeader.setOffsetLocalHeader(rawIO.readIntLittleEndian(buff, 42));

		final byte[] fileName = new byte[fileNameLength];
		zipFile.readFully(fileName);
		fileHeader.setFileNameLength(fileNameLength);
		fileHeader.setFileName(new String(fileName, config.getCharset()));

		final byte[] extraField = new byte[extraFieldLength];
		zipFile.readFully(extraField);
		// The name and sizes are set first because an AES error message includes the name and
		// readZip64ExtendedInfo compares the sizes and offset with ZIP64_MAGIC.
		readExtraField(extraField, fileHeader);
		zipFile.skipBytes(fileCommentLength);
		return fileHeader;
	}

	/**
	 * Reads the AES and the ZIP64 records of an extra field; the others are skipped.
	 */
	private void readExtraField(byte[] extraField, CaptureFileHeader fileHeader) throws CaptureZipException {
		int pos = 0;
		// Each record is a 2-byte id, a 2-byte size and then size bytes of data; records with
		// other ids are passed over by their size alone.
		while (pos + 4 <= extraField.length) {
			final int id = rawIO.readShortLittleEndian(extraField, pos);
			final int size = rawIO.readShortLittleEndian(extraField, pos + 2);
			final int data = pos + 4;
			if (id == CaptureZipConstants.AES_EXTRA_FIELD_ID) {
				// Within the AES data, a 2-byte value sits at 0, the key strength byte at 4 and a
				// 2-byte value at 5; an unknown strength code gives null.
				final CaptureAesKeyStrength keyStrength = CaptureAesKeyStrength.getAesKeyStrengthFromRawCode(extraField[data + 4]);
				if (keyStrength == null) {
					throw new CaptureZipException("Invalid AES key strength in " + fileHeader.getFileName());
				}
				fileHeader.setAesExtraDataRecord(new CaptureAESExtraDataRecord(rawIO.readShortLittleEndian(extraField, data), keyStrength, rawIO.readShortLittleEndian(extraField, data + 5)));
			} else if (id == CaptureZipConstants.ZIP64_EXTRA_FIELD_ID) {
				fileHeader.setZip64ExtendedInfo(readZip64ExtendedInfo(extraField, data, fileHeader));
			}
			// Example: a record starting at 0 with size 7 puts the next one at 11.
			pos = data + size;
		}
	}

	/**
	 * The ZIP64 field holds, in this order, each of the uncompressed size, the compressed size and
	 * the local header offset whose 4-byte field in the header is 0xFFFFFFFF.
	 */
	private CaptureZip64ExtendedInfo readZip64ExtendedInfo(byte[] extraField, int pos, CaptureFileHeader fileHeader) {
		final CaptureZip64ExtendedInfo info = new CaptureZip64ExtendedInfo();
		// Only fields marked 0xFFFFFFFF are present, so pos grows by 8 only for those read;
		// example: with only the compressed size and offset marked, these are read at pos and pos
		// + 8.
		if (fileHeader.getUncompressedSize() == CaptureZipConstants.ZIP64_MAGIC) {
			info.setUncompressedSize(rawIO.readLongLittleEndian(extraField, pos));
			fileHeader.setUncompressedSize(info.getUncompressedSize());
			pos += 8;
		}
		if (fileHeader.getCompressedSize() == CaptureZipConstants.ZIP64_MAGIC) {
			info.setCompressedSize(rawIO.readLongLittleEndian(extraField, pos));
			fileHeader.setCompressedSize(info.getCompressedSize());
			pos += 8;
		}
		if (fileHeader.getOffsetLocalHeader() == CaptureZipConstants.ZIP64_MAGIC) {
			info.setOffsetLocalHeader(rawIO.readLongLittleEndian(extraField, pos));
			fileHeader.setOffsetLocalHeader(info.getOffsetLocalHeader());
		}
		return info;
	}

	private static byte[] read(RandomAccessFile zipFile, long pos, int length) throws IOException {
		final byte[] buff = new byte[length];
		zipFile.seek(pos);
		zipFile.readFully(buff);
		return buff;
	}
}
