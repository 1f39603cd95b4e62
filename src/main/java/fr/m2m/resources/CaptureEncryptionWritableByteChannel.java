/*
 * Encrypts an entry's bytes with AES and writes them to the underlying channel in whole blocks. A
 * tail too short to fill a block waits in pendingBuffer for the next write. Full blocks are
 * gathered in longBuffer, which holds 1024 of them, and are written in batches.
 * writeEncryptionHeader writes the salt and verifier before the data, and close flushes the
 * partial block and appends the final MAC. Every byte written, headers and MAC included, is
 * counted for the entry.
 */
package fr.m2m.resources;

import fr.m2m.capture.zip.CaptureZipParameters;
import fr.m2m.capture.zip.crypto.CaptureAESEncrypter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

public class CaptureEncryptionWritableByteChannel implements ICaptureEncryptionWritableByteChannel {
	
	private final SeekableByteChannel channel;
	private long numberOfBytesWrittenForThisEntry = 0;
	private boolean entryClosed;
	private final CaptureAESEncrypter encrypter;
	/**
	 * Holds fewer than aesBlockSize plaintext bytes between writes; pendingBufferLength counts
	 * them.
	 */
	private final byte[] pendingBuffer;
	private final byte[] longBuffer;

	private int pendingBufferLength = 0;
	private final int aesBlockSize;
	
	public CaptureEncryptionWritableByteChannel(SeekableByteChannel channel,
		CaptureZipParameters parameters,
		char[] password,
		boolean writeHeaders,
		int aesBlockSize
	) throws IOException {
		this.channel = channel;
		this.encrypter = new CaptureAESEncrypter(password, parameters.getAesKeyStrength(), writeHeaders);
		this.entryClosed = false;
		this.aesBlockSize = aesBlockSize;
		this.pendingBuffer = new byte[aesBlockSize];
		longBuffer = new byte[1024 * aesBlockSize];
	}

	@Override
	public int writeEncryptionHeader() throws IOException {
		int headersLength = 0;
		headersLength += writeHeaders(encrypter.getSaltBytes());
		headersLength += writeHeaders(encrypter.getDerivedPasswordVerifier());
		return headersLength;
	}
	
	private int writeHeaders(byte[] b) throws IOException {
		channel.write(ByteBuffer.wrap(b));
		numberOfBytesWrittenForThisEntry += b.length;
		return b.length;
	}

	@Override
	public boolean isOpen() {
		// Tracks only whether close has run, not the state of the underlying channel.
		return !entryClosed;
	}

	@Override
	public void close() throws IOException {
		// The partial block is encrypted and written before the MAC is fetched.
		if(pendingBufferLength != 0) {
			encrypter.encryptData(pendingBuffer, 0, pendingBufferLength);
			channel.write(ByteBuffer.wrap(pendingBuffer, 0, pendingBufferLength));
			numberOfBytesWrittenForThisEntry += pendingBufferLength;
			pendingBufferLength = 0;
		}
		writeHeaders(encrypter.getFinalMac());
		this.entryClosed = true;
	}

	@Override
	public int write(ByteBuffer src) throws IOException {
		int totalBytesWritten = 0;
		int toProcess = src.remaining();
		// If there is enough data in current plain text then do an encryption on the data
		if(toProcess >= aesBlockSize-pendingBufferLength) {
			//Fill-complete (or not yet filled) pending buffer with remaining bytes of src buffer
			src.get(pendingBuffer, pendingBufferLength, aesBlockSize-pendingBufferLength);
			// With 16-byte blocks, 10 bytes pending and 40 in src, 6 bytes complete the pending
			// block, which is written at once. Of the 34 bytes left, 2 stay pending and two full
			// blocks go through longBuffer.
			encrypter.encryptData(pendingBuffer, 0, pendingBuffer.length);
			channel.write(ByteBuffer.wrap(pendingBuffer, 0, pendingBuffer.length));
			numberOfBytesWrittenForThisEntry += pendingBuffer.length;
			totalBytesWritten += pendingBuffer.length;
			//Encryption done, reset pending buffer
			pendingBufferLength = 0;
			int positionRemaining = 0;
			if(src.hasRemaining()) {
				if(src.remaining() % aesBlockSize != 0) {
					//not enough to fill a full block, kept in the pending buffer
					positionRemaining = src.remaining() % aesBlockSize;
					pendingBufferLength = positionRemaining;
				}
			}
			ByteBuffer wrapLongBuffer = ByteBuffer.wrap(longBuffer);
			// totalBytesWritten already counts that first block, so in the example the loop ends
			// at 48 against a bound of 38.
			while(totalBytesWritten < (toProcess - positionRemaining)) {
				src.get(pendingBuffer, 0, aesBlockSize);
				encrypter.encryptData(pendingBuffer);
				numberOfBytesWrittenForThisEntry += aesBlockSize;
				totalBytesWritten += aesBlockSize;
				wrapLongBuffer.put(pendingBuffer);
				// Writes the batch when longBuffer is full or holds this call's last whole block.
				if(wrapLongBuffer.hasRemaining() && totalBytesWritten < (toProcess - positionRemaining)) {
					continue;//finish filling buffer
				}
				//otherwise, flush
				wrapLongBuffer.flip();
				channel.write(wrapLongBuffer);
				wrapLongBuffer.clear();
			}
			if(positionRemaining != 0)
				src.get(pendingBuffer, 0, positionRemaining);
		} else {
			// Too little to finish a block, so all of it is held and nothing is written.
			src.get(pendingBuffer, pendingBufferLength, toProcess);
			pendingBufferLength += toProcess;
			return toProcess;
		}
		return toProcess;
	}
	
	@Override
	public long getNumberOfBytesWrittenForThisEntry() {
		return numberOfBytesWrittenForThisEntry;
	}

}
