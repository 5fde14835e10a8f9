/*
 * Interface for supplying a long timestamp when a caller asks for one.
 */
package app.launch.callback;

public interface TimestampProvider {
    long getTimestamp();
}
