/*
 * Exposes one named entry inside a zip-format data file as an IEntry, with stream and channel
 * access for writing and reading. Each operation reloads the zip model from the file through
 * ImpactIOUtils and stores it in zipModel, so the field holds whatever the latest call loaded.
 * Reads find the entry's file header and compute where its data starts from the local header
 * offset. They then wrap the file channel in a decrypting or a plain seekable channel, depending
 * on whether the header is marked encrypted. Writes pass the channel, the shared parameters and
 * the model to CaptureEntryWritableByteChannel, and every file is opened through a retrying
 * helper.
 */
package fr.m2m.resources;

import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipIOUtil;
import fr.m2m.capture.zip.CaptureZipModel;
import fr.m2m.capture.zip.CaptureZipParameters;
import fr.m2m.capture.zip.crypto.CaptureAESEncrypter;
import fr.m2m.capture.zip.crypto.CaptureAESExtraDataRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

public class CaptureZipFileEntry implements IEntry {

	private final File impactDataFile;
	private final String fileName;
	/**
	 * Shared with the caller: create() and createBinary() set its in-zip name, so every entry
	 * built with the same object sees the last name set.
	 */
	private final CaptureZipParameters zipParameters;
	/**
	 * Null when the constructor's load failed; exists() retries the load in that case.
	 */
	private CaptureZipModel zipModel;
	
