/*
 * Builds a Robust patch executor from a Builder's context, config, downloader and holder. It
 * creates a FileChannelCloser as the PatchManipulate and uses the app cache directory when no
 * cacheDir is given. The executor is only created here, not run. The callback field reports
 * results back to the holder: when a patch applies successfully, each PatchInfo in the holder's
 * patch list whose getLowerMd5() equals the patch's MD5 is marked patched and records the patched
 * classes.
 */
package j.g.w.patch;

import android.content.Context;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;

import app.patch.model.PatchInfo;
import app.module.main.hotfix.patch.SettingsClientBuilder;

import java.util.List;

/**
 * Robust 相关操作代理类。
 */
public class RobustPatchManager {
    public Context context;
    public PatchBase config;
    public AbstractDownloader downloader;
    public PatchManipulate manipulate;
    public PatchHolder patchHolder;
    public String cacheDir;

    public RobustPatchExecutor executor;

    public RobustPatchManager(Builder builder, Listener listener) {
        this.context = builder.context;
        this.config = builder.config;
        this.downloader = builder.downloader;
        this.patchHolder = builder.patchHolder;
        this.manipulate = new FileChannelCloser(this);
        // A null cacheDir falls back to the context's cache directory as an absolute path.
        if (builder.cacheDir == null) {
            this.cacheDir = context.getCacheDir().getAbsolutePath();
        } else {
            this.cacheDir = builder.cacheDir;
        }
        // Instance field initializers run before this body, so callback is already set when it is
        // passed to the executor.
        executor = new RobustPatchExecutor(context, manipulate, callback);
    }

    /**
     * Robust 执行回调。
     */
    public RobustCallBack callback = new RobustCallBack() {

        @Override
        public void exceptionNotify(Throwable throwable, String msg) {
            if (patchHolder != null) {
                throwable.getMessage();
            }
        }

        @Override
        public void logNotify(String msg, String desp) {
            if (patchHolder != null) {
            }
        }

        @Override
        public void onPatchApplied(boolean status, Patch patch) {
            // Nothing is recorded when no holder was supplied.
            if (patchHolder != null) {
                // The loop below casts the holder to SettingsClientBuilder. Any other PatchHolder
                // type throws ClassCastException.
                if (patch.isAppliedSuccess()) {
                    // 应用成功
                    for (PatchInfo info : ((SettingsClientBuilder) patchHolder).outer.patches) {
                        // Every entry whose MD5 matches is updated, not just the first one.
                        if (info.getLowerMd5().equals(patch.getMd5())) {
                            info.patched = true;
                            info.patchedClasses = patch.getPatchedClasses();
                        }
                    }
                }
            }
        }

        @Override
        public void onPatchFetched(boolean isSuccess, boolean isNetWorkSuccess, Patch patch) {
        }

        @Override
        public void onPatchListFetched(boolean result, boolean isNetFlowFee, List<Patch> patches) {

        }
    };

    /**
     * Only context is set by the constructor. The other fields are assigned directly and stay null
     * otherwise, and a null cacheDir selects the default directory.
     */
    public static class Builder {
        public Context context;
        public AbstractDownloader downloader;
        public PatchBase config;
        public String cacheDir;
        public PatchHolder patchHolder;

        public Builder(Context context) {
            this.context = context;
        }

    }
}
