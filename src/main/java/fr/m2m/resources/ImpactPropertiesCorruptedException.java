package fr.m2m.resources;

import fr.pelnenia.impact.core.DataFileCorruptedException;

import java.io.File;

/**
 * Thrown when a properties file cannot be read as ImpactProperties, such as a UTF-8 file without
 * its byte order mark.
 */
public class ImpactPropertiesCorruptedException extends DataFileCorruptedException {

	/**
	 * The entry this reports has this file's path as its root path.
	 */
	public ImpactPropertiesCorruptedException(File file) {
		super(file);
	}

	/**
	 * The message names the entry's file.
	 */
	public ImpactPropertiesCorruptedException(IEntry entry) {
		super(entry);
	}
}
