package app.sdk.gecko.task.zip.patch;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.VerifyStage;

/**
 * Checks the downloaded patch against the patch's MD5.
 */
public class ZipPatchVerifyInterceptor extends VerifyStage {
    @Override
    protected String expectedMd5(UpdatePackage updatePackage) {
        return patchMd5(updatePackage);
    }
}
