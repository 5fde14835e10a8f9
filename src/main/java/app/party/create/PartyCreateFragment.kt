/*
 * Runs the party-creation screen: bindLaunchInfo reads the launch info from the fragment arguments
 * and, by its source value (1 to 5), shows or hides sections, fills the title and description, and
 * loads covers and platform icons. The date and time pickers report through onDateChanged and
 * onTimeChanged, which keep year, month, day and the start and end hour and minute as text that
 * isStartBeforeEnd parses back. The recommend and all-day switches go through onCheckedChanged,
 * and clicks are handed to PartyCreateClickListener. The presenter answers through onResult or
 * onData; onData unwinds the activity stack and then either enters the room or returns to the room
 * page. In editState, major "0" and minor "0" mark a title or description the user changed, and
 * patch "0" marks a cover the user picked.
 */
package app.party.create

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TimePicker

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import app.slide.preview.ActivityStack
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.CommonUtils.dp2px
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.hybrid.monitor.util.getImageRequestManager
import app.hybrid.monitor.util.loadImageWithDefault
import com.bytedance.android.pi.R
import app.info.AppUtil
import com.bytedance.android.pi.log.PiLog
import app.party.api.PartyApi
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.bean.launchParty.PartyCreateResult
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasource
import app.party.presenter.LoadCallback
import com.bytedance.android.pi.party.databinding.FragmentPartyCreateBinding
import app.party.dialog.RoomSelectDialog
import app.party.create2.PartyCreationPresenter
import app.party.util2.updateGroupViews
import app.party.util2.NumberPickerStyler
import app.identity.api.RoomService
import room.model.RoomList
import com.bytedance.android.pi.room.model.RoomMeta
import app.core.locator.PluginManager.safeGet
import app.config.ClientConfigService
import app.ui.base.BaseFragment
import gallery.picker.ImagePickerListener
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import app.ui.room.ToastUtils
import app.profile.impl.ProfileApi
import com.bytedance.android.pi.party.PartyCreateSecondActivity
import com.bytedance.android.pi.util.AppLocation
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 创建派对页面
 */
