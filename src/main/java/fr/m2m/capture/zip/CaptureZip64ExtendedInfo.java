package fr.m2m.capture.zip;

/**
 * The ZIP64 extra field of a central directory header. A value is -1 when the field does not
 * hold it.
 */
public class CaptureZip64ExtendedInfo {

	/**
	 * -1 marks a value the field leaves out: CaptureHeaderWriter then writes neither its 8 bytes
	 * nor 0xFFFFFFFF in the header.
	 */
	private long uncompressedSize = -1;
	private long compressedSize = -1;
	private long offsetLocalHeader = -1;

	public long getUncompressedSize() {
		return uncompressedSize;
	}

	public void setUncompressedSize(long uncompressedSize) {
		this.uncompressedSize = uncompressedSize;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public void setCompressedSize(long compressedSize) {
		this.compressedSize = compressedSize;
	}

	public long getOffsetLocalHeader() {
		return offsetLocalHeader;
	}

	public void setOffsetLocalHeader(long offsetLocalHeader) {
		this.offsetLocalHeader = offsetLocalHeader;
	}
}
