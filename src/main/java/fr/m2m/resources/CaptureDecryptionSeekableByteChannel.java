/*
 * Presents the decrypted bytes of one AES-encrypted entry as a read-only seekable channel. The
 * constructor reads the salt and password verifier that sit in front of the data, and it rejects a
 * wrong password. Each read maps the current position to its AES block. If that block is not in
 * the 1024-byte ciphertext read-ahead buffer, the buffer is reloaded. Decryption runs in counter
 * mode with a counter taken from the block's position, so a read may start anywhere. The
 * underlying channel's position is the shared cursor, offset by startOfData.
 */
package fr.m2m.resources;

import fr.m2m.capture.zip.CaptureZipException;
import fr.m2m.capture.zip.crypto.CaptureAESEngine;
import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;
import fr.m2m.capture.zip.crypto.CaptureAesCipherUtil;
import fr.m2m.capture.zip.crypto.CaptureAesKeyStrength;
import fr.m2m.capture.zip.crypto.CaptureMacBasedPRF;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.util.Arrays;

public class CaptureDecryptionSeekableByteChannel implements SeekableByteChannel {

	private final SeekableByteChannel channel;
	private CaptureAESEngine aesEngine;
	private CaptureMacBasedPRF mac;
	private int nonce;
	private byte[] iv;
	private byte[] counterBlock;
	private final int saltLength;
	private final int passwordVerifierLength;
	private final long startOfData;
	private final long dataSize;
	private final long endOfData;
	private final byte[] shortBuffer;
	private final byte[] longBuffer;
	/**
	 * Channel offset and byte count of the ciphertext held in longBuffer. Both stay -1 until the
	 * first load, which forces a read.
	 */
	private long posStartLongBufferInChannel;
	private long lengthBytesReadInLongBuffer;
	private final int aesBlockSize;

	public CaptureDecryptionSeekableByteChannel(SeekableByteChannel channel, long startOfSalt, long dataSize, CaptureAESExtraDataRecord aesExtraDataRecord, char[] password, int aesBlockSize) throws IOException {
		this.nonce = 1;
		this.posStartLongBufferInChannel = -1;
		this.lengthBytesReadInLongBuffer = -1;
		this.channel = channel;
		this.saltLength = aesExtraDataRecord.getAesKeyStrength().getSaltLength();
		byte[] salt = new byte[saltLength];
		this.channel.position(startOfSalt);
		this.channel.read(ByteBuffer.wrap(salt));
		this.passwordVerifierLength = CaptureAesCipherUtil.PASSWORD_VERIFIER_LENGTH;
		byte[] passwordVerifier = new byte[passwordVerifierLength];
		this.channel.read(ByteBuffer.wrap(passwordVerifier));
		// Salt and verifier are read back to back, so the data begins after both. For example,
		// startOfSalt 0 with a 16-byte salt puts the data at 16 plus the verifier length.
		this.startOfData = startOfSalt + saltLength + passwordVerifierLength;
		this.dataSize = dataSize;
		this.endOfData = startOfData + this.dataSize;
		this.channel.position(startOfData);
		this.aesBlockSize = aesBlockSize;
		this.shortBuffer = new byte[aesBlockSize];
		this.longBuffer = new byte[1024];
		initDecrypter(aesExtraDataRecord.getAesKeyStrength(), password, salt, passwordVerifier, aesBlockSize);
	}

	/**
	 * Derives the key, recomputes the verifier from it and compares the two. The engine and MAC
	 * are built from that key only on a match, so a wrong password fails in the constructor.
	 */
	private void initDecrypter(CaptureAesKeyStrength keyStrength, char[] password, byte[] salt, byte[] passwordVerifier, int aesBlockSize) throws CaptureZipException {
		this.iv = new byte[aesBlockSize];
		this.counterBlock = new byte[aesBlockSize];
		byte[] derivedKey = CaptureAesCipherUtil.derivePasswordBasedKey(salt, password, keyStrength, true);
		if(!Arrays.equals(passwordVerifier, CaptureAesCipherUtil.derivePasswordVerifier(derivedKey, keyStrength)))
			throw new CaptureZipException("Wrong Password");
		this.aesEngine = CaptureAesCipherUtil.getAESEngine(derivedKey, keyStrength);
		this.mac = CaptureAesCipherUtil.getMacBasedPRF(derivedKey, keyStrength);
	}

