/*
 * Runs when the video more-menu popup closes. It looks up the activity through the
 * VideoMenuPresenter's VideoPresenter, and only when the requested orientation is landscape does
 * it reapply flag value 5894 to the window's decor view.
 */
package app.room.media.video.danmaku;

import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

public final class MenuDismissListener implements PopupWindow.OnDismissListener {
    public final /* synthetic */ VideoMenuPresenter this$0;

    public MenuDismissListener(VideoMenuPresenter videoMenuPresenter) {
        this.this$0 = videoMenuPresenter;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        VideoMenuPresenter videoMenuPresenter = this.this$0;
        Intrinsics.checkNotNullParameter(videoMenuPresenter, "this$0");
        boolean isLandscape = true;
        // 0 is SCREEN_ORIENTATION_LANDSCAPE, the value the maximize button requests. Any other
        // requested orientation, including unspecified, leaves the flags untouched.
        if (videoMenuPresenter.getVideoPresenter().getActivity().getRequestedOrientation() != 0) {
            isLandscape = false;
        }
        if (isLandscape) {
            videoMenuPresenter.getVideoPresenter().getActivity().getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
