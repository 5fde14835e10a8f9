package app.sdk.gecko.task;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.File;

import app.retry.Chain;
import app.retry.Interceptor;

/**
 * Checks the MD5 of the file of a (file, package) pair against the package's and hands the pair on
 * unchanged.
 */
public abstract class VerifyStage extends Interceptor {

    @Override
    public void configure(Object... args) {
    }

    /** The MD5 the file must have. */
    protected abstract String expectedMd5(UpdatePackage updatePackage);

    @Override
    public Object intercept(Chain chain, Object input) throws Throwable {
        @SuppressWarnings("unchecked")
        Pair<File, UpdatePackage> pair = (Pair<File, UpdatePackage>) input;
        StageFiles.verifyMd5(pair.first, expectedMd5(pair.second), getClass().getSimpleName());
        return chain.proceed(pair);
    }

    protected static String fullMd5(UpdatePackage updatePackage) {
        return updatePackage.getFullPackage() == null ? null : updatePackage.getFullPackage().getMd5();
    }

    protected static String patchMd5(UpdatePackage updatePackage) {
        return updatePackage.getPatch() == null ? null : updatePackage.getPatch().getMd5();
    }
}
