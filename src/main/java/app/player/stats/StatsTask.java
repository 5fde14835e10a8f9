/*
 * Implements Runnable with an empty run body, so running it has no effect.
 */
package app.player.stats;

public class StatsTask implements Runnable {

    @Override
    public void run() {
    }
}
