package sytetia;

import android.text.TextUtils;

/**
 * Wakes the SyteTia.waitForInstallInfo waiter once install info with both a device id and an
 * install id arrives.
 */
public class InstallFinishListener implements DownloadEventListener {

    public final RtcRoomManager waiter;

    public InstallFinishListener(RtcRoomManager waiter) {
        this.waiter = waiter;
    }

    @Override
    public void onDeviceInfo(DeviceInfo info) {
        if (info != null && !TextUtils.isEmpty(info.deviceId) && !TextUtils.isEmpty(info.installId)) {
            waiter.notifyFinish();
        }
    }
}
