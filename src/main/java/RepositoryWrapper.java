/*
 * Wraps another IRepository and hands every call on to it, including toString, returning the
 * delegate's result unchanged. The wrapper keeps no state of its own beyond that delegate. The
 * delegate is fixed at construction and can never be null afterwards, so no forwarding method
 * needs a null check.
 */
import fr.eddyfi.capture.repository.IRepository;

import java.io.File;

public class RepositoryWrapper implements IRepository {

    private final IRepository delegate;

    public RepositoryWrapper(IRepository delegate) {
        // A null delegate is refused here with UnsupportedOperationException, not
        // NullPointerException.
        if (delegate == null)
            throw new UnsupportedOperationException();
        this.delegate = delegate;
    }

    @Override
    public String getExternalPath() {
        return delegate.getExternalPath();
    }

    @Override
    public String getExternalImagesPath() {
        return delegate.getExternalImagesPath();
    }

    @Override
    public String getInternalPath() {
        return delegate.getInternalPath();
    }

    @Override
    public String getInternalImagesPath() {
        return delegate.getInternalImagesPath();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public File createRepositoryRootFile() {
        return delegate.createRepositoryRootFile();
    }

    @Override
    public boolean fromExternal(File f) {
        return delegate.fromExternal(f);
    }

    @Override
    public boolean fromInternal(File f) {
        return delegate.fromInternal(f);
    }

    @Override
    public String getRepositoryRootFromFile(File f) {
        return delegate.getRepositoryRootFromFile(f);
    }

    @Override
    public boolean uninstallAvailable() {
        return delegate.uninstallAvailable();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public String getExternalRootName() {
        return delegate.getExternalRootName();
    }

    @Override
    public String getInternalRootName() {
        return delegate.getInternalRootName();
    }

}
