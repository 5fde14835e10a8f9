/*
 * An IOException for a download whose length exceeds an allowed maximum; it keeps both numbers as
 * public fields and in its message.
 */
package app.net.boe;

import java.io.IOException;

public class DownloadSizeException extends IOException {

    private static final long serialVersionUID = -1098012010869697449L;
    public final long length;
    public final int  maxSize;

    /**
     * The limit comes first, then the actual length.
     */
    public DownloadSizeException(int maxSize, long length) {
        super("Download file too large: " + length + " exceed maxsize: " + maxSize);
        this.maxSize = maxSize;
        this.length = length;
    }

    public long getLength() {
        return this.length;
    }

    public int getMaxSize() {
        return this.maxSize;
    }
}
