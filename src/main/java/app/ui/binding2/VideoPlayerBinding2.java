/*
 * Binds the views of a floating video window: a FrameLayout root with cover, avatar, close and
 * room-icon images, a message list, the player texture view, a VideoContainer, loading and overlay
 * frames, a progress bar, a control strip, a title and three plain views. bind looks up every
 * child under the root by id and passes the results to the constructor. The fields are final, so a
 * binding built once keeps the same references.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

import com.bytedance.android.pi.room.room.floating.VideoContainer;
import com.bytedance.android.pimeta.player.PiMetaPlayerTextureView;

public final class VideoPlayerBinding2 implements ViewBinding {
    public final FrameLayout rootFrame;

    public final ImageView avatarImage;

    public final ImageView closeImage;

    public final FrameLayout loadingFrame;

    public final FrameLayout overlayFrame;

    public final PiMetaPlayerTextureView playerView;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final VideoContainer videoContainer;

    public final ImageView coverImage;

    public final LinearLayout controlLayout;

    public final TextView titleText;

    public final ImageView roomIcon;

    public final View videoGroup;

    public final View videoBorder;

    public final View roomInfo;

    /**
     * The arguments follow an order unlike the field order, and rootFrame must come first
     * because getRoot returns it. Three ImageViews and three non-root FrameLayouts share types, so
     * a misplaced argument compiles and binds the wrong view.
     */
    public VideoPlayerBinding2(FrameLayout rootFrame, ImageView coverImage,
            ImageView avatarImage, RecyclerView recyclerView,
            PiMetaPlayerTextureView playerView, ImageView closeImage,
            LinearLayout controlLayout, TextView titleText,
            FrameLayout overlayFrame, VideoContainer videoContainer,
            FrameLayout loadingFrame, ProgressBar progressBar, ImageView roomIcon,
            View videoGroup, View videoBorder, View roomInfo) {
        this.roomIcon = roomIcon;
        this.videoGroup = videoGroup;
        this.videoBorder = videoBorder;
        this.roomInfo = roomInfo;
        this.rootFrame = rootFrame;
        this.avatarImage = avatarImage;
        this.closeImage = closeImage;
        this.loadingFrame = loadingFrame;
        this.overlayFrame = overlayFrame;
        this.playerView = playerView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.videoContainer = videoContainer;
        this.coverImage = coverImage;
        this.controlLayout = controlLayout;
        this.titleText = titleText;
    }

    /** Binds layout room_floating (the floating room window). */
    public static VideoPlayerBinding2 bind(View root) {
        // The root cast throws ClassCastException unless root is a FrameLayout. Each findViewById
        // call takes its target type from the matching constructor parameter; for example, the
        // fifth lookup, float_player, must yield a PiMetaPlayerTextureView or the call throws. No
        // result is checked for null, so an id absent from the layout leaves its field null
        // instead of failing here. The lookups must follow the constructor's parameter order
        // exactly. Moving float_cover and float_avatar past each other would still compile,
        // because both are ImageViews.
        return new VideoPlayerBinding2((FrameLayout) root, root.findViewById(R.id.float_cover),
                root.findViewById(R.id.float_avatar), root.findViewById(R.id.float_messages),
                root.findViewById(R.id.float_player), root.findViewById(R.id.float_close),
                root.findViewById(R.id.float_control), root.findViewById(R.id.float_title),
                root.findViewById(R.id.float_overlay), root.findViewById(R.id.float_video_container),
                root.findViewById(R.id.float_loading), root.findViewById(R.id.float_progress),
                root.findViewById(R.id.float_room_icon), root.findViewById(R.id.float_video_group),
                root.findViewById(R.id.float_video_border), root.findViewById(R.id.float_room_info));
    }

    /**
     * Returns the view that was passed to bind, so a caller adding this binding to a window adds
     * that whole tree.
     */
    @Override
    public View getRoot() {
        return rootFrame;
    }
}
