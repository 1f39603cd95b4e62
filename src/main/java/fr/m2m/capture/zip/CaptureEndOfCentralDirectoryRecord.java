/*
 * Entry counts and central directory offset from the end record, all 0 until CaptureHeaderReader
 * reads them from offsets 8, 10 and 16 of the record.
 */
package fr.m2m.capture.zip;

public class CaptureEndOfCentralDirectoryRecord {

	/**
	 * When a ZIP64 locator precedes the end record, the reader uses the ZIP64 record's offset and
	 * count instead of these.
	 */
	private long offsetOfStartOfCentralDirectory = 0;
	private int totalNumberOfEntriesInCentralDirectory = 0;
	private int totalNumberOfEntriesInCentralDirectoryOnThisDisk = 0;

	public long getOffsetOfStartOfCentralDirectory() {
		return offsetOfStartOfCentralDirectory;
	}

	public void setOffsetOfStartOfCentralDirectory(long offsetOfStartOfCentralDirectory) {
		this.offsetOfStartOfCentralDirectory = offsetOfStartOfCentralDirectory;
	}

	public int getTotalNumberOfEntriesInCentralDirectory() {
		return totalNumberOfEntriesInCentralDirectory;
	}

	public void setTotalNumberOfEntriesInCentralDirectory(int totalNumberOfEntriesInCentralDirectory) {
		this.totalNumberOfEntriesInCentralDirectory = totalNumberOfEntriesInCentralDirectory;
	}

	public int getTotalNumberOfEntriesInCentralDirectoryOnThisDisk() {
		return totalNumberOfEntriesInCentralDirectoryOnThisDisk;
	}

	public void setTotalNumberOfEntriesInCentralDirectoryOnThisDisk(int totalNumberOfEntriesInCentralDirectoryOnThisDisk) {
		this.totalNumberOfEntriesInCentralDirectoryOnThisDisk = totalNumberOfEntriesInCentralDirectoryOnThisDisk;
	}
}
