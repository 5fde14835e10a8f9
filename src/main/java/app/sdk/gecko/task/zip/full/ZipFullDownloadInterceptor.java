package app.sdk.gecko.task.zip.full;

import android.net.Uri;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.DownloadStage;

/**
 * Downloads a zip package's full archive (as full.zip in the update directory).
 */
public class ZipFullDownloadInterceptor extends DownloadStage {
    @Override
    protected String targetName(Uri url, UpdatePackage updatePackage) {
        return "full.zip";
    }
}
