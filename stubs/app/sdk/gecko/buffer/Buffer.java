// Stand-in for the download buffer type of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): where a downloaded package is written; closing it releases the file.
package app.sdk.gecko.buffer;

import java.io.Closeable;

public interface Buffer extends Closeable {
}
