import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipParameters;
import fr.m2m.resources.CaptureZipFileEntry;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stores a file as an encrypted entry of a capture archive, lists the archive, then reads the
 * entry back.
 * Usage: CaptureArchive <archive> <file>
 */
public class CaptureArchive {

	public static void main(String[] args) throws Exception {
		File archive = new File(args[0]);
		File file = new File(args[1]);
		// An entry is written into an existing archive file, empty at first
		archive.createNewFile();

		CaptureZipParameters parameters = new CaptureZipParameters();
		parameters.setEncryptFiles(true);
		// The entry is bound to the archive and to the plain file name, without the directories of
		// the path.
		CaptureZipFileEntry entry = new CaptureZipFileEntry(archive, file.getName(), parameters);
		ImpactIOUtils.copyStream(file, entry);

		System.out.println("Entries of " + archive + ":");
		// The archive is read again from disk, so the listing shows what was actually written,
		// including each header's encryption flag.
		for (CaptureFileHeader header : ImpactIOUtils.getCaptureZipModel(archive, CaptureZipConstants.zipConfig).getCentralDirectory().getFileHeaders()) {
			System.out.println("  " + header.getFileName() + (header.isEncrypted() ? " (encrypted)" : ""));
		}

		byte[] read;
		// The data is read back through the same entry object. The stream is closed even if
		// reading fails.
		try (InputStream in = entry.read()) {
			read = in.readAllBytes();
		}
		System.out.println("Read back " + file.getName() + ": " + read.length + " bytes, "
				+ (Arrays.equals(read, Files.readAllBytes(file.toPath())) ? "equal to the file" : "DIFFERENT from the file"));
	}
}
