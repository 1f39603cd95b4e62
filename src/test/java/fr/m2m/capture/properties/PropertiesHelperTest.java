/*
 * Writes small properties files into a temporary folder, loads them with PropertiesHelper and
 * reads values by enum key through typed getters. The first test covers parsing: booleans, an
 * auto-or-boolean value, decimal and hexadecimal integers, doubles, and lists split on several
 * separators. The second covers defaults for missing or empty keys and the error raised when no
 * default is given.
 */
package fr.m2m.capture.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.properties.PropertiesHelper.NumericFormat;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesHelperTest {

	enum Key {
		ENABLED, MODE, OFF_MODE, COUNT, MASK, GAIN, GAINS, CHANNELS, MASKS, EMPTY, MISSING
	}

	@Test
	void readsTypedValuesOfAPropertiesFile(@TempDir File dir) throws Exception {
		File file = new File(dir, "app.properties");
		Files.writeString(file.toPath(), String.join("\n",
				"ENABLED=true", "MODE=Auto", "OFF_MODE=no", "COUNT=-12", "MASK=FFFFFFFF", "GAIN=2.5",
				"GAINS=1, 2.5;3|4", "CHANNELS=1 2  3", "MASKS=A,ff", "EMPTY="));
		PropertiesHelper properties = new PropertiesHelper();
		properties.load(file);

		assertTrue(properties.getBool(Key.ENABLED));
		assertTrue(properties.getAutoBool(Key.MODE).isAuto());
		assertSame(Boolean.FALSE, properties.getAutoBool(Key.OFF_MODE).getValue());
		assertFalse(properties.getAutoBool(Key.OFF_MODE).isAuto());
		assertEquals(-12, properties.getInt(Key.COUNT));
		// FFFFFFFF read as hexadecimal is expected to wrap to the int -1 rather than fail as out
		// of range.
		assertEquals(-1, properties.getInt(Key.MASK, NumericFormat.HEXADECIMAL));
		assertEquals(2.5, properties.getDouble(Key.GAIN));
		// Commas, semicolons, bars and spaces all separate items in this value.
		assertEquals(List.of(1.0, 2.5, 3.0, 4.0), properties.getDoubleList(Key.GAINS));
		assertEquals(List.of(1, 2, 3), properties.getIntList(Key.CHANNELS));
		assertEquals(List.of(10, 255), properties.getIntList(Key.MASKS, NumericFormat.HEXADECIMAL));
		assertEquals(List.of(), properties.getDoubleList(Key.EMPTY));
	}

	@Test
	void missingKeysFallBackOrNameTheFile(@TempDir File dir) throws Exception {
		File file = new File(dir, "app.properties");
		Files.writeString(file.toPath(), "EMPTY=\n");
		PropertiesHelper properties = new PropertiesHelper();
		properties.load(file);

		assertTrue(properties.getBool(Key.MISSING, true));
		// An empty value counts as absent, so the default applies.
		assertTrue(properties.getBool(Key.EMPTY, true));
		assertNull(properties.getStr(Key.MISSING, null));
		RuntimeException e = assertThrows(RuntimeException.class, () -> properties.getInt(Key.MISSING));
		// The error message must name both the key and the absolute path of the loaded file.
		assertTrue(e.getMessage().contains("MISSING") && e.getMessage().contains(file.getAbsolutePath()));
		// With nothing loaded at all, even the auto getter throws.
		assertThrows(RuntimeException.class, () -> new PropertiesHelper().getAutoBool(Key.MISSING));
	}
}
