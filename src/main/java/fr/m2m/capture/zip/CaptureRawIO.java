/*
 * Values are built from single bytes, or split into them, low byte first, and each wider value is
 * made of two narrower ones.
 */
package fr.m2m.capture.zip;

/**
 * Little-endian reads and writes of the ZIP format's 2, 4 and 8-byte fields.
 */
public class CaptureRawIO {

	public int readShortLittleEndian(byte[] buff, int pos) {
		// Masking with 0xff stops sign extension; example: bytes 0x34, 0xFF give 0x34 | 0xFF00 =
		// 0xFF34, not a negative number.
		return (buff[pos] & 0xff) | (buff[pos + 1] & 0xff) << 8;
	}

	public long readIntLittleEndian(byte[] buff, int pos) {
		// Returned as a long so the value stays unsigned: 0xFFFFFFFF reads as 4294967295, equal to
		// ZIP64_MAGIC.
		return readShortLittleEndian(buff, pos) | (long) readShortLittleEndian(buff, pos + 2) << 16;
	}

	public long readLongLittleEndian(byte[] buff, int pos) {
		return readIntLittleEndian(buff, pos) | readIntLittleEndian(buff, pos + 4) << 32;
	}

	public void writeShortLittleEndian(byte[] buff, int pos, int value) {
		// The byte casts keep only the low 8 bits of each shifted value.
		buff[pos] = (byte) value;
		buff[pos + 1] = (byte) (value >>> 8);
	}

	public void writeIntLittleEndian(byte[] buff, int pos, long value) {
		writeShortLittleEndian(buff, pos, (int) value);
		writeShortLittleEndian(buff, pos + 2, (int) (value >>> 16));
	}

	public void writeLongLittleEndian(byte[] buff, int pos, long value) {
		writeIntLittleEndian(buff, pos, value);
		writeIntLittleEndian(buff, pos + 4, value >>> 32);
	}
}
