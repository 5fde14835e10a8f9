/*
 * A bottom sheet dialog that lists friends for selection, using FriendListAdapter and a
 * SelectFriendsViewModel. onCreate sets the style and gets the view model, which must happen
 * before the view exists. onCreateView builds the binding, routes two views' clicks to onClick,
 * attaches the adapter, shows an empty tip when a refresh ends with no items, starts
 * initFriendList and sizes the panel from a stored height. onStop recomputes that height from the
 * cached user count and stores it under the same sessionTimeout-dependent key for the next
 * opening.
 */
package app.room.detail.invite.friendlist

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.friend.relation.RecommendPanelHelper
import app.hybrid.monitor.util.CommonUtils
import app.ui.binding2.RecyclerOverlayBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class SelectFriendsFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private fun getMaxPanelHeight(): Int {
        // Sixty percent of the screen height including the navigation bar; for example, 2400 px
        // gives 1440 px.
        return (CommonUtils.getScreenHeightWithNavBar() * 0.6f).toInt()
    }

    companion object {
    }

    internal lateinit var binding: RecyclerOverlayBinding

    internal lateinit var viewModel: SelectFriendsViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Turns off dragging, so the user cannot resize or swipe away the sheet by dragging it.
        dialog.behavior.isDraggable = false
        return dialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> dismiss()
            R.id.btn_ok -> {
                // Launched in lifecycleScope, so the inviteFriends coroutine is cancelled once the
                // fragment's lifecycle is destroyed.
                lifecycleScope.launch {
                    inviteFriends()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.UI_BottomSheetDialog)
        // Scoped to this fragment, so the same view model instance is returned for this fragment
        // across configuration changes.
        viewModel = ViewModelProvider(this).get(SelectFriendsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.room_detail_fragment_select_friends, container, false)
        // Builds an exception naming the missing view's resource name; each lookup below throws it
        // if the layout lacks that id.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val closeButton = view.findViewById<ImageView>(R.id.btn_close) ?: throw missingView(R.id.btn_close)
        val okButton = view.findViewById<TextView>(R.id.btn_ok) ?: throw missingView(R.id.btn_ok)
        val friendList = view.findViewById<RecyclerView>(R.id.friend_list) ?: throw missingView(R.id.friend_list)
        val friendListContainer = view.findViewById<FrameLayout>(R.id.friend_list_container)
            ?: throw missingView(R.id.friend_list_container)
        val emptyTips = view.findViewById<TextView>(R.id.friend_list_empty_tips)
            ?: throw missingView(R.id.friend_list_empty_tips)
        val title = view.findViewById<TextView>(R.id.title) ?: throw missingView(R.id.title)
        val toolbarShadow = view.findViewById<View>(R.id.toolbar_shadow) ?: throw missingView(R.id.toolbar_shadow)
        // The inflated root must be a RelativeLayout or this cast throws.
        binding = RecyclerOverlayBinding(
            view as RelativeLayout, closeButton, okButton, friendList, friendListContainer,
            emptyTips, title, toolbarShadow
        )
        binding.imageView.setOnClickListener(this)
        binding.titleText.setOnClickListener(this)
        val adapter = FriendListAdapter(this, SelectionChangedHandler(this))
        // It starts disabled, so its clicks do not reach onClick until it is enabled.
        binding.titleText.isEnabled = false
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        lifecycleScope.launch {
            // firstText shows only when a refresh has finished (NotLoading) with zero items. While
            // loading, after an error or with items present, it stays gone.
            adapter.loadStateFlow.collect {
                binding.firstText.visibility =
                    if (it.refresh is LoadState.NotLoading && adapter.itemCount == 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        }

        lifecycleScope.launch { initFriendList(adapter) }

        // 优先使用上次关闭时记录的面板高度
        val cache = RecommendPanelHelper.recommendUserCache
        val heightKey =
            "key.sp.recommend_panel_height_5_" + PluginManager.getApi(LoginService::class.java).sessionTimeout
        // A value of -1 means no height has been stored yet, which falls back to the 60% maximum.
        var viewHeight = cache.getInt(heightKey, -1)
        if (viewHeight < 0) {
            viewHeight = getMaxPanelHeight()
        }
        // Reuses the root's existing layout params if it has any; otherwise it creates
        // MATCH_PARENT width with the chosen height.
        val layoutParams = binding.rootLayout.layoutParams?.apply {
            height = viewHeight
        } ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight)
        binding.rootLayout.layoutParams = layoutParams

        return binding.rootLayout
    }

    /**
     * Runs on every stop, after the views have been laid out, so their measured heights are
     * available for the calculation below.
     */
    override fun onStop() {
        super.onStop()
        val cache = RecommendPanelHelper.recommendUserCache
        val key = "key.sp.recommend_user_from_scene_5_" +
                PluginManager.getApi(LoginService::class.java).sessionTimeout
        val cached = cache.readValue<ArrayList<RecommendedUser>>(key)
        // The fixed part of the panel is three views' heights, plus titleText's top and bottom
        // margins when its params carry margins.
        var base = binding.secondText.height + binding.dividerView.height + binding.titleText.height
        (binding.titleText.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            base += params.topMargin
            base += params.bottomMargin
        }
        val itemHeight = binding.recyclerView.context.resources
            .getDimensionPixelSize(R.dimen.room_select_friends_item_height)
        // Example: 3 cached users at 56 px each with a base of 200 px gives 3 × 56 + 200 = 368 px.
        // That is capped at 60% of the screen, so a long list never exceeds the maximum.
        val viewHeight = if (cached.isNullOrEmpty()) {
            // 弹出后没有获取到内容时采用默认的高度
            getMaxPanelHeight()
        } else {
            // 弹出后获取到了内容按Item个数来计算高度
            minOf(cached.size * itemHeight + base, getMaxPanelHeight())
        }
        val heightKey =
            "key.sp.recommend_panel_height_5_" + PluginManager.getApi(LoginService::class.java).sessionTimeout
        // Stored under the same sessionTimeout-dependent key that onCreateView reads, so the next
        // opening starts at this height.
        cache.putInt(heightKey, viewHeight)
    }

}
