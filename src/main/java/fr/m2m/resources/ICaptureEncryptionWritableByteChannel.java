package fr.m2m.resources;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Writes the data of one archive entry, encrypted or not.
 */
public interface ICaptureEncryptionWritableByteChannel extends WritableByteChannel {

	/**
	 * Writes what precedes the data of an encrypted entry and returns its length.
	 */
	int writeEncryptionHeader() throws IOException;

	/**
	 * Bytes written for the entry so far, headers included.
	 */
	long getNumberOfBytesWrittenForThisEntry();
}
