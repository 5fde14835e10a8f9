/*
 * Deletes the file at the shared image encoder's path when that path is non-empty; the activity
 * passed to the constructor is not kept.
 */
package app.sybero.ui;

import android.text.TextUtils;

import com.ss.android.bytedcert.activities.VideoUploadActivity;

import app.auth.upload.ImageEncoder;
import app.util.device.AppUtils;

/**
 * 删除视频上传前保存下来的视频文件
 */
public class VideoCacheCleanupTask implements Runnable {
    public VideoCacheCleanupTask(VideoUploadActivity activity) {}

    @Override
    public void run() {
        ImageEncoder currentEncoder = ImageEncoder.InstanceHolder.instance;
        // TextUtils.isEmpty covers both a null and an empty path.
        if (!TextUtils.isEmpty(currentEncoder.path)) {
            AppUtils.deleteFile(currentEncoder.path);
        }
    }
}
