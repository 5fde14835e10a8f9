package app.sdk.gecko.task;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.File;

import app.retry.Chain;
import app.retry.Interceptor;

/**
 * Activates the update directory that holds the file or directory of a (file, package) pair and
 * hands on the pair of the package and its now active version.
 */
public abstract class ActivateStage extends Interceptor {

    @Override
    public void configure(Object... args) {
    }

    /** The update directory (channel/v--updating) that holds file. */
    protected File updatingDirOf(File file) {
        return file.getParentFile();
    }

    @Override
    public Object intercept(Chain chain, Object input) throws Throwable {
        @SuppressWarnings("unchecked")
        Pair<File, UpdatePackage> pair = (Pair<File, UpdatePackage>) input;
        long version = StageFiles.activate(updatingDirOf(pair.first), pair.second);
        return chain.proceed(new Pair<>(pair.second, version));
    }
}
