/*
 * Offset of the ZIP64 end record, taken from byte 8 of the locator; 0 until set.
 */
package fr.m2m.capture.zip;

public class CaptureZip64EndOfCentralDirectoryLocator {

	private long offsetZip64EndOfCentralDirectoryRecord = 0;

	public long getOffsetZip64EndOfCentralDirectoryRecord() {
		return offsetZip64EndOfCentralDirectoryRecord;
	}

	public void setOffsetZip64EndOfCentralDirectoryRecord(long offsetZip64EndOfCentralDirectoryRecord) {
		this.offsetZip64EndOfCentralDirectoryRecord = offsetZip64EndOfCentralDirectoryRecord;
	}
}
