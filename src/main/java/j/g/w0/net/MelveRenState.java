/*
 * Holds one volatile static flag, sInited, shared across threads.
 */
package j.g.w0.net;

import app.net.base.core.api.impl.state.NetStateBase;

public final class MelveRenState extends NetStateBase {

    public static volatile boolean sInited = false;
}
