/*
 * Extends Properties to load from and save to files or IEntry instances, in UTF-8 by default or in
 * US-ASCII. UTF-8 output begins with a byte order mark, and UTF-8 input must begin with one. On
 * save, the comment lines written by store() are filtered out. keys() enumerates keys in sorted
 * order, and typed getters and setters convert values to and from text, with dates in one fixed
 * pattern.
 */
package fr.m2m.resources;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

public class ImpactProperties extends Properties {

	/**
	 * Pattern of year-month-day, the literal word "at", then a 24-hour time to the second;
	 * getDateProperty and setDateProperty both use it.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm:ss");
	private final boolean 	 useUTF8Encoding;

	public ImpactProperties() {
		this(true); // Default is UTF-8 encoding
	}

	public ImpactProperties(boolean useUTF8Encoding) {
		super();
		this.useUTF8Encoding = useUTF8Encoding;
	}

	public void load(String filePath) throws IOException {
		load(new File(filePath));
	}

	public void load(File file) throws IOException {
		try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file),
				this.useUTF8Encoding ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII)) {
			if (this.useUTF8Encoding) {
				final char[] id = new char[1];
				// Reads one char, which must be the decoded mark U+FEFF. An empty file leaves
				// id[0] as '\0' and is reported corrupted.
				isr.read(id);

				// A UTF-8 file must start with the byte order mark
				if (id[0] != (char) 65279) {
					throw new ImpactPropertiesCorruptedException(file);
				}
			}
			// The reader is already past the mark, so Properties.load(Reader) sees only key/value
			// text.
			load(isr);
		}
	}

	public void load(IEntry entry) throws IOException {
		try (InputStream is = entry.read();
				InputStreamReader isr = new InputStreamReader(is, this.useUTF8Encoding ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII)) {
			if (this.useUTF8Encoding) {
				final char[] id = new char[1];
				isr.read(id);

				if (id[0] != (char) 65279)
					// A UTF-8 entry must start with the byte order mark
					throw new ImpactPropertiesCorruptedException(entry);
			}

			load(isr);
		}

	}

	public void save(IEntry entry) throws IOException {
		try (OutputStreamWriter osw = new OutputStreamWriter(entry.create(),
				this.useUTF8Encoding ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII)) {
			// Skips comment lines (such as the date header) written by store()
			BufferedWriter bw = new BufferedWriter(osw) {
				@Override
				public void write(String str) throws IOException {
					// store() writes each line with write(String) followed by newLine(). A string
					// starting with '#' is dropped and sets bComment, so only key=value lines
					// reach the output.
					if (!this.bComment && (str.charAt(0) != '#')) {
						super.write(str);
					} else {
						this.bComment = true;
					}
				}

				@Override
				public void newLine() throws IOException {
					// Swallows the line break that follows a dropped comment, then resumes normal
					// output.
					if (this.bComment) {
						this.bComment = false;
					} else {
						super.newLine();
					}
				}

				private boolean bComment = false;
			};
			if (this.useUTF8Encoding) {
				// The mark goes to osw before store() writes through the buffered writer, so it is
				// the first character of the entry.
				osw.write((char) 65279);
			}
			store(bw, null);
		}
	}

	public void save(Path filePath) throws IOException {
		save(filePath.toFile());
	}

	public void save(String filePath) throws IOException {
		save(new File(filePath));
	}

	public void save(File file) throws IOException {
		// FileOutputStream truncates an existing file, so the whole content is replaced.
		try (FileOutputStream fos = new FileOutputStream(file);
				OutputStreamWriter osw = new OutputStreamWriter(fos,
						this.useUTF8Encoding ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII)) {
			// Skips comment lines (such as the date header) written by store()
			BufferedWriter bw = new BufferedWriter(osw) {
				@Override
				public void write(String str) throws IOException {
					// Same filter as in save(IEntry): a line starting with '#' and its following
					// line break are dropped.
					if (!this.bComment && (str.charAt(0) != '#')) {
						super.write(str);
					} else {
						this.bComment = true;
					}
				}

				@Override
				public void newLine() throws IOException {
					if (this.bComment) {
						this.bComment = false;
					} else {
						super.newLine();
					}
				}

				private boolean bComment = false;
			};
			if (this.useUTF8Encoding) {
				osw.write((char) 65279);
			}
			store(bw, null);
		}
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		// Returns a sorted snapshot; keys must be mutually comparable for the TreeSet, or it
		// throws ClassCastException.
		return Collections.enumeration(new TreeSet<Object>(super.keySet()));
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = this.getProperty(key);
		return (value != null) ? Boolean.parseBoolean(value) : defaultValue;
	}

	public void setBooleanProperty(String key, boolean value) {
		setProperty(key, Boolean.toString(value));
	}

	public int getIntegerProperty(String key, int defaultValue) {
		String value = this.getProperty(key);
		// The default applies only when the key is absent; a non-numeric value throws
		// NumberFormatException.
		return (value != null) ? Integer.parseInt(value) : defaultValue;
	}

	public void setIntegerProperty(String key, int value) {
		setProperty(key, Integer.toString(value));
	}

	public double getDoubleProperty(String key, double defaultValue) {
		String value = this.getProperty(key);
		return (value != null) ? Double.parseDouble(value) : defaultValue;
	}

	public void setDoubleProperty(String key, double value) {
		setProperty(key, Double.toString(value));
	}

	public Date getDateProperty(String key, Date defaultValue) {
		String value = this.getProperty(key);
		if (value != null) {
			try {
				// Unlike the numeric getters, an unparseable date falls back to defaultValue
				// instead of throwing.
				return this.dateFormat.parse(value);
			} catch (ParseException | NumberFormatException ex) {
				// Fall back to the default value
			}
		}
		return defaultValue;
	}

	public void setDateProperty(String key, Date value) {
		// Formatting keeps whole seconds only, so milliseconds are lost when getDateProperty
		// parses the value back.
		setProperty(key, this.dateFormat.format(value));
	}
}
