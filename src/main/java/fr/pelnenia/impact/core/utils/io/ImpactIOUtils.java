/*
 * Groups file and directory copying and deletion, stream copying between files and IEntry
 * endpoints, and removal of entries from a zip archive described by a CaptureZipModel.
 * getCaptureZipModel reads the headers. deleteEntries then takes that model and copies the bytes
 * of every kept entry, in local-header order, to a temporary file. It shifts the offsets and
 * counts of later headers and end records in that same model, lets CaptureHeaderWriter finish the
 * archive from it, and swaps the temporary file in for the original. The caller's model is changed
 * in place, so afterwards it describes the new file.
 */
package fr.pelnenia.impact.core.utils.io;

import fr.m2m.capture.zip.CaptureEndOfCentralDirectoryRecord;
import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureHeaderReader;
import fr.m2m.capture.zip.CaptureZipConfig;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipException;
import fr.m2m.capture.zip.CaptureZipIOUtil;
import fr.m2m.capture.zip.CaptureZipModel;
import fr.m2m.resources.CaptureHeaderWriter;
import fr.m2m.resources.IEntry;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ImpactIOUtils {
	
	
	/**
	 * A directory is removed recursively through FileUtils. For anything else, the boolean result
	 * of File.delete is ignored, so a failed delete goes unreported.
	 */
	public static void deleteDirectory(File file) throws IOException {
		if (file.isDirectory()) {
			FileUtils.deleteDirectory(file);
		}
		else {
			file.delete();
		}
	}
	
	public static void forceDelete(File file) throws IOException {
		FileUtils.forceDelete(file);
	}
	
	public static void copyFile(Path sourcePath, Path targetPath, boolean replaceExisting) throws IOException {
		// Attributes are always copied. Without REPLACE_EXISTING, Files.copy throws
		// FileAlreadyExistsException if the target exists.
		CopyOption[] options = (replaceExisting) ? new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING } : new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES };
		Files.copy(sourcePath, targetPath, options);
	}

	/**
	 * Copies a directory tree, directory by directory and file by file.
	 */
	static class TreeCopier implements FileVisitor<Path> {
		/**
		 * Each visited path is relativized against source and resolved against target. With source
		 * /a and target /x, visiting /a/b/c.txt writes /x/b/c.txt.
		 */
		private final Path source;
		private final Path target;
		private final CopyOption[] options;

		public TreeCopier(Path source, Path target, boolean replaceExisting) {
			this.source = source;
			this.target = target;
			this.options = (replaceExisting) ? new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING } : new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES };
		}

		/**
		 * Copying a directory creates it empty, or keeps it with its content when it exists; the
		 * root maps to target itself, since relativizing source against itself gives an empty path.
		 */
		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) throws IOException {
			final Path targetDir = target.resolve(source.relativize(dir));
			if (!Files.isDirectory(targetDir)) Files.copy(dir, targetDir, options);
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
			Files.copy(file, target.resolve(source.relativize(file)), options);
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
			// An error while listing a directory is rethrown, which ends the whole walk.
			if (e != null)
				throw e;

			// fix up immutable directory times
			final Path newdir = target.resolve(source.relativize(dir));
			final FileTime time = Files.getLastModifiedTime(dir);

			Files.setLastModifiedTime(newdir, time);
			
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFileFailed(Path file, IOException e) throws IOException {
			// A file that cannot be read stops the copy instead of being skipped.
			if (e != null)
				throw e;
			return FileVisitResult.CONTINUE;
		}
	}
	
	/**
	 * FileUtils creates source as a subfolder inside destDirectory, whereas copyDirectory below
	 * copies source's contents directly into destDirectory.
	 */
	public static void copyDirectoryToDirectory(File sourceDirectory, File destDirectory) throws IOException {
		FileUtils.copyDirectoryToDirectory(sourceDirectory, destDirectory);		
	}
	
	public static void copyDirectory(File sourceDirectory, File destDirectory) throws IOException {
		FileUtils.copyDirectory(sourceDirectory, destDirectory);		
		
	}
	
	public static void copyDir(File source, File target, boolean replaceExisting) throws IOException {
		// Only the parent is created here. The target directory itself is made when
		// preVisitDirectory meets the root.
		if (!target.getAbsoluteFile().getParentFile().exists()) target.getAbsoluteFile().getParentFile().mkdirs();
		
		// Symbolic links are followed, so linked content is copied as real files. The depth is
		// unlimited.
		EnumSet<FileVisitOption> opts = 	EnumSet.of(FileVisitOption.FOLLOW_LINKS);
		TreeCopier tc = new TreeCopier(source.toPath(), target.toPath(), replaceExisting);
		Files.walkFileTree(source.toPath(), opts, Integer.MAX_VALUE, tc);
	}
	
	public static void copyFile(File inputFile, File outputFile) throws IOException {
		// Resolves to the File, File, boolean overload, so outputFile is treated as a folder. The
		// copy lands at outputFile/inputFile's name and replaces any existing file.
		copyFile(inputFile, outputFile, true);
	}
	
	public static void copyFile(String inputFileName, String outputFileName, boolean replaceExisting) throws IOException {
		copyFile(new File(inputFileName), new File(outputFileName), replaceExisting);
	}
	
	
	public static void copyFile(File inputFile, File outputFolder, boolean replaceExisting) throws IOException {
		// A directory or a missing path is rejected before any copying.
		if (!inputFile.isFile()) {
			throw new RuntimeException("Can copy only file, not directory");
		}
		
		if (replaceExisting) {
			File destFile = new File(outputFolder, inputFile.getName());
			// Unlike the Path overload, no attributes are copied. Without replacement, an existing
			// destination makes Files.copy throw FileAlreadyExistsException.
			Files.copy(inputFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}else {
			File destFile = new File(outputFolder, inputFile.getName());
			Files.copy(inputFile.toPath(), destFile.toPath());
		}
	}
    
    public static File[] sortFilesByLastModified(File[] fileArray) {  
        // Sorts the given array in place, oldest first, and returns the same array object.
        Arrays.sort(fileArray, new Comparator<File>(){
        		@Override
            public int compare(File f1, File f2){
                return Long.compare(f1.lastModified(),f2.lastModified());
            } });
       
        return fileArray;
    }
    
    public static List<String> toNameList(File[] files) {
    		List<String> names = new ArrayList<String>();
    		// A null or empty array gives an empty list, never null.
    		if (files != null && files.length > 0) {
    			for (File file:files) {
    				names.add(file.getName());
    			}
    		}
    		return names;
    }

    public static long copyStream(File file, IEntry outEntry) throws IOException {
		// try-with-resources closes both streams after copying, including when the copy throws.
		try (FileInputStream inStream = new FileInputStream(file); OutputStream outStream =outEntry.create()){
			return copyStream(inStream, outStream) ;
		}
	}
    public static long copyStream(IEntry inEntry, File file) throws IOException {
		try (InputStream inStream = inEntry.read(); FileOutputStream outStream =new FileOutputStream(file)){
			return copyStream(inStream, outStream) ;
		}
	}

	public static long copyStream(IEntry inEntry, IEntry outEntry) throws IOException {
		try (InputStream inStream = inEntry.read(); OutputStream outStream =outEntry.create()){
			return copyStream(inStream, outStream) ;
		}
	}
	

	/**
	 * A missing input copies nothing and returns 0.
	 */
	public static long copyStreamIfExists(IEntry inEntry, IEntry outEntry) throws IOException {
		if (inEntry.exists())
			return copyStream(inEntry,outEntry );
		return 0 ;
	}
	
	/**
	 * Returns the total byte count as a long, so copies above 2 GiB are counted correctly. Each
	 * call allocates a 6 MiB buffer. Neither stream is flushed or closed here; that is left to the
	 * callers.
	 */
	public static long copyStream(InputStream inStream, OutputStream outStream) throws IOException {
		byte[] buffer = new byte[6*1024*1024] ;
		long result = 0 ;
		int read = 0 ;
		
		while((read = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, read);
			result+= read ;
		}
		return result ;
	}
	
	public static void deleteDirOrFile(File file) throws IOException {
		// A null or missing file is not an error. The method just returns.
		if (file == null || !file.exists()) return;
		
		if (file.isDirectory()) {
			FileUtils.deleteDirectory(file);
		}
		else {
			ImpactIOUtils.forceDelete(file);
		}
		
	}
	
	public static File[] getFilesWithSuffix(File folder,String suffix) {
		
		File[] res = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String fileName = file.getName();
				// Compares only the text after the last dot, so suffix is given without a dot.
				// "a.tar.gz" matches "gz" but not "tar.gz". A name with no dot is compared whole.
				String name = fileName.substring(fileName.lastIndexOf('.')+1);
				if (name.equals(suffix)) {
					return true;
				}
				return false;
			}			
		});
		// listFiles gives null when folder is not a readable directory, so that case returns an
		// empty array.
		return (res == null) ? new File[0] : res;		
	}

	/**
	 * Returns null when zipFile is null or missing. If header parsing throws CaptureZipException,
	 * it returns an empty model bound to the file instead. Other IOExceptions propagate.
	 */
	public static CaptureZipModel getCaptureZipModel(File zipFile,CaptureZipConfig config) throws IOException {
		CaptureZipModel zipModel = null;
		if(zipFile != null && zipFile.exists()) {
			try (RandomAccessFile randomAccessFile = new RandomAccessFile(zipFile,"r")){		
				CaptureHeaderReader headerReader = new CaptureHeaderReader();
				
				try {
					zipModel = headerReader.readAllHeaders(randomAccessFile,config);
					zipModel.setZipFile(zipFile);
				}
				catch(CaptureZipException e) {
					zipModel = new CaptureZipModel();
					zipModel.setZipFile(zipFile);
				}
			}

		}
		return zipModel;	
	}
	
	private static List<String> filterNonExistingEntries(CaptureZipModel zipModel,List<String> listOfFileNamesToRemove) throws CaptureZipException {
		List<String> result = new ArrayList<String>();
		// Keeps only names that have a header in the model. A name listed twice is kept twice.
		for (String fileNameToRemove : listOfFileNamesToRemove) {
			if (CaptureZipIOUtil.getFileHeader(zipModel, fileNameToRemove)!= null){
				result.add(fileNameToRemove);
			}
		}
		return result;
		
	}
	
	private static boolean shouldEntryBeRemoved(CaptureFileHeader fileHeader,List<String> fileNamesToRemove) {
		for (String fileNameToRemove : fileNamesToRemove) {
			if (fileHeader.getFileName().equals(fileNameToRemove)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Entry spans are measured in output coordinates. Example: A at 0, B at 100, C at 150 and the
	 * central directory at 180, deleting B. A: next offset 100 minus output position 0 gives 100
	 * bytes, which are copied. B: 150 − 100 gives 50; it is dropped, and C shifts to 100 and the
	 * central directory to 130. C: 130 − 100 gives 30 bytes, copied from input offset 150.
	 */
	public static void deleteEntries(File zipFile,CaptureZipModel zipModel,List<String> listOfFileNamesToRemove) throws IOException {

		boolean success = false;
		File tempZipFile = null;
        // The name is the zip path plus a random number from 0 to 9999, for example
        // "data.zip4821", retried until unused. The temporary file therefore sits in the same
        // directory as the zip.
        tempZipFile = getTemporaryFile(zipFile.getPath());
        if (!tempZipFile.exists()) {
			tempZipFile.createNewFile();
        }
		// write new result
		try(
			FileOutputStream out = new FileOutputStream(tempZipFile);
			RandomAccessFile in = new RandomAccessFile(zipFile,"r");
			){
			
			long start = 0;
			// Iterates over a sorted copy so that removing headers from the model's own list below
			// does not disturb the loop.
			List<CaptureFileHeader> localFileHeadersSortedByOffset = cloneAndSortFileHeadersByOffset(zipModel.getCentralDirectory().getFileHeaders());
			List<String> existingFileNamesToRemove = filterNonExistingEntries(zipModel, listOfFileNamesToRemove);
			
			for (CaptureFileHeader toBekept : localFileHeadersSortedByOffset) {
				
				long toByteToWrite = getOffsetOfNextEntry(localFileHeadersSortedByOffset, toBekept, zipModel);								
				long bytesToWrite = toByteToWrite - out.getChannel().position();
				
				if (shouldEntryBeRemoved(toBekept,existingFileNamesToRemove)) {
					// The shift must happen before the next iteration, because
					// getOffsetOfNextEntry then reads the already moved offsets.
					updateHeaders(localFileHeadersSortedByOffset, zipModel, toBekept, bytesToWrite);
					if(!zipModel.getCentralDirectory().getFileHeaders().remove(toBekept)){
						throw new CaptureZipException("Could not remove entry from list of central directory headers");
					}
					
					// start follows the input position and advances for removed entries too. The
					// output position advances only for kept ones.
					start += bytesToWrite;
				}
				else {
					copyFile(in, out, start, start + bytesToWrite, 16384);
					start += bytesToWrite;
				}
				
			}
			
			// Called only after every header change above, since it receives the updated model and
			// the output channel at its current end.
			new CaptureHeaderWriter().finalizeZipFile(zipModel, out.getChannel(),CaptureZipConstants.CAPTURE_ZIP_DEFAULT_CHARSET);
			success = true;
			
		}catch(IOException e) {
			throw e;
		}
		finally {
			// success is set only once every entry and the finalization are written. Otherwise
			// only the temporary file is removed and the original stays.
			if (success) {
				if (!Files.deleteIfExists(zipFile.toPath())) {
					throw new CaptureZipException("cannot delete old zip file");
				}
				if (!tempZipFile.renameTo(zipFile)) {
					throw new CaptureZipException("cannot rename modified zip file");
				}
			}
			else {
				if (!Files.deleteIfExists(tempZipFile.toPath())) {
					throw new CaptureZipException("Could not delete temporary file");
				}
			}
		}

	}
	
	/**
	 * Copies bytes from start up to but not including end. Example with start 0, end 40000 and a
	 * buffer of 16384: reads of 16384 and 16384 reach 32768. Another full buffer would pass 40000,
	 * so the buffer shrinks to 7232, and that read ends the loop.
	 */
	private static void copyFile(RandomAccessFile rat, OutputStream outputStream, long start, long end, int buffSize) throws CaptureZipException {
	
		if (start < 0 || end < 0 || start > end) {
			throw new CaptureZipException("Invalide offsets");
		}
		
		// An empty span returns without seeking or writing.
		if(start == end) {
			return;
		}
		
		try {
			rat.seek(start);
			long bytesRead = 0;
			long toRead = end - start;
			
			byte[] buff = null;
	
			if ((end - start) < buffSize) {
				buff = new byte[(int) toRead];
				
			}else {
				buff = new byte[buffSize];
			}
			
			int readLen;
			
			while ((readLen = rat.read(buff)) != -1) {
				outputStream.write(buff, 0, readLen);
				
				bytesRead += readLen;
				if (bytesRead == toRead) {
					break;
				}else if (bytesRead + buff.length > toRead) {
					buff = new byte[(int) (toRead - bytesRead)];
				}
			}
		}
		catch(IOException e) {
			throw new CaptureZipException(e);
		}
	}
	
	/**
	 * The last argument is the byte length of the removed entry. It is subtracted from later local
	 * offsets and from the central-directory start, and the entry counts drop by one.
	 */
	private static void updateHeaders(List<CaptureFileHeader> fileHeaders,CaptureZipModel zipModel,CaptureFileHeader toDelete,long deletedEntryEndOffset) throws CaptureZipException {
		
		updateOffsetsForAllSubsequentFileHeaders(fileHeaders, zipModel, toDelete, -deletedEntryEndOffset);
		
		//Now update end of central dir record
		CaptureEndOfCentralDirectoryRecord endOfCentralDirectoryRecord = zipModel.getEndOfCentralDirectoryRecord();
		endOfCentralDirectoryRecord.setOffsetOfStartOfCentralDirectory(endOfCentralDirectoryRecord.getOffsetOfStartOfCentralDirectory() - deletedEntryEndOffset);
		endOfCentralDirectoryRecord.setTotalNumberOfEntriesInCentralDirectory(endOfCentralDirectoryRecord.getTotalNumberOfEntriesInCentralDirectory() - 1);
		// The on-disk count is lowered only while positive, so it never goes below zero.
		if (endOfCentralDirectoryRecord.getTotalNumberOfEntriesInCentralDirectoryOnThisDisk() > 0) {
			endOfCentralDirectoryRecord.setTotalNumberOfEntriesInCentralDirectoryOnThisDisk(endOfCentralDirectoryRecord.getTotalNumberOfEntriesInCentralDirectoryOnThisDisk() - 1);
		}
		
		// Zip64 archives also have their directory offset, count and locator offset shifted by the
		// same length.
		if (zipModel.isZip64Format()) {
			zipModel.getZip64EndOfCentralDirectoryRecord().setOffsetStartCentralDirectoryWRTStartDiskNumber(zipModel.getZip64EndOfCentralDirectoryRecord().getOffsetStartCentralDirectoryWRTStartDiskNumber() - deletedEntryEndOffset);
			zipModel.getZip64EndOfCentralDirectoryRecord().setTotalNumberOfEntriesInCentralDirectoryOnThisDisk(zipModel.getZip64EndOfCentralDirectoryRecord().getTotalNumberOfEntriesInCentralDirectory() - 1);
			zipModel.getZip64EndOfCentralDirectoryLocator().setOffsetZip64EndOfCentralDirectoryRecord(zipModel.getZip64EndOfCentralDirectoryLocator().getOffsetZip64EndOfCentralDirectoryRecord() - deletedEntryEndOffset);
		}
	}
	
	private static void updateOffsetsForAllSubsequentFileHeaders(List<CaptureFileHeader> fileHeaders,CaptureZipModel zipModel,CaptureFileHeader fileHeaderForUpdate,long deletedEntryEndOffset) throws CaptureZipException {
		int indexOfFileToImpact = getIndexOfFileHeader(fileHeaders, fileHeaderForUpdate);
		
		if(indexOfFileToImpact != -1) {
			// Only headers after the given one in the offset-sorted list move, because only their
			// data sits after the removed span.
			for(int i = indexOfFileToImpact +1 ; i < fileHeaders.size() ; i++) {
				CaptureFileHeader subsequentFileHeader = fileHeaders.get(i);
				subsequentFileHeader.setOffsetLocalHeader(subsequentFileHeader.getOffsetLocalHeader() + deletedEntryEndOffset);
				if(zipModel.isZip64Format() && subsequentFileHeader.getZip64ExtendedInfo() != null) {
					// A Zip64 offset of -1 is left untouched. Only real offsets are shifted.
					if(subsequentFileHeader.getZip64ExtendedInfo().getOffsetLocalHeader() != -1) {
						subsequentFileHeader.getZip64ExtendedInfo().setOffsetLocalHeader(subsequentFileHeader.getZip64ExtendedInfo().getOffsetLocalHeader() + deletedEntryEndOffset);
					}
				}
			}
		}else {
			throw new CaptureZipException("Could not locate modified file header in zipModel");
		}
	}
	
	private static long getOffsetOfNextEntry(List<CaptureFileHeader> localFileHeadersSortedByOffset,CaptureFileHeader toBekept,CaptureZipModel zipModel) throws CaptureZipException {
		int indexOfToBeKept = getIndexOfFileHeader(localFileHeadersSortedByOffset, toBekept);
		// For the last entry, the span ends where the central directory starts, taken from the
		// Zip64 record when the model is in Zip64 format.
		if(indexOfToBeKept == localFileHeadersSortedByOffset.size() - 1) {
			if(zipModel.isZip64Format()) {
				return zipModel.getZip64EndOfCentralDirectoryRecord().getOffsetStartCentralDirectoryWRTStartDiskNumber();
			}else {
				return zipModel.getEndOfCentralDirectoryRecord().getOffsetOfStartOfCentralDirectory();
			}
		}else {
			return localFileHeadersSortedByOffset.get(indexOfToBeKept + 1).getOffsetLocalHeader();
		}
	}
	
	private static int getIndexOfFileHeader(List<CaptureFileHeader> fileHeaders,CaptureFileHeader fileHeader) throws CaptureZipException {
		for(int i = 0 ; i < fileHeaders.size() ; i++) {
			// Matches with equals and throws instead of returning -1 when nothing is found.
			if(fileHeaders.get(i).equals(fileHeader)) {
				return i;
			}
		}
		throw new CaptureZipException("Could not find file header in list of central directory file headers");
	}
	
	private static List<CaptureFileHeader> cloneAndSortFileHeadersByOffset(List<CaptureFileHeader> fileHeaders){
		// Sorts a new list so the model's own header order is left unchanged. The headers are
		// shared, not copied.
		ArrayList<CaptureFileHeader> result = new ArrayList<CaptureFileHeader>(fileHeaders);
		
		Collections.sort(result, new Comparator<CaptureFileHeader>() {

			@Override
			public int compare(CaptureFileHeader o1, CaptureFileHeader o2) {
				// Headers with the same file name compare as equal; all others are ordered by
				// ascending local-header offset.
				if (o1.getFileName().equals(o2.getFileName())) {
					return 0;
				}else if(o1.getOffsetLocalHeader() < o2.getOffsetLocalHeader()) {
					return -1;
				}else {
					return 1;
				}
			}
		});
		
		return result;
	}
	
	
	private static File getTemporaryFile(String path) {
		SecureRandom random = new SecureRandom();
		File temp = new File(path + random.nextInt(10000));
		while(temp.exists()) {
			temp = new File(path + random.nextInt(10000));
		}
		return temp;
	}
	
}
