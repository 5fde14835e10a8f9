/*
 * Drives the profile detail screen for one user id, as an abstract base that subclasses finish by
 * supplying the more, left and right actions. It shares an activity-scoped UserInfoViewModel and
 * watches the fragment's lifecycle. On creation it resets the view model when that model holds a
 * different user. The binding must be assigned before bindUserInfo or onResume runs. bindUserInfo
 * stores the last UserInfo and paints it into the binding, and onClick reads that stored copy to
 * decide whether a tap is acted on. onResume and bindUserInfo share the share-image view's pending
 * task queue: refreshes requested before any data arrives wait there until the first bind runs
 * them.
 */
package com.bytedance.android.pi.profile.userinfo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import app.router.route.RouteOpener
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.CommonUtils.getImageRequestManagerFromFragment
import app.profile.binding.ProfileDetailBinding
import app.profile.ui.ShareImageRefreshTask
import app.profile.userinfo.UserInfoFragment
import app.profile.userinfo.UserInfoViewModel
import app.identity.api.RoomService
import app.core.locator.PluginManager
import app.share.panel.ProfileSharePanelAction
import app.share.panel.profileShareListener
import app.share.panel.ShareScene
import app.share.token.ShareTokenService
import app.im.avatar.getDrawableCompat
import app.ui.room.ToastUtils
import app.ui.base.transform.HeadIconTransformation
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import kotlinx.coroutines.Job
import app.router.route.Router

abstract class UserInfoPresenter constructor(val uid: Long, val fragment: UserInfoFragment) : View.OnClickListener, DefaultLifecycleObserver {
    /**
     * Scoped to the activity, not the fragment, so a presenter inherits whatever user data an
     * earlier screen in the same activity loaded.
     */
    val viewModel = ViewModelProviders.of(fragment.requireActivity()).get(UserInfoViewModel::class.java)
    lateinit var binding: ProfileDetailBinding
    var userInfo: UserInfo? = null
    var job: Job? = null

    init {
        fragment.lifecycle.addObserver(this)
        // If the model holds user 5 and this presenter is for user 7, the id becomes 7, the old
        // data is cleared and a reload starts. For the same user the cached data is kept.
        if (uid != viewModel.userId) {
            viewModel.userId = uid
            viewModel.clearData()
            viewModel.refresh()
        }
    }

    open fun bindClickListeners(binding: ProfileDetailBinding) {
        binding.avatarView.setOnClickListener(this)
        binding.shareImageView.setOnClickListener(this)
        binding.badgeView.setOnClickListener(this)
        binding.followButton.setOnClickListener(this)
        binding.messageButton.setOnClickListener(this)
        binding.nameView.setOnClickListener(this)
        binding.titleView.setOnClickListener(this)
        binding.locationView.setOnClickListener(this)
        binding.countView.setOnClickListener(this)
    }

    open fun openUserProfile(v: View, userInfo: UserInfo) {
        PluginManager.getApi(RoomService::class.java).startRoomList(v.context, userInfo.uid)
    }

    open fun bindUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
        // The info is stored before this check, so onClick can still see it and will ignore taps
        // on an invalid user.
        if (!userInfo.isValid) {
            fragment.removeUnityFragment()
            return
        }
        // Status 2 hides the profile content and shows the msgBanned view instead.
        if (userInfo.userStatus == 2) {
            fragment.removeUnityFragment()
            binding.scrollView.visibility = View.GONE
            binding.msgBanned.visibility = View.VISIBLE
            return
        }
        binding.scrollView.visibility = View.VISIBLE
        binding.msgBanned.visibility = View.GONE
        binding.headIconAuditLabel.visibility = if (userInfo.auditingHeadIcon == "") View.GONE else View.VISIBLE
        val arrayOfDrawable = mutableListOf<Drawable>()
        // A gender value of 11 picks the female icon, and every other value picks the male one.
        val genderRes = when(userInfo.gender) {
            11 -> R.drawable.profile_fragment_user_info_ic_female
            else -> R.drawable.profile_fragment_user_info_ic_male
        }
        val genderIcon = binding.nickname.context.getDrawableCompat(genderRes)
        arrayOfDrawable.add(genderIcon!!)
        if (userInfo.auditingNickname != "" || userInfo.auditingSignature != null) {
            // The rendered label is cached in a field, so the measure-and-draw work happens at
            // most once per presenter.
            if (nicknameAuditDrawable == null) {
                // Render the audit label view into a bitmap so it can be shown as a nickname suffix
                val res = binding.nicknameAuditLabel.context.resources
                val view = binding.nicknameAuditLabel
                // UNSPECIFIED specs let the label take its natural size. The layout call is
                // needed, because a view that has not been laid out draws nothing.
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val width = view.measuredWidth
                val height = view.measuredHeight
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                canvas.save()
                nicknameAuditDrawable = BitmapDrawable(res, bitmap)
            }
            arrayOfDrawable.add(nicknameAuditDrawable!!)
        }
        binding.nickname.setSuffix(arrayOfDrawable)
        // Fallback order: pending nickname, then remark, then nickname. With auditing "" and
        // remark "Bob", "Bob" is shown.
        binding.nickname.setContent(userInfo.auditingNickname.takeUnless { it.isEmpty() }
                ?: userInfo.remark.takeUnless { it.isEmpty() } ?: userInfo.nickname)
        val avatar = userInfo.auditingHeadIcon.takeUnless { it.isEmpty() } ?: userInfo.headIcon
        getImageRequestManagerFromFragment(fragment).asDrawable()
                .load(avatar)
                .transform(HeadIconTransformation())
                .into(binding.iconView)

