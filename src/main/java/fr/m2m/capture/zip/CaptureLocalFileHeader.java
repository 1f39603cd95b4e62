package fr.m2m.capture.zip;

/**
 * The header written before the data of an entry.
 */
public class CaptureLocalFileHeader extends CaptureAbstractFileHeader {
}
