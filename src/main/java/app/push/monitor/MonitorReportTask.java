package app.push.monitor;

import android.text.TextUtils;

import app.push.PushServiceLocator;
import app.push.util.settings.PushSettingsHelper;

// Отправляет код 201 со временем, прошедшим с LoadCompleteCallback.startTime.
public final class MonitorReportTask implements Runnable {

    /**
     * Outside debugMode the report is always sent.
     */
    @Override
    public void run() {
        PushServiceLocator boot = PushServiceLocator.instance;
        // При debugMode отправка пропускается, пока значение из PushSettingsHelper пусто.
        boolean blocked = boot.pushController.debugMode
                && TextUtils.isEmpty(PushSettingsHelper.getInstance().getDeviceId());
        if (!blocked) {
            // Elapsed milliseconds since LoadCompleteCallback.startTime. For example, startTime
            // 1000 and now 1500 give 500.
            long duration = System.currentTimeMillis() - LoadCompleteCallback.startTime;
            LoadCompleteCallback.report(201, duration);
        }
    }
}
