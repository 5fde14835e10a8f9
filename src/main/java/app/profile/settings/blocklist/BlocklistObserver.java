package app.profile.settings.blocklist;

import com.bytedance.android.pi.profile.settings.blocklist.BlocklistActivity;

import app.pi.util.Result;
import g.q.y;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes each blocklist Result to the activity unchanged. A null value throws before the activity
 * sees it.
 */
public final class BlocklistObserver implements y {
    public final BlocklistActivity activity;

    public BlocklistObserver(BlocklistActivity blocklistActivity) {
        this.activity = blocklistActivity;
    }

    @Override
    public final void OooO0Oo(Object obj) {
        BlocklistActivity blocklistActivity = this.activity;
        Result result = (Result) obj;
        Intrinsics.checkNotNullParameter(blocklistActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(result, "it");
        blocklistActivity.onBlocklistResult(result);
    }
}
