/*
 * Forwards an entry's bytes unchanged to a seekable channel and keeps a running count of the bytes
 * written for that entry; closing ends only the entry, never the channel.
 */
package fr.m2m.resources;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

public class CaptureWithoutEncryptionWritableByteChannel implements ICaptureEncryptionWritableByteChannel {
	private final SeekableByteChannel channel;
	private long numberOfBytesWrittenForThisEntry = 0;
	private boolean entryClosed;
	
	public CaptureWithoutEncryptionWritableByteChannel(SeekableByteChannel channel) {
		this.channel = channel;
		this.entryClosed = false;
	}
	
	@Override
	public boolean isOpen() {
		return !this.entryClosed;
	}

	@Override
	public void close() throws IOException {
		// The underlying channel is not closed here, only the entry flag.
		this.entryClosed = true;
	}

	@Override
	public int write(ByteBuffer buffer) throws IOException {
		int write = this.channel.write(buffer);
		// Adds the count the channel reports, which can be fewer than the buffer held.
		this.numberOfBytesWrittenForThisEntry += write;
		return write;
	}

	@Override
	public int writeEncryptionHeader() throws IOException {
		// Unencrypted output writes no header, so zero bytes are reported.
		return 0;
	}

	@Override
	public long getNumberOfBytesWrittenForThisEntry() {
		return this.numberOfBytesWrittenForThisEntry;
	}
}
