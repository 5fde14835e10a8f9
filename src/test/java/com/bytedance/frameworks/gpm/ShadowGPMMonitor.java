// Stand-in for the native performance monitor library libgpm on the test host (it is built only for
// Android devices). Set for every test in robolectric.properties: with it Robolectric loads
// GPMMonitor instrumented, so its System.loadLibrary("gpm") does nothing here and its native
// members (all void: the switches, intervals, scenes and reports handed to the library) do nothing,
// as a device with no frames, CPU or memory to sample would.
package com.bytedance.frameworks.gpm;

import org.robolectric.annotation.Implements;

@Implements(className = "com.bytedance.frameworks.gpm.GPMMonitor", isInAndroidSdk = false)
public class ShadowGPMMonitor {
}
