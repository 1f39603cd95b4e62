/*
 * Mutable holder of the fields a ZIP entry header carries, each set separately from the raw header
 * bytes; CaptureHeaderReader fills the CaptureFileHeader subclass and decodes the flag bits into
 * encrypted and dataDescriptorExists.
 */
package fr.m2m.capture.zip;

import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;

/**
 * What the local and the central directory headers of an entry share.
 */
public abstract class CaptureAbstractFileHeader {

	private int versionNeededToExtract;
	/**
	 * Starts as two zero bytes, so a header not yet filled reports no flags set.
	 */
	private byte[] generalPurposeFlag = new byte[2];
	/**
	 * CaptureZipConstants names 0 as stored and 99 as AES.
	 */
	private int compressionMethod;
	private long lastModifiedTime;
	/**
	 * CRC and both sizes are longs so unsigned 32-bit header values stay non-negative; the reader
	 * replaces a size of 0xFFFFFFFF with the ZIP64 value when the extra field holds one.
	 */
	private long crc;
	private long compressedSize;
	private long uncompressedSize;
	/**
	 * Counts the raw name bytes, which can exceed fileName.length() when the charset encodes a
	 * character in several bytes.
	 */
	private int fileNameLength;
	private String fileName;
	private boolean encrypted;
	private CaptureAESExtraDataRecord aesExtraDataRecord;
	private boolean dataDescriptorExists;

	public int getVersionNeededToExtract() {
		return versionNeededToExtract;
	}

	public void setVersionNeededToExtract(int versionNeededToExtract) {
		this.versionNeededToExtract = versionNeededToExtract;
	}

	/**
	 * The two flag bytes, little-endian.
	 */
	public byte[] getGeneralPurposeFlag() {
		// The stored array itself is returned, so a caller's changes to it show in this header.
		return generalPurposeFlag;
	}

	public void setGeneralPurposeFlag(byte[] generalPurposeFlag) {
		this.generalPurposeFlag = generalPurposeFlag;
	}

	public int getCompressionMethod() {
		return compressionMethod;
	}

	public void setCompressionMethod(int compressionMethod) {
		this.compressionMethod = compressionMethod;
	}

	/**
	 * Modification time in MS-DOS format.
	 */
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public void setCompressedSize(long compressedSize) {
		this.compressedSize = compressedSize;
	}

	public long getUncompressedSize() {
		return uncompressedSize;
	}

	public void setUncompressedSize(long uncompressedSize) {
		this.uncompressedSize = uncompressedSize;
	}

	public int getFileNameLength() {
		return fileNameLength;
	}

	public void setFileNameLength(int fileNameLength) {
		this.fileNameLength = fileNameLength;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * The AES extra field of an encrypted entry, null otherwise.
	 */
	public CaptureAESExtraDataRecord getAesExtraDataRecord() {
		return aesExtraDataRecord;
	}

	public void setAesExtraDataRecord(CaptureAESExtraDataRecord aesExtraDataRecord) {
		this.aesExtraDataRecord = aesExtraDataRecord;
	}

	/**
	 * True when CRC and sizes follow the data in a data descriptor.
	 */
	public boolean isDataDescriptorExists() {
		return dataDescriptorExists;
	}

	public void setDataDescriptorExists(boolean dataDescriptorExists) {
		this.dataDescriptorExists = dataDescriptorExists;
	}
}
