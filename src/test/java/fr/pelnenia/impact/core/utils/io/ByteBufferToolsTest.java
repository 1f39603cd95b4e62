/*
 * Tests ByteBufferTools file I/O, CRC-32 text, cloning and sub-views inside a JUnit temporary
 * directory. The assertions pin down which part of a buffer each helper reads. Writes take the
 * bytes up to the position, and loaded buffers come back positioned at their end, so a flip is
 * needed. clone and subBufferView ignore the caller's position and limit and leave them unchanged,
 * while getCrc32 leaves the position at 0.
 */
package fr.pelnenia.impact.core.utils.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ByteBufferToolsTest {

	@TempDir
	Path dir;

	private static ByteBuffer ascii(String s) {
		return ByteBuffer.wrap(s.getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	void fileRoundTrip() throws Exception {
		final File f = dir.resolve("a.bin").toFile();
		final ByteBuffer data = ascii("abcdef");
		// The position of 6 marks how much is written, and the second call writes the same six
		// bytes again in append mode.
		data.position(6);
		ByteBufferTools.writeToFile(f, data, false);
		ByteBufferTools.writeToFile(f, data, true);
		assertEquals(ascii("abcdefabcdef"), ByteBufferTools.allocateFromFile(f).flip());
		assertEquals(ascii("abcdefabcdef"), ByteBufferTools.allocateDirectFromFile(f).flip());
		// The count form writes only the first 2 bytes and, with append set to false, replaces the
		// file.
		ByteBufferTools.writeToFile(f, data, 2, false);
		assertEquals("ab", Files.readString(f.toPath()));
	}

	@Test
	void missingFileGivesNull() {
		final File f = dir.resolve("none").toFile();
		assertNull(ByteBufferTools.allocateFromFile(f));
		assertNull(ByteBufferTools.allocateDirectFromFile(f));
	}

	@Test
	void crc32Text() {
		final ByteBuffer b = ascii("123456789");
		b.position(5);
		// The whole text is checksummed despite position 5, and afterwards the position is 0, not
		// 5.
		assertEquals("0xCBF43926", ByteBufferTools.getCrc32(b));
		assertEquals(0, b.position());
		// An empty buffer gives 0x0, with no zero padding.
		assertEquals("0x0", ByteBufferTools.getCrc32(ByteBuffer.allocate(0)));
	}

	@Test
	void cloneCopiesFromIndexZeroBeyondAFlippedLimit() {
		final ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
		// After flip the limit is 2, and the position is then set to 1, yet the clone copies all
		// four bytes of capacity from index 0.
		b.put((byte) 7).put((byte) 8).flip().position(1);
		final ByteBuffer c = ByteBufferTools.clone(b);
		assertArrayEquals(new byte[] {7, 8, 0, 0}, c.array());
		assertEquals(ByteOrder.LITTLE_ENDIAN, c.order());
		// A larger length pads the copy with zeros past the source capacity.
		assertArrayEquals(new byte[] {7, 8, 0, 0, 0}, ByteBufferTools.clone(b, 5).array());
		assertEquals(1, b.position());
		assertEquals(2, b.limit());
	}

	@Test
	void subBufferViewCoversRangeBeyondCallerLimit() {
		final ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 20; i++)
			b.put(i, (byte) i);
		// The view reads indexes 10 to 14, beyond the caller's limit of 8.
		b.position(3).limit(8);
		final ByteBuffer v = ByteBufferTools.subBufferView(b, 10, 5);
		assertEquals(5, v.remaining());
		assertEquals(10, v.get(0));
		assertEquals(14, v.get(4));
		assertTrue(v.isReadOnly());
		assertEquals(ByteOrder.LITTLE_ENDIAN, v.order());
		assertEquals(3, b.position());
		assertEquals(8, b.limit());
	}
}
