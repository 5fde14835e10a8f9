/*
 * Value object for one display-mode sample; equality and hashing use only refresh rate and drop
 * level, so samples that differ in timestamp, maximum rate or version count as equal.
 */
package app.fps.monitor;

public class DisplayMode {
    public int refreshRate;
    public int maxRefreshRate;
    public int dropLevel;
    public long timestamp;
    public int version = 1;

    public DisplayMode(int refreshRate, int maxRefreshRate, long timestamp, int dropLevel) {
        this.refreshRate = refreshRate;
        this.maxRefreshRate = maxRefreshRate;
        this.dropLevel = dropLevel;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DisplayMode) && ((DisplayMode) o).refreshRate == this.refreshRate && ((DisplayMode) o).dropLevel == this.dropLevel;
    }

    @Override
    public int hashCode() {
        return (31 * this.refreshRate) + this.dropLevel;
    }

    @Override
    public String toString() {
        // For new DisplayMode(60, 120, 5, 2) this gives "2,60,1,120,5", since the constructor
        // takes the timestamp before the drop level.
        return this.dropLevel + "," + this.refreshRate + "," + this.version + "," + this.maxRefreshRate + "," + this.timestamp;
    }
}
