/*
 * Shows a profile-setup screen with the user's avatar, nickname and birthday above a list of
 * recommended users, and calls joinParty for each chosen user, logging a friend-request event for
 * each one. The list comes from an activity-scoped RecommFriendsViewModel, whose recommendedUsers
 * LiveData feeds a RecommFriendsConsumer once the view exists. Clicks on the two buttons reach
 * onClick, and both paths end in ProfileApiImpl.runPostSetup and a page-leave report. The submit
 * button's state is drawn from selectedCount through updateSubmitButton, and page show and leave
 * are reported from the lifecycle only while the adapter holds users.
 */
package app.profile.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageEvent
import app.analytics.PageMonitor
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.profile.binding.ListItemBinding
import app.profile.impl.ProfileApiImpl
import app.ui.base.BaseFragment
import app.ui.base.transform.HeadIconTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.gyf.immersionbar.ImmersionBar
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject
import party.api.PartyUiApi

class RecommFriendsFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val INITIAL_COUNT = 0
    }

    lateinit var viewModel: RecommFriendsViewModel
    lateinit var binding: ListItemBinding
    val events = RecommEvents()
    lateinit var adapter: RecommendAdapter
    /**
     * Count the submit button shows; it is read only by updateSubmitButton here, and it starts at
     * 0, so the button begins disabled.
     */
    var selectedCount: Int = 0

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        // Scoping to the activity lets the same RecommFriendsViewModel instance outlive this
        // fragment and be shared with anything else in the activity that requests that class.
        viewModel = ViewModelProvider(activity).get(RecommFriendsViewModel::class.java)
        viewModel.refreshIfEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.profile_setup_fragment_recomm_friends, container, false)

        // Looks up a child view of the layout, failing with the resource name when it is missing
        fun <T : View> findRequiredView(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        binding = ListItemBinding(
            root as LinearLayout,
            findRequiredView<TextView>(R.id.label_nickname),
            findRequiredView<TextView>(R.id.btn_skip),
            findRequiredView<TextView>(R.id.nickname),
            findRequiredView<View>(R.id.divider),
            findRequiredView<ImageView>(R.id.divider_left),
            findRequiredView<ImageView>(R.id.divider_right),
            findRequiredView<ImageView>(R.id.head_icon),
            findRequiredView<TextView>(R.id.btn_add_friends),
            findRequiredView<TextView>(R.id.label_birthday),
            findRequiredView<TextView>(R.id.title_recomm_friends),
            findRequiredView<RecyclerView>(R.id.recomm_friends),
            findRequiredView<TextView>(R.id.birthday),
            findRequiredView<TextView>(R.id.title),
        )

        CommonUtils.applyFragmentTitleBarMargin(this, binding.title)

        val userInfo = ProfileApiImpl.getCurrentUserInfo()
        CommonUtils.getImageRequestManagerFromFragment(this)
            .load(userInfo.headIcon)
            .apply {
                // A local file URI bypasses both Glide's disk cache and its memory cache, so each
                // load reads the file as it is now rather than an earlier cached image.
                if (userInfo.headIcon.startsWith("file")) {
                    diskCacheStrategy(DiskCacheStrategy.NONE)
                    skipMemoryCache(true)
                }
            }
            .transform(HeadIconTransformation())
            .into(binding.iconView)

        binding.labelView.text = userInfo.nickname
        val birthDate = CommonUtils.cachedValue(userInfo.birthday)
        // With no cached birthday, both the label and the value are hidden rather than left blank.
        if (birthDate == null) {
            binding.labelBirthday.visibility = View.GONE
            binding.birthday.visibility = View.GONE
        } else {
            binding.birthday.text = getString(
                R.string.profile_create_name_format_birthday,
                birthDate.year,
                birthDate.month,
                birthDate.dayOfMonth
            )
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = RecommendAdapter(this, events, SelectionChangeHandler(this))
        this.adapter = adapter
        binding.recyclerView.adapter = adapter

        binding.timeView.setOnClickListener(this)
        binding.subtitleView.setOnClickListener(this)

        updateSubmitButton()

        // Observing with viewLifecycleOwner ties the observer to the view, so updates stop when
        // the view is destroyed while the ViewModel lives on.
        viewModel.recommendedUsers.observe(viewLifecycleOwner, RecommFriendsConsumer(this))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // onResume and onStop use the same check, so an empty list reports neither a page show nor
        // a page leave from the lifecycle.
        if (adapter.users.orEmpty().isNotEmpty()) {
            PageMonitor.reportPageShow(PageEvent("activation_success", "enter_app_page"))
        }
    }

    override fun onStop() {
        super.onStop()
        // The ids recorded by events are emptied on every stop, so the next time the screen is
        // visible it starts with none recorded.
        events.reportedUserIds.clear()
        if (adapter.users.orEmpty().isNotEmpty()) {
            PageMonitor.reportPageLeave("activation_success")
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_skip -> {
                ProfileApiImpl.runPostSetup()
                PageMonitor.reportPageLeave("activation_success")
            }

            R.id.btn_add_friends -> {
                lifecycleScope.launch {
                    // Selection is read from each user's isSelected flag in the current LiveData
                    // value, not from selectedCount; with nothing selected the requests are
                    // skipped and setup proceeds directly.
                    val selectedUsers = viewModel.recommendedUsers.value.orEmpty().filter { it.isSelected }
                    if (selectedUsers.isNotEmpty()) {
                        val partyApi = PluginManager.getApi(PartyUiApi::class.java)
                        val events = RecommEvents()
                        selectedUsers.map { user ->
                            viewModel.viewModelScope.async {
                                partyApi.joinParty(user.userId)
                                // report the sent friend request
                                val params = JSONObject()
                                params.put("pi_current_position", "default")
                                params.put("pi_current_page", "activation_success")
                                try {
                                    // If logPb is not valid JSON, the error is logged and only the
                                    // base params are sent; the keys put after this are written
                                    // last either way.
                                    CommonUtils.mergeJson(params, JSONObject(user.logPb))
                                } catch (e: Exception) {
                                    PiLog.e("Profile@Pi", "RecommEvents.onApplyFriend: $e")
                                }
                                params.put("pi_user_id_from", events.sessionId)
                                params.put("pi_user_id_to", user.userId)
                                params.put("pi_user_source", "pi")
                                params.put("pi_is_recommend", 1)
                                params.put("pi_request_user_is_in_room", 0)
                                AppLogNewUtils.onEventV3("pi_send_friend_request", params)
                            }
                        }.forEach { request ->
                            try {
                                request.await()
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                PiLog.e("Profile@Pi", "RecommFriendsFragment.onClick: $e")
                            }
                        }
                    }
                    // Runs once every request has finished or failed, whether or not any of them
                    // succeeded.
                    ProfileApiImpl.runPostSetup()
                    PageMonitor.reportPageLeave("activation_success")
                }
            }
        }
    }

    fun updateSubmitButton() {
        // For example, selectedCount 3 enables the button at full opacity with a label formatted
        // with 3, while 0 disables it, dims it to 0.6 and shows the no-selection text.
        if (selectedCount > 0) {
            binding.subtitleView.isEnabled = true
            binding.subtitleView.alpha = 1f
            binding.subtitleView.text = getString(R.string.profile_setup_recomm_btn_add_friends, selectedCount)
        } else {
            binding.subtitleView.isEnabled = false
            binding.subtitleView.alpha = 0.6f // 设置禁用状态的透明度
            binding.subtitleView.setText(R.string.profile_setup_recomm_btn_add_friends_no_selection)
        }
    }
}
