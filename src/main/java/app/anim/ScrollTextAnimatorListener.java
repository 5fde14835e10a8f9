/*
 * Reacts to the end or cancellation of a ScrollTextView's animation by switching the view's text
 * color. On a normal end it also hands off to the fragment reached through the view's scroll
 * callback: it notifies the host activity, turns off camera mirroring and schedules a record pause
 * two seconds later.
 */
package app.anim;

import android.animation.Animator;

import com.ss.android.bytedcert.view.ScrollTextView;

import app.camera.render.CameraRenderer;
import app.sybero.ui.SybeRoCallback;
import app.video.ClickContainer;
import j.t.a.k.video.PauseRecordRunnable;

public class ScrollTextAnimatorListener implements Animator.AnimatorListener  {

    public final ScrollTextView scrollView;

    public ScrollTextAnimatorListener(ScrollTextView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skipped when the view was stopped, so a stop leaves color and recording untouched.
        if (!this.scrollView.stopped) {
            this.scrollView.setTextColor(this.scrollView.playColor);
            Marker callback = this.scrollView.scrollCallback;
            if (callback != null) {
                // The cast assumes every scrollCallback set on the view is a
                // ClickContainer.ScrollEndListener; any other Marker would throw here.
                ClickContainer.ScrollEndListener listener = (ClickContainer.ScrollEndListener) callback;
                // Activity is null once the fragment is detached, and must implement
                // SybeRoCallback.
                if (listener.fragment.getActivity() != null) {
                    ((SybeRoCallback) listener.fragment.getActivity()).onScrollTipFinished();
                }
                CameraRenderer renderer = listener.fragment.recorder;
                if (renderer != null) {
                    renderer.setMirrored(false);
                }
                // Posted on the fragment's handler, so the pause runs 2000 ms later rather than
                // inside this callback.
                listener.fragment.handler.postDelayed(new PauseRecordRunnable(listener.fragment), 2000L);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after a cancel too, so this color only stays when stopped
        // is already true.
        this.scrollView.setTextColor(this.scrollView.normalColor);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
