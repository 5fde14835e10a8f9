/*
 * Marks an ABR strategy that runs in native code: it stores the native handle and clears
 * isJavaStrategy. Native callers detect it with isNativeABRStrategy, and probeBitrate always
 * throws AndroidRuntimeException.
 */
package com.ss.ttm.player;

import android.util.AndroidRuntimeException;

@JNINamespace("PLAYER")
public class NativeABRStrategy
  extends ABRStrategy
{
  public NativeABRStrategy(long handle)
  {
    nativeHandle = handle;
    isJavaStrategy = false;
  }
  
  @CalledByNative
  public static boolean isNativeABRStrategy(ABRStrategy strategy)
  {
    return strategy instanceof NativeABRStrategy;
  }
  
  @Override
  public int probeBitrate(int type)
  {
    throw new AndroidRuntimeException("Should not be here");
  }
}
