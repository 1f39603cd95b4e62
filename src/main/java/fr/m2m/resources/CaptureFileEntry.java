/*
 * Maps each IEntry operation directly onto the single file given at construction, through java.io
 * streams or NIO file channels. The file is both the entry and its root path, so getFileSize
 * returns the entry's own size.
 */
package fr.m2m.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Entry stored as one plain file.
 */
public class CaptureFileEntry implements IEntry {

	private final File file;

	public CaptureFileEntry(File file) {
		this.file = file;
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public OutputStream create() throws IOException {
		return new FileOutputStream(file);
	}

	@Override
	public InputStream read() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public void delete() throws IOException {
		// A missing file is not an error here, because deleteIfExists returns false instead of
		// throwing.
		Files.deleteIfExists(file.toPath());
	}

	@Override
	public WritableByteChannel createBinary() throws IOException {
		// CREATE makes the file when it is absent, and TRUNCATE_EXISTING drops older, longer
		// content, so the file ends up holding only what this channel writes.
		return FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
	}

	@Override
	public SeekableByteChannel readBinary() throws IOException {
		return FileChannel.open(file.toPath(), StandardOpenOption.READ);
	}

	@Override
	public String getEntryName() {
		return file.getName();
	}

	@Override
	public Path getRootPath() {
		return file.toPath();
	}

	@Override
	public long getFileSize() throws IOException {
		return Files.size(file.toPath());
	}
}
