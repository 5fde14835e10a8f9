package app.executor;

import k.a.k_2;

/**
 * Static fields initialize in textual order; reading DispatcherPools first runs its static
 * initializers, including the executor rerouting.
 */
public class CoroutineScopes {
    public static final k_2 mainScope = k.a.t.a.OooO00o(DispatcherPools.mainPool.getExecutor());
    public static final k_2 ioScope = k.a.t.a.OooO00o(DispatcherPools.ioPool.getExecutor());

    static {
        k.a.t.a.OooO00o(DispatcherPools.serialPool.getExecutor());
    }
}
