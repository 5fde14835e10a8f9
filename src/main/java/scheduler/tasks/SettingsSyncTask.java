/*
 * Retries fetching the device id on its handler until a usable one arrives, then stores it in
 * DeviceIdHolder and persists it through CrashUtils.saveDeviceId. An id counts as missing when it
 * is empty or "0".
 */
package scheduler.tasks;

import android.os.Handler;
import android.text.TextUtils;

import npth.AppEnvironment;
import npth.util.CrashUtils;
import npth.crash.store.CrashRecordStore;
import npth.crash.store.DeviceIdHolder;

import java.util.Objects;

/**
 * 同步设备 id
 */
public class SettingsSyncTask extends HandlerTask{

    public SettingsSyncTask(Handler handler, long interval, long delayMillis) {
        super(handler, interval, delayMillis);
    }

    @Override
    public void run() {
        DeviceIdHolder deviceIdHolder = AppEnvironment.getDeviceIdHolder();
        //判断设备 id 是否为空
        if (!TextUtils.isEmpty(deviceIdHolder.id) && !"0".equals(deviceIdHolder.id)) {
            //已经设置了 不需要 更新
            return;
        }

        //重新获取设备 id 更新
        String did = AppEnvironment.getDeviceSource().fetchDeviceId();
        //判断如果新获取的 没有 ,需要重新安排
        if (!TextUtils.isEmpty(did) && !"0".equals(did)) {
            //安排一下
            AppEnvironment.getDeviceIdHolder().id = did;
            // The holder is updated before the save, so the next run returns early even when the
            // save fails and the error is swallowed.
            CrashRecordStore store = CrashRecordStore.getInstance();
            Objects.requireNonNull(store);
            try {
                CrashUtils.saveDeviceId(store.context, did, false);
            } catch (Throwable ignored) {}
            if(AppEnvironment.configManager.isDebugMode()){
            }
        }else {
            // Reposts itself after delayMillis. With a delay of zero, it polls again at once on
            // the handler.
            if (delayMillis > 0) {
                handler.postDelayed(this, delayMillis);
            } else {
                //重新安排一下
                handler.post(this);
            }
            if(AppEnvironment.configManager.isDebugMode()){
            }
        }
    }
}
