/*
 * Serializes a CaptureZipModel in ZIP byte layout, building each header in a byte array and
 * writing it whole at the channel's current position. For each entry the sequence is the local
 * header, then its data (written by other code), then the data descriptor. After all entries,
 * finalizeZipFile writes the central directory from the model's file headers, then the end
 * records, and cuts the channel there. The central headers must already hold their final CRC,
 * sizes, offsets and ZIP64 values when finalizing starts.
 */
package fr.m2m.resources;

import fr.m2m.capture.zip.CaptureAbstractFileHeader;
import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureLocalFileHeader;
import fr.m2m.capture.zip.CaptureRawIO;
import fr.m2m.capture.zip.CaptureZip64ExtendedInfo;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipModel;
import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the headers of an archive at the channel's position.
 */
public class CaptureHeaderWriter {

	/**
	 * Signature, CRC and the two sizes, 4 bytes each.
	 */
	private static final int DATA_DESCRIPTOR_LENGTH = 16;
	/**
	 * Written as both made-by and needed-to-extract in the ZIP64 end record.
	 */
	private static final int VERSION_ZIP64 = 45;

	private final CaptureRawIO rawIO = new CaptureRawIO();

	/**
	 * Writes the local header; its only extra field is the AES one of an encrypted entry, so the
	 * data follows at 30 + name length (+ 11 when encrypted).
	 */
	public void writeLocalFileHeader(CaptureZipModel zipModel, CaptureLocalFileHeader localFileHeader, SeekableByteChannel channel, Charset charset) throws IOException {
		// The name length field at offset 26 comes from this array, so it always matches the bytes
		// copied, whatever name length the header object stores.
		final byte[] fileName = localFileHeader.getFileName().getBytes(charset);
		final int extraFieldLength = localFileHeader.getAesExtraDataRecord() == null ? 0 : CaptureZipConstants.AES_EXTRA_FIELD_LENGTH;
		// For a 5-byte name on an encrypted entry, the array is 30 + 5 + 11 = 46 bytes.
		final byte[] buff = new byte[CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH + fileName.length + extraFieldLength];
		rawIO.writeIntLittleEndian(buff, 0, CaptureZipConstants.LOCAL_FILE_HEADER_SIGNATURE);
		rawIO.writeShortLittleEndian(buff, 4, localFileHeader.getVersionNeededToExtract());
		// CRC and sizes are 0: they are known only after the data, in the data descriptor
		writeEntryFields(buff, 6, localFileHeader, 0, 0, false);
		rawIO.writeShortLittleEndian(buff, 26, fileName.length);
		rawIO.writeShortLittleEndian(buff, 28, extraFieldLength);
		System.arraycopy(fileName, 0, buff, CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH, fileName.length);
		// Writes nothing for a plain entry, which matches the extra field length of 0 set above.
		writeAesExtraField(buff, CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH + fileName.length, localFileHeader.getAesExtraDataRecord());
		write(channel, buff);
	}

	/**
	 * Writes the data descriptor that follows the data: CRC, compressed and uncompressed sizes.
	 */
	public void writeExtendedLocalHeader(CaptureLocalFileHeader localFileHeader, SeekableByteChannel channel) throws IOException {
		final byte[] buff = new byte[DATA_DESCRIPTOR_LENGTH];
		rawIO.writeIntLittleEndian(buff, 0, CaptureZipConstants.DATA_DESCRIPTOR_SIGNATURE);
		// These values are read from the local header, so the caller must set the CRC and sizes on
		// it after the data is written and before this call.
		rawIO.writeIntLittleEndian(buff, 4, localFileHeader.getCrc());
		rawIO.writeIntLittleEndian(buff, 8, localFileHeader.getCompressedSize());
		rawIO.writeIntLittleEndian(buff, 12, localFileHeader.getUncompressedSize());
		write(channel, buff);
	}

