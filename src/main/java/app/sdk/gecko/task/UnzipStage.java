package app.sdk.gecko.task;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.File;

import app.retry.Chain;
import app.retry.Interceptor;
import j.g.gecko.GeckoConfig2;

/**
 * Unpacks the verified archive of a (file, package) pair into its update directory (removing the
 * archive) and hands on the pair of that directory and the package.
 */
public abstract class UnzipStage extends Interceptor {
    public GeckoConfig2 config;

    @Override
    public void configure(Object... args) {
        config = args.length > 0 ? (GeckoConfig2) args[0] : null;
    }

    @Override
    public Object intercept(Chain chain, Object input) throws Throwable {
        @SuppressWarnings("unchecked")
        Pair<File, UpdatePackage> pair = (Pair<File, UpdatePackage>) input;
        File dir = StageFiles.unzip(pair.first, pair.first.getParentFile());
        return chain.proceed(new Pair<>(dir, pair.second));
    }
}
