/*
 * Returns a fixed FFmpeg version string; nothing is loaded or queried.
 */
package com.ss.ttffmpeg;

public final class FFmpegLibLoaderWrapper {
    public static synchronized String getFFmpegVersion() {
        return "1.1.74.15";
    }
}
