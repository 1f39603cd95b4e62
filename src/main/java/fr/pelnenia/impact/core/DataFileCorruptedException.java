/*
 * An IOException that reports a corrupted data file and carries an IEntry describing it. Callers
 * that hold only a File get that File wrapped in a CaptureFileEntry. The message then uses the
 * file's absolute path, or the entry's root path when an entry is given directly.
 */
package fr.pelnenia.impact.core;

import fr.m2m.resources.CaptureFileEntry;
import fr.m2m.resources.IEntry;

import java.io.File;
import java.io.IOException;

/**
 * An exception thrown when an input data file is corrupted.
 * The file is then considered unreadable.
 */
public class DataFileCorruptedException extends IOException {

    /**
     * Never null, because each constructor fills it.
     */
    private final IEntry entry;

    public DataFileCorruptedException(File readSrc) {
        super("File \"" + readSrc.getAbsolutePath() + "\" is corrupted.");
        this.entry = new CaptureFileEntry(readSrc);
    }

    public DataFileCorruptedException(IEntry entry) {
        super("File \"" + entry.getRootPath() + "\" is corrupted.");
        this.entry = entry;
    }

    public DataFileCorruptedException(File readSrc, Throwable ex) {
        super("File \"" + readSrc.getAbsolutePath() + "\" is corrupted.", ex);
        this.entry = new CaptureFileEntry(readSrc);
    }

    public IEntry getEntry() {
        return entry;
    }
}
