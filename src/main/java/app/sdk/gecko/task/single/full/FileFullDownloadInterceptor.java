package app.sdk.gecko.task.single.full;

import android.net.Uri;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.DownloadStage;
import app.sdk.gecko.task.StageFiles;

/**
 * Downloads a single-file package into the update directory, under the URL's file name.
 */
public class FileFullDownloadInterceptor extends DownloadStage {
    @Override
    protected String targetName(Uri url, UpdatePackage updatePackage) {
        return StageFiles.fileName(url, updatePackage.getChannel());
    }
}
