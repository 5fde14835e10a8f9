package vendor.core.net.mime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.jalvovia.client.body.OutboundBody;

/**
 * A file part of a multipart body; without a media type it goes as application/octet-stream.
 */
public class FilePart implements OutboundBody {
    private final String mimeType;
    private final File file;

    public FilePart(String mimeType, File file) {
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.file = file;
    }

    @Override
    public String contentType() {
        return mimeType;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                stream.write(buffer, 0, n);
            }
        }
    }

    @Override
    public String fileName() {
        return file.getName();
    }

    @Override
    public String transferEncoding() {
        return "binary";
    }

    @Override
    public long length() {
        return file.length();
    }
}
