import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * The encapsulation represents the directory content of two files or folder.
 * The idea behind this class is to provide only the files and ignore the existence
 * of the folder, which by the way is fake.
 */
public final class TwoSourcesFolder extends FakeFolder {

    /**
     * Both arrays always have exactly two slots, filled once in the constructor: index 0 for the
     * first source, 1 for the second.
     */
    private final File[] files = new File[2];
    private final String[] names = new String[2];

    private final ISource first;
    private final ISource second;

    /**
     * The names array is filled from the SourceFile names, so list() reports the ISource names
     * rather than names taken from the paths.
     */
    public TwoSourcesFolder(String path, ISource first, ISource second) {
        super(path);

        // generate files
        files[0] = new SourceFile(first);
        // names takes the ISource name once, here. SourceFile.getName() asks the source again on
        // each call, so the two can differ if a source's name changes.
        names[0] = files[0].getName();
        files[1] = new SourceFile(second);
        names[1] = files[1].getName();

        // The sources are kept only for the path getters.
        this.first = first;
        this.second = second;
    }

    // *** Getters

    public String getFirstPath() {
        return first.getPath();
    }

    public String getSecondPath() {
        return second.getPath();
    }

    // *** Utils

    @Override
    public String[] list() {
        // The internal arrays are returned directly, so a caller writing into them changes what
        // later calls return.
        return names;
    }

    @Override
    public String[] list(FilenameFilter filter) {
        // The filter is ignored; both entries are always returned.
        return list(); // fake filter
    }

    @Override
    public File[] listFiles() {
        // The same array is returned on every call, as in list().
        return files;
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return listFiles(); // fake filter
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        return listFiles(); // fake filter
    }

    // *** Private class

    private final class SourceFile extends File {

        /**
         * Being a non-static inner class, each SourceFile also keeps a reference to its folder.
         */
        private final ISource source;

        public SourceFile(ISource source) {
            super(source.getPath());
            this.source = source;
        }

        @Override
        public String getName() {
            return source.getName();
        }

    }

}
