package gecko.debug.task;

import com.bytedance.geckox.model.UpdatePackage;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.FailureHandler;
import app.util.CommonUtils;

public class FullUpdateFallback extends FailureHandler {

    /**
     * Falls back to a full update when a patch update failed; any other failure is rethrown.
     */
    @Override
    public String fallbackToFull(Chain chain, Object update, Throwable e, String patchTag) {
        UpdatePackage pkg = (UpdatePackage) update;
        // Only the "patch" tag falls back; any other tag, including "full", rethrows with the
        // cause's message appended.
        if ("patch".equals(patchTag)) {
            GeckoLog.logJson("gecko-debug-tag", "start full update, channel:", pkg.getChannel());
            return "full";
        }
        throw new RuntimeException(CommonUtils.newBuilderWithText("full update failed, caused by:")
                .append(e.getMessage()).toString(), e);
    }
}
