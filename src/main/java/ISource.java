/**
 * Supplies a path and a display name for a single source.
 */
public interface ISource {

    public String getPath();
    public String getName();

}
