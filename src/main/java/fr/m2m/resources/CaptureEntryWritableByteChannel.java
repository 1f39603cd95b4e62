/*
 * Writes one zip entry, optionally AES-encrypted, and finishes the archive when closed. If the
 * archive file exists, the constructor positions the channel at the existing central directory. It
 * then writes the local header and the encryption header. write computes the CRC and size on the
 * plaintext and passes the bytes to the entry channel. closeEntry records sizes and CRC in both
 * headers and the model, and close finalizes the archive after the entry and closes the channel.
 * After close, any write throws.
 */
package fr.m2m.resources;

import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureHeaderReader;
import fr.m2m.capture.zip.CaptureLocalFileHeader;
import fr.m2m.capture.zip.CaptureRawIO;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipModel;
import fr.m2m.capture.zip.CaptureZipParameters;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.zip.CRC32;

public class CaptureEntryWritableByteChannel implements WritableByteChannel {
	
	private final SeekableByteChannel channel;
	private final ICaptureEncryptionWritableByteChannel entryChannel;
	private final CaptureZipModel zipModel;
	private CaptureFileHeader fileHeader;
	private CaptureLocalFileHeader localFileHeader;
	private final CaptureHeaderWriter captureHeaderWriter;
	private final CaptureFileHeaderFactory fileHeaderFactory;
	private final CRC32 crc32;

	private final CaptureRawIO rawIO;
	private long uncompressedSizeForThisEntry = 0;

	private boolean streamClosed;
	private boolean entryClosed;

	public CaptureEntryWritableByteChannel(
		SeekableByteChannel channel,
		char[] password,
		CaptureZipParameters parameters,
		CaptureZipModel zipModel,
		int aesBlockSize
	) throws IOException {
		this.captureHeaderWriter = new CaptureHeaderWriter();
		this.fileHeaderFactory = new CaptureFileHeaderFactory();
		this.crc32 = new CRC32();
		this.rawIO = new CaptureRawIO();
		this.streamClosed = false;
		this.entryClosed = true;
		this.channel = channel;
		if(zipModel.getZipFile().exists()) {
			// The entry is written from where the old central directory began, and close writes a
			// directory again after it.
			channel.position(CaptureHeaderReader.getOffsetStartOfCentralDirectory(zipModel));
		}
		this.zipModel = zipModel;

		if(parameters.isEncryptFiles()) {
			entryChannel = new CaptureEncryptionWritableByteChannel(channel, parameters, password, true, aesBlockSize);
		} else {
			entryChannel = new CaptureWithoutEncryptionWritableByteChannel(channel);
		}

		initializeAndWriteFileHeader(parameters);
		
		// The encryption header bytes follow the local header directly.
		entryChannel.writeEncryptionHeader();

		this.entryClosed = false;
	}
	
	private void initializeAndWriteFileHeader(CaptureZipParameters parameters) throws IOException {
		this.fileHeader = this.fileHeaderFactory.generateFileHeader(parameters, null, rawIO);
		
		// Recorded before the local header is written, so it is that header's own offset.
		this.fileHeader.setOffsetLocalHeader(channel.position());
		
		this.localFileHeader = this.fileHeaderFactory.generateLocalFileHeader(fileHeader);
		
		this.captureHeaderWriter.writeLocalFileHeader(zipModel, localFileHeader, channel, CaptureZipConstants.CAPTURE_ZIP_DEFAULT_CHARSET);
	}

	@Override
	public boolean isOpen() {
		return channel.isOpen();
	}

	@Override
	public void close() throws IOException {
		try {
			if(!entryClosed)
				// Close Entry
				closeEntry();

			// The directory starts wherever the entry data, any MAC and any data descriptor ended.
			zipModel.getEndOfCentralDirectoryRecord().setOffsetOfStartOfCentralDirectory(channel.position());
			
			captureHeaderWriter.finalizeZipFile(zipModel, channel, CaptureZipConstants.CAPTURE_ZIP_DEFAULT_CHARSET);
		} finally {
			// Close the file channel, even when the entry or the directory could not be written
			channel.close();
			//Ensure to close the stream to avoid writing other entries
			streamClosed = true;
		}
	}
	
	public void closeEntry() throws IOException {
		entryChannel.close();
		// Read after entryChannel.close so the count includes the flushed tail and the MAC.
		final long compressedSize = entryChannel.getNumberOfBytesWrittenForThisEntry();
		fileHeader.setCompressedSize(compressedSize);
		localFileHeader.setCompressedSize(compressedSize);
		fileHeader.setUncompressedSize(uncompressedSizeForThisEntry);
		localFileHeader.setUncompressedSize(uncompressedSizeForThisEntry);
		fileHeader.setCrc(crc32.getValue());
		localFileHeader.setCrc(crc32.getValue());
		zipModel.getLocalFileHeaders().add(localFileHeader);
		// Drops any directory header with the same name first, so a rewritten name keeps only one
		// directory entry.
		zipModel.getCentralDirectory().getFileHeaders().removeIf( header -> header.getFileName().equals(fileHeader.getFileName()));
		zipModel.getCentralDirectory().getFileHeaders().add(fileHeader);

		if(localFileHeader.isDataDescriptorExists()) {
			captureHeaderWriter.writeExtendedLocalHeader(localFileHeader, channel);
		}

		//Reset variables to write new entry
		crc32.reset();
		uncompressedSizeForThisEntry = 0;
        entryClosed = true;
	}

	@Override
	public int write(ByteBuffer src) throws IOException {
		final int len = src.remaining();
		ensureStreamOpen();
		
		final int startPosition = src.position();
		// CRC32.update(ByteBuffer) consumes src up to its limit, so the position is restored
		// before the same bytes go to entryChannel.
		crc32.update(src);
		src.position(startPosition);
		final int bytesWritten = entryChannel.write(src);
		
		// Counts plaintext bytes, which give the uncompressed size.
		uncompressedSizeForThisEntry += len;
		
		return bytesWritten;
	}

	private void ensureStreamOpen() throws IOException {
		if(streamClosed) {
			throw new IOException("EncryptionByteChannel is closed");
		}
	}
}