	/**
	 * Writes, from the channel's position, the central directory, the ZIP64 end record and locator
	 * of a ZIP64 model, and the end record; the archive ends there. The model's offsets are set to
	 * what was written.
	 */
	public void finalizeZipFile(CaptureZipModel zipModel, SeekableByteChannel channel, Charset charset) throws IOException {
		// The central directory starts where the channel stands now, so the channel must be
		// positioned just past the last entry's data descriptor.
		final long offsetOfCentralDirectory = channel.position();
		final List<CaptureFileHeader> fileHeaders = zipModel.getCentralDirectory().getFileHeaders();
		for (CaptureFileHeader fileHeader : fileHeaders) {
			writeFileHeader(fileHeader, channel, charset);
		}
		// Measured from channel positions, so the size includes each header's variable-length name
		// and extra fields.
		final long sizeOfCentralDirectory = channel.position() - offsetOfCentralDirectory;
		final int numberOfEntries = fileHeaders.size();
		zipModel.getEndOfCentralDirectoryRecord().setOffsetOfStartOfCentralDirectory(offsetOfCentralDirectory);

		if (zipModel.isZip64Format()) {
			// The ZIP64 record starts right after the central directory, and the locator follows
			// it in the same buffer.
			final long offsetOfZip64Record = channel.position();
			zipModel.getZip64EndOfCentralDirectoryRecord().setOffsetStartCentralDirectoryWRTStartDiskNumber(offsetOfCentralDirectory);
			zipModel.getZip64EndOfCentralDirectoryLocator().setOffsetZip64EndOfCentralDirectoryRecord(offsetOfZip64Record);
			final byte[] buff = new byte[CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LENGTH + CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_LENGTH];
			rawIO.writeIntLittleEndian(buff, 0, CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_SIGNATURE);
			// The size field counts the record minus its first 12 bytes, which are the signature
			// and this 8-byte field.
			rawIO.writeLongLittleEndian(buff, 4, CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LENGTH - 12);
			rawIO.writeShortLittleEndian(buff, 12, VERSION_ZIP64);
			rawIO.writeShortLittleEndian(buff, 14, VERSION_ZIP64);
			// Bytes 16 to 23 are the two disk numbers; they stay 0 from array creation.
			rawIO.writeLongLittleEndian(buff, 24, numberOfEntries);
			rawIO.writeLongLittleEndian(buff, 32, numberOfEntries);
			rawIO.writeLongLittleEndian(buff, 40, sizeOfCentralDirectory);
			rawIO.writeLongLittleEndian(buff, 48, offsetOfCentralDirectory);
			final int locator = CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LENGTH;
			rawIO.writeIntLittleEndian(buff, locator, CaptureZipConstants.ZIP64_END_OF_CENTRAL_DIRECTORY_LOCATOR_SIGNATURE);
			rawIO.writeLongLittleEndian(buff, locator + 8, offsetOfZip64Record);
			// The locator's disk number of the ZIP64 record stays 0, and the total number of disks
			// is 1.
			rawIO.writeIntLittleEndian(buff, locator + 16, 1);
			write(channel, buff);
		}

		final byte[] buff = new byte[CaptureZipConstants.END_OF_CENTRAL_DIRECTORY_LENGTH];
		rawIO.writeIntLittleEndian(buff, 0, CaptureZipConstants.END_OF_CENTRAL_DIRECTORY_SIGNATURE);
		// Values that do not fit are capped at their all-ones marker, leaving the real value to
		// the ZIP64 record. For example, 70000 entries are written here as 0xFFFF.
		rawIO.writeShortLittleEndian(buff, 8, Math.min(numberOfEntries, 0xFFFF));
		rawIO.writeShortLittleEndian(buff, 10, Math.min(numberOfEntries, 0xFFFF));
		rawIO.writeIntLittleEndian(buff, 12, Math.min(sizeOfCentralDirectory, CaptureZipConstants.ZIP64_MAGIC));
		rawIO.writeIntLittleEndian(buff, 16, Math.min(offsetOfCentralDirectory, CaptureZipConstants.ZIP64_MAGIC));
		write(channel, buff);
		// Drops any bytes past the end record left over from older, longer content, so a reader
		// searching backward from the file end finds this end record.
		channel.truncate(channel.position());
	}

