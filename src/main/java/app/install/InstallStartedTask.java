/*
 * Records that installation has started by writing true under _install_started_v2 in the lazily
 * opened install settings preferences.
 */
package app.install;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

public final class InstallStartedTask implements Runnable {
    public final Context context;

    public InstallStartedTask(Context context2) {
        this.context = context2;
    }

    @Override
    public void run() {
        CommonUtils.putBooleanPref(InstallSettings.prefsProvider.get(this.context), "_install_started_v2", true);
    }
}
