/*
 * Runs a Robust patch pass through PatchExecutor and exposes a volatile running flag. The flag is
 * set true before super.run() and false after it returns, so other threads can see whether a pass
 * is in progress.
 */
package j.g.w.patch;

import android.content.Context;

import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;

public class RobustPatchExecutor extends PatchExecutor {
    /**
     * 是否正在执行
     */
    public volatile boolean running;

    public RobustPatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack callBack) {
        super(context, patchManipulate, callBack);
    }

    @Override
    public void run() {
        running = true;
        super.run();
        running = false;
    }

}
