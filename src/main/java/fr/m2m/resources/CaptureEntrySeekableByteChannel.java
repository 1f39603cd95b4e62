/*
 * Exposes the dataSize bytes starting at startOfData of an underlying channel as a read-only
 * seekable channel. Positions are offset by startOfData and reads are clamped at the end of the
 * range.
 */
package fr.m2m.resources;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

public class CaptureEntrySeekableByteChannel implements SeekableByteChannel {
	
	private final SeekableByteChannel channel;
	private final long startOfData;
	private final long dataSize;

	public CaptureEntrySeekableByteChannel(SeekableByteChannel channel, long startOfData, long dataSize) throws IOException {
		this.channel = channel;
		this.startOfData = startOfData;
		// Starts the cursor at the first data byte, so position() returns 0.
		this.channel.position(this.startOfData);
		this.dataSize = dataSize;
	}

	@Override
	public boolean isOpen() {
		return channel.isOpen();
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}

	@Override
	public int read(ByteBuffer dst) throws IOException {
		final long posInChannel = channel.position();
		if(posInChannel >= (startOfData + dataSize))
			return -1; // EOF
		
		// Near the end of the range, the read goes through a duplicate with a lower limit, so
		// dst's own limit is untouched. With startOfData 100, dataSize 50, position 140 and 30
		// bytes of room, only 10 bytes are read.
		if(posInChannel + dst.remaining() > (startOfData + dataSize)) {
			long remainingDataInChannel = (startOfData + dataSize) - posInChannel;
			final int newLimit = Math.min((int) (dst.position() + remainingDataInChannel), dst.capacity());
			ByteBuffer buffer = dst.duplicate();
			buffer.limit(newLimit);
			final int bytesRead = channel.read(buffer);
			//report the bytes read through the duplicate on dst
			dst.position(buffer.position());
			return bytesRead;
		}
		return channel.read(dst);
	}
	
	@Override
	public int write(ByteBuffer src) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public long position() throws IOException {
		return channel.position() - startOfData;
	}

	@Override
	public SeekableByteChannel position(long newPosition) throws IOException {
		channel.position(newPosition + startOfData);
		return this;
	}

	@Override
	public long size() throws IOException {
		// Returns dataSize as given, not the underlying channel's size.
		return dataSize;
	}

	@Override
	public SeekableByteChannel truncate(long size) throws IOException {
		throw new UnsupportedOperationException();
	}

}
