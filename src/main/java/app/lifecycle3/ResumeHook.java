/*
 * Hook interface whose nested, empty ResumeCallback is what ForegroundTracker holds as its pending
 * callback.
 */
package app.lifecycle3;

public interface ResumeHook {

    interface ResumeCallback {
    }
}
