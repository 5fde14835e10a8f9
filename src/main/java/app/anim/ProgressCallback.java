/*
 * Callback pair reporting an integer progress value and its completion.
 */
package app.anim;

public interface ProgressCallback {

    void onProgress2(int progress);

    void onComplete(int progress);
}
