/*
 * Adds one fps sample to the collector's entry for a scene, creating the entry if none exists. It
 * changes the collector's shared map on whichever thread runs it.
 */
package monitor.fps;

public class FpsSampleTask implements Runnable{
    public final FpsCollector collector;
    public final float fps;

    public final String sceneName;

    public FpsSampleTask(FpsCollector collector, String sceneName, float fps) {
        this.collector = collector;
        this.sceneName = sceneName;
        this.fps = fps;
    }

    @Override
    public void run() {
        FpsCollector.FpsEntry entry = collector.entries.get(sceneName);
        if (entry == null) {
            // A new entry starts its two-minute window now.
            entry = new FpsCollector.FpsEntry(sceneName, fps);
            collector.entries.put(sceneName, entry);
        } else {
            entry.totalFps += fps;
            entry.frameCount++;
        }
    }
}
