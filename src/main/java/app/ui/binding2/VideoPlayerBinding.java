/*
 * Binds the room page layout. bind casts the root, looks up every other id in constructor-argument
 * order and hands the results to the public constructor. The root field is private and is exposed
 * through getRoot as a ConstraintLayout.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.media.video.VideoView;
import com.bytedance.android.pi.ui.widget.GameRoomLoadingView;
import com.opendanmaku.DanmakuView;

/**
 * View binding of layout room_activity_room: one field per view with an id, in id order, plus the
 * root twice (root and rootLayout).
 */
public final class VideoPlayerBinding implements ViewBinding {
    /**
     * Read only through getRoot. When built by bind, it is the same object as rootLayout.
     */
    private final ConstraintLayout root;
    public final TextView btnAddFriend;
    public final ImageView btnBack;
    public final TextView btnJoinGroup;
    public final FrameLayout btnRoomDetail;
    public final DanmakuView danmakuContainer;
    public final FragmentContainerView gameContainer;
    public final GameRoomLoadingView gameLoadingView;
    public final FrameLayout guideLayer;
    public final FragmentContainerView imContainer;
    public final LinearLayout llRoomDetail;
    public final TextView memberBrief;
    public final TextView memberNum;
    public final TextView msgBan;
    public final FrameLayout p2pInfo;
    public final LinearLayout p2pInfoSubContainer;
    public final VideoView playerView;
    public final ImageView roomIcon;
    public final TextView roomName;
    public final ConstraintLayout rootLayout;
    public final RelativeLayout topBarBg;
    public final ImageView userIcon;
    public final TextView userName;

    /**
     * Public, so a caller may also build an instance from views it found itself. The arguments are
     * positional, and neighbours of one type compile when swapped, such as gameContainer and
     * imContainer, or memberBrief, memberNum and msgBan.
     */
    public VideoPlayerBinding(ConstraintLayout root, TextView btnAddFriend, ImageView btnBack,
            TextView btnJoinGroup, FrameLayout btnRoomDetail, DanmakuView danmakuContainer,
            FragmentContainerView gameContainer, GameRoomLoadingView gameLoadingView,
            FrameLayout guideLayer, FragmentContainerView imContainer, LinearLayout llRoomDetail,
            TextView memberBrief, TextView memberNum, TextView msgBan, FrameLayout p2pInfo,
            LinearLayout p2pInfoSubContainer, VideoView playerView, ImageView roomIcon,
            TextView roomName, ConstraintLayout rootLayout, RelativeLayout topBarBg,
            ImageView userIcon, TextView userName) {
        this.root = root;
        this.btnAddFriend = btnAddFriend;
        this.btnBack = btnBack;
        this.btnJoinGroup = btnJoinGroup;
        this.btnRoomDetail = btnRoomDetail;
        this.danmakuContainer = danmakuContainer;
        this.gameContainer = gameContainer;
        this.gameLoadingView = gameLoadingView;
        this.guideLayer = guideLayer;
        this.imContainer = imContainer;
        this.llRoomDetail = llRoomDetail;
        this.memberBrief = memberBrief;
        this.memberNum = memberNum;
        this.msgBan = msgBan;
        this.p2pInfo = p2pInfo;
        this.p2pInfoSubContainer = p2pInfoSubContainer;
        this.playerView = playerView;
        this.roomIcon = roomIcon;
        this.roomName = roomName;
        this.rootLayout = rootLayout;
        this.topBarBg = topBarBg;
        this.userIcon = userIcon;
        this.userName = userName;
    }

    /**
     * Covariant return type, so callers get the ConstraintLayout without casting.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static VideoPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and attaches manually only when asked, then binds. The
     * returned binding's root is always the inflated layout.
     */
    public static VideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_activity_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoPlayerBinding bind(View rootView) {
        // The cast happens before any lookup, so a root of the wrong type fails with
        // ClassCastException before any missing-id check.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
        // Arguments are evaluated left to right, so the first missing id in this list is the one
        // named in the exception. Each found view is cast to the type of its parameter slot, and a
        // mismatch throws ClassCastException.
        return new VideoPlayerBinding(rootLayout,
                required(rootView, R.id.btn_add_friend),
                required(rootView, R.id.btn_back),
                required(rootView, R.id.btn_join_group),
                required(rootView, R.id.btn_room_detail),
                required(rootView, R.id.danmaku_container),
                required(rootView, R.id.game_container),
                required(rootView, R.id.game_loading_view),
                required(rootView, R.id.guide_layer),
                required(rootView, R.id.im_container),
                required(rootView, R.id.ll_room_detail),
                required(rootView, R.id.member_brief),
                required(rootView, R.id.member_num),
                required(rootView, R.id.msg_ban),
                required(rootView, R.id.p2p_info),
                required(rootView, R.id.p2p_info_sub_container),
                required(rootView, R.id.player_view),
                required(rootView, R.id.room_icon),
                required(rootView, R.id.room_name),
                rootLayout,
                required(rootView, R.id.top_bar_bg),
                required(rootView, R.id.user_icon),
                required(rootView, R.id.user_name));
    }

    /**
     * The unchecked cast lets the compiler infer T from each argument slot it fills.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // For example, a layout without msg_ban fails with "Missing required view with ID: "
            // followed by the resource name of R.id.msg_ban.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
