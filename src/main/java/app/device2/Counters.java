/*
 * Holds a running byte total and an array of timestamps as static fields shared by the whole
 * process.
 */
package app.device2;

public class Counters {
    public static long totalBytes;
    public static long[] timestamps;
}
