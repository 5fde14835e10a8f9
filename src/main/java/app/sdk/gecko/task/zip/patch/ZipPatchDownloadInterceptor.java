package app.sdk.gecko.task.zip.patch;

import android.net.Uri;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.DownloadStage;

/**
 * Downloads a zip package's patch (as patch.zip in the update directory).
 */
public class ZipPatchDownloadInterceptor extends DownloadStage {
    @Override
    protected String targetName(Uri url, UpdatePackage updatePackage) {
        return "patch.zip";
    }
}
