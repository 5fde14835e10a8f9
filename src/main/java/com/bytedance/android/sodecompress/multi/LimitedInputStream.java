/*
 * Wraps another stream and caps the total bytes returned by the three-argument read, closing the
 * wrapped stream along with this one.
 */
package com.bytedance.android.sodecompress.multi;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

  private long mCountLimit;

  /**
   * Bytes still allowed; only the three-argument read lowers it.
   */
  private long mLimitLeft;

  private InputStream mOriginStream;

  public LimitedInputStream(long countLimit, InputStream originStream) {
    mCountLimit = countLimit;
    mOriginStream = originStream;
    mLimitLeft = mCountLimit;
  }

  @Override
  public int available() throws IOException {
    if (mOriginStream != null) {
      return mOriginStream.available();
    }

    return super.available();
  }

  @Override
  public void close() throws IOException {
    if (mOriginStream != null) {
      mOriginStream.close();
    }

    super.close();
  }

  @Override
  public int read() throws IOException {
    if (mOriginStream != null) {
      return mOriginStream.read();
    }

    return 0;
  }

  @Override
  public long skip(long n) throws IOException {
    if (mOriginStream != null) {
      return mOriginStream.skip(n);
    }

    return 0;
  }

  @Override
  public int read(byte[] b) throws IOException {
    if (mOriginStream != null) {
      return mOriginStream.read(b);
    }

    return super.read(b);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // The request shrinks to what remains: with 100 left and len 4096, at most 100 bytes are read,
    // and once nothing remains end of stream is reported without touching the wrapped stream.
    int readLength = (int) Math.min(mLimitLeft, len);
    int readResult = 0;
    if (readLength == 0) {
      return -1;
    }

    if (mOriginStream != null) {
      readResult = mOriginStream.read(b, off, readLength);

      // has read, update the mLimitLeft
      if (readResult != -1) {
        mLimitLeft -= readResult;
      }

    } else {
      readResult = super.read(b, off, readLength);
    }

    return readResult;
  }
}
