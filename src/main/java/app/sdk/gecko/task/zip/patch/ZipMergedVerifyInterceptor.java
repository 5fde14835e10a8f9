package app.sdk.gecko.task.zip.patch;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.VerifyStage;

/**
 * Checks the archive rebuilt from the patch against the full package's MD5.
 */
public class ZipMergedVerifyInterceptor extends VerifyStage {
    @Override
    protected String expectedMd5(UpdatePackage updatePackage) {
        return fullMd5(updatePackage);
    }
}
