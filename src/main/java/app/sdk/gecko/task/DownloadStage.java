package app.sdk.gecko.task;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.File;

import app.gecko.listener.GeckoUpdateListener;
import app.retry.Chain;
import app.retry.Interceptor;
import j.g.gecko.GeckoConfig2;

/**
 * Downloads the URL a fetcher picked (a pair of the URL and the package) into the package's
 * update directory and hands on the pair of the downloaded file and the package.
 */
public abstract class DownloadStage extends Interceptor {
    public GeckoConfig2 config;
    public File rootDir;
    public GeckoUpdateListener updateListener;

    @Override
    public void configure(Object... args) {
        config = (GeckoConfig2) args[0];
        rootDir = (File) args[1];
        updateListener = args.length > 2 ? (GeckoUpdateListener) args[2] : null;
    }

    /** Name of the downloaded file inside the update directory. */
    protected abstract String targetName(Uri url, UpdatePackage updatePackage);

    @Override
    public Object intercept(Chain chain, Object input) throws Throwable {
        @SuppressWarnings("unchecked")
        Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) input;
        UpdatePackage updatePackage = pair.second;
        // Each attempt builds the update from a clean directory, so nothing of a failed patch
        // attempt ends up in the version directory.
        File updatingDir = StageFiles.updatingDir(rootDir, updatePackage);
        StageFiles.deleteRecursive(updatingDir);
        File target = new File(updatingDir, targetName(pair.first, updatePackage));
        StageFiles.download(config, pair.first, target);
        return chain.proceed(new Pair<>(target, updatePackage));
    }
}
