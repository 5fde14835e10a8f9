package app.alive;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import app.device.rom2.BdPushLog;
import app.lifecycle4.ActivityObserver;
import app.push.placeholder.PushPlaceholder;
import app.pushsdk.PushHandler;

/**
 * Keeps the process's alive record on the push thread. Each beat closes the current AliveData span
 * and opens the next one; MSG_BEAT repeats every aliveInterval when one is given (the main
 * process), MSG_DELAYED_BEAT is a single beat.
 */
public class AliveHandler extends Handler {

    public static final int MSG_BEAT = 10085;
    public static final int MSG_DELAYED_BEAT = 10089;

    public final Application application;
    public final PushPlaceholder eventCache;
    /**
     * Milliseconds between repeated beats; 0 when the beat does not repeat.
     */
    public final long aliveInterval;
    public AliveData current;
    public volatile boolean foreground;

    public AliveHandler(Application application, PushPlaceholder eventCache) {
        this(application, eventCache, 0L);
    }

    public AliveHandler(Application application, PushPlaceholder eventCache, long aliveInterval) {
        super(PushHandler.getInstance().getLooper());
        this.application = application;
        this.eventCache = eventCache;
        this.aliveInterval = aliveInterval;
    }

    /**
     * Whether the app is in the foreground, as the state notifier reports it.
     */
    public void updateState(boolean foreground) {
        this.foreground = foreground;
        AliveData data = current;
        if (data != null && foreground) {
            data.isForeground = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_BEAT && msg.what != MSG_DELAYED_BEAT) return;
        beat();
        if (msg.what == MSG_BEAT && aliveInterval > 0) {
            sendEmptyMessageDelayed(MSG_BEAT, aliveInterval);
        }
    }

    public void beat() {
        AliveData last = current;
        if (last != null) {
            last.endTs = System.currentTimeMillis();
            last.endElapsedRealTime = SystemClock.elapsedRealtime();
            BdPushLog.logDebug("AliveHandler", last.toString());
        }
        AliveData data = new AliveData();
        data.startTs = System.currentTimeMillis();
        data.startElapsedRealTime = SystemClock.elapsedRealtime();
        data.isForeground = foreground || !ActivityObserver.sInBackground;
        data.isBackground = !data.isForeground;
        PowerManager power = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        data.isScreenOn = power != null && power.isInteractive();
        current = data;
    }
}