        // A null pending signature falls back to the current one. Whitespace-only text trims to
        // empty and shows the placeholder.
        val sig = (userInfo.auditingSignature ?: userInfo.signature).trim()
        if (sig.isEmpty()) {
            binding.signature.visibility = View.GONE
            binding.signaturePlaceholder.visibility = View.VISIBLE
        } else {
            binding.signature.visibility = View.VISIBLE
            binding.signaturePlaceholder.visibility = View.GONE
            binding.signature.text = sig
        }

        binding.badgeView.text = fragment.getString(R.string.profile_user_info_label_id,
                userInfo.shortId.takeUnless { it.isEmpty() } ?: userInfo.uid.toString())
        binding.levelView.text = userInfo.numFriends.toString()
        binding.countView.text = userInfo.numGroups.toString()
        binding.shareImageView.run {
            // Inside run, this.userInfo is the share view's own field. Only the first bind hands
            // over the data, and it then runs the refresh tasks that onResume queued, in the order
            // they were added.
            if (this.userInfo == null) {
                this.userInfo = userInfo
                while (pendingTasks.isNotEmpty()) {
                    pendingTasks.poll()?.run()
                }
            }
        }
    }

    abstract fun onMoreClick(v: View)

    abstract fun onLeftClick()

    abstract fun onRightClick()

    open fun onEditAvatar() {

    }

    override fun onClick(v: View) {
        // Taps that come before the first bind are ignored. Taps on an invalid or status-2 user
        // are ignored as well.
        val userInfo = userInfo ?: return
        if (!userInfo.isValid || userInfo.userStatus == 2) {
            return
        }
        when (v.id) {
            R.id.btn_more -> {
                onMoreClick(v)
            }
            R.id.btn_share -> {
                val userinfo = this.userInfo ?: return
                val activity = fragment.activity ?: return
                // A null listener counts as not showing, so the share token is only fetched when
                // no share panel is already open.
                if (profileShareListener?.isShowing != true) {
                    ShareTokenService.queryShareToken(ShareTokenService.ShareTokenPage.Profile, userinfo.uid, ProfileSharePanelAction(activity, ShareScene.PROFILE_SHARE, userinfo))
                }
            }
            R.id.uid -> {
                val userinfo = this.userInfo ?: return
                CommonUtils.copyToClipboard(userinfo.shortId.takeUnless { it.isEmpty() } ?: userinfo.uid.toString())
                ToastUtils.showResource(fragment.requireContext(), R.string.profile_user_info_msg_uid_copied)
            }
            R.id.btn_left -> {
                onLeftClick()
            }
            R.id.btn_right -> {
                onRightClick()
            }
            R.id.btn_edit_avatar -> {
                onEditAvatar()
            }
            R.id.btn_all_party -> {
                val route = Router.instance
                        .newRoute(v.context, "bratedor://my_activity", "")
                        .apply {
                            extras.putLong("uid", userInfo.uid)
                            // The next page takes its title from the text in emptyView.
                            extras.putString("title", binding.emptyView.text.toString())
                        }
                RouteOpener.open(null, route.navigator, route)
            }
            R.id.label_groups, R.id.num_groups -> openUserProfile(v, userInfo)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // The view model reloads only when it has no data, so resuming with data already loaded
        // does not fetch again.
        viewModel.refreshIfEmpty()
        binding.shareImageView.run {
            // Until the first bind gives the share view its data, each resume queues one refresh
            // task instead of refreshing now.
            if (this.userInfo == null) {
                pendingTasks.add(ShareImageRefreshTask(this))
            } else {
                refresh()
            }
        }
    }

    fun cancelLoading() {
        job?.run {
            // The field is cleared before the job is cancelled. With no job, only the loading
            // indicator is stopped.
            job = null
            cancel()
        }
        fragment.stopLoading()
    }

    /**
     * Cache for the rendered nickname audit label. It is filled on the first bind that needs the
     * label.
     */
    private var nicknameAuditDrawable: Drawable? = null
}
