/*
 * Checks two types against fixed stubs. RepositoryWrapper must forward each tested call to the
 * IRepository it wraps and must reject null with UnsupportedOperationException. TwoSourcesFolder
 * must list its two sources by their names, in order, whatever filter is passed.
 */
import static org.junit.jupiter.api.Assertions.*;

import fr.eddyfi.capture.repository.IRepository;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RepositoryWrapperAndFolderTest {

    /**
     * Each method returns a value distinct from the others, so every assertion shows which
     * delegate method the wrapper reached. fromExternal is true only for a file named e, and
     * fromInternal only for a file named i.
     */
    private static final IRepository REPO = new IRepository() {
        public String getExternalPath() { return "ext"; }
        public String getExternalImagesPath() { return "ext/img"; }
        public String getInternalPath() { return "int"; }
        public String getInternalImagesPath() { return "int/img"; }
        public String getName() { return "repo"; }
        public File createRepositoryRootFile() { return new File("ext/repo"); }
        public boolean fromExternal(File f) { return f.getName().equals("e"); }
        public boolean fromInternal(File f) { return f.getName().equals("i"); }
        public String getRepositoryRootFromFile(File f) { return "root:" + f.getName(); }
        public boolean uninstallAvailable() { return true; }
        public String getExternalRootName() { return "E"; }
        public String getInternalRootName() { return "I"; }
        public String toString() { return "Repo(repo)"; }
    };

    /**
     * A minimal source whose path and name are exactly the arguments given.
     */
    private static ISource source(String path, String name) {
        return new ISource() {
            public String getPath() { return path; }
            public String getName() { return name; }
        };
    }

    @Test
    void wrapperForwardsToDelegate() {
        RepositoryWrapper wrapper = new RepositoryWrapper(REPO);
        assertEquals("int/img", wrapper.getInternalImagesPath());
        assertTrue(wrapper.fromExternal(new File("e")));
        // The file named e is external but not internal under the stub, so false here shows the
        // call reached fromInternal rather than fromExternal.
        assertFalse(wrapper.fromInternal(new File("e")));
        assertEquals("root:x", wrapper.getRepositoryRootFromFile(new File("x")));
        assertEquals("I", wrapper.getInternalRootName());
        assertEquals("Repo(repo)", wrapper.toString());
        assertThrows(UnsupportedOperationException.class, () -> new RepositoryWrapper(null));
    }

    @Test
    void folderListsSourcesUnderTheirNamesIgnoringFilters() {
        TwoSourcesFolder dir = new TwoSourcesFolder("folder", source("data/one.bin", "First"), source("data/two.bin", "Second"));
        String[] names = {"First", "Second"};
        assertArrayEquals(names, dir.list());
        // A filter that rejects every name still yields both names, so list ignores its filter.
        assertArrayEquals(names, dir.list((d, n) -> false));
        assertArrayEquals(names, Arrays.stream(dir.listFiles()).map(File::getName).toArray());
        // Both listFiles overloads also ignore their filters and return both files.
        assertEquals(2, dir.listFiles(f -> false).length);
        assertEquals(2, dir.listFiles((d, n) -> false).length);
        assertEquals("data/one.bin", dir.getFirstPath());
        assertEquals("data/two.bin", dir.getSecondPath());
    }
}
