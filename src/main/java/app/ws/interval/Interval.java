/*
 * Immutable wrapper around a single long value set at construction.
 */
package app.ws.interval;

public class Interval {

    public final long value;

    public Interval(long value) {
        this.value = value;
    }
}
