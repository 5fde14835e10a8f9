/*
 * Two global static ints holding a current and a previous state value.
 */
package app.player;

public class PlayerState {
    public static int currentState;
    public static int previousState;
}
