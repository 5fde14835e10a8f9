/*
 * Declares an empty class with no fields or methods.
 */
package app.player.stats;

public class GameRtcService {
}
