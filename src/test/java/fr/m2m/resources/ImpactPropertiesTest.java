/*
 * Round-trips a sample ImpactProperties through a plain file and through a CaptureFileEntry, and
 * checks that a file without the leading byte order mark is refused as corrupted. The sample mixes
 * a boolean, a double, a date and non-ASCII text. Equality of the whole object stands for equality
 * of every value.
 */
package fr.m2m.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImpactPropertiesTest {

	@TempDir
	File dir;

	static ImpactProperties sample() {
		ImpactProperties properties = new ImpactProperties();
		properties.setBooleanProperty("enabled", true);
		properties.setDoubleProperty("gain", 2.5);
		properties.setDateProperty("date", new Date(0));
		properties.setProperty("label", "mesure à 20 °C");
		return properties;
	}

	@Test
	void savesAndLoadsThroughAFile() throws Exception {
		File file = new File(dir, "settings.properties");
		sample().save(file);
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(0xEF, bytes[0] & 0xFF); // UTF-8 byte order mark
		// The saved file must contain no # character at all, so no comment line is written.
		assertFalse(new String(bytes, "UTF-8").contains("#"));

		ImpactProperties loaded = new ImpactProperties();
		loaded.load(file);
		assertEquals(sample(), loaded);
		assertEquals(new Date(0), loaded.getDateProperty("date", null));
		assertEquals(3, loaded.getIntegerProperty("missing", 3));
	}

	@Test
	void savesAndLoadsThroughAFileEntry() throws Exception {
		CaptureFileEntry entry = new CaptureFileEntry(new File(dir, "entry.properties"));
		sample().save(entry);
		ImpactProperties loaded = new ImpactProperties();
		loaded.load(entry);
		assertEquals(sample(), loaded);
	}

	@Test
	void refusesAFileWithoutByteOrderMark() throws Exception {
		File file = new File(dir, "plain.properties");
		Files.writeString(file.toPath(), "gain=2.5\n");
		ImpactPropertiesCorruptedException e = assertThrows(ImpactPropertiesCorruptedException.class, () -> new ImpactProperties().load(file));
		// When loading from a File, the exception still carries an entry whose root path is that
		// file. When loading from an entry, it carries that same entry, and its message names the
		// file.
		assertEquals(file.toPath(), e.getEntry().getRootPath());
		CaptureFileEntry entry = new CaptureFileEntry(file);
		e = assertThrows(ImpactPropertiesCorruptedException.class, () -> new ImpactProperties().load(entry));
		assertEquals(entry, e.getEntry());
		assertTrue(e.getMessage().contains(file.getName()));
	}
}
