/*
 * Carries one chunk of bytes and the file position to write it at, for handoff to the write
 * workers.
 */
package com.bytedance.android.sodecompress.multi;

import java.util.Arrays;

public class WriteObject {
  public byte[] b;
  public int off;
  public int length;
  public long position;

  public static long sAllocationTime = 0;

  public WriteObject(byte[] bytes, int off, int length, long position) {
    // copy the origin bytes, or bytes will change.
    long startTimeNanos = System.nanoTime();
    // The whole array is copied, so off and length index into the copy.
    this.b = Arrays.copyOf(bytes, bytes.length);
    sAllocationTime += (System.nanoTime() - startTimeNanos);
    this.off = off;
    this.length = length;
    this.position = position;
  }
}
