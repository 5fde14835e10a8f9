/*
 * Holds one block of compressed input, linked to its neighbours, and turns it into a decompression
 * task that writes output through the shared writer from a fixed offset.
 */
package com.bytedance.android.sodecompress.multi;

import android.os.Handler;

import com.bytedance.android.sodecompress.multi.filewriter.MultiFileSplitWriter;
import com.bytedance.android.sodecompress.utils.StreamUtils;

import java.io.InputStream;

public class DataBlock {
  /** save compressed data */
  public InputStream dataStream;

  public DataBlock pre;
  public DataBlock next;

  /**
   * The start position to be write for decompressed data.
   */
  private long decompressStartPosition;

  private MultiFileSplitWriter writer;

  public DataBlock(MultiFileSplitWriter writer, long decompressStartPosition) {
    this.writer = writer;
    this.decompressStartPosition = decompressStartPosition;
  }

  /**
   * dataStream is read when this is called, so it must be assigned first; assigning it afterwards
   * does not change the returned task.
   */
  public Runnable getDecompressRunnable(Handler handler, String soPath) {
    return new MultiDecompressRunnable(dataStream, writer, decompressStartPosition, handler, soPath);
  }

  public void release() {
    StreamUtils.safelyCloseStream(dataStream);
  }
}
