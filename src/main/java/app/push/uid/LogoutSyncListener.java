/*
 * On each logout event, logs it and queues a uid sync task tagged with the logout source on the
 * download thread pool. The callback thread therefore does not run the sync itself.
 */
package app.push.uid;

import com.ss.android.ug.bus.UgCallbackCenter;

import j.g.n.g.executor.ThreadPools;
import app.sdk.push.task.UidSyncTask;
import app.device.rom2.BdPushLog;
import user.request.EmptyParams;

/**
 * 注销事件接收
 */
public class LogoutSyncListener implements UgCallbackCenter.c<EmptyParams> {

  public final UidSyncDeps deps;

  public LogoutSyncListener(UidSyncDeps deps) {
    this.deps = deps;
  }

  @Override
  public void OooO00o(EmptyParams params) {
    BdPushLog.logDebug("UidSync", "onLogout");
    // Only the account store from the dependencies is passed on.
    UidSyncTask asyncSyncRunnable = new UidSyncTask(deps.accountStore, "passport_logout");
    ThreadPools.DOWNLOAD_EXECUTOR.submit(asyncSyncRunnable);
  }
}