class PartyCreateFragment : BaseFragment(R.layout.fragment_party_create), DatePicker.OnDateChangedListener,
    LoadCallback<PartyCreateResult>, TimePicker.OnTimeChangedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Current time, read once on first access; onViewCreated uses it to seed the default date, the
     * start time and an end time one hour later.
     */
    val calendar: Calendar by lazy {
        Calendar.getInstance()
    }
    val placeholder: Calendar by lazy {
        Calendar.getInstance()
    }
    /**
     * Working title. For sources 3 and 4 a localized prefix is prepended before it is written into
     * etMovie.
     */
    var title = "" // 标题输入框中的派对名称
    /**
     * Set from info.source in bindLaunchInfo and selects the layout branch there. In onData, a
     * value of 5 keeps the hosting activity open.
     */
    var source = 1 // 派对来源
    /**
     * Holds the value source had before bindLaunchInfo overwrote it.
     */
    var previousSource = 1
    /**
     * Month, hours and minutes are kept as two-digit text (for example "05"), while day is written
     * unpadded (for example "7"). isStartBeforeEnd joins them into one date-time string.
     */
    var year = "" // 时间顺序：年月日时
    var month = ""
    var day = ""
    var startHour = ""
    var startMinute = ""
    var endHour = ""
    var endMinute = ""
    /**
     * Stays -1 unless set outside this class; onData passes it to enterRoom.
     */
    var roomId = -1L
    var groupName = ""
    /**
     * true selects the app-resource layout and false the custom-link layout; the source 2 branch
     * of bindLaunchInfo flips it before calling updateSourceVisibility.
     */
    var isLinkMode = true
    var launchPartyInfo: LaunchPartyInfo<Any, Any>? = null
    /**
     * The title and description watchers mark editState only while this is true. bindLaunchInfo
     * resets it to false while filling fields and sets it to true once the initial text is in
     * place.
     */
    var titleEdited = false // 为 true 时才记录输入框的修改

    lateinit var themeResource: ThemeReasource

    lateinit var resourceInfo: ResourceInfo

    var allDayParty = false

    var recommend = false
    var recommendValue = 1
    var recommendType = 0
    var groupEnabled = false
    @JvmField
    var isEdited = false
    var episode = 0 // 集数
    var roomMeta: RoomMeta? = null
    var titleText: String = "" // 顶部标题文案
    /**
     * Its fields act as text flags: major for the title, minor for the description, patch for the
     * cover. setDescription skips writing when minor is "0", and loadBigCover only loads while
     * patch is "1".
     */
    internal var editState = VersionInfo()

    /**
     * Time label saved when the all-day switch turns on, so it can be restored when the switch
     * turns off.
     */
    var savedTimeText = ""

    var selectedImage: MediaStoreData? = null

    /**
     * Filled by CoverTarget from the decoded bitmap of a cover the user picked.
     */
    var imageWidth = 0L // 封面宽度
    var imageHeight = 0L // 封面高度

    /**
     * Created with this fragment as its LoadCallback, so create results come back through onResult
     * and onData.
     */
    val presenter = PartyCreationPresenter<PartyCreateResult>(this)

    val binding by fragmentViewBinding(FragmentPartyCreateBinding::bind)
    var isLaunchFromChat = false
    var isPlayable = false // 日历选择区域是否展开
    var pendingDescription: String = ""
    var pendingLinkText: String = ""
    var launchPartyRoomDialog: RoomSelectDialog? = null
    var roomInfoHolder: RoomList? = null

    /**
     * When a cover is shown, setupCoverStyle sets the status and navigation bar colours itself.
     */
    override fun immersionBarEnabled(): Boolean = false

    /**
     * Shows the returned message, then re-enables the create button so the user can try again. The
     * view change is posted to the main handler, so it runs on the main thread whichever thread
     * calls back.
     */
    override fun onResult(code: Int, message: String, data: PartyCreateResult?) {
        context?.let {
            ToastUtils.show(it, message)
        }
        AppUtil.getMainHandler().post {
            binding.flPartyCreate.isEnabled = true
        }
    }

    /**
     * Handles a successful create. Inside PartyCreateSecondActivity the success toast is deferred
     * to the next page; anywhere else it is shown at once.
     */
    override fun onData(data: PartyCreateResult) {
        if (activity is PartyCreateSecondActivity) {
            (activity as PartyCreateSecondActivity).toastOnNextPage(R.string.create_party_success)
        } else {
            context?.let {
                ToastUtils.showShort(it, getString(R.string.create_party_success))
            }
        }
        // Source 5 (group chat) keeps this activity open; the stack walk below decides what closes
        // instead.
        if (source != 5) {
            activity?.finish()
        }
        AppUtil.getMainHandler().post {
            binding.flPartyCreate.isEnabled = true
        }
        // The nested launch info's source decides where the user lands. A missing value counts as
        // 1, so it takes the enter-room path.
        if ((launchPartyInfo?.source ?: 1) != 5) {
            // 关闭发起页之上的页面（包括发起页本身），然后进入房间
            val activities = ActivityStack.getActivities()
            // Walks from the top of the stack downward. It finishes each activity until it reaches
            // the launch start activity, finishes that one too, and stops. If that activity is not
            // in the list, every activity is finished.
            for (i in activities.indices.reversed()) {
                val activity = activities[i]
                if (activity.javaClass.name == LAUNCH_PARTY_START_ACTIVITY) {
                    activity.finish()
                    break
                }
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            // Enters the new room through the room service, using the application context because
            // the activities above were just finished.
            val roomApi = safeGet(RoomService::class.java)
            val context = getAppContext()
            roomApi.enterRoom(
                context, roomId, 4,
                autoJoin = true,
                location = AppLocation("activity_create_confirm")
            )
        } else {
            // 回到房间页面
            val activityName = safeGet(RoomService::class.java).roomPkgName
            // Finishes every activity above the one whose class name equals roomPkgName. The
            // matched activity itself stays open.
            val activities = ActivityStack.getActivities()
            for (i in activities.indices.reversed()) {
                val activity = activities[i]
                if (activity.javaClass.name == activityName) {
                    break
                }
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
        // Passes the new party id, as a string, to the registered party callback if there is one.
        safeGet(PartyApi::class.java)?.getPartyCallback()?.onError(data.id.toString())
    }

    /**
     * Binds the launch info to the screen. It must run after the view exists, because it writes
     * through binding.
     */
    fun bindLaunchInfo(info: LaunchPartyInfo<*, *>) {
        // With no title given, builds a default title from the current user's nickname.
        val launchTitle = info.title ?: run {
            val userInfo = safeGet(ProfileApi::class.java).getUserInfo()
            getString(
                R.string.from_who_party, userInfo.nickname
            )
        }
        titleText = launchTitle.trim()
        title = titleText
        // Remembers the old source before switching to the one in the launch info.
        previousSource = source
        source = info.source
        titleEdited = false
        info.episode?.let {
            episode = it.toInt()
        }

        // Nested launch info. The cast is unchecked, so a wrong generic type only surfaces when a
        // field is used.
        @Suppress("UNCHECKED_CAST")
        launchPartyInfo = info.otherInfo as LaunchPartyInfo<Any, Any>?
        binding.tvTitle.setText(titleText)

        // For a nested source of 5, its reasource must be a RoomMeta, otherwise the cast throws.
        // The group chooser is hidden because the group is already fixed.
        if ((launchPartyInfo?.source ?: 1) == 5) {   // 来自群聊
            roomMeta = launchPartyInfo?.reasource as RoomMeta
            arrayOf<View>(binding.rlChooseGroup, binding.dividerChooseGroup).forEach { view -> view.visibility = View.GONE }
        }

        when (source) {
            1 -> {
                val titleFromKey = info.attr?.get(TITLE_SELECT_FROM_KEY)
                if (titleFromKey == TITLE_FROM_VIDEO_WORDS ||
                    titleFromKey == TITLE_FROM_TODO_TASK_WORDS) {
                    editState.major = "0"
                }
                binding.apply {
                    arrayOf<View>(rlAddResource).onEach { it.visibility = View.VISIBLE }
                    // Plain layout with no cover: a 24dp white divider, no big cover, and a larger
                    // title font.
                    setDividerHeight(dp2px(getAppContext(), 24f), R.color.white)
                    arrayOf<View>(rlSource, rlLink, ivMovieBig).onEach { it.visibility = View.GONE }
                    llPartyName.setMarginTop(dp2px(getAppContext(), 0f))
                    etMovie.textSize = 22f
                }
            }
            2 -> {
                // isLinkMode starts true, so this first flip gives false. updateSourceVisibility
                // then shows rlLink and rlDescription, hides rlAddResource and rlSource, and
                // clears the description.
                isLinkMode = !isLinkMode
                updateSourceVisibility()
            }
            3 -> {
                // Only a ThemeReasource is handled. With any other type this branch does nothing
                // and themeResource stays uninitialized.
                if (info.reasource is ThemeReasource) {
                    themeResource = info.reasource as ThemeReasource
                    title = getString(R.string.together_chat) + title
                    setupCoverStyle()
                    binding.run {
                        // loadBigCover does nothing once the user has picked a cover (patch "0").
                        loadBigCover(themeResource.coverUrl)
                        arrayOf<View>(rlDescription).forEach { view -> view.visibility = View.VISIBLE }
                        arrayOf<View>(rlSource, rlAddResource, rlLink, rlRelevanceResource).forEach { view ->
                            view.visibility = View.GONE
                        }
                        rlDescription.setMarginTop(dp2px(getAppContext(), 15f))
                        setDescription(themeResource.description)
                    }
                }
            }
            4 -> {
                // Only a ResourceInfo is handled. With any other type resourceInfo stays
                // uninitialized, and later code guards on isInitialized.
                if (info.reasource is ResourceInfo) {
                    resourceInfo = info.reasource as ResourceInfo
                    title = getString(R.string.together_look) + title
                    setupCoverStyle()
                    binding.run {
                        // With a null cover URL, neither the big cover nor the small poster is
                        // loaded.
                        if (resourceInfo.coverUrl != null) {
                            loadBigCover(resourceInfo.coverUrl)
                            ivMovie.loadImageWithDefault(
                                resourceInfo.coverUrl,
                                transformation = MultiTransformation(
                                    CenterCrop(),
                                    RoundedCorners(dp2px(getAppContext(), 8f))
                                )
                            )
                        }
                        arrayOf<View>(rlSource, rlDescription).forEach { view -> view.visibility = View.VISIBLE }
                        rlAddResource.visibility = View.GONE
                        // The link row is shown only when the resource lists no play platforms, so
                        // the user can add one.
                        rlLink.visibility = if (isPlayInfoEmpty) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        setDescription(resourceInfo.description.trim())
                        if (!TextUtils.isEmpty(resourceInfo.playTips)) {
                            tvPlayTips.setText(resourceInfo.playTips)
                        }
                        // 播放平台图标
                        flMedia.removeAllViews()
                        // With no play info, one 24dp reminder icon with a 4dp right margin goes
                        // in place of the platform icons.
                        if (isPlayInfoEmpty) {
                            val remindView = context?.let { ctx ->
                                val childLayoutSize = dp2px(getAppContext(), 24f)
                                val rightMargin = dp2px(getAppContext(), 4f)
                                ImageView(ctx).apply {
                                    layoutParams = LinearLayout.LayoutParams(
                                        childLayoutSize, childLayoutSize
                                    ).apply {
                                        setMargins(0, 0, rightMargin, 0)
                                    }
                                }
                            }
                            if (remindView != null) {
                                val viewContext = remindView.context
                                // Skips the image load and logs when the view's activity is
                                // destroyed or finishing. Any non-Activity context counts as
                                // usable.
                                val isContextValid = if (viewContext == null) {
                                    false
                                } else if (viewContext is Activity) {
                                    !(viewContext.isDestroyed || viewContext.isFinishing)
                                } else {
                                    true
                                }
                                if (!isContextValid) {
                                    PiLog.d("ImageViewPi", "context is invalid")
                                } else {
                                    remindView.getImageRequestManager().load(R.drawable.ic_remind).into(remindView)
                                }
                            }
                            flMedia.addView(remindView)
                            PiLog.i(TAG, "compassMediaInfo.playInfoList == null")
                        } else {
                            // 同一平台只显示一个图标，否则最多显示 4 个
                            val totalSize = if ((resourceInfo.playInfoList?.get(0)?.mediaPlatform ?: 0) == 1) {
                                1
                            } else if ((resourceInfo.playInfoList?.size ?: 0) > 4) {
                                4
                            } else if (resourceInfo.playInfoList.isNullOrEmpty()) {
                                0
                            } else {
                                resourceInfo.playInfoList!!.size
                            }
                            for (index in 0 until totalSize) {
                                val childImageView = context?.let { ctx ->
                                    val childLayoutSize = dp2px(getAppContext(), 24f)
                                    val rightMargin = dp2px(getAppContext(), 4f)
                                    ImageView(ctx).apply {
                                        layoutParams = LinearLayout.LayoutParams(
                                            childLayoutSize, childLayoutSize
                                        ).apply {
                                            setMargins(0, 0, rightMargin, 0)
                                        }
                                    }
                                }
                                // When the icon URL is null, the view is still added but stays
                                // empty, so the icons keep their positions.
                                val platformIconUrl = resourceInfo.playInfoList?.get(index)?.platformIconUrl
                                if (platformIconUrl != null && childImageView != null) {
                                    childImageView.loadImageWithDefault(
                                        platformIconUrl,
                                        transformation = MultiTransformation(
                                            CenterCrop(),
                                            RoundedCorners(dp2px(getAppContext(), 6f))
                                        )
                                    )
                                }
                                flMedia.addView(childImageView)
                            }
                        }
                    }
                }
            }
            // Group-chat source. The reasource must be a RoomMeta for anything to change here.
            5 -> {
                // 群聊
                if (info.reasource is RoomMeta) {
                    roomMeta = info.reasource as RoomMeta
                    binding.run {
                        (scrollView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        arrayOf<View>(toolbar, rlChooseGroup, rlRelevanceResource, viewEtUnderline, viewDivider, dividerChooseGroup, dividerRelevanceResource).forEach {
                            it.visibility = View.GONE
                        }
                        rlRecommend.setMarginTop(dp2px(getAppContext(), 23f))
                        rlPartyHead.setMarginTop(dp2px(getAppContext(), 12f))
                        flPartyCreate.setMarginBottom(dp2px(getAppContext(), 16f))
                    }
                }
            }
        }

        // resourceInfo wins when both are initialized. If neither is, tvHotMovie keeps its layout
        // text.
        if (this::resourceInfo.isInitialized) {
            binding.tvHotMovie.text = context?.getString(resourceInfo.resourceType.resourceTypeString(R.string.chat))
        } else if (this::themeResource.isInitialized) {
            binding.tvHotMovie.text = context?.getString(themeResource.resourceType.resourceTypeString(R.string.chat))
        }

        // The medium-video type gets no tag: when the resolved text equals that string, the tag is
        // hidden.
        if (binding.tvHotMovie.text == binding.tvHotMovie.context.getString(R.string.medium_video)) {
            binding.tvHotMovie.visibility = View.GONE
        }

        // The title is filled when source is 1 or the user has not yet edited it (major is not
        // "0"). The watcher is attached after that fill, so the fill itself is not counted as an
        // edit.
        binding.etMovie.apply {
            if (source == 1 || editState.major != "0") {
                setText(this@PartyCreateFragment.title)
            }
            titleEdited = true
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    if (titleEdited) { // 确保内容变化是在标记状态下
                        editState.major = "0"
                    }
                }
            })
        }

        // Once the description text changes, editState.minor becomes "0", and after that
        // setDescription no longer overwrites what the user typed.
        binding.etDescription.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    if (titleEdited) { // 确保内容变化是在标记状态下
                        editState.minor = "0"
                    }
                }
            })
        }
    }

    /**
     * Maps a resource type code to a tag string: 1 to 10 map to fixed strings, 11 to defaultText
     * (R.string.chat at the call sites), and any other value to defaultType. For example, 9 gives
     * medium_video, which bindLaunchInfo then hides.
     */
    private fun Int.resourceTypeString(defaultText: Int): Int = when (this) {
        1 -> R.string.movie
        2 -> R.string.hot_drama
        3 -> R.string.anime
        4 -> R.string.sports
        5 -> R.string.game
        6 -> R.string.live
        7 -> R.string.variety_show
        8 -> R.string.music
        9 -> R.string.medium_video
        10 -> R.string.study
        11 -> defaultText
        else -> R.string.defaultType
    }

    /**
     * Only LinearLayout and RelativeLayout params are changed; any other params type is left as it
     * is. Assigning layoutParams back makes the view lay out again with the new margin.
     */
    private fun View.setMarginTop(topMargin: Int) {
        val params = layoutParams
        if (params is LinearLayout.LayoutParams) {
            params.topMargin = topMargin
        } else if (params is RelativeLayout.LayoutParams) {
            params.topMargin = topMargin
        }
        layoutParams = params
    }

    private fun View.setMarginBottom(bottomMargin: Int) {
        val params = layoutParams
        if (params is LinearLayout.LayoutParams) {
            params.bottomMargin = bottomMargin
        } else if (params is RelativeLayout.LayoutParams) {
            params.bottomMargin = bottomMargin
        }
        layoutParams = params
    }

    /**
     * Reads the lateinit resourceInfo, so callers must check that it is initialized first or be in
     * the ResourceInfo branch.
     */
    private val isPlayInfoEmpty
        get() = resourceInfo.playInfoList.isNullOrEmpty()

    /**
     * 开始时间是否早于结束时间
     */
    fun isStartBeforeEnd() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").let {
        // Both strings share the same year, month and day and differ only in hour and minute. Both
        // sides are compared in seconds, so equal times give false. For example, a 10:30 start and
        // 10:30 end give false, and a 10:30 start and 11:30 end give true.
        it.parse("$year-$month-$day $startHour:$startMinute:00", ParsePosition(0)).time / 1000 <
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$year-$month-$day $endHour:$endMinute:00", ParsePosition(0)).time / 1000
    }

    /**
     * 加载大图
     */
    private fun loadBigCover(coverUrl: String) {
        // A cover the user picked sets patch to "0", and this guard keeps the launch cover from
        // replacing it.
        if (editState.patch != "1")
            return
        binding.ivMovieBig.loadImageWithDefault(
            coverUrl,
            transformation = MultiTransformation(
                CenterCrop(),
                RoundedCorners(dp2px(getAppContext(), 8f))
            )
        )
    }

    /**
     * Switches to the cover layout: grey divider and toolbar, big cover visible, upload button
     * replaced by change-cover, and title pushed 32dp down. The type tag is shown only when source
     * is not 1.
     */
    private fun setupCoverStyle() {
        binding.run {
            setDividerHeight(dp2px(getAppContext(), 8f), R.color.B7)
            rlPartyHead.setBackgroundResource(R.drawable.bg_party_create_has_cover)
            toolbar.setBackgroundResource(R.color.B7)
            etMovie.textSize = 19f
            arrayOf<View?>(
                ivMovieBig, if (source != 1) tvHotMovie else null, tvChangeCover
            ).filterNotNull().forEach { view -> view.visibility = View.VISIBLE }
            arrayOf<View>(tvUploadCover).forEach { view -> view.visibility = View.GONE }
            llPartyName.setMarginTop(dp2px(getAppContext(), 32f))
        }
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.B7)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.B7)
            .init()
    }

    private fun setDescription(description: String) {
        // Writes the description only while the user has not edited it (minor is not "0").
        if (editState.minor != "0") binding.etDescription.setText(description)
    }

    private fun setDividerHeight(height: Int, background: Int) {
        // Changes the height on the current params object and assigns it back, so the divider is
        // laid out again at the new height.
        binding.viewDivider
            .run {
                layoutParams = layoutParams.apply {
                    this@run.layoutParams.height = height
                }
                setBackgroundResource(background)
            }
    }

    private fun updateSourceVisibility() {
        // App-resource mode refills the description, play tips and link visibility from
        // resourceInfo, but only if it is initialized. Custom mode clears both description fields.
        if (isLinkMode) {
            arrayOf<View>(binding.rlSource, binding.rlDescription).onEach { it.visibility = View.VISIBLE }
            if (this::resourceInfo.isInitialized) {
                binding.run {
                    setDescription(resourceInfo.description.trim())
                    if (!TextUtils.isEmpty(resourceInfo.playTips)) {
                        tvPlayTips.setText(resourceInfo.playTips)
                    }
                    rlLink.visibility = if (isPlayInfoEmpty) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        } else {
            arrayOf<View>(binding.rlLink, binding.rlDescription).onEach { it.visibility = View.VISIBLE }
            arrayOf<View>(binding.rlAddResource, binding.rlSource).onEach { it.visibility = View.GONE }
            binding.tvDescTitle.setText("")
            binding.etDescription.setText("")
        }

        // The relevance labels follow the mode: app-resource texts when isLinkMode is true, custom
        // texts otherwise.
        updateRelevanceTexts(isLinkMode)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if ((buttonView?.id ?: 0) == R.id.sm_recommend) {
            recommend = isChecked
            // Recommending is only allowed when recommendType is 3. Otherwise the switch is turned back
            // off through updateRecommendUi, which fires this listener again with false.
            if (recommendType != 3 && isChecked && buttonView != null) {
                ToastUtils.showShort(buttonView.context, getString(R.string.only_openRoom_recommend))
                recommend = false
            }

            // recommendValue mirrors recommend as 1 or 0. After a rejected switch-on it ends at 0.
            recommendValue = if (recommend) 1 else 0
            updateRecommendUi()
        } else if ((buttonView?.id ?: 0) == R.id.sm_all_day_party) {
            // All-day mode hides the time pickers and shows a fixed label. The previous label is
            // saved first, so turning the switch off restores it.
            allDayParty = isChecked
            if (isChecked) {
                savedTimeText = binding.tvTime.text.toString()
                binding.tvTime.setText(getString(R.string.party_all_day))
                arrayOf<View>(binding.llTimePick).forEach { it.visibility = View.GONE }
            } else {
                binding.tvTime.setText(savedTimeText)
                arrayOf<View>(binding.llTimePick).forEach { it.visibility = View.VISIBLE }
            }
        }
    }

    /**
     * DatePicker months count from zero, so month 4 becomes "05". The day stays unpadded, and the
     * date label is rebuilt from month and day.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        this.year = year.toString()
        this.month = if (month + 1 < 10) "0" + (month + 1).toString() else (month + 1).toString()
        this.day = dayOfMonth.toString()
        binding.tvDate.setText(getString(R.string.tv_calender_date, this.month, this.day))
    }

    /**
     * 时间变化回调接口
     */
    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val sdkInt = Build.VERSION.SDK_INT
        if ((view?.id ?: 0) == R.id.tp_start_time) {
            if (sdkInt >= Build.VERSION_CODES.M) {
                // 结束时间默认比开始时间晚一小时
                val nextHour = (hourOfDay + 1) % 24
                binding.tpEndTime.hour = if (nextHour == 0) hourOfDay else nextHour
                binding.tpEndTime.minute = minute

                // The label must contain "-": the part after it is kept as the end time, and the
                // start part is rebuilt.
                val timeParts = binding.tvTime.text.toString().split("-")
                startMinute = if (minute < 10) "0$minute" else minute.toString()
                startHour = if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()
                binding.tvTime.setText(getString(R.string.tv_calender_time_first, this.startHour, this.startMinute, timeParts[1]))
            }
        } else if ((view?.id ?: 0) == R.id.tp_end_time) {
            // endHour and endMinute take the reported values first. If the end is then not after
            // the start (for example, start 10:30 and end picked 09:00), the end picker is moved
            // back to the start picker's time on API 23 and above.
            val timeParts = binding.tvTime.text.toString().split("-")
            endMinute = if (minute < 10) "0$minute" else minute.toString()
            endHour = if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()
            if (!isStartBeforeEnd() && sdkInt >= Build.VERSION_CODES.M) {
                binding.tpEndTime.hour = binding.tpStartTime.hour
                binding.tpEndTime.minute = binding.tpStartTime.minute
            }
            binding.tvTime.setText(getString(R.string.tv_calender_time_second, timeParts[0], this.endHour, this.endMinute))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument must hold a LaunchPartyInfo under this key, otherwise the cast throws.
        // bindLaunchInfo runs first, so every later step sees the chosen source.
        val launchInfo = arguments?.getSerializable("com/bytedance/android/pi/party/PartyCreateFragment/LAUNCH_PARTY_INFO")
        bindLaunchInfo(launchInfo as LaunchPartyInfo<*, *>)
        // When the client config sets matchLocation, the recommend section and the calendar
        // divider are hidden.
        if (ClientConfigService.getConfig().matchLocation) {
            showRecommendSection(false)
        } else {
            showRecommendSection(true)
        }
        // Recommendation always starts off, so recommendValue starts at 0.
        recommend = false
        updateRecommendUi()
        recommendValue = if (recommend) 1 else 0
        binding.etDescription.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }
        binding.tvDescTitle.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }
        context?.let { ctx ->
            lifecycleScope.launch {
                // Loads the user's rooms in the lifecycle scope, so the load stops with the
                // fragment's lifecycle.
                MyRoomsLoader(this@PartyCreateFragment, false, ctx)()
            }
        }
        val pickerBind = binding
        updateRecommendUi()

        // 默认开始时间为当前时间，结束时间晚一小时
        year = calendar.get(Calendar.YEAR).toString()
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        month = if (currentMonth < 10) "0$currentMonth" else currentMonth.toString()
        day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        startHour = if (currentHour < 10) "0$currentHour" else currentHour.toString()
        val nextHour = calendar.get(Calendar.HOUR_OF_DAY) + 1
        endHour = if (nextHour < 10) "0$nextHour" else nextHour.toString()
        val currentMinute = calendar.get(Calendar.MINUTE)
        val minuteText = if (currentMinute < 10) "0$currentMinute" else currentMinute.toString()
        startMinute = minuteText
        endMinute = minuteText
        binding.run {
            tvDate.setText(getString(R.string.tv_calender_date, month, day))
            tvTime.setText(getString(R.string.tv_calender_time, startHour, startMinute, endHour, endMinute))
            // Setting hour and minute on TimePicker needs API 23 or above, so older devices keep
            // the pickers' own initial values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpStartTime.hour = calendar.get(Calendar.HOUR_OF_DAY)
                tpStartTime.minute = currentMinute
                tpEndTime.hour = (calendar.get(Calendar.HOUR_OF_DAY) + 1) % 24
                tpEndTime.minute = currentMinute
            }
        }

        context?.let { ctx ->
            val tpStartTime = pickerBind.tpStartTime
            val tpEndTime = pickerBind.tpEndTime
            // Blocking descendant focus keeps the pickers' inner number fields from taking focus.
            tpStartTime.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            tpStartTime.setIs24HourView(true)
            tpEndTime.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            tpEndTime.setIs24HourView(true)
            val system = Resources.getSystem()
            // Finds the platform TimePicker's inner hour and minute spinners by their system ids
            // to restyle their dividers. Each lookup must return a NumberPicker, otherwise the
            // cast throws.
            val hourId = system.getIdentifier("hour", "id", "android")
            val minuteId = system.getIdentifier("minute", "id", "android")
            val startHourPicker = tpStartTime.findViewById<View>(hourId) as NumberPicker
            val startMinutePicker = tpStartTime.findViewById<View>(minuteId) as NumberPicker
            val endHourPicker = tpEndTime.findViewById<View>(hourId) as NumberPicker
            val endMinutePicker = tpEndTime.findViewById<View>(minuteId) as NumberPicker
            NumberPickerStyler.applyDividerStyle(startHourPicker, ctx)
            NumberPickerStyler.applyDividerStyle(startMinutePicker, ctx)
            NumberPickerStyler.applyDividerStyle(endHourPicker, ctx)
            NumberPickerStyler.applyDividerStyle(endMinutePicker, ctx)
        }

        // The group row starts with groupEnabled false and an empty group name.
        updateGroupViews(
            pickerBind.tvGroupName, pickerBind.tvNoGroup, pickerBind.ivGoChooseGroup, groupEnabled, groupName
        )
        binding.run {
            tvChangeToDiy.visibility = View.GONE
            ivChangeToDiy.visibility = View.GONE
        }
        // One click listener handles every clickable row and button, and it runs its work in this
        // fragment's lifecycle scope.
        val clickListener = PartyCreateClickListener(this, lifecycleScope)
        binding.run {
            // Listeners are registered last. As a result, the picker values and switch state set
            // above do not trigger onTimeChanged or onCheckedChanged.
            tpStartTime.setOnTimeChangedListener(this@PartyCreateFragment)
            tpEndTime.setOnTimeChangedListener(this@PartyCreateFragment)
            smRecommend.setOnCheckedChangeListener(this@PartyCreateFragment)
            smAllDayParty.setOnCheckedChangeListener(this@PartyCreateFragment)
            tvUploadCover.setOnClickListener(clickListener)
            ivBack.setOnClickListener(clickListener)
            rlChooseGroup.setOnClickListener(clickListener)
            rlRelevanceResource.setOnClickListener(clickListener)
            rlAddResource.setOnClickListener(clickListener)
            tvPreview.setOnClickListener(clickListener)
            tvChangeCover.setOnClickListener(clickListener)
            flCalendar.setOnClickListener(clickListener)
            flPartyCreate.setOnClickListener(clickListener)
        }
    }

    /**
     * Syncs the switch and its texts with recommend. Setting isChecked to a different value fires
     * onCheckedChanged again.
     */
    fun updateRecommendUi() {
        val titleText = if (recommend) {
            getString(R.string.can_be_recommended)
        } else {
            getString(R.string.not_be_recommended)
        }
        val descText = if (recommend) {
            getString(R.string.recommend_description)
        } else {
            getString(R.string.not_recommend_description)
        }
        binding.smRecommend.isChecked = recommend
        binding.tvRecommendTitle.setText(titleText)
        binding.tvRecommendDesc.setText(descText)
    }

    /**
     * Picks the relevance label and the text of the toggle that switches between app-resource and
     * custom mode.
     */
    private fun updateRelevanceTexts(isToApp: Boolean) {
        if (isToApp) {
            binding.tvRelevance.setText(getString(R.string.relevance_from_app_resource))
            binding.tvChangeToDiy.setText(getString(R.string.change_to_diy_resource))
        } else {
            binding.tvRelevance.setText(getString(R.string.relevance_diy_resource))
            binding.tvChangeToDiy.setText(getString(R.string.change_to_app_resource))
        }
    }

    /**
     * Shows or hides the recommend row and the calendar divider together.
     */
    private fun showRecommendSection(show: Boolean) {
        binding.rlRecommend.visibility = if (show) View.VISIBLE else View.GONE
        binding.dividerCalendar.visibility = if (show) View.VISIBLE else View.GONE
    }

    inner class ImageSelectCallback : ImagePickerListener {
        /**
         * Switches to the cover layout and sets patch to "0", so loadBigCover will not replace the
         * picked image. With a null uri the layout still changes but no image loads.
         */
        override fun onImageSelected(image: MediaStoreData) {
            setupCoverStyle()
            selectedImage = image
            editState.patch = "0"
            if (image.uri != null) {
                this@PartyCreateFragment.getImageRequestManager()
                    .asBitmap()
                    .load(image.uri)
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(dp2px(getAppContext(), 8f))
                        )
                    )
                    .into(CoverTarget())
            }
        }

        override fun onCancel() {}
    }

    /**
     * Receives the picked cover as a bitmap that is already centre-cropped with 8dp rounded
     * corners. It records the bitmap's width and height and shows it in ivMovieBig; start and
     * clear events are ignored.
     */
    inner class CoverTarget : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) = Unit

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageWidth = resource.width.toLong()
            imageHeight = resource.height.toLong()
            binding.ivMovieBig.setImageBitmap(resource)
        }

        override fun onLoadStarted(placeholder: Drawable?) = Unit
    }

    companion object {
        /**
         * Key and values read from info.attr in the source 1 branch of bindLaunchInfo.
         */
        const val TITLE_SELECT_FROM_KEY = "title_select_from_key"
        const val TITLE_FROM_VIDEO_WORDS = -2
        const val TITLE_FROM_TODO_TASK_WORDS = -3
        private const val TAG = "PartyCreateFragment"
        /**
         * Fully qualified class name that onData's stack walk stops at after finishing it.
         */
        private const val LAUNCH_PARTY_START_ACTIVITY = "com.bytedance.android.pi.party.LaunchPartyStartActivity"
    }
}
