/*
 * Holds the install library's state and waits for both a header and device info before passing the
 * header on to the engine's host config. HeaderListener receives both callbacks, stores each part,
 * and calls notifyListener, which locks on the listener object. There it reports a first load once
 * both parts are non-null, and after that it reports every later callback as an update. Both paths
 * cast the stored Listener to EventDispatcher.InstallListener, so the listener passed in must be
 * of that type.
 */
package app.header;

import android.annotation.SuppressLint;

import app.analytics2.Logger2;
import sdk.tracker.applog.engine.EventDispatcher;
import sytetia.ConfigListener;
import sytetia.DeviceInfo;
import sytetia.DownloadEventListener;
import sytetia.HeaderEvent;
import sytetia.InstallConfig;

import org.json.JSONObject;

public final class HeaderManager implements HeaderHolder {

    public interface Listener {

    }

    public static class HeaderListener implements DownloadEventListener, ConfigListener {
        public final Listener listener;
        public JSONObject header;
        public DeviceInfo updateInfo;
        /**
         * Set once, on the first call that finds both parts present, so every later call takes the
         * update branch.
         */
        public boolean loaded;

        public HeaderListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onHeaderUpdated(JSONObject header) {
            this.header = header;
            notifyListener();
        }

        @Override
        public void onDeviceInfo(DeviceInfo assemList) {
            this.updateInfo = assemList;
            notifyListener();
        }

        // Reports the header once both parts arrived, then on every later header change.
        public final void notifyListener() {
            synchronized (this) {
                // Update sets bit 0x04 of engineState and first load sets bit 0x02. Both pass the
                // latest stored header to setHeader.
                if(loaded) {
                    ((EventDispatcher.InstallListener) listener).outer.engineState |= 0x04;
                    ((EventDispatcher.InstallListener) listener).outer.hostConfig.setHeader(header);
                    Logger2.logSafely("sytetia onUpdate", null);
                } else if(this.header != null && this.updateInfo != null) {
                    loaded = true;
                    ((EventDispatcher.InstallListener) listener).outer.engineState |= 0x02;
                    ((EventDispatcher.InstallListener) listener).outer.hostConfig.setHeader(header);
                    Logger2.logSafely("sytetia onLoad", null);
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public volatile HeaderEvent installer = new HeaderEvent();
    public HeaderStore headerStore;
    public volatile InstallConfig config;
}
