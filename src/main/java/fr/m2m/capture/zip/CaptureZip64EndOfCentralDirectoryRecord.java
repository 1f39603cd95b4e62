/*
 * The ZIP64 end record's 8-byte entry counts and central directory offset, read from offsets 24,
 * 32 and 48; all 0 until set.
 */
package fr.m2m.capture.zip;

public class CaptureZip64EndOfCentralDirectoryRecord {

	/**
	 * For a ZIP64 model, getOffsetStartOfCentralDirectory and readAllHeaders use this offset
	 * rather than the one in the 32-bit end record.
	 */
	private long offsetStartCentralDirectoryWRTStartDiskNumber = 0;
	/**
	 * Held as a long, so the count is not capped at the 65535 of the end record's 2-byte field.
	 */
	private long totalNumberOfEntriesInCentralDirectory = 0;
	private long totalNumberOfEntriesInCentralDirectoryOnThisDisk = 0;

	public long getOffsetStartCentralDirectoryWRTStartDiskNumber() {
		return offsetStartCentralDirectoryWRTStartDiskNumber;
	}

	public void setOffsetStartCentralDirectoryWRTStartDiskNumber(long offsetStartCentralDirectoryWRTStartDiskNumber) {
		this.offsetStartCentralDirectoryWRTStartDiskNumber = offsetStartCentralDirectoryWRTStartDiskNumber;
	}

	public long getTotalNumberOfEntriesInCentralDirectory() {
		return totalNumberOfEntriesInCentralDirectory;
	}

	public void setTotalNumberOfEntriesInCentralDirectory(long totalNumberOfEntriesInCentralDirectory) {
		this.totalNumberOfEntriesInCentralDirectory = totalNumberOfEntriesInCentralDirectory;
	}

	public long getTotalNumberOfEntriesInCentralDirectoryOnThisDisk() {
		return totalNumberOfEntriesInCentralDirectoryOnThisDisk;
	}

	public void setTotalNumberOfEntriesInCentralDirectoryOnThisDisk(long totalNumberOfEntriesInCentralDirectoryOnThisDisk) {
		this.totalNumberOfEntriesInCentralDirectoryOnThisDisk = totalNumberOfEntriesInCentralDirectoryOnThisDisk;
	}
}