	private void writeFileHeader(CaptureFileHeader fileHeader, SeekableByteChannel channel, Charset charset) throws IOException {
		final byte[] fileName = fileHeader.getFileName().getBytes(charset);
		final CaptureZip64ExtendedInfo zip64 = fileHeader.getZip64ExtendedInfo();
		// A value of -1 means that value is absent from the ZIP64 field. Present values keep the
		// order uncompressed, compressed, offset; for example, if only the offset is present, the
		// field is 4 + 8 = 12 bytes.
		final long[] zip64Values = zip64 == null ? new long[0] : new long[] { zip64.getUncompressedSize(), zip64.getCompressedSize(), zip64.getOffsetLocalHeader() };
		int zip64DataSize = 0;
		for (long value : zip64Values) {
			zip64DataSize += value == -1 ? 0 : 8;
		}
		// The field length is the 4-byte id and size plus 8 bytes per present value, or 0 when
		// there is no ZIP64 info.
		final int zip64FieldLength = zip64 == null ? 0 : 4 + zip64DataSize;
		final int aesFieldLength = fileHeader.getAesExtraDataRecord() == null ? 0 : CaptureZipConstants.AES_EXTRA_FIELD_LENGTH;
		final byte[] buff = new byte[CaptureZipConstants.CENTRAL_DIRECTORY_HEADER_LENGTH + fileName.length + zip64FieldLength + aesFieldLength];

		rawIO.writeIntLittleEndian(buff, 0, CaptureZipConstants.CENTRAL_DIRECTORY_SIGNATURE);
		rawIO.writeShortLittleEndian(buff, 4, fileHeader.getVersionMadeBy());
		rawIO.writeShortLittleEndian(buff, 6, fileHeader.getVersionNeededToExtract());
		// A value held by the ZIP64 field is 0xFFFFFFFF in the header
		writeEntryFields(buff, 8, fileHeader,
				zip64 != null && zip64.getCompressedSize() != -1 ? CaptureZipConstants.ZIP64_MAGIC : fileHeader.getCompressedSize(),
				zip64 != null && zip64.getUncompressedSize() != -1 ? CaptureZipConstants.ZIP64_MAGIC : fileHeader.getUncompressedSize(), true);
		rawIO.writeShortLittleEndian(buff, 28, fileName.length);
		// The extra length covers both fields, which are written below in the same order: ZIP64
		// first, then AES.
		rawIO.writeShortLittleEndian(buff, 30, zip64FieldLength + aesFieldLength);
		rawIO.writeIntLittleEndian(buff, 42, zip64 != null && zip64.getOffsetLocalHeader() != -1 ? CaptureZipConstants.ZIP64_MAGIC : fileHeader.getOffsetLocalHeader());
		// pos walks through the name, the ZIP64 field and the AES field in the order their lengths
		// were summed, so it ends exactly at buff.length.
		int pos = CaptureZipConstants.CENTRAL_DIRECTORY_HEADER_LENGTH;
		System.arraycopy(fileName, 0, buff, pos, fileName.length);
		pos += fileName.length;
		if (zip64 != null) {
			rawIO.writeShortLittleEndian(buff, pos, CaptureZipConstants.ZIP64_EXTRA_FIELD_ID);
			rawIO.writeShortLittleEndian(buff, pos + 2, zip64DataSize);
			pos += 4;
			for (long value : zip64Values) {
				if (value != -1) {
					rawIO.writeLongLittleEndian(buff, pos, value);
					pos += 8;
				}
			}
		}
		writeAesExtraField(buff, pos, fileHeader.getAesExtraDataRecord());
		write(channel, buff);
	}

	/**
	 * Writes flag, compression method, time, CRC and the two sizes, the fields that local and
	 * central headers share in this order.
	 */
	private void writeEntryFields(byte[] buff, int pos, CaptureAbstractFileHeader header, long compressedSize, long uncompressedSize, boolean withCrc) {
		System.arraycopy(header.getGeneralPurposeFlag(), 0, buff, pos, 2);
		rawIO.writeShortLittleEndian(buff, pos + 2, header.getCompressionMethod());
		rawIO.writeIntLittleEndian(buff, pos + 4, header.getLastModifiedTime());
		// Local headers pass false and get 0 here, because their CRC is known only after the data
		// is written.
		rawIO.writeIntLittleEndian(buff, pos + 8, withCrc ? header.getCrc() : 0);
		rawIO.writeIntLittleEndian(buff, pos + 12, compressedSize);
		rawIO.writeIntLittleEndian(buff, pos + 16, uncompressedSize);
	}

	private void writeAesExtraField(byte[] buff, int pos, CaptureAESExtraDataRecord aesExtraDataRecord) {
		if (aesExtraDataRecord == null) {
			return;
		}
		rawIO.writeShortLittleEndian(buff, pos, CaptureZipConstants.AES_EXTRA_FIELD_ID);
		// The field is the id and size (4 bytes) plus 7 data bytes: version, "AE", strength code
		// and method, 11 bytes in all.
		rawIO.writeShortLittleEndian(buff, pos + 2, CaptureAESExtraDataRecord.DATA_SIZE);
		rawIO.writeShortLittleEndian(buff, pos + 4, aesExtraDataRecord.getAesVersion());
		System.arraycopy(CaptureAESExtraDataRecord.VENDOR_ID.getBytes(StandardCharsets.US_ASCII), 0, buff, pos + 6, 2);
		buff[pos + 8] = (byte) aesExtraDataRecord.getAesKeyStrength().getRawCode();
		rawIO.writeShortLittleEndian(buff, pos + 9, aesExtraDataRecord.getCompressionMethod());
	}

	private static void write(SeekableByteChannel channel, byte[] buff) throws IOException {
		final ByteBuffer buffer = ByteBuffer.wrap(buff);
		// A single channel write may take fewer bytes than remain, so the loop continues until the
		// buffer is drained.
		while (buffer.hasRemaining()) {
			channel.write(buffer);
		}
	}
}
