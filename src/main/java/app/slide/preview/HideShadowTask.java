/*
 * Runnable that, when run, has the slide pane's preview restore the TextureViews it hid while
 * drawing.
 */
package app.slide.preview;

public class HideShadowTask implements Runnable {

    public final PreviewSlidingPane slideState;

    public HideShadowTask(PreviewSlidingPane slidePreview) {
        slideState = slidePreview;
    }

    @Override
    public void run() {
        slideState.preview.restoreTextureViews();
    }

}
