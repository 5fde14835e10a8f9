package media.sdk.monitor.report.event;

import org.json.JSONObject;

/**
 * A performance report of one APM collector (fps, fps_drop, disk, thread, memory...): its type is
 * the event name, with the scene it was taken in, the metrics as data, its category, and the
 * extra log (scene, process, foreground) the collector adds before posting.
 */
public class FpsDropReport extends EventMessage {
    public final String type;
    public final String scene;
    /** True when the report is to be sent at once rather than batched. */
    public final boolean immediate;
    public JSONObject category;
    public JSONObject extras;
    /** Heap and display details some collectors attach. */
    public JSONObject extraInfo;

    public FpsDropReport(String type, String scene, JSONObject data, JSONObject category, JSONObject extras) {
        this(type, scene, false, category, data, extras);
    }

    public FpsDropReport(String type, String scene, boolean immediate, JSONObject category, JSONObject data, JSONObject extras) {
        super(type, data);
        this.type = type;
        this.scene = scene;
        this.immediate = immediate;
        this.category = category;
        this.extras = extras;
    }
}
