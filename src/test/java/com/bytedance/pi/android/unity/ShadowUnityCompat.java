// Stand-in for the app's native library libunitycompat on the test host (it is built only for
// Android devices). Set for every test in robolectric.properties: with it Robolectric loads
// UnityCompat instrumented, so its System.loadLibrary("unitycompat") does nothing here, and its two
// native members run these bodies.
package com.bytedance.pi.android.unity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.bytedance.pi.android.unity.UnityCompat", isInAndroidSdk = false)
public class ShadowUnityCompat {
    /** The device library hooks Unity's signal handlers; the test host has no native Unity to hook. */
    @Implementation
    protected void hookSignalOfUnity() {
    }

    /** The device library crashes the process natively; here the crash is an error thrown. */
    @Implementation
    protected void crashPlease() {
        throw new Error("crashPlease: simulated native crash");
    }
}
