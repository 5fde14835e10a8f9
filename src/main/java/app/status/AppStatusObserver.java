/*
 * Tracks whether the app is in the background and tells local Observers on each change, passing
 * inBackground. In the MAIN process each change is also forwarded as "app_entrance" or "app_exit"
 * to the PUSH and SMP process types by StatusNotifyTask. In those processes the observer registers
 * with EventDispatcher and replays those events through the same enter methods. Only the MAIN
 * process forwards, so a replayed event is not sent on again.
 */
package app.status;

import android.os.SystemClock;
import android.text.TextUtils;

import app.pushsdk.AppContext;
import utils.ProcessInfo;
import app.device.rom2.LazyHolder;
import app.device.rom2.BdPushLog;
import j.g.n.g.executor.ThreadPools;
import app.listener.EventDispatcher;
import app.listener.EventsListener;
import app.event.AppEvent;
import app.push.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class AppStatusObserver extends Observable implements EventsListener {
    public final static LazyHolder<AppStatusObserver> FACTORY = new LazyHolder<AppStatusObserver>() {
        @Override
        public AppStatusObserver create(Object... params) {
            return new AppStatusObserver();
        }
    };

    public boolean inBackground;
    public AppEvent currentProcessType;
    public List<AppEvent> processTypes;

    public AppStatusObserver() {
        // The app counts as in the background until a foreground event arrives.
        this.inBackground = true;
        this.currentProcessType = DeviceUtils.getProcessEvent(ProcessInfo.getProcessName(AppContext.application));
        this.processTypes = new ArrayList<>();
        this.processTypes.add(AppEvent.PUSH);
        this.processTypes.add(AppEvent.SMP);
        // Only PUSH and SMP processes register to receive forwarded status events.
        if (this.processTypes.contains(this.currentProcessType)) {
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            BdPushLog.logDebug("CrossProcessHelper", dispatcher.processName + " register onAppStatusChanged observer:" + this.toString());
            dispatcher.listeners.put("onAppStatusChanged", this);
        }
    }

    public static AppStatusObserver getInstance() {
        // Built on the first call through FACTORY, so the constructor and its registration run
        // once per process.
        return FACTORY.get();
    }

    @Override
    public void onEvents(AppEvent event, List data) {
        if (data != null) {
            // The main process ignores forwarded events; the list's first element must be a
            // String, or the cast throws.
            if (this.currentProcessType != AppEvent.MAIN) {
                String statusChange = (String) data.get(0);
                if (TextUtils.equals("app_entrance", statusChange)) {
                    this.onEnterForeground();
                } else if (TextUtils.equals("app_exit", statusChange)) {
                    this.onEnterBackground();
                }
            }
        }
    }

    public void onEnterBackground() {
        BdPushLog.logInfo("AppStatusObserverForChildProcess", new StringBuilder("onEnterBackground on ").append(this.currentProcessType).append(" process").toString());
        this.inBackground = true;
        long probableAppExitTimeStamp = SystemClock.uptimeMillis();
        if (this.currentProcessType == AppEvent.MAIN) {
            ThreadPools.DOWNLOAD_EXECUTOR.submit(new StatusNotifyTask(this, "app_exit"));
        }
        // Observable.notifyObservers does nothing unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(this.inBackground);
    }

    public void onEnterForeground() {
        BdPushLog.logInfo("AppStatusObserverForChildProcess", new StringBuilder("onEnterForeground on ").append(this.currentProcessType).append(" process").toString());
        this.inBackground = false;
        if (this.currentProcessType == AppEvent.MAIN) {
            ThreadPools.DOWNLOAD_EXECUTOR.submit(new StatusNotifyTask(this, "app_entrance"));
        }
        this.setChanged();
        this.notifyObservers(this.inBackground);
    }
}
