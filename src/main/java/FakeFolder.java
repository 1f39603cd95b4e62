import java.io.File;

/**
 * A File given by its path, that subclasses may present as a folder of their own.
 */
public class FakeFolder extends File {

    /**
     * Only the path is kept. The file need not exist on disk.
     */
    public FakeFolder(String path) {
        super(path);
    }

}
