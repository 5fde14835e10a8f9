/*
 * Wraps an InputStream as a ByteSource and exposes it through a public field.
 */
package app.io.source;

import java.io.InputStream;

public class InputStreamSource implements ByteSource{
  public InputStream stream;

  public InputStreamSource(InputStream stream) {
    this.stream = stream;
  }
}
