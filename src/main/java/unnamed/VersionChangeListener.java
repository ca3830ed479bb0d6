package unnamed;

/**
 * Told by ClidManager which application now holds the highest version of a clid entry.
 */
public interface VersionChangeListener {
    void onVersionChanged(String applicationId, String version);
}
