/*
 * Exercises CaptureZipFileEntry, which reads and writes named entries, optionally encrypted,
 * inside one zip archive through streams and byte channels. Each test starts from an empty archive
 * file, and each access builds a fresh entry object for the same archive and name. Results must
 * therefore come from the file, not from state held in an object. Test data follows a seeded byte
 * pattern, long enough to span many cipher blocks and internal buffers.
 */
package fr.m2m.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.zip.CaptureZipConstants;
import fr.m2m.capture.zip.CaptureZipException;
import fr.m2m.capture.zip.CaptureZipParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaptureZipFileEntryTest {

	@TempDir
	File dir;
	File archive;

	@BeforeEach
	void createEmptyArchive() throws Exception {
		archive = new File(dir, "capture.zip");
		assertTrue(archive.createNewFile());
	}

	/**
	 * Byte i is i*31 + seed cut to 8 bits, so the same length and seed always rebuild the same
	 * expected content.
	 */
	static byte[] data(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++)
			data[i] = (byte) (i * 31 + seed);
		return data;
	}

	CaptureZipFileEntry entry(String name, boolean encrypted) {
		CaptureZipParameters parameters = new CaptureZipParameters();
		parameters.setEncryptFiles(encrypted);
		return new CaptureZipFileEntry(archive, name, parameters);
	}

	/**
	 * Writes in two calls, 5 bytes and then the rest, so the stream must join partial writes; data
	 * shorter than 5 bytes makes the second call throw.
	 */
	static void write(IEntry entry, byte[] data) throws Exception {
		try (OutputStream out = entry.create()) {
			out.write(data, 0, 5);
			out.write(data, 5, data.length - 5);
		}
	}

	static byte[] read(IEntry entry) throws Exception {
		try (InputStream in = entry.read()) {
			return in.readAllBytes();
		}
	}

	@Test
	void writesAndReadsEncryptedAndPlainEntries() throws Exception {
		byte[] first = data(3000, 1), second = data(2049, 2), plain = data(1500, 3);
		CaptureZipFileEntry streamed = entry("a/streamed.bin", true);
		assertFalse(streamed.exists());
		write(streamed, first);
		try (WritableByteChannel channel = entry("binary.bin", true).createBinary()) {
			channel.write(ByteBuffer.wrap(second, 0, 7));
			channel.write(ByteBuffer.wrap(second, 7, second.length - 7));
		}
		write(entry("plain.txt", false), plain);

		assertTrue(streamed.exists());
		assertArrayEquals(first, read(entry("a/streamed.bin", true)));
		assertArrayEquals(second, read(entry("binary.bin", true)));
		assertArrayEquals(plain, read(entry("plain.txt", false)));
		// The plain entry is also opened with encryption requested, and reading is expected to
		// follow how the archive stored that entry.
		for (String name : new String[] { "a/streamed.bin", "plain.txt" }) {
			byte[] expected = name.equals("plain.txt") ? plain : first;
			try (SeekableByteChannel channel = entry(name, true).readBinary()) {
				assertEquals(expected.length, channel.size());
				// from inside an AES block, across the 1024-byte buffer, to the end
				channel.position(1000);
				ByteBuffer buffer = ByteBuffer.allocate(3000);
				// From position 1000, the 3000-byte buffer takes the rest of the entry: 2000 bytes
				// of the 3000-byte one, 500 of the 1500-byte one. A further read then returns -1.
				assertEquals(expected.length - 1000, channel.read(buffer));
				assertArrayEquals(Arrays.copyOfRange(expected, 1000, expected.length), Arrays.copyOf(buffer.array(), buffer.position()));
				assertEquals(-1, channel.read(ByteBuffer.allocate(1)));
				channel.position(37);
				buffer = ByteBuffer.allocate(10);
				channel.read(buffer);
				assertArrayEquals(Arrays.copyOfRange(expected, 37, 47), buffer.array());
			}
		}
	}

	@Test
	void encryptedChannelCountsEveryByteTakenSoTransferToCopiesAFile() throws Exception {
		try (WritableByteChannel channel = entry("counted.bin", true).createBinary()) {
			// Each write must report every byte it takes, even while bytes wait in a block buffer,
			// because transferTo advances by these counts.
			assertEquals(5, channel.write(ByteBuffer.wrap(data(5, 1))));
			assertEquals(20, channel.write(ByteBuffer.wrap(data(20, 1))));
		}
		File source = new File(dir, "source.bin");
		// 10005 is not a multiple of the 16-byte AES block, so the last block is partial.
		Files.write(source.toPath(), data(10005, 5));
		try (FileChannel in = FileChannel.open(source.toPath());
				WritableByteChannel channel = entry("copied.bin", true).createBinary()) {
			in.transferTo(0, in.size(), channel);
		}
		assertArrayEquals(data(10005, 5), read(entry("copied.bin", true)));
	}

	@Test
	void replacesAndDeletesEntries() throws Exception {
		write(entry("one", true), data(100, 1));
		write(entry("two", false), data(200, 2));
		write(entry("three", true), data(300, 3));
		// Writing an existing name again replaces that entry, and the other entries must survive
		// the rewrite.
		write(entry("one", true), data(50, 4));
		assertArrayEquals(data(50, 4), read(entry("one", true)));

		entry("two", false).delete();
		assertFalse(entry("two", false).exists());
		// Once the entry is deleted, both readers throw FileNotFoundException instead of returning
		// empty data.
		assertThrows(FileNotFoundException.class, () -> entry("two", false).read());
		assertThrows(FileNotFoundException.class, () -> entry("two", false).readBinary());
		assertArrayEquals(data(50, 4), read(entry("one", true)));
		assertArrayEquals(data(300, 3), read(entry("three", true)));
	}

	@Test
	void refusesAnEntryWhosePasswordVerifierDoesNotMatch() throws Exception {
		write(entry("secret", true), data(40, 1));
		// verifier after the local header (30), the name (6), the AES field (11) and the salt (16)
		try (RandomAccessFile file = new RandomAccessFile(archive, "rw")) {
			// The entry name secret takes 6 bytes. Flipping all bits of the verifier byte makes it
			// mismatch whatever its value was.
			file.seek(30 + 6 + 11 + 16);
			int verifier = file.readByte();
			file.seek(30 + 6 + 11 + 16);
			file.writeByte(verifier ^ 0xFF);
		}
		assertThrows(CaptureZipException.class, () -> entry("secret", true).readBinary());
	}

	@Test
	void savesAndLoadsPropertiesInAnEntry() throws Exception {
		ImpactProperties properties = new ImpactProperties();
		properties.setIntegerProperty("count", 12);
		// Non-ASCII text makes the round trip through an encrypted entry also check the character
		// encoding.
		properties.setProperty("name", "é capture");
		properties.save(entry("settings.properties", true));

		ImpactProperties loaded = new ImpactProperties();
		loaded.load(entry("settings.properties", true));
		assertEquals(properties, loaded);
	}

	@Test
	void independentReadersAcceptTheArchive() throws Exception {
		write(entry("encrypted.bin", true), data(5000, 1));
		write(entry("plain.bin", false), data(10, 2));
		// zip4j is an independent reader. It must list both entries in write order and decrypt the
		// encrypted one with the shared password.
		net.lingala.zip4j.ZipFile zip4j = new net.lingala.zip4j.ZipFile(archive, CaptureZipConstants.PASSWORD);
		assertEquals(List.of("encrypted.bin", "plain.bin"), zip4j.getFileHeaders().stream().map(h -> h.getFileName()).toList());
		zip4j.extractFile("encrypted.bin", dir.getPath());
		assertArrayEquals(data(5000, 1), Files.readAllBytes(new File(dir, "encrypted.bin").toPath()));

		// java.util.zip.ZipFile refuses any archive that holds an encrypted entry
		entry("encrypted.bin", true).delete();
		try (ZipFile zip = new ZipFile(archive)) {
			assertEquals(List.of("plain.bin"), Collections.list(zip.entries()).stream().map(e -> e.getName()).toList());
			assertArrayEquals(data(10, 2), zip.getInputStream(zip.getEntry("plain.bin")).readAllBytes());
		}
	}
}
