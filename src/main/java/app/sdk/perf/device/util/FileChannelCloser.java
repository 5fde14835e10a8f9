package app.sdk.perf.device.util;

/**
 * Size unit of the storage figures: bytes per KB.
 */
public class FileChannelCloser {
    public static int sizeUnit = 1024;
}
