/*
 * Passes each emitted Result straight to the blocklist screen's onBlocklistResult. The observer
 * holds no state of its own and does no filtering.
 */
package app.profile.settings.blocklist;

import com.bytedance.android.pi.profile.settings.blocklist.BlocklistActivity;

import app.pi.util.Result;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class BlocklistObserver implements Observer<Result> {
    public final BlocklistActivity activity;

    public BlocklistObserver(BlocklistActivity blocklistActivity) {
        this.activity = blocklistActivity;
    }

    @Override
    public final void onChanged(Result obj) {
        BlocklistActivity blocklistActivity = this.activity;
        Result result = obj;
        Intrinsics.checkNotNullParameter(blocklistActivity, "this$0");
        // A null Result fails this check and throws before the activity is called.
        Intrinsics.checkNotNullExpressionValue(result, "it");
        blocklistActivity.onBlocklistResult(result);
    }
}
