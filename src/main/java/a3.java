/**
 * Pair of repository paths, one external and one internal.
 */
public interface a3 {

    public String getExternalRepositoryPath();
    public String getInternalRepositoryPath();

}
