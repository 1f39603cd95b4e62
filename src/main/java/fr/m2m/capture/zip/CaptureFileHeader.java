package fr.m2m.capture.zip;

/**
 * The central directory header of an entry.
 */
public class CaptureFileHeader extends CaptureAbstractFileHeader {

	private int versionMadeBy;
	/**
	 * Read from a 4-byte field. When it holds 0xFFFFFFFF, the reader replaces it with the 8-byte
	 * value from the ZIP64 field.
	 */
	private long offsetLocalHeader;
	private CaptureZip64ExtendedInfo zip64ExtendedInfo;

	public int getVersionMadeBy() {
		return versionMadeBy;
	}

	public void setVersionMadeBy(int versionMadeBy) {
		this.versionMadeBy = versionMadeBy;
	}

	public long getOffsetLocalHeader() {
		return offsetLocalHeader;
	}

	public void setOffsetLocalHeader(long offsetLocalHeader) {
		this.offsetLocalHeader = offsetLocalHeader;
	}

	/**
	 * The ZIP64 extra field, null when the header has none.
	 */
	public CaptureZip64ExtendedInfo getZip64ExtendedInfo() {
		return zip64ExtendedInfo;
	}

	public void setZip64ExtendedInfo(CaptureZip64ExtendedInfo zip64ExtendedInfo) {
		this.zip64ExtendedInfo = zip64ExtendedInfo;
	}
}
