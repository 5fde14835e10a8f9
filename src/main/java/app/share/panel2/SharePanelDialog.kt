/*
 * Shows a bottom-anchored share dialog that lists share channels and recommended users, and picks
 * a presenter to fill its header and footer from the share scene. init2 must run before the dialog
 * is shown, because onCreate and dismiss rely on the presenter and on the container height that
 * init2 sets. Recommended users come from a per-user cache first, then from a background network
 * fetch. On dismiss, outside the room-detail scene, the dialog measures the height its content
 * needs and stores it per user, and the next init2 caps the panel height with that value.
 */
package app.share.panel2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.login.LoginService
import app.friend.relation.RecommendPanelHelper
import app.hybrid.monitor.util.CommonUtils
import app.im.RoomService
import app.im.avatar.getDimensionPixel
import app.im.service.KeyEventInterceptor
import app.share.item.TargetItem
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.d.ShareItem
import app.share.panel3.SharePanel
import app.share.party.presenter.PartySharePresenter
import app.share.party.presenter.RoomSharePresenter
import app.share.party.presenter.RoomSharePresenter2
import app.share.party.presenter.SharePresenterBase
import app.core.locator.PluginManager
import app.ui.dialog.BaseBindingDialog
import app.share.token.ShareScene
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.share.databinding.ShareDialogSharePanelBinding
import com.bytedance.ug.sdk.share.api.panel.PanelContent
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import share.card.ShareRoomCard
import share.card.ShareSceneHolder

