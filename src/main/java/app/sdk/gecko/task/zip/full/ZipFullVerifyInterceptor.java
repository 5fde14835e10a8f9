package app.sdk.gecko.task.zip.full;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.VerifyStage;

/**
 * Checks the downloaded full archive against the full package's MD5.
 */
public class ZipFullVerifyInterceptor extends VerifyStage {
    @Override
    protected String expectedMd5(UpdatePackage updatePackage) {
        return fullMd5(updatePackage);
    }
}
