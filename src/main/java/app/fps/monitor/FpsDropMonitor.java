/*
 * Builds per-scene frame-drop histograms from the frame spans that MainThreadFpsMonitor hands its
 * listeners through onFrameCost. Each frame is bucketed by how many refresh intervals it covers.
 * Once a scene's summed cost reaches 10000, its figures are posted as an FPS sample to
 * FpsCollector and as an "fps_drop" report on the EventBus, and the scene starts over. The
 * constructor turns on full-FPS mode, without which the frame spans are never sent.
 */
package app.fps.monitor;

import app.apm.util.DisplayRefreshUtils;
import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.FpsDropReport;
import app.thread.AsyncEventManager;
import monitor.fps.FpsCollector;
import monitor.fps.FpsSampleTask;
import monitor.fps.Timestamp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class FpsDropMonitor extends BaseFpsMonitor {

    public FpsDropMonitor() {
        MainThreadFpsMonitor.INSTANCE.fullFpsEnabled = true;
    }
    public final ArrayList<Timestamp> listeners = new ArrayList<>();

    @Override
    public void onFrameCost(String scene, long cost, long timestamp) {
        // cost is the frame's start and timestamp its end: FrameCallbackTask passes
        // fullFpsStartTime and the collector's firstTimestamp, so 1000 and 1050 give 50.
        long frameCost = timestamp - cost;
        // The test uses the value cast to int; zero or negative spans add nothing to the scene but
        // still reach the listener loop.
        if ((int) frameCost > 0) {
            SceneStats total = this.mapSceneStats.get(scene);
            if (total == null) {
                total = new SceneStats(scene);
                this.mapSceneStats.put(scene, total);
            }
            float interval = DisplayRefreshUtils.frameIntervalMs;
            total.sumFrameCost += frameCost;
            // Whole intervals spanned, clamped to 0..levelMax so it always indexes dropLevel; cost
            // 40 with an interval of 16.67 gives 2.
            int level = Math.min(Math.max((int) (frameCost / interval), 0), total.levelMax);
            total.dropLevel[level]++;
            total.sumDroppedFrames += level;
            total.sumFrame++;
            // The entry is removed before reporting, so the scene's next frame creates a new
            // SceneStats with an empty histogram and the current refresh rate.
            if (total.sumFrameCost >= 10000) {
                this.mapSceneStats.remove(scene);
                try {
                    float frameInterval = DisplayRefreshUtils.frameIntervalMs;
                    JSONObject dropLevel = new JSONObject();
                    for (int i = 0; i <= total.levelMax; i++) {
                        if (total.dropLevel[i] > 0) {
                            dropLevel.put(String.valueOf(i), total.dropLevel[i]);

                        }
                    }
                    int sumFrame = total.sumFrame;
                    // Scaling by 100 keeps two decimals in integer math: 300 frames with 60
                    // dropped at rate 60 give 300*100*60/360 = 5000, so std_fps is 50.0.
                    int fps = sumFrame * 100 * DisplayRefreshUtils.refreshRate / (sumFrame + total.sumDroppedFrames);
                    FpsCollector collector = FpsCollector.InstanceHolder.INSTANCE;
                    String visibleScene = total.scene;
                    Objects.requireNonNull(collector);
                    float std_fps = (float) (fps / 100.0);

                    AsyncEventManager.Holder.INSTANCE.post(new FpsSampleTask(collector, visibleScene, std_fps));
                    JSONObject event = new JSONObject();
                    event.put("scene", total.scene);
                    JSONObject metric = new JSONObject();
                    metric.put("total_scroll_time", total.sumFrameCost);
                    // Intervals that fit in the total cost: 10000 at 16.67 gives 599, and 300
                    // frames then give a rate near 0.5.
                    int frames = (int) (total.sumFrameCost / frameInterval);
                    metric.put("drop_time_rate", 1.0f - (1.0f * total.sumFrame / frames));
                    metric.put("refresh_rate", total.levelMax + 1);
                    EventBus.getInstance().post(new FpsDropReport("fps_drop", total.scene, dropLevel, event, metric));

                } catch (Throwable e) {
                }
                total.sumFrame = 0;
                total.sumDroppedFrames = 0;
                total.sumFrameCost = 0;
            }

        }
        for (int i = 0; i < this.listeners.size(); i++) {
            Timestamp listener = this.listeners.get(i);
            // A listener whose timestamp is still zero takes this frame's start time.
            if (listener.timestamp == 0) {
                listener.timestamp = cost;
            }
            if (frameCost >= 0) {
                synchronized (listener) {
                    throw null;
                }
            }
        }
    }

    public HashMap<String, SceneStats> mapSceneStats = new HashMap<String, SceneStats>();

    /**
     * dropLevel[i] counts frames that spanned i intervals; the array has one slot per refresh
     * step.
     */
    public class SceneStats {
        public String scene;
        public int sumDroppedFrames;
        public long sumFrameCost = 0;
        public int[] dropLevel;
        public int sumFrame;
        public int levelMax;

        public SceneStats(String scene) {
            this.scene = scene;
            this.levelMax = DisplayRefreshUtils.refreshRate - 1;
            this.dropLevel = new int[0 + this.levelMax + 1];
        }

        @Override
        public String toString() {
            return "visibleScene=" + this.scene + ", sumFrame=" + this.sumFrame + ", sumDroppedFrames=" + this.sumDroppedFrames + ", sumFrameCost=" + this.sumFrameCost + ", dropLevel=" + Arrays.toString(this.dropLevel);
        }
    }

    /**
     * Tallies with no scene, fed one frame per DropReportTask run.
     */
    public static class FrameTotals {
        public int droppedFrames;
        public int frameCount;
        public long totalCost;

        public void addFrame(long frameCost, boolean dropped) {
            if (dropped) {
                droppedFrames++;
            }
            frameCount++;
            totalCost += frameCost;
        }

    }

    public FrameTotals totals = new FrameTotals();


}
