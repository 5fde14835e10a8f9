package app.media.player.report;

/**
 * The process-wide reporter of per-URL play-source stats. Players hold its lock while they read
 * or update a source's stats, so one source is never updated by two players at once.
 */
public final class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    private StatsReporter() {
    }
}
