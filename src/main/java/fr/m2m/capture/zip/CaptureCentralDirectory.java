/*
 * Holds the central directory headers in archive order, in a mutable list that CaptureHeaderReader
 * appends to.
 */
package fr.m2m.capture.zip;

import java.util.ArrayList;
import java.util.List;

public class CaptureCentralDirectory {

	private final List<CaptureFileHeader> fileHeaders = new ArrayList<>();

	public List<CaptureFileHeader> getFileHeaders() {
		return fileHeaders;
	}
}
