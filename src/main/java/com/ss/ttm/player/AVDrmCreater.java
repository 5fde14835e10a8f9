/*
 * Returns a native DRM handle for type 1 by reflectively calling a static no-argument createDrm on
 * a named class and parsing its result as a long; other types or any failure give 0.
 */
package com.ss.ttm.player;

@Keep
public class AVDrmCreater
{
  @CalledByNative
  public static synchronized long createDrm(int type)
  {
    long handle = 0L;
    if (type != 1) {
      return 0L;
    }
    try
    {
      Class drmClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrm");
      handle = Long.parseLong(String.valueOf(drmClass.getMethod("createDrm", new Class[0]).invoke(null, new Object[0])));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return handle;
  }
}
