/*
 * Receiver for slide status changes and progress; the adapter lets implementers skip onProgress.
 */
package app.slide.preview;

public interface SlideCallback {
    void onStatusChanged(int status);
    void onProgress(float progress);

    abstract class SlideCallbackAdapter implements SlideCallback {

        @Override public void onProgress(float progress) { }
    }
}
