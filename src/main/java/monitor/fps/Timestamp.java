/*
 * Mutable holder for a single long timestamp value.
 */
package monitor.fps;

public class Timestamp {

    public long timestamp;
}
