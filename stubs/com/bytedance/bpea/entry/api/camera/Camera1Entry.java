// Stand-in for the maker's BPEA privacy-guarded API entries (not served by any registry): the
// android.hardware.Camera calls go straight to the platform; the certificate is not checked here.
package com.bytedance.bpea.entry.api.camera;

import android.hardware.Camera;

import com.bytedance.bpea.basics.Cert;

@SuppressWarnings("deprecation")
public final class Camera1Entry {
    private Camera1Entry() {
    }

    public static Camera open(Cert cert) {
        return Camera.open();
    }

    public static Camera open(int cameraId, Cert cert) {
        return Camera.open(cameraId);
    }

    public static void release(Camera camera, Cert cert) {
        camera.release();
    }
}
