/*
 * Supplies a fresh input stream each time one is requested.
 */
package com.bytedance.android.sodecompress.multi;

import java.io.InputStream;

public abstract class InputStreamProvider {
  public abstract InputStream getNewStream();
}
