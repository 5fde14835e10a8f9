package app.player.stats;

/**
 * Engine-side source the event logger reads values from; callers use its engine implementation.
 */
public interface StatsListener {
}
