/*
 * Receives SRController state changes, called with each new state that setState accepts.
 */
package video.sr.strategy;

public interface SizeListener {
    void onStateChanged(int state);
}
