/*
 * Contract for byte sources that can open a stream and report their size.
 */
package io.source;

import java.io.IOException;
import java.io.InputStream;

public interface Source2 {

    InputStream openStream() throws IOException;

    long size();
}
