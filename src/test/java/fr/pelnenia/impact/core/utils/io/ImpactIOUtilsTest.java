/*
 * Exercises ImpactIOUtils on real files in a JUnit temporary directory. It covers recursive copy,
 * suffix search, sorting by modification time, recursive delete, a guarded stream copy into an
 * encrypted archive entry, and removing one entry from a ZIP64 archive. The ZIP64 test reads the
 * archive model before and after the deletion. It checks that the JDK zip reader still opens the
 * rewritten file, and that the remaining entries keep their order while the later local header
 * offset moves down.
 */
package fr.pelnenia.impact.core.utils.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.zip.CaptureFileHeader;
import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipModel;
import fr.m2m.capture.zip.CaptureZipParameters;
import fr.m2m.resources.CaptureFileEntry;
import fr.m2m.resources.CaptureZipFileEntry;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImpactIOUtilsTest {

	@TempDir
	File dir;

	/**
	 * Missing parent directories are created, so nested paths such as src/sub/b.tar.gz can be
	 * written in one call.
	 */
	File file(String path, String content) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	@Test
	void copiesFindsSortsAndDeletesFiles() throws Exception {
		file("src/a.txt", "a");
		file("src/sub/b.tar.gz", "b");
		File target = new File(dir, "out/copy");
		// The out directory does not exist yet, so the copy has to create the whole target path.
		ImpactIOUtils.copyDir(new File(dir, "src"), target, false);
		assertEquals("b", Files.readString(new File(target, "sub/b.tar.gz").toPath()));
		// into the existing tree: files are replaced, directories kept
		file("src/sub/b.tar.gz", "b2");
		ImpactIOUtils.copyDir(new File(dir, "src"), target, true);
		assertEquals("b2", Files.readString(new File(target, "sub/b.tar.gz").toPath()));

		ImpactIOUtils.copyFile(new File(dir, "src/a.txt"), target);
		assertEquals("a", Files.readString(new File(target, "a.txt").toPath()));
		// gz matches b.tar.gz but tar.gz matches nothing, so a two-part suffix is not matched.
		assertEquals(List.of("b.tar.gz"), ImpactIOUtils.toNameList(ImpactIOUtils.getFilesWithSuffix(new File(target, "sub"), "gz")));
		assertEquals(0, ImpactIOUtils.getFilesWithSuffix(new File(target, "sub"), "tar.gz").length);
		// A missing directory yields an empty array rather than null.
		assertEquals(0, ImpactIOUtils.getFilesWithSuffix(new File(dir, "none"), "gz").length);

		File older = file("older", ""), newer = file("newer", "");
		// A timestamp far in the past puts older ahead of newer, even though it is passed second.
		older.setLastModified(1_000_000_000L);
		assertEquals(List.of("older", "newer"), ImpactIOUtils.toNameList(ImpactIOUtils.sortFilesByLastModified(new File[] { newer, older })));

		ImpactIOUtils.deleteDirOrFile(new File(dir, "out"));
		ImpactIOUtils.deleteDirOrFile(older);
		// A null argument is accepted without throwing.
		ImpactIOUtils.deleteDirOrFile(null);
		assertFalse(new File(dir, "out").exists() || older.exists());
	}

	@Test
	void copyStreamIfExistsCopiesIntoAnArchiveEntry() throws Exception {
		File archive = new File(dir, "capture.zip");
		archive.createNewFile();
		CaptureZipParameters parameters = new CaptureZipParameters();
		parameters.setEncryptFiles(true);
		CaptureZipFileEntry entry = new CaptureZipFileEntry(archive, "copy.txt", parameters);

		// A missing source returns 0 and does not create the entry.
		assertEquals(0, ImpactIOUtils.copyStreamIfExists(new CaptureFileEntry(new File(dir, "missing")), entry));
		assertFalse(entry.exists());
		// 11 matches the byte length of hello world, the content copied into the entry.
		assertEquals(11, ImpactIOUtils.copyStreamIfExists(new CaptureFileEntry(file("in.txt", "hello world")), entry));
		try (InputStream in = entry.read()) {
			assertEquals("hello world", new String(in.readAllBytes()));
		}
	}

	@Test
	void deletesAnEntryOfAZip64Archive() throws Exception {
		// three stored entries with ZIP64 end records and ZIP64 extra fields
		File archive = new File(dir, "zip64.zip");
		// The resource is copied into the temporary directory, so deleting an entry never alters
		// the test resource itself.
		try (InputStream in = getClass().getResourceAsStream("/zip64.zip")) {
			Files.copy(in, archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		CaptureZipModel model = ImpactIOUtils.getCaptureZipModel(archive, CaptureZipConstants.zipConfig);
		assertTrue(model.isZip64Format());
		assertEquals(215, model.getZip64EndOfCentralDirectoryRecord().getOffsetStartCentralDirectoryWRTStartDiskNumber());
		assertEquals(457, model.getZip64EndOfCentralDirectoryLocator().getOffsetZip64EndOfCentralDirectoryRecord());
		// Local headers sit at 0, 71 and 144, so second.txt spans bytes 71 to 143.
		assertEquals(List.of(0L, 71L, 144L), model.getCentralDirectory().getFileHeaders().stream().map(CaptureFileHeader::getOffsetLocalHeader).toList());

		ImpactIOUtils.deleteEntries(archive, model, List.of("second.txt"));
		try (ZipFile zip = new ZipFile(archive)) {
			// The remaining entries must be listed in their original order.
			assertEquals(List.of("first.txt", "third.txt"), Collections.list(zip.entries()).stream().map(e -> e.getName()).toList());
			assertArrayEquals("third entry\n".getBytes(), zip.getInputStream(zip.getEntry("third.txt")).readAllBytes());
		}
		// The model is read again because the archive was rewritten on disk.
		model = ImpactIOUtils.getCaptureZipModel(archive, CaptureZipConstants.zipConfig);
		assertTrue(model.isZip64Format());
		// third.txt now starts at 71, where second.txt began, so the 73 bytes of second.txt were
		// removed and the later entry shifted down.
		assertEquals(71, model.getCentralDirectory().getFileHeaders().get(1).getOffsetLocalHeader());
	}
}
