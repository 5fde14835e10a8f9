/*
 * Single callback reporting a success flag together with an int error code.
 */
package app.push.bridge;

public interface PushStateListener {
    
    void onStateUpdated(boolean success, int errorCode);
}
