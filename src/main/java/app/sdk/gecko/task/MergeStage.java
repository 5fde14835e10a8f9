package app.sdk.gecko.task;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.io.File;

import app.retry.Chain;
import app.retry.Interceptor;
import j.g.gecko.GeckoConfig2;

/**
 * Would rebuild the full package from the verified patch of a (patch file, package) pair and the
 * channel's active version. The patch format the server produces is not known to this client, so
 * the merge fails; the update then falls back to the full package (FullUpdateFallback).
 */
public abstract class MergeStage extends Interceptor {
    public GeckoConfig2 config;

    @Override
    public void configure(Object... args) {
        config = args.length > 0 ? (GeckoConfig2) args[0] : null;
    }

    @Override
    public Object intercept(Chain chain, Object input) throws Throwable {
        @SuppressWarnings("unchecked")
        Pair<File, UpdatePackage> pair = (Pair<File, UpdatePackage>) input;
        File base = StageFiles.latestVersionDir(pair.first.getParentFile().getParentFile());
        if (base == null) {
            throw new IllegalStateException("patch merge: no local version of channel "
                    + pair.second.getChannel() + " to patch");
        }
        throw new UnsupportedOperationException("patch merge: patch format not supported, channel "
                + pair.second.getChannel() + ", base version " + base.getName());
    }
}
