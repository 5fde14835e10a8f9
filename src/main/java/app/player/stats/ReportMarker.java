package app.player.stats;

import java.util.Map;

/**
 * What the stats objects ask of the engine while building a report.
 */
public interface ReportMarker {
    String getStringInfo(int key);

    long getLongInfo(int key);

    void onEventInfo(int event, Map args);

    String getEngineSummary();
}
