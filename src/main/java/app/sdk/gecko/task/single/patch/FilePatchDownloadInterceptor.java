package app.sdk.gecko.task.single.patch;

import android.net.Uri;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.DownloadStage;
import app.sdk.gecko.task.StageFiles;

/**
 * Downloads a single-file package's patch into the update directory (URL file name + .patch).
 */
public class FilePatchDownloadInterceptor extends DownloadStage {
    @Override
    protected String targetName(Uri url, UpdatePackage updatePackage) {
        return StageFiles.fileName(url, updatePackage.getChannel()) + ".patch";
    }
}
