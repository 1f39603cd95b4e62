package fr.eddyfi.capture.repository;

import java.io.File;

/**
 * A repository with an external and an internal location. The library's caller provides the
 * implementation.
 */
public interface IRepository {

	/**
	 * Each location has a path and a separate images path, all four as plain strings.
	 */
	String getExternalPath();

	String getExternalImagesPath();

	String getInternalPath();

	String getInternalImagesPath();

	String getName();

	File createRepositoryRootFile();

	boolean fromExternal(File f);

	boolean fromInternal(File f);

	String getRepositoryRootFromFile(File f);

	boolean uninstallAvailable();

	String getExternalRootName();

	String getInternalRootName();
}
