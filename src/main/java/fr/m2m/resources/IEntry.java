package fr.m2m.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;

/**
 * One piece of stored data, a plain file or an entry of a capture archive, read and written as a
 * stream or a channel.
 */
public interface IEntry {

	/**
	 * For an archive entry this is false until something is written under its name, and false
	 * again after delete.
	 */
	boolean exists();

	/**
	 * Writes the entry anew; its content is what the stream received when it is closed.
	 */
	OutputStream create() throws IOException;

	/**
	 * A missing archive entry throws FileNotFoundException here and from readBinary.
	 */
	InputStream read() throws IOException;

	void delete() throws IOException;

	WritableByteChannel createBinary() throws IOException;

	/**
	 * The channel's size is the entry content's length, and it can be positioned anywhere.
	 */
	SeekableByteChannel readBinary() throws IOException;

	String getEntryName();

	/**
	 * The file that holds the entry.
	 */
	Path getRootPath();

	/**
	 * Size of the file that holds the entry.
	 */
	long getFileSize() throws IOException;
}
