/*
 * Handles clicks on the video player's control view by branching on the clicked view's id. Close
 * and back reset the video or force portrait, and maximize requests landscape. More builds a
 * drop-down menu once and shows it, with entries chosen by the user's role and by whether a room
 * activity is running. Share, chat and mic forward to VideoView, while play and pause change the
 * MediaManager play state and publish it. The VideoView's late-initialised fields are read on each
 * click and throw if unset, and the popup and its binding stay in VideoMenuPresenter between
 * clicks.
 */
package app.room.media.video.danmaku;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.hybrid.monitor.util.CommonUtils;
import app.im.avatar.PopupUtils;
import app.room.media.MediaManager;
import app.ui.binding2.FourTextBinding;
import app.client.android.core.room.databinding.RoomVideoPlayerControlViewBinding;
import app.ui.room.ToastUtils;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.model.RoomInfo;
import com.bytedance.android.pi.room.room.RoomPresenter;
import com.bytedance.android.pi.room.room.media.video.VideoView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoControlClickListener implements View.OnClickListener {
    public final /* synthetic */ VideoControl this$0;

    public VideoControlClickListener(VideoControl videoControl) {
        this.this$0 = videoControl;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoControl videoControl = this.this$0;
        Intrinsics.checkNotNullParameter(videoControl, "this$0");
        // An id that matches no branch is ignored.
        int id = view.getId();
        if (id == R.id.btn_close) {
            videoControl.videoView.resetVideoState();
        } else if (id == R.id.btn_back) {
            // While the menu is shown, back only forces portrait. The reset happens only when
            // getMenuShown() is false.
            if (videoControl.getMenuShown()) {
                videoControl.videoView.forcePortrait();
            } else {
                videoControl.videoView.resetVideoState();
            }
        } else if (id == R.id.btn_maximize) {
            Activity activity = videoControl.videoView.activity;
            if (activity != null) {
                // This is orientation 0, the value MenuDismissListener checks before reapplying
                // its window flags when the more-menu closes.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("activity");
                throw null;
            }
        } else if (id == R.id.btn_more) {
            VideoView videoView = videoControl.videoView;
            RoomVideoPlayerControlViewBinding playerControlsBinding = videoControl.binding;
            if (playerControlsBinding != null) {
                ImageView imageView = playerControlsBinding.btnMore;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.btnMore");
                RoomPresenter roomPresenter = videoView.roomPresenter;
                if (roomPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("roomPresenter");
                    throw null;
                }
                // Without room info no menu is built or shown, so the click does nothing.
                RoomInfo roomInfo = roomPresenter.session.getRoomInfo();
                if (roomInfo == null) {
                    return;
                }
                VideoMenuPresenter videoMenuPresenter = videoView.videoMenuPresenter;
                if (videoMenuPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("videoMenuPresenter");
                    throw null;
                }
                PopupWindow popupWindow = videoMenuPresenter.getPopupWindow();
                // The popup is built on the first click and stored in the presenter. Later clicks
                // reuse it, so the click and dismiss listeners are attached only once.
                if (popupWindow == null) {
                    // Build the more-menu once and reuse it afterwards
                    View menuView = videoMenuPresenter.getActivity().getLayoutInflater()
                            .inflate(R.layout.room_media_video_control_more_menu, null, false);
                    FourTextBinding createdBinding = null;
                    // missingId always holds the id currently being looked up, so the exception
                    // names the first view that is absent. For example, if btn_stop_party is
                    // missing, the chain stops with missingId equal to btn_stop_party.
                    int missingId = R.id.btn_change_resource;
                    TextView btnChangeResource = (TextView) menuView.findViewById(R.id.btn_change_resource);
                    if (btnChangeResource != null) {
                        missingId = R.id.btn_floating_room;
                        TextView btnFloatingRoom = (TextView) menuView.findViewById(R.id.btn_floating_room);
                        if (btnFloatingRoom != null) {
                            missingId = R.id.btn_stop_party;
                            TextView btnStopParty = (TextView) menuView.findViewById(R.id.btn_stop_party);
                            if (btnStopParty != null) {
                                missingId = R.id.btn_stop_playing;
                                TextView btnStopPlaying = (TextView) menuView.findViewById(R.id.btn_stop_playing);
                                if (btnStopPlaying != null) {
                                    missingId = R.id.divider;
                                    View divider = menuView.findViewById(R.id.divider);
                                    if (divider != null) {
                                        createdBinding = new FourTextBinding((LinearLayout) menuView, btnChangeResource,
                                                btnFloatingRoom, btnStopParty, btnStopPlaying, divider);
                                    }
                                }
                            }
                        }
                    }
                    // A null binding means one of the five lookups failed, and the menu is not
                    // created.
                    if (createdBinding == null) {
                        String resourceName = menuView.getResources().getResourceName(missingId);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                    // The binding is stored before the popup so that getMenuBinding() below is
                    // non-null on the first click as well as on later ones.
                    videoMenuPresenter.setMenuBinding(createdBinding);
                    // The presenter is the single click listener for all four menu entries.
                    createdBinding.secondText.setOnClickListener(videoMenuPresenter);
                    createdBinding.firstText.setOnClickListener(videoMenuPresenter);
                    createdBinding.thirdText.setOnClickListener(videoMenuPresenter);
                    createdBinding.fourthText.setOnClickListener(videoMenuPresenter);
                    popupWindow = new PopupWindow(createdBinding.rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    videoMenuPresenter.setPopupWindow(popupWindow);
                    PopupUtils.makeFocusable(popupWindow);
                    // On dismiss, the window flags are restored only if the activity is in
                    // landscape.
                    popupWindow.setOnDismissListener(new MenuDismissListener(videoMenuPresenter));
                }
                FourTextBinding menuBinding = videoMenuPresenter.getMenuBinding();
                Intrinsics.checkNotNull(menuBinding);
                // A running activity needs both a non-zero current activity id and an activity
                // state of exactly 20.
                boolean activityRunning = roomInfo.getMetaInfo().getCurrentActivityId() != 0L
                        && roomInfo.getMetaInfo().getCurrentActivityState() == 20;
                // The change-resource entry is always hidden.
                menuBinding.firstText.setVisibility(View.GONE);
                // The same role test appears in the exo_play and exo_pause branches: member type 4
                // or 3, or room type 1 or 2. All three copies must change together.
                if (roomInfo.getMyMemberType() == 4 || roomInfo.getMetaInfo().getRoomType() == 1
                        || roomInfo.getMyMemberType() == 3 || roomInfo.getMetaInfo().getRoomType() == 2) {
                    // For these users, a running activity shows the divider and the third entry
                    // and hides the fourth. For example, activity id 5 with state 20 shows the
                    // third entry, while state 10 shows the fourth instead.
                    menuBinding.dividerView.setVisibility(activityRunning ? View.VISIBLE : View.GONE);
                    menuBinding.thirdText.setVisibility(activityRunning ? View.VISIBLE : View.GONE);
                    menuBinding.fourthText.setVisibility(activityRunning ? View.GONE : View.VISIBLE);
                } else {
                    // Other users get none of the three optional entries. The second entry's
                    // visibility is never changed in this method.
                    menuBinding.dividerView.setVisibility(View.GONE);
                    menuBinding.thirdText.setVisibility(View.GONE);
                    menuBinding.fourthText.setVisibility(View.GONE);
                }
                float offsetDp = 8;
                // 8 dp is converted to pixels with the app context before it is passed as the
                // drop-down offset from the more button.
                PopupUtils.showDropDownAligned(popupWindow, imageView, CommonUtils.dpToPx(CommonUtils.getAppContext(), offsetDp));
                // Dimming is applied after the popup is shown.
                PopupUtils.dimBackground(popupWindow, 0.2f);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else if (id == R.id.btn_share) {
            videoControl.videoView.onShareClick();
        } else if (id == R.id.btn_chat) {
            VideoView videoView = videoControl.videoView;
            // Chat and mic both force portrait, and the different pending flag set on VideoView is
            // the only thing that tells the two actions apart.
            videoView.pendingActionSeven = true;
            videoView.forcePortrait();
        } else if (id == R.id.btn_mic) {
            VideoView videoView = videoControl.videoView;
            videoView.pendingActionThree = true;
            videoView.forcePortrait();
        } else if (id == R.id.exo_play) {
            VideoView videoView = videoControl.videoView;
            RoomPresenter roomPresenter = videoView.roomPresenter;
            if (roomPresenter != null) {
                RoomInfo roomInfo = roomPresenter.session.getRoomInfo();
                // Without room info, play does nothing.
                if (roomInfo == null) {
                    return;
                }
                // A running activity whose play state was taken over may only be resumed by a manager
                if (roomInfo.getMetaInfo().getCurrentActivityId() != 0L
                        && roomInfo.getMetaInfo().getCurrentActivityState() == 20
                        && roomInfo.getMetaInfo().getPlayInfo().getPlayState() != 2
                        && !(roomInfo.getMyMemberType() == 4 || roomInfo.getMetaInfo().getRoomType() == 1
                        || roomInfo.getMyMemberType() == 3 || roomInfo.getMetaInfo().getRoomType() == 2)) {
                    Context context = videoView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "this.context");
                    ToastUtils.showResource(context, R.string.room_video_menu_msg_click_failed_by_manager_changed);
                    return;
                }
                MediaManager mediaManager = videoView.mediaManager;
                if (mediaManager != null) {
                    // Play clears playOutMuted and sets play state 2, which is the state this
                    // guard accepts, and then publishes true.
                    mediaManager.playOutMuted = false;
                    mediaManager.setPlayStateWithDefaults(2, null, false);
                    videoView.publishVideoPlayState(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mediaManager");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("roomPresenter");
            throw null;
        } else if (id == R.id.exo_pause) {
            VideoView videoView = videoControl.videoView;
            MediaManager mediaManager = videoView.mediaManager;
            if (mediaManager != null) {
                RoomInfo roomInfo = mediaManager.session.getRoomInfo();
                // Users who fail the role test, and any user when room info is missing, have
                // playOutMuted set. Privileged users keep their current value. Unlike play, pause
                // is never blocked.
                if (roomInfo == null || !(roomInfo.getMyMemberType() == 4 || roomInfo.getMetaInfo().getRoomType() == 1
                        || roomInfo.getMyMemberType() == 3 || roomInfo.getMetaInfo().getRoomType() == 2)) {
                    mediaManager.playOutMuted = true;
                }
                // State 1 is then applied and false is published, whoever clicked.
                mediaManager.setPlayStateWithDefaults(1, null, false);
                videoView.publishVideoPlayState(false);
                return;
            }
            // Reaching here means mediaManager was never set, so the call throws before any state
            // change.
            Intrinsics.throwUninitializedPropertyAccessException("mediaManager");
            throw null;
        }
    }
}
