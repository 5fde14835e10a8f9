/*
 * Abstract base that receives media packets from native code through sendPacket. Native code
 * builds each MediaPacket and calls set with buffer, key-frame and end-of-stream flags, offset,
 * size, timestamp, track index and flags.
 */
package com.ss.ttm.player;

import java.nio.ByteBuffer;

@JNINamespace("PLAYER")
public abstract class MediaTransport
  extends NativeObject
{
  public MediaTransport() {}
  
  private native void nativeSetFilterType(int filterType);
  
  @CalledByNative
  public abstract void sendPacket(MediaPacket packet);
  
  @Keep
  public static class MediaPacket
  {
    @CalledByNative("MediaPacket")
    public MediaPacket() {}
    
    @CalledByNative("MediaPacket")
    public void set(ByteBuffer buffer, boolean isKeyFrame, boolean isEndOfStream, int offset, int size, long timestamp, int trackIndex, int flags) {}
  }
}
