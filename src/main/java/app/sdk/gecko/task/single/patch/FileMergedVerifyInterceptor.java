package app.sdk.gecko.task.single.patch;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.VerifyStage;

/**
 * Checks the file rebuilt from the patch against the full package's MD5.
 */
public class FileMergedVerifyInterceptor extends VerifyStage {
    @Override
    protected String expectedMd5(UpdatePackage updatePackage) {
        return fullMd5(updatePackage);
    }
}
