/*
 * Averages frame-rate samples per scene and reports each scene once its collection window passes
 * two minutes. FpsSampleTask adds samples to the entries map. onTimeEvent, called by
 * AsyncEventManager, removes each expired entry. It then computes the average, caps it at the
 * display refresh rate and posts an FpsDropReport with heap details to the EventBus. entries is a
 * plain HashMap shared with FpsSampleTask and iterated here without locks.
 */
package monitor.fps;

import app.apm.util.DisplayRefreshUtils;
import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.FpsDropReport;
import app.thread.AsyncEventManager;
import apm.heap.HeapInfoCollector;
import j.g.monitor.ApmConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FpsCollector implements AsyncEventManager.Listener{
    /**
     * One entry per scene name, holding the running sum of its current window.
     */
    public final HashMap<String, FpsEntry> entries = new HashMap<>();

    public static class InstanceHolder {
        public static final FpsCollector INSTANCE = new FpsCollector();
    }

    /**
     * Cleared after the first posted report, so the device refresh fields go out only once per
     * process.
     */
    public boolean firstReport = true;

    private FpsCollector() {
        // The singleton is created on first access to InstanceHolder.INSTANCE, which is also when
        // it starts receiving time events.
        AsyncEventManager.Holder.INSTANCE.addListener(this);
    }

    @Override
    public void onTimeEvent(long curTime) {


        if (entries.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, FpsEntry>> iterator = entries.entrySet().iterator();
        final int refreshRate = DisplayRefreshUtils.refreshRate;
        while (iterator.hasNext()) {
            Map.Entry<String, FpsEntry> next = iterator.next();
            String sceneName = next.getKey();
            FpsEntry fpsEntry = next.getValue();

            // 每个scene采集两分钟后上报
            if (curTime - fpsEntry.startTime > 120000) {
                // The entry is removed before the checks below, so the next sample for this scene
                // starts a new window even if this one is not reported.
                iterator.remove();
                // 获取平均fps
                float fps;
                int frameCount = fpsEntry.frameCount;
                if (frameCount > 0) {
                    // For example, totalFps 5700 over 100 samples gives 57.
                    fps = fpsEntry.totalFps / frameCount;
                } else {
                    fps = -1;
                }
                ApmConfig.isDebugEnabled();
                // Non-positive averages are skipped, and their data is discarded with the removed
                // entry.
                if (fps <= 0) {
                    continue;
                }
                // fps不超过屏幕刷新率
                if (fps > refreshRate) {
                    fps = refreshRate;
                }
                // 上报数据
                try {
                    JSONObject fpsJson = new JSONObject();
                    fpsJson.put("fps", fps);
                    JSONObject sceneNameJson = new JSONObject();
                    sceneNameJson.put("scene", sceneName);
                    FpsDropReport report = new FpsDropReport("fps", sceneName,
                            fpsJson, sceneNameJson, null);
                    JSONObject extraInfo = HeapInfoCollector.getInstance().toJsonWithReport(true);
                    report.extraInfo = extraInfo;
                    extraInfo.put("refresh_rate", refreshRate);
                    // Only the first report carries the device's maximum refresh rate and whether
                    // the current rate is below it.
                    if (firstReport) {
                        firstReport = false;
                        extraInfo.put("device_max_refresh_rate", DisplayRefreshUtils.maxRefreshRate);
                        extraInfo.put("refresh_rate_restricted", !DisplayRefreshUtils.isMaxRefreshRate);
                    }
                    EventBus.getInstance().post(report);
                } catch (Exception ignored) {

                }
            }

        }
    }

    public static class FpsEntry {


        public float totalFps;
        public long startTime;

        public int frameCount;
        /**
         * The first sample counts as frame 1, and startTime is wall-clock milliseconds that
         * onTimeEvent compares with its curTime.
         */
        public FpsEntry(String sceneName, float fps) {
            this.totalFps = fps;
            this.startTime = System.currentTimeMillis();
            this.frameCount = 1;
        }
    }
}