class SharePanelDialog(context: Context) :
    BaseBindingDialog<ShareDialogSharePanelBinding>(
        context,
        R.style.Pi_Dialog_NoBackground,
        ShareDialogSharePanelBinding::inflate
    ), SharePanel {

    companion object {
        /**
         * Computed once, when the class is loaded, from the application context: 16dp converted to
         * pixels, added below the targets when the height is measured on dismiss.
         */
        internal val itemSpacing = CommonUtils.dpToPx(CommonUtils.getAppContext(), 16F)
    }

    /** The context the panel was created with (an Activity); the dialog's own context wraps it in the theme. */
    private val hostContext = context

    /**
     * Set only in init2; onCreate's selection listener and dismiss read it, so calling either
     * before init2 throws.
     */
    private lateinit var sharePresenter: SharePresenterBase
    /**
     * Null when the panel content's extra is not a ShareSceneHolder, which sends init2 to the
     * PartySharePresenter branch and leaves the title null.
     */
    internal var shareInfo: ShareSceneHolder? = null

    /**
     * Volatile so that the write in onCreate is seen by the coroutine in init2 that checks it. It
     * becomes true only when onCreate finds cached users, so only then does the network result
     * replace the list.
     */
    @Volatile
    private var recommendReady = false
    internal var recommendedUsers: List<RecommendedUser>? = null
    private var keyEventHandler: KeyEventInterceptor? = null

    /**
     * Created during construction, against the binding's RecyclerView; onCreate later attaches it
     * as that view's adapter.
     */
    internal val targetAdapter = ShareTargetAdapter(this, binding.shareRvTargets)

    /**
     * Sets up the adapter, the presenter and the container height from the panel content; the
     * items' row grouping is flattened into one list.
     */
    override fun init2(content: PanelContent, items: List<List<ShareItem>>, listener: SharePanel.PanelCallback) {
        val recommendPanelStore = RecommendPanelHelper.recommendUserCache
        val targetItems = mutableListOf<ShareItem>()
        items.forEach { line ->
            line.forEach { item ->
                if (item is TargetItem) {
                    // Known channels get their own platform icon; other channels keep whatever
                    // icon the item already has.
                    when (item.channel) {
                        ShareChannel.DOUYIN_IM -> item.iconRes = R.drawable.share_ic_share_platform_douyin
                        ShareChannel.WX -> item.iconRes = R.drawable.share_ic_share_platform_wechat
                        ShareChannel.WX_TIMELINE -> item.iconRes = R.drawable.share_ic_share_platform_wechat_moment
                        ShareChannel.QQ -> item.iconRes = R.drawable.share_ic_share_platform_qq
                        ShareChannel.QZONE -> item.iconRes = R.drawable.share_ic_share_platform_qq_zone
                        ShareChannel.COPY_LINK -> item.iconRes = R.drawable.share_ic_share_platform_link
                        else -> {}
                    }
                }
                targetItems.add(item)
            }
        }
        shareInfo = content.shareContent?.extraParams?.extra as? ShareSceneHolder
        val shareRoomCard = shareInfo?.payload as? ShareRoomCard
        // The room title is shown only when the room card has party details; otherwise the adapter
        // gets no title.
        val title = if (!shareRoomCard?.partyDetails.isNullOrEmpty()) {
            context.getString(R.string.share_panel_title_share_room)
        } else {
            null
        }
        targetAdapter.panelItems = targetItems
        targetAdapter.panelTitle = title
        targetAdapter.itemClickListener = listener
        // The when both assigns the presenter and yields whether to style the navigation bar; only
        // ShareRoom skips it.
        val immersionBar = when (shareInfo?.shareScene) {
            ShareScene.ShareRoom -> {
                sharePresenter = RoomSharePresenter2(this)
                false
            }
            ShareScene.ShareProfile -> {
                sharePresenter = RoomSharePresenter(this)
                true
            }
            else -> {
                sharePresenter = PartySharePresenter(this)
                true
            }
        }
        sharePresenter.bindPanel(
            binding.root,
            content,
            targetItems,
            listener,
            binding.shareHeaderContainer,
            binding.shareFooterContainer
        )
        if (immersionBar) {
            // Casts the construction context to Activity, so this throws when the dialog was built
            // with a non-Activity context and the scene is not ShareRoom.
            ImmersionBar.with(hostContext as Activity, this)
                .navigationBarColor(R.color.white)
                .init()
        }

        // 分享面板推荐用户接入缓存
        recommendedUsers = recommendPanelStore
            .readValue<ArrayList<RecommendedUser>>(
                "key.sp.recommend_user_from_scene_4_${PluginManager.getApi(LoginService::class.java).getUserId()}"
            )

        // The fetch runs off the dialog's scope, and the result is handed back through getScope().
        // That handoff is dropped once dismiss cancels that scope, and also while recommendReady
        // is false.
        GlobalScope.launch {
            val recommendList = RecommendPanelHelper.getFromNetwork(4)
            PiLog.i(
                "PiSharePanel",
                "update share recommend users ${if (recommendList.isNotEmpty()) "success" else "failed"}"
            )
            getScope().launch {
                if (recommendReady) {
                    recommendedUsers = recommendList
                    targetAdapter.setShareTargets(recommendList)
                }
            }
        }
        // The default height is a share of the full screen height, 70% for ShareRoom and 60%
        // otherwise. A 2000px screen gives 1400 or 1200.
        var panelHeight = (CommonUtils.getScreenHeightWithNavBar() * if (shareInfo?.shareScene == ShareScene.ShareRoom) {
            0.7
        } else {
            0.6
        }).toInt()
        // -1 means no height has been stored for this user yet, so the default stays.
        val fullHeight = recommendPanelStore
            .getInt(
                "key.sp.recommend_panel_height_4_${PluginManager.getApi(LoginService::class.java).getUserId()}",
                -1
            )
        if (fullHeight >= 0) {
            // The stored height leaves out the party rows, so they are added back here when
            // present. For example, stored 900 plus parties 300 on a 2000px ShareRoom screen gives
            // min(1200, 1400) = 1200.
            if (shareInfo?.shareScene == ShareScene.ShareRoom && !shareRoomCard?.partyDetails.isNullOrEmpty()) {
                val partiesHeightAll = context.getDimensionPixel(R.dimen.share_room_parties_height) + context.getDimensionPixel(R.dimen.share_room_parties_margin_bottom) + context.getDimensionPixel(R.dimen.share_room_platform_title_height)
                panelHeight = min(fullHeight + partiesHeightAll, panelHeight)
            } else {
                panelHeight = min(fullHeight, panelHeight)
            }
        }

        // The room-detail scene ignores both values above and sizes the panel to fit just the
        // title and one row of platforms.
        if (shareRoomCard?.isRoomDetailScene() == true) {
            val titleHeight = context.getDimensionPixel(R.dimen.share_room_title_height)
            val targetsHeight = context.getDimensionPixel(R.dimen.share_platforms_height) + titleHeight
            val marginBottom = context.getDimensionPixel(R.dimen.share_platforms_margin_bottom)
            panelHeight = targetsHeight + marginBottom
        }
        binding.shareContainer.layoutParams.height = panelHeight
        PiLog.i("PiSharePanel", "initSharePanel, scene = ${shareInfo?.shareScene}")
    }

    override fun adjustWindowToScreen() {
        super.adjustWindowToScreen()
        window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * The container slides down by its own height, and the real dismiss runs only when that
     * animation ends.
     */
    override fun dismiss() {
        CommonUtils.hideAnimated(sharePresenter.sharePanelRootView)
        CommonUtils.animateTranslationY(
            binding.shareContainer, 0F, binding.shareContainer.height.toFloat(),
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super@SharePanelDialog.dismiss()
                }
            }
        )
        // Outside the room-detail scene, this measures the height the content needs and stores it
        // for the next init2.
        val shareRoomCard = shareInfo?.payload as? ShareRoomCard
        if (shareRoomCard?.isRoomDetailScene() != true) {
            val recommendPanelStore = RecommendPanelHelper.recommendUserCache
            recommendedUsers = recommendPanelStore
                .readValue<ArrayList<RecommendedUser>>(
                    "key.sp.recommend_user_from_scene_4_${PluginManager.getApi(LoginService::class.java).getUserId()}"
                )

            // The stored value is capped by the same screen share that init2 uses.
            var fullHeight = (CommonUtils.getScreenHeightWithNavBar() * if (shareInfo?.shareScene == ShareScene.ShareRoom) {
                0.7
            } else {
                0.6
            }).toInt()
            val targetsHeight = if (shareInfo?.shareScene == ShareScene.ShareRoom) {
                val partiesHeightAll = shareRoomCard?.partyDetails.let {
                    if (it.isNullOrEmpty()) {
                        0
                    } else {
                        context.getDimensionPixel(R.dimen.share_room_parties_height) +
                                context.getDimensionPixel(R.dimen.share_room_parties_margin_bottom) +
                                context.getDimensionPixel(R.dimen.share_room_platform_title_height)
                    }
                }

                // The party rows are taken out of the header height because init2 adds them back
                // when the card has parties.
                binding.shareHeaderContainer.height - partiesHeightAll
            } else {
                binding.shareHeaderContainer.height
            } + (targetAdapter.recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.height ?: 0)
            val itemsHeight =
                context.getDimensionPixel(R.dimen.share_target_item_height) * (recommendedUsers?.size ?: 0)
            val realHeight = targetsHeight + itemSpacing
            // With no users, only the header, first row and spacing are stored. With users, the
            // list and the bottom button are added only if the total still fits the cap; otherwise
            // the cap is stored. For example, cap 1200, realHeight 400, 5 users of 120 and a
            // button of 100 give 1100, which is stored.
            if (recommendedUsers.isNullOrEmpty()) {
                fullHeight = realHeight
            } else {
                if (realHeight + itemsHeight <= fullHeight) {
                    val buttonHeight = context.getDimensionPixel(R.dimen.share_bottom_button_height)
                    if (realHeight + itemsHeight + buttonHeight <= fullHeight) {
                        fullHeight = realHeight + itemsHeight + buttonHeight
                    }
                }
            }
            recommendPanelStore.putInt(
                "key.sp.recommend_panel_height_4_${PluginManager.getApi(LoginService::class.java).getUserId()}",
                fullHeight
            )
        }
        // Runs right away, not after the animation, so any update still queued from init2's fetch
        // or onCreate's initData is cancelled.
        getScope().coroutineContext.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tapping outside, or on frameViewC, dismisses the panel. The container's no-op listener
        // keeps taps inside it from reaching the frame behind.
        setCanceledOnTouchOutside(true)
        keyEventHandler = PluginManager.getApi(RoomService::class.java).getUserState()
        binding.frameViewC.setOnClickListener(DismissShareClickListener(this))
        binding.shareContainer.setOnClickListener(NoOpShareClickListener.INSTANCE)
        binding.shareRvTargets.layoutManager = LinearLayoutManager(context)
        binding.shareRvTargets.adapter = targetAdapter
        targetAdapter.selectionHelper.reset()
        // pass the selected share targets on to the presenter and its view
        targetAdapter.selectionChangeListener = { piTargets, dyTargets ->
            sharePresenter.recommendedUsers = piTargets
            sharePresenter.visibleRecommendedUsers = dyTargets
            sharePresenter.shareView.showRecommendedUsers(piTargets, dyTargets)
        }
        // Slides up from the height that init2 set, so that height must be assigned before the
        // dialog is first shown.
        CommonUtils.animateTranslationY(
            binding.shareContainer, binding.shareContainer.layoutParams.height.toFloat(), 0F
        )
        val shareRoomCard = shareInfo?.payload as? ShareRoomCard
        if (shareRoomCard?.isRoomDetailScene() != true) {
            // Null means the cache held no users for this user; otherwise the cached list is shown
            // and network results may replace it.
            if (recommendedUsers == null) {
                getScope().launch { initData() }
            } else {
                targetAdapter.setShareTargets(recommendedUsers!!)
                recommendReady = true
            }
        }
        PiLog.i("PiSharePanel", "onCreate, scene = ${shareInfo?.shareScene}")
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns false without handling the key when no context is available.
        val context = context ?: return false
        // With no handler, or when it does not handle the key, the default dialog handling runs.
        return keyEventHandler?.onKeyDown(context, window!!.decorView, keyCode, event) == true ||
            super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val context = context ?: return false
        // Mirrors onKeyDown, letting the room service's handler take key-up events first.
        return keyEventHandler?.onKeyUp(context, window!!.decorView, keyCode, event) == true ||
            super.onKeyUp(keyCode, event)
    }
}
