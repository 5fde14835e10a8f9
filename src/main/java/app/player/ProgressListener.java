/*
 * Callback reporting progress against a total, tagged with an event type.
 */
package app.player;

public interface ProgressListener {
    void onProgress(int progress, int total, int eventType);
}
