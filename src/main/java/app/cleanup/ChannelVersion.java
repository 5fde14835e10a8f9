/*
 * Plain mutable holder for one channel version's directory, name, size and number.
 */
package app.cleanup;

import java.io.File;

public class ChannelVersion {
    public File directory;
    public String channel;
    public String name;
    public long size;
    public int version;
}
