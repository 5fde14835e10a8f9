package app.player.stats;

/**
 * Base of the collectors a player reads its collected stats from (stat keys 40 and 41). The
 * base collector collects nothing, so the player reports -1 for those keys.
 */
public class StatsCollector {
}
