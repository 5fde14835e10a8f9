package app.video;

import app.anim.Marker;
import j.t.a.k.video.VideoRecordFragment;

/**
 * Callbacks of the video recording page.
 */
public final class ClickContainer {

    private ClickContainer() {
    }

    /**
     * The scroll callback a VideoRecordFragment gives its ScrollTextView: when the text has
     * scrolled to its end, ScrollTextAnimatorListener tells the page through the fragment it holds.
     */
    public static final class ScrollEndListener implements Marker {
        public final VideoRecordFragment fragment;

        public ScrollEndListener(VideoRecordFragment fragment) {
            this.fragment = fragment;
        }
    }
}
