/*
 * Lists binary entries as paths and resolves a path, or the root XML document, to an IEntry
 * handle.
 */
package fr.m2m.resources;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public interface IImpactModelEntry{

	public List<Path> getBinaryEntryNames() throws IOException;
	
	public default List<Path> getBinarySubEntryNames(Path subPath) throws IOException {
		// Path.startsWith compares whole name elements: "a/b" matches "a/b/c" but not "a/bc".
		return getBinaryEntryNames().stream().filter(p -> p.startsWith(subPath)).collect(Collectors.toList());
	}

	
	public IEntry getBinaryEntry(Path path);

	public IEntry getRootXmlEntry();
	

}
