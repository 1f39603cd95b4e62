package fr.m2m.capture.zip;

public final class CaptureZipIOUtil {

	/**
	 * The central directory header of the entry named fileName, or null when there is none.
	 */
	public static CaptureFileHeader getFileHeader(CaptureZipModel zipModel, String fileName) {
		// Linear scan with an exact, case-sensitive match. When names repeat, the first match
		// wins.
		for (CaptureFileHeader fileHeader : zipModel.getCentralDirectory().getFileHeaders()) {
			if (fileHeader.getFileName().equals(fileName)) {
				return fileHeader;
			}
		}
		return null;
	}

	private CaptureZipIOUtil() {
	}
}
