// Stand-in for the stream file buffer of the Gecko resource client (app.sdk.gecko here, not served
// by any registry): a download buffer over an output stream of the file, for packages of unknown
// size.
package app.sdk.gecko.buffer.file;

import app.sdk.gecko.buffer.Buffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileBuffer implements Buffer {
    public final File file;
    public final FileOutputStream out;

    /** Opens (creating or truncating) file for writing; throws when it can't be opened. */
    public FileBuffer(File file) throws IOException {
        this.file = file;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.out = new FileOutputStream(file);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
