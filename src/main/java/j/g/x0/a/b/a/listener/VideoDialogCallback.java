package j.g.x0.a.b.a.listener;

/**
 * Lets a video share decide how it goes: whether the video is downloaded before sharing and
 * whether the continue-share dialog is skipped.
 */
public interface VideoDialogCallback {
    boolean shouldDownload();

    boolean shouldShareDirectly();
}
