/*
 * Holds the headers of one archive in sub-objects that are created once and changed in place
 * through their own setters: the central directory, the local headers, the end record, and the
 * ZIP64 end record and locator. Only the file and the ZIP64 flag can be replaced. A writer such as
 * CaptureHeaderWriter reads the file headers from this model and stores the offsets it computes
 * back into the same end-record objects.
 */
package fr.m2m.capture.zip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The headers of an archive. A new model is the one of an empty archive: no entry, and the
 * central directory at offset 0.
 */
public class CaptureZipModel {

	private File zipFile;
	private final CaptureCentralDirectory centralDirectory = new CaptureCentralDirectory();
	private final List<CaptureLocalFileHeader> localFileHeaders = new ArrayList<>();
	private final CaptureEndOfCentralDirectoryRecord endOfCentralDirectoryRecord = new CaptureEndOfCentralDirectoryRecord();
	/**
	 * When true, finalizing writes the ZIP64 end record and locator before the ordinary end
	 * record. The two ZIP64 objects exist and are updated either way.
	 */
	private boolean zip64Format = false;
	private final CaptureZip64EndOfCentralDirectoryRecord zip64EndOfCentralDirectoryRecord = new CaptureZip64EndOfCentralDirectoryRecord();
	private final CaptureZip64EndOfCentralDirectoryLocator zip64EndOfCentralDirectoryLocator = new CaptureZip64EndOfCentralDirectoryLocator();

	public File getZipFile() {
		return zipFile;
	}

	public void setZipFile(File zipFile) {
		this.zipFile = zipFile;
	}

	public CaptureCentralDirectory getCentralDirectory() {
		return centralDirectory;
	}

	public List<CaptureLocalFileHeader> getLocalFileHeaders() {
		return localFileHeaders;
	}

	public CaptureEndOfCentralDirectoryRecord getEndOfCentralDirectoryRecord() {
		return endOfCentralDirectoryRecord;
	}

	/**
	 * True when the archive has ZIP64 end records.
	 */
	public boolean isZip64Format() {
		return zip64Format;
	}

	public void setZip64Format(boolean zip64Format) {
		this.zip64Format = zip64Format;
	}

	public CaptureZip64EndOfCentralDirectoryRecord getZip64EndOfCentralDirectoryRecord() {
		return zip64EndOfCentralDirectoryRecord;
	}

	public CaptureZip64EndOfCentralDirectoryLocator getZip64EndOfCentralDirectoryLocator() {
		return zip64EndOfCentralDirectoryLocator;
	}
}
