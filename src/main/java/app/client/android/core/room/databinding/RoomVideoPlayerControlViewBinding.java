package app.client.android.core.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.google.android.material.slider.Slider;

/**
 * View binding of layout room_video_player_control_view: the controls laid over the room video.
 */
public final class RoomVideoPlayerControlViewBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView btnChat;
    public final ImageView btnDanmaku;
    public final ImageView btnMaximize;
    public final ImageView btnMic;
    public final ImageView btnMore;
    public final ImageView btnShare;
    public final TextView exoDuration;
    public final ImageView exoPause;
    public final ImageView exoPlay;
    public final TextView exoPosition;
    public final Slider exoProgress;
    public final TextView playTimeDivider;
    public final View progressReplacement;
    public final ProgressBar videoLoading;

    private RoomVideoPlayerControlViewBinding(FrameLayout rootView, ImageView btnChat,
            ImageView btnDanmaku, ImageView btnMaximize, ImageView btnMic, ImageView btnMore,
            ImageView btnShare, TextView exoDuration, ImageView exoPause, ImageView exoPlay,
            TextView exoPosition, Slider exoProgress, TextView playTimeDivider,
            View progressReplacement, ProgressBar videoLoading) {
        this.rootView = rootView;
        this.btnChat = btnChat;
        this.btnDanmaku = btnDanmaku;
        this.btnMaximize = btnMaximize;
        this.btnMic = btnMic;
        this.btnMore = btnMore;
        this.btnShare = btnShare;
        this.exoDuration = exoDuration;
        this.exoPause = exoPause;
        this.exoPlay = exoPlay;
        this.exoPosition = exoPosition;
        this.exoProgress = exoProgress;
        this.playTimeDivider = playTimeDivider;
        this.progressReplacement = progressReplacement;
        this.videoLoading = videoLoading;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static RoomVideoPlayerControlViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RoomVideoPlayerControlViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_video_player_control_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RoomVideoPlayerControlViewBinding bind(View rootView) {
        return new RoomVideoPlayerControlViewBinding((FrameLayout) rootView,
                required(rootView, R.id.btn_chat),
                required(rootView, R.id.btn_danmaku),
                required(rootView, R.id.btn_maximize),
                required(rootView, R.id.btn_mic),
                required(rootView, R.id.btn_more),
                required(rootView, R.id.btn_share),
                required(rootView, R.id.exo_duration),
                required(rootView, R.id.exo_pause),
                required(rootView, R.id.exo_play),
                required(rootView, R.id.exo_position),
                required(rootView, R.id.exo_progress),
                required(rootView, R.id.play_time_divider),
                required(rootView, R.id.progress_replacement),
                required(rootView, R.id.video_loading));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