	public CaptureZipFileEntry(File impactDataFile, String fileName, CaptureZipParameters zipParameters) {
		super();
		this.impactDataFile = impactDataFile;
		this.fileName = fileName;
		try {
			// An IOException here is swallowed, so construction never fails on an unreadable file.
			zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);
		} catch (IOException e) {
			zipModel = null;
		}
		this.zipParameters = zipParameters;
	}		

	@Override
	public boolean exists() {
		try {
			// A null or absent data file means no entry, without parsing the zip.
			if (impactDataFile == null || !impactDataFile.exists()) {
				return false;
			}
						
			if (zipModel == null)
				zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);
			
			if(zipModel == null)
				return false;
			
			// The entry exists exactly when the model holds a header for fileName; any IOException
			// during the check also yields false.
			return CaptureZipIOUtil.getFileHeader(zipModel, fileName) != null;
					
		} catch (IOException e) {
		}
		
		return false;
	}

	@Override
	public OutputStream create() throws IOException {
		
		zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);
		
		// Only WRITE is requested, without CREATE, so the data file must already exist.
		FileChannel fileChannel = tryAndGetFileChannel(impactDataFile, StandardOpenOption.WRITE);
		
		zipParameters.setFileNameInZip(fileName);

		final CaptureEntryWritableByteChannel captureEntryWritableByteChannel 
			= new CaptureEntryWritableByteChannel(	fileChannel, 
													CaptureZipConstants.PASSWORD,
													zipParameters,
													zipModel,
													CaptureAESEncrypter.AES_BLOCK_SIZE);					
		return new OutputStream(){

			@Override
			public void write(int b) throws IOException {
				// A single byte becomes a one-byte array, so every write ends in the
				// three-argument overload below.
				write(new byte[]{(byte)b});
			}

			@Override
			public void write(byte[] bytes) throws IOException {
				write(bytes, 0, bytes.length);
			}

			@Override
			public void write(byte[] bytes, int offset, int length) throws IOException {
				// The wrapped buffer covers only bytes[offset, offset+length), so the channel
				// receives exactly that slice.
				captureEntryWritableByteChannel.write(ByteBuffer.wrap(bytes, offset, length));				
			}

			@Override
			public void close() throws IOException {				
				// The entry must be finalised before the channel is closed; the channel is closed
				// even when that fails.
				try {
					captureEntryWritableByteChannel.closeEntry();
				} finally {
					captureEntryWritableByteChannel.close();
				}
			}
		};
	}

	@Override
	public InputStream read() throws IOException {
				
		zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);
			        	
		FileChannel fileChannel = tryAndGetFileChannel(impactDataFile, StandardOpenOption.READ);
		
		// The header is looked up before anything else is read; no channel is built for an unknown
		// name.
		CaptureFileHeader fileHeader = CaptureZipIOUtil.getFileHeader(zipModel, fileName);
		
		// No entry named fileName: the channel is released and the entry reported missing.
		if (fileHeader == null) {
			fileChannel.close();
			throw new FileNotFoundException(fileName + " in " + impactDataFile);
		}
		int filenameLength = fileHeader.getFileNameLength();
		long uncompressedZipEntrySize = fileHeader.getUncompressedSize();		
		
		final SeekableByteChannel seekableByteChannel;

		if(fileHeader.isEncrypted()){
    		
        	Long localFileHeaderOffset =  fileHeader.getOffsetLocalHeader();      	
        	// For an encrypted entry, data starts after the fixed local header, the name and the
        	// AES extra field. For example, a header at 1000 with a 10-byte name gives 1000 +
        	// LOCAL_FILE_HEADER_LENGTH + 10 + AES_EXTRA_FIELD_LENGTH.
        	long relDataOffset = CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH + filenameLength + CaptureZipConstants.AES_EXTRA_FIELD_LENGTH;  
        	
        	long dataOffset = localFileHeaderOffset + relDataOffset;
        	
        	CaptureAESExtraDataRecord aedr = fileHeader.getAesExtraDataRecord();
        	
        	// The decrypting channel takes the data start, the uncompressed size as the length,
        	// and the AES record from the header.
        	seekableByteChannel = new CaptureDecryptionSeekableByteChannel(fileChannel, dataOffset, uncompressedZipEntrySize,aedr,CaptureZipConstants.PASSWORD,CaptureAESEncrypter.AES_BLOCK_SIZE);
        	       	
		}
		else{	        	
			Long localFileHeaderOffset =  fileHeader.getOffsetLocalHeader();      	
	    	// Unencrypted data follows the header and name directly, with no extra field counted.
	    	long relDataOffset = CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH + filenameLength;  
	    	long dataOffset = localFileHeaderOffset + relDataOffset;    	
	    	seekableByteChannel = new CaptureEntrySeekableByteChannel(fileChannel, dataOffset, uncompressedZipEntrySize);        			
		}
		
		return new InputStream(){
			@Override
		    public int read() throws IOException {
		        byte[] bb = new byte[1];

		        if (read(bb) == -1) {
		            return -1;
		        }

		        // Masking maps the byte to 0..255, so a 0xFF byte returns 255 and is not confused
		        // with the -1 end marker.
		        return bb[0] & 0xff;
		    }

		    @Override
		    public int read(byte[] bb) throws IOException {
		        return read(bb, 0, bb.length);
		    }
		    
			@Override
			public int read(byte[] bytes,int offset,int length) throws IOException {	
				// The channel's count, including -1 at the end of the entry, is returned
				// unchanged.
				return seekableByteChannel.read(ByteBuffer.wrap(bytes, offset, length));
			}
			
			@Override
			public void close() throws IOException {				
				seekableByteChannel.close();
				super.close();
			}
		};
	}

	@Override
	public void delete() throws IOException {
		zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);		
		// exists() reuses the model just loaded, so a missing entry makes delete a no-op.
		if(exists()){
			ImpactIOUtils.deleteEntries(impactDataFile, zipModel, Collections.singletonList(fileName));
		}
	}

	@Override
	public WritableByteChannel createBinary() throws IOException {
		
		zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);
		
		FileChannel fileChannel = tryAndGetFileChannel(impactDataFile, StandardOpenOption.WRITE);
		
		zipParameters.setFileNameInZip(fileName);
				
		// Unlike create(), nothing here calls closeEntry(); the holder of the channel decides when
		// the entry is finalised.
		return new CaptureEntryWritableByteChannel(	fileChannel, 
													CaptureZipConstants.PASSWORD,
													zipParameters,
													zipModel,
													CaptureAESEncrypter.AES_BLOCK_SIZE);
	}

	@Override
	public SeekableByteChannel readBinary() throws IOException {
		
		// Same offset computation as read(), but the channel itself is returned and its caller
		// closes it.
		zipModel = ImpactIOUtils.getCaptureZipModel(impactDataFile, CaptureZipConstants.zipConfig);
		
		FileChannel fileChannel = tryAndGetFileChannel(impactDataFile, StandardOpenOption.READ);
		
		CaptureFileHeader fileHeader = CaptureZipIOUtil.getFileHeader(zipModel, fileName);		
		if (fileHeader == null) {
			fileChannel.close();
			throw new FileNotFoundException(fileName + " in " + impactDataFile);
		}
		int filenameLength = fileHeader.getFileNameLength();
		long uncompressedZipEntrySize = fileHeader.getUncompressedSize();
		
		if(fileHeader.isEncrypted()){
    		
        	Long localFileHeaderOffset =  fileHeader.getOffsetLocalHeader();      	
        	long relDataOffset = CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH + filenameLength + CaptureZipConstants.AES_EXTRA_FIELD_LENGTH;  
        	
        	long dataOffset = localFileHeaderOffset + relDataOffset;
        	
        	CaptureAESExtraDataRecord aedr = fileHeader.getAesExtraDataRecord();
        	
        	return new CaptureDecryptionSeekableByteChannel(fileChannel, dataOffset, uncompressedZipEntrySize,aedr,CaptureZipConstants.PASSWORD,CaptureAESEncrypter.AES_BLOCK_SIZE);
        	      	
		}
		else{	        	
			Long localFileHeaderOffset =  fileHeader.getOffsetLocalHeader();      	
	    	long relDataOffset = CaptureZipConstants.LOCAL_FILE_HEADER_LENGTH + filenameLength;  
	    	long dataOffset = localFileHeaderOffset + relDataOffset;    	
	    	return new CaptureEntrySeekableByteChannel(fileChannel, dataOffset, uncompressedZipEntrySize);        			
		}
	}		
	
	@Override
	public String getEntryName() {
		return fileName;
	}

	@Override
	public Path getRootPath() {
		return impactDataFile.toPath();
	}

	/**
	 * Makes up to five attempts to open the file, sleeping 500 ms after each failure. Five
	 * failures take about 2.5 s, after which the last IOException is rethrown. An interrupted
	 * sleep is printed and the loop goes on.
	 */
	private static FileChannel tryAndGetFileChannel(File f, StandardOpenOption mode) throws IOException{
		FileChannel fileChannel = null;
		IOException ioException = null;
		
		//Try and get channel
		int n = 5;
		int i=0;
		while(fileChannel==null && i < n){
			try{
				fileChannel = FileChannel.open(f.toPath(), mode);
			}catch(IOException e){
				ioException = e;
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				i++;				
			}
		}

		if(fileChannel==null){
			throw ioException;
		}
		
		return fileChannel;		
	}

	@Override
	public long getFileSize() throws IOException {
		// Size of the whole data file, not of this entry.
		return Files.size(impactDataFile.toPath());
	}
}
