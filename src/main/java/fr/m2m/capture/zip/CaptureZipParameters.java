/*
 * Per-entry settings that CaptureFileHeaderFactory reads when it builds a new entry's headers: the
 * entry name and, when encryption is on, the AES strength written into the AES extra field.
 */
package fr.m2m.capture.zip;

import fr.m2m.capture.zip.crypto.CaptureAesKeyStrength;

/**
 * How an entry is written: its name in the archive and whether it is AES-encrypted.
 */
public class CaptureZipParameters {

	private String fileNameInZip;
	private boolean encryptFiles = false;
	/**
	 * The factory reads this only when encryptFiles is true; the default is the 256-bit strength.
	 */
	private CaptureAesKeyStrength aesKeyStrength = CaptureAesKeyStrength.KEY_STRENGTH_256;

	public String getFileNameInZip() {
		return fileNameInZip;
	}

	public void setFileNameInZip(String fileNameInZip) {
		this.fileNameInZip = fileNameInZip;
	}

	public boolean isEncryptFiles() {
		return encryptFiles;
	}

	public void setEncryptFiles(boolean encryptFiles) {
		this.encryptFiles = encryptFiles;
	}

	public CaptureAesKeyStrength getAesKeyStrength() {
		return aesKeyStrength;
	}

	public void setAesKeyStrength(CaptureAesKeyStrength aesKeyStrength) {
		this.aesKeyStrength = aesKeyStrength;
	}
}
