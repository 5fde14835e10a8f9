/*
 * Routes every command the deep-link SDK hands to its executor onto the shared main dispatcher
 * pool, tagged with the name "zlink".
 */
package app.deeplink;

import app.executor.DispatcherPools;
import app.executor.TaskExecutor;

import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinkExecutor implements IExecutor {

    public static final DeepLinkExecutor INSTANCE = new DeepLinkExecutor();

    @Override
    public final void execute(Runnable command) {
        DeepLinkManager instance = DeepLinkManager.INSTANCE;
        TaskExecutor mainPool = DispatcherPools.mainPool;
        // A null command fails here, before anything is queued on the pool.
        Intrinsics.checkNotNullExpressionValue(command, "command");
        mainPool.runNamed("zlink", command);
    }
}
