package app.gecko.download.listener;

import java.io.OutputStream;

/**
 * Receives a file download: the client writes the bytes to {@link #output} and reports each
 * written chunk to {@link #onProgress}.
 */
public abstract class DownloadListener2 {
    /** Where the downloaded bytes go. The client writes to it but does not close it. */
    public final OutputStream output;

    protected DownloadListener2(OutputStream output) {
        this.output = output;
    }

    /**
     * Called after each chunk is written, with the byte count of that chunk (not a running total).
     */
    public abstract void onProgress(int bytes);
}
