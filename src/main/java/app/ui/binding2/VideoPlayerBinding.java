package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.room.room.media.video.VideoView;
import com.bytedance.android.pi.ui.widget.GameRoomLoadingView;
import com.opendanmaku.DanmakuView;

/**
 * View holder for a video player layout. Fields are declared in a different order from the
 * constructor arguments, and getRoot returns clRoot.
 */
public final class VideoPlayerBinding implements ViewBinding {
    public final ConstraintLayout clRoot;
    public final TextView animeTitle;
    public final ImageView avatarImage;
    public final TextView bodyText;
    public final FrameLayout controllerContainer;
    public final DanmakuView danmakuView;
    public final FragmentContainerView fcvChat;
    public final GameRoomLoadingView loadingView;
    public final FrameLayout overlayContainer;
    public final FragmentContainerView playerFcv;
    public final LinearLayout playerInfoRow;
    public final TextView tvLikes;
    public final TextView tvShares;
    public final TextView tvViews;
    public final FrameLayout videoContainer;
    public final LinearLayout videoInfoLayout;
    public final VideoView videoView;
    public final ImageView videoViewMore;
    public final TextView watchingCount;
    public final ConstraintLayout videoViewRoot;
    public final RelativeLayout videoViewTopLayout;
    public final ImageView btnBack;
    public final TextView typeBadgeTxt;

    /**
     * There are twenty-three positional arguments, many of the same type. TextViews, ImageViews,
     * FrameLayouts and FragmentContainerViews can be swapped without a compile error, so match
     * each argument by name.
     */
    public VideoPlayerBinding(ConstraintLayout rootView,TextView animeTitle,ImageView btnBack,TextView typeBadgeTxt,FrameLayout controllerContainer,
        DanmakuView danmakuView,FragmentContainerView fcvChat,GameRoomLoadingView loadingView,FrameLayout overlayContainer,FragmentContainerView playerFcv,
        LinearLayout playerInfoRow,TextView tvLikes,TextView tvShares,TextView tvViews,FrameLayout videoContainer,LinearLayout videoInfoLayout,VideoView videoView,
        ImageView videoViewMore,TextView watchingCount,ConstraintLayout videoViewRoot,RelativeLayout videoViewTopLayout,ImageView avatarImage,TextView bodyText){
        this.clRoot = rootView;
        this.animeTitle = animeTitle;
        this.btnBack = btnBack;
        this.typeBadgeTxt = typeBadgeTxt;
        this.controllerContainer = controllerContainer;
        this.danmakuView = danmakuView;
        this.fcvChat = fcvChat;
        this.loadingView = loadingView;
        this.overlayContainer = overlayContainer;
        this.playerFcv = playerFcv;
        this.playerInfoRow = playerInfoRow;
        this.tvLikes = tvLikes;
        this.tvShares = tvShares;
        this.tvViews = tvViews;
        this.videoContainer = videoContainer;
        this.videoInfoLayout = videoInfoLayout;
        this.videoView = videoView;
        this.videoViewMore = videoViewMore;
        this.watchingCount = watchingCount;
        this.videoViewRoot = videoViewRoot;
        this.videoViewTopLayout = videoViewTopLayout;
        this.avatarImage = avatarImage;
        this.bodyText = bodyText;
    }

    @Override
    public View getRoot() {
        return clRoot;
    }
}
