package app.sdk.gecko.task.single.full;

import com.bytedance.geckox.model.UpdatePackage;

import app.sdk.gecko.task.VerifyStage;

/**
 * Checks the downloaded file against the full package's MD5.
 */
public class FileFullVerifyInterceptor extends VerifyStage {
    @Override
    protected String expectedMd5(UpdatePackage updatePackage) {
        return fullMd5(updatePackage);
    }
}
