package battery.log;

import org.json.JSONException;
import org.json.JSONObject;

import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.EventMessage;

/**
 * One battery record: what the logs of a process (or, combined, of all processes) add up to.
 * Per-process records also add into the totals that the combined record reports.
 */
public class BatteryStats {
    public boolean mainProcess;
    public String processName;
    public String startUuids;

    public long frontDuration, backDuration;
    public long foregroundCpuMillis, backgroundCpuMillis, cpuTime;
    public long foregroundTraffic, backgroundTraffic, trafficBytes;
    public long wakeLockTime, wakeLockCount, alarmCount, alarmWakeupCount;
    public long foregroundWakeups, backgroundWakeups;
    public long locationCount, locationTime, wifiScanCount, bluetoothScanCount;

    public long totalFrontDuration, totalBackDuration, totalCpuTime, totalTrafficBytes;
    public long totalWakeLockTime, totalWakeLockCount, totalAlarmCount, totalAlarmWakeupCount;
    public long totalLocationCount, totalLocationTime, totalWifiScanCount, totalBluetoothScanCount;

    /** Clears this record's values; the totals stay. */
    public void reset() {
        frontDuration = backDuration = 0;
        foregroundCpuMillis = backgroundCpuMillis = cpuTime = 0;
        foregroundTraffic = backgroundTraffic = trafficBytes = 0;
        wakeLockTime = wakeLockCount = alarmCount = alarmWakeupCount = 0;
        foregroundWakeups = backgroundWakeups = 0;
        locationCount = locationTime = wifiScanCount = bluetoothScanCount = 0;
    }

    /**
     * Posts the record as a "battery" monitor event. A single process's record is added into the
     * totals and cleared afterwards, so the next process starts from zero.
     */
    public boolean report(boolean singleProcess) throws JSONException {
        if (singleProcess) {
            cpuTime = foregroundCpuMillis + backgroundCpuMillis;
            trafficBytes = foregroundTraffic + backgroundTraffic;
            alarmWakeupCount = foregroundWakeups + backgroundWakeups;
            totalFrontDuration += frontDuration;
            totalBackDuration += backDuration;
            totalCpuTime += cpuTime;
            totalTrafficBytes += trafficBytes;
            totalWakeLockTime += wakeLockTime;
            totalWakeLockCount += wakeLockCount;
            totalAlarmCount += alarmCount;
            totalAlarmWakeupCount += alarmWakeupCount;
            totalLocationCount += locationCount;
            totalLocationTime += locationTime;
            totalWifiScanCount += wifiScanCount;
            totalBluetoothScanCount += bluetoothScanCount;
        }
        JSONObject data = new JSONObject()
                .put("process_name", processName).put("main_process", mainProcess).put("start_uuids", startUuids)
                .put("front_duration", frontDuration).put("back_duration", backDuration)
                .put("cpu_time", cpuTime).put("traffic_bytes", trafficBytes)
                .put("wake_lock_time", wakeLockTime).put("wake_lock_count", wakeLockCount)
                .put("alarm_count", alarmCount).put("alarm_wakeup_count", alarmWakeupCount)
                .put("location_count", locationCount).put("location_time", locationTime)
                .put("wifi_scan_count", wifiScanCount).put("bluetooth_scan_count", bluetoothScanCount);
        EventBus.getInstance().post(new EventMessage("battery", data));
        if (singleProcess) {
            reset();
        }
        return true;
    }
}
