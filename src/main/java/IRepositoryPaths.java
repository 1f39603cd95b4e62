/**
 * Supplies two repository locations as strings, one external and one internal.
 */
public interface IRepositoryPaths {

    public String getExternalRepositoryPath();
    public String getInternalRepositoryPath();

}
