/*
 * Holds SceneAudioProcessor instances in a map keyed by integer and reports an init event when
 * constructed.
 */
package scene;

import report.ReportManager;

import java.util.HashMap;
import java.util.Map;

public class SceneManager {
    public Map<Integer, SceneAudioProcessor> scenes = new HashMap<Integer, SceneAudioProcessor>();

    public SceneManager() {
        ReportManager.report(ReportManager.ReportType.ReportEvent, "Scene", "init1", null);
    }
}
