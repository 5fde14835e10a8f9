/*
 * Holds one codec buffer's data, flags, index, size and a pts value with a fixed default as public
 * fields; clone makes a shallow field copy and returns null if copying fails.
 */
package com.ss.ttm.player;

import android.annotation.TargetApi;

import java.nio.ByteBuffer;

@TargetApi(16)
@Keep
public class AJMediaCodecFrame
  implements Cloneable
{
  @Keep
  public ByteBuffer data;
  @Keep
  public int flags;
  @Keep
  public int index;
  @Keep
  public long pts = -269488145L;
  @Keep
  public int size;
  
  @Keep
  public AJMediaCodecFrame() {}
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    try
    {
      Object copy = super.clone();
      return copy;
    }
    catch (Throwable e) {}
    return null;
  }
}
