/*
 * Holds the views of a player control overlay. These are a root frame and a bottom bar with
 * play/pause, current and total time, previous/next and seek buttons, fullscreen and volume icons,
 * a speed label, a progress slider, a progress bar and a title. Every view is passed in by the
 * caller; nothing is looked up or checked here. getRoot returns the root frame.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

public final class PlayerControlsBinding implements ViewBinding {
    /**
     * The root frame returned by getRoot, distinct from bottomLayout.
     */
    public final FrameLayout root;
    public final LinearLayout bottomLayout;
    public final View divider;
    public final ImageView btnPlayPause;
    public final TextView currentTime;
    public final ImageView ivNext;
    public final ImageView ivPrevious;
    public final ImageView ivSeekForward;
    public final ImageView ivSeekNext;
    public final TextView totalTime;
    public final ImageView iv_fullscreen;
    public final ImageView iv_volume;
    public final TextView playSpeedText;
    public final Slider progressSlider;
    public final TextView rightLabelBottom;
    public final Space space;
    public final TextView tvTitleBottom;
    public final LinearLayout vgControlBottomCenter;
    public final ProgressBar videoProgress;

    /**
     * Parameters are matched only by position, and many share a type. Passing views out of order
     * compiles and stores them under the wrong fields. For example, swapping ivNext and ivPrevious
     * wires the two buttons backwards, and swapping currentTime and totalTime shows the times in
     * the wrong labels.
     */
    public PlayerControlsBinding(FrameLayout rootView,LinearLayout bottomLayout,View divider,ImageView btnPlayPause,TextView currentTime,
        ImageView ivEpisodes,ImageView ivNext,ImageView ivPrevious,ImageView ivSeekForward,ImageView ivSeekNext,TextView totalTime,
        ImageView iv_fullscreen,ImageView iv_volume,TextView playSpeedText,Slider progressSlider,TextView rightLabelBottom,Space space
        ,TextView tvTitleBottom,LinearLayout vgControlBottomCenter,ProgressBar videoProgress){
        this.root = rootView;
        this.bottomLayout = bottomLayout;
        this.divider = divider;
        this.btnPlayPause = btnPlayPause;
        this.currentTime = currentTime;
        this.ivNext = ivNext;
        this.ivPrevious = ivPrevious;
        this.ivSeekForward = ivSeekForward;
        this.ivSeekNext = ivSeekNext;
        this.totalTime = totalTime;
        this.iv_fullscreen = iv_fullscreen;
        this.iv_volume = iv_volume;
        this.playSpeedText = playSpeedText;
        this.progressSlider = progressSlider;
        this.rightLabelBottom = rightLabelBottom;
        this.space = space;
        this.tvTitleBottom = tvTitleBottom;
        this.vgControlBottomCenter = vgControlBottomCenter;
        this.videoProgress = videoProgress;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
