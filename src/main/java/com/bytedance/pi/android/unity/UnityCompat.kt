/*
 * On first use the object loads the unitycompat native library, retrying through StaticHelper if
 * linking fails, and initialises ByteHook before any external function here can be called.
 */
package com.bytedance.pi.android.unity

import com.bytedance.android.bytehook.ByteHook
import com.bytedance.android.sodecompress.StaticHelper
import com.bytedance.knot.base.Context

object UnityCompat {
  init {
    Context.createInstance(null, null, "com/bytedance/pi/android/unity/UnityCompat", "<clinit>", "")
    try {
      System.loadLibrary("unitycompat")
    } catch (e: UnsatisfiedLinkError) {
      StaticHelper.retryLoadLibrary("unitycompat", e)
    }
    ByteHook.init()
  }

  fun installSignalHook() {
    hookSignalOfUnity()
  }

  private external fun hookSignalOfUnity()

  /**
   * 手动模拟崩溃
   */
  external fun crashPlease()
}