	@Override
	public boolean isOpen() {
		return channel.isOpen();
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}
	
	/**
	 * The upper bound is inclusive, so a position exactly at the end of the loaded bytes counts as
	 * held.
	 */
	private boolean needToReadLongBuffer(long posInChannel) {
		if(posStartLongBufferInChannel == -1 || lengthBytesReadInLongBuffer == -1)
			return true;
		if(posInChannel >= posStartLongBufferInChannel && posInChannel <= posStartLongBufferInChannel + lengthBytesReadInLongBuffer)
			return false;
		else
			return true;
	}

	@Override
	public int read(ByteBuffer dst) throws IOException {
		final long posInChannel = channel.position();
		if(posInChannel >= endOfData)
			return -1; // EOF
		
        boolean endOfDataReached = false;
        // When this read reaches endOfData, dst's limit is lowered to the bytes left and the final
        // position is pinned to endOfData. The caller's buffer keeps that lowered limit.
        if(posInChannel + dst.remaining() >= endOfData) {
            endOfDataReached = true;
            long remainingDataInChannel = endOfData - posInChannel;
            dst.limit(Math.min((int) (dst.position() + remainingDataInChannel), dst.capacity()));
        }

		//Start reading data
		//dataPosInEntry is the index of the data being read in the entry, [0.. length] or [0..length[ if this is the last bit of data to read
		final long dataPosInEntry = posInChannel - startOfData;
		//indexInAESBlock is the nb of block from start (posInChannel - startOfData)/aesBlockSize
		final int indexInAESBlock = (int) (dataPosInEntry / aesBlockSize);
		//pos is the current offset inside this block.
		final int posInBlock = (int) (dataPosInEntry % aesBlockSize);

		//Positionning [ByteBuffer dst], [ByteBuffer longBuffer], [ByteBuffer shortBuffer] and [SeekableByteChannel channel] to be able to start reading data
		//posBlockInChannel is the position in the channel of the AES block containing the current data being read
		ByteBuffer wrapLongBuffer = ByteBuffer.wrap(longBuffer);
		// With 16-byte blocks and startOfData 100, position 137 gives entry offset 37, block 2,
		// offset 5 in the block and block start 132. Decryption begins at that block boundary.
		final long posBlockInChannel = startOfData + (long) indexInAESBlock * aesBlockSize;
		if(needToReadLongBuffer(posBlockInChannel)) {
			// Capped at endOfData so bytes after the data never reach the buffer or the MAC.
			wrapLongBuffer.limit((int)Math.min(wrapLongBuffer.capacity(), endOfData - posBlockInChannel));
			channel.position(posBlockInChannel);
			posStartLongBufferInChannel = posBlockInChannel;
			lengthBytesReadInLongBuffer = channel.read(wrapLongBuffer);
			wrapLongBuffer.rewind();
		} else {
			//already have the right buffer to start reading the first part, didn't have to reposition channel
			wrapLongBuffer.position((int) (posBlockInChannel - posStartLongBufferInChannel));
		}

		int nbReadBySeekableByteChannel = 0;
		final ByteBuffer wrapShortBuffer = ByteBuffer.wrap(shortBuffer);
		// A read that starts mid-block still decrypts the whole block, because keystream bytes
		// follow block offsets. Only the bytes from posInBlock on go to dst.
		if(posInBlock != 0) {
			int nbToReadFromBlock = Math.min(aesBlockSize, wrapLongBuffer.remaining());
			wrapShortBuffer.put(longBuffer, wrapLongBuffer.position(), nbToReadFromBlock);
			wrapLongBuffer.position(wrapLongBuffer.position() + nbToReadFromBlock);
			final long longBufferPosInEntry = posStartLongBufferInChannel - startOfData;
			final long blockEndInEntry = longBufferPosInEntry + wrapLongBuffer.position();
			final long offsetInBlock = (blockEndInEntry % aesBlockSize);
			// The nonce is the 1-based number of the block just taken: its end offset in the entry
			// divided by the block size, rounded up. A full block ending at 48 gives 48 / 16 = 3,
			// and a short last block ending at 50 gives 3 + 1 = 4. The loop below uses the same
			// rule.
			if(offsetInBlock==0) {
				nonce = (int) ((posStartLongBufferInChannel - startOfData + wrapLongBuffer.position()) / aesBlockSize);
			} else {
				nonce = (int) ((posStartLongBufferInChannel - startOfData + wrapLongBuffer.position()) / aesBlockSize) + 1;
			}
			decryptData(shortBuffer, nbToReadFromBlock);
			
			final int nbToCopyFromShortBuffer = Math.min(nbToReadFromBlock, dst.remaining());
			final int nbCopyShortBuffer = Math.min(aesBlockSize - posInBlock, nbToCopyFromShortBuffer);
			dst.put(shortBuffer, posInBlock, nbCopyShortBuffer);
			nbReadBySeekableByteChannel += nbCopyShortBuffer;

			wrapShortBuffer.rewind();
		}

		while(dst.hasRemaining()) {
			if(wrapLongBuffer.hasRemaining()) {
				int nbToReadFromBlock = Math.min(aesBlockSize, wrapLongBuffer.remaining());
				wrapShortBuffer.put(longBuffer, wrapLongBuffer.position(), nbToReadFromBlock);
				wrapLongBuffer.position(wrapLongBuffer.position() + nbToReadFromBlock);
				if(((posStartLongBufferInChannel - startOfData + wrapLongBuffer.position()) % aesBlockSize)==0) {
					nonce = (int) ((posStartLongBufferInChannel - startOfData + wrapLongBuffer.position()) / aesBlockSize);
				} else {
					nonce = (int) ((posStartLongBufferInChannel - startOfData + wrapLongBuffer.position()) / aesBlockSize) + 1;
				}
				decryptData(shortBuffer, nbToReadFromBlock);

				final int nbToCopyFromShortBuffer = Math.min(nbToReadFromBlock, dst.remaining());
				dst.put(shortBuffer, 0, nbToCopyFromShortBuffer);
				nbReadBySeekableByteChannel += nbToCopyFromShortBuffer;
				wrapShortBuffer.rewind();
			} else {
				//long buffer consumed, read the next part of the channel
				long nextPosInChannel = (posStartLongBufferInChannel + lengthBytesReadInLongBuffer);
				wrapLongBuffer.rewind();
				wrapLongBuffer.limit((int)Math.min(wrapLongBuffer.capacity(), endOfData - nextPosInChannel));
				channel.position(nextPosInChannel);
				posStartLongBufferInChannel = nextPosInChannel;
				lengthBytesReadInLongBuffer = channel.read(wrapLongBuffer);
				wrapLongBuffer.rewind();
			}
		}
		// Read-ahead moved the channel, so it is set back to the byte after the last one
		// delivered. That is where the next read and position() expect it.
		final long newPosInChannel = endOfDataReached ? endOfData : (posInChannel + nbReadBySeekableByteChannel);
		channel.position(newPosInChannel);
		return nbReadBySeekableByteChannel;
	}
	
