/*
 * Runnable that deletes the recorded video file at the path held by the shared ImageEncoder
 * instance when that path is non-empty; the fragment passed in is not kept.
 */
package j.t.a.k.video;

import android.text.TextUtils;

import app.auth.upload.ImageEncoder;
import app.util.device.AppUtils;

public class CleanupTask implements Runnable {
    public CleanupTask(VideoPlayFragment fragment) {
    }

    @Override
    public void run() {
        ImageEncoder imageBase64 = ImageEncoder.InstanceHolder.instance;
        if (!TextUtils.isEmpty(imageBase64.path)) {
            AppUtils.deleteFile(imageBase64.path);
        }
    }
}
