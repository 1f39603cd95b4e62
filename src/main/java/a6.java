import java.io.File;

/**
 * A File given by its path, that subclasses may present as a folder of their own.
 */
public class a6 extends File {

    public a6(String path) {
        super(path);
    }

}