	/**
	 * The ciphertext is fed to the MAC first, then XORed in place with the AES encryption of the
	 * IV built from nonce. A short block uses only its first len keystream bytes.
	 */
	private void decryptData(byte[] buff, int len) throws CaptureZipException {
		int bytesToRead = len < aesBlockSize ? len : aesBlockSize;
		mac.update(buff, 0, bytesToRead);

		//Transform the nonce into the IV byte array
		CaptureAesCipherUtil.prepareBuffAESIVBytes(iv, nonce);

		//Encrypt the IV to get the counter block
		aesEngine.processBlock(iv, counterBlock);

		//xor the counter block with the data
		for(int i=0; i<bytesToRead; i++) {
			buff[i] = (byte)(buff[i] ^ counterBlock[i]);
		}
	}

	@Override
	public int write(ByteBuffer src) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public long position() throws IOException {
		// Position 0 is the first data byte after the salt and verifier. Setting a position past
		// the data makes the next read return -1.
		return channel.position() - startOfData;
	}

	@Override
	public SeekableByteChannel position(long newPosition) throws IOException {
		channel.position(newPosition + startOfData);
		return this;
	}

	@Override
	public long size() throws IOException {
		return dataSize;
	}

	@Override
	public SeekableByteChannel truncate(long size) throws IOException {
		throw new UnsupportedOperationException();
	}

}
