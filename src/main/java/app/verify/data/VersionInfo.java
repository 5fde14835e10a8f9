package app.verify.data;

/**
 * version info data model
 *
 */
public class VersionInfo {
    /**
     * All fields are public and mutable, and the constructor stores the values as given, without
     * range checks.
     */
    public String name;
    public int major;
    public int minor;
    public int patch;
    public int build;
    public int revision;

    /**
     * @param name     name
     * @param major    major
     * @param minor    minor
     * @param patch    patch
     * @param build    build
     * @param revision revision
     */
    public VersionInfo(String name, int major, int minor, int patch, int build, int revision) {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
        this.revision = revision;
    }
}
