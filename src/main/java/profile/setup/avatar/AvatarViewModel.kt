/*
 * Loads avatar options and the user's avatar in parallel, keeps only preset suits whose parts all
 * exist in the options, and publishes the options through the inherited mutableData. Edits reach
 * Unity through UnityBridge.callUnityHard: single parts use changePersonAvatarPart, whole outfits
 * use setPersonAvatarParts. Only a 2xx result updates selectedAvatar and selectedIndexes.
 * optionsByType is built by fetchData and read with !! by the part and fallback paths, so a load
 * must succeed before those calls. Analytics reports run on GlobalScope so they outlive the
 * caller.
 */
package profile.setup.avatar

import androidx.lifecycle.LiveData
import app.profile.avatar.AvatarService
import app.profile.impl.UserInfoManager
import app.profile.ui.CacheableRepo
import app.router.ApplicationHolder
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.profile.api.model.AvatarInfo
import com.bytedance.android.pi.profile.api.model.AvatarOption
import com.bytedance.android.pi.profile.api.model.AvatarOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge
import kotlin.random.Random

class AvatarViewModel : CacheableRepo<AvatarOptions>() {
    /**
     * 记录用户点击了哪个入口, 为 0 时展示默认形象
     */
    var avatarSource = -1

    /**
     * Loads the options and the avatar for the current avatarSource; observers of
     * optionsLiveData get the result.
     */
    fun load() {
        refresh()
    }

    /**
     * Read-only view of mutableData; setAvatar and randomlySelectAll reassign mutableData.value =
     * data.value so observers redraw with the same options object.
     */
    val optionsLiveData: LiveData<AvatarOptions> = mutableData

    /**
     * Keys are the nine part names that are also sent as JSON keys to Unity; this stays null until
     * fetchData gets both options and avatar info.
     */
    var optionsByType: Map<String, List<AvatarOption>>? = null

    /**
     * Set to true while random, reset or part-selection calls wait on Unity.
     */
    var selectingAvatar = false

    /**
     * Starts as a copy of savedAvatar and is edited in place by setSelectedOptionIndex, so
     * savedAvatar keeps the loaded value.
     */
    var selectedAvatar: AvatarInfo? = null
        private set

    var savedAvatar: AvatarInfo? = null
        private set

    // 上次的性别, 以及随机换装选中的套装下标
    private var lastGender = 0
    /**
     * Both start at 0, so the first random pick only avoids suit 0, and resetAvatar uses suit 0 if
     * no random pick has succeeded yet.
     */
    private var girlSuitIndex = 0
    private var boySuitIndex = 0

    override suspend fun fetchData(): AvatarOptions? = withContext(Dispatchers.Default) {
        // Reuses already-loaded options, so a later refresh only fetches avatar info again; both
        // requests run concurrently.
        val optionsDeferred = async { data.value ?: AvatarService.getAvatarOptions() }
        val avatarInfoDeferred = async {
            if (avatarSource == 0) AvatarInfo.DEFAULT else AvatarService.getAvatarInfo()
        }

        // A suit is dropped if any checked part id is missing; if every suit of a gender is
        // dropped, the one-suit hardcoded list replaces it unchecked.
        val options = optionsDeferred.await()?.let { loaded ->
            loaded.copy(
                suitsOfGirl = loaded.suitsOfGirl.filter { isAvatarInOptions(it, loaded) }
                    .ifEmpty { defaultGirlSuits },
                suitsOfBoy = loaded.suitsOfBoy.filter { isAvatarInOptions(it, loaded) }
                    .ifEmpty { defaultBoySuits }
            )
        }
        val avatarInfo = avatarInfoDeferred.await()
        // A null from either request yields no data and schedules refreshIfEmpty after one second,
        // which can repeat while loading keeps failing.
        if (options == null || avatarInfo == null) {
            // 数据不完整, 1 秒后重新加载
            scope.launch {
                delay(1000)
                refreshIfEmpty()
            }
            return@withContext null
        }

        // The key is "eyebrows" while the field is eyebrow; syncSelectedIndexes, setAvatar and the
        // fallback JSON all rely on these exact keys.
        optionsByType = mutableMapOf<String, List<AvatarOption>>().apply {
            put("skinColor", options.skinColor)
            put("hairStyle", options.hairStyle)
            put("hairColor", options.hairColor)
            put("eyebrows", options.eyebrow)
            put("eyes", options.eye)
            put("mouth", options.mouth)
            put("coat", options.coat)
            put("pants", options.pants)
            put("shoes", options.shoes)
        }


        savedAvatar = avatarInfo
        // The copy keeps later in-place part edits from changing savedAvatar.
        selectedAvatar = avatarInfo.copy()

        // 入口为 0 时展示的是默认形象, 不同步选中项
        if (avatarSource != 0) {
            // With source 0, selectedIndexes keeps its earlier entries, and getSelectedIndex
            // returns 0 for types never set.
            syncSelectedIndexes(avatarInfo)
        }

        options
    }

    /**
     * 根据 avatar 数据和 options 数据同步一次选中项
     */
    private fun syncSelectedIndexes(avatarInfo: AvatarInfo) {
        // 从布料颜色/数据反算选项下标
        optionsByType!!.entries
            .forEach { (type, options) ->
                val color = when (type) {
                    "skinColor" -> avatarInfo.skinColor
                    "hairStyle" -> avatarInfo.hairStyle
                    "hairColor" -> avatarInfo.hairColor
                    "eyebrows" -> avatarInfo.eyebrow
                    "coat" -> avatarInfo.coat
                    "eyes" -> avatarInfo.eye
                    "mouth" -> avatarInfo.mouth
                    "pants" -> avatarInfo.pants
                    "shoes" -> avatarInfo.shoes
                    else -> throw RuntimeException("Unknown avatar option [$type]")
                }.takeUnless { it.isEmpty() } ?: return@forEach

                // Options with a color match case-insensitively, so "#ABC" matches "#abc"; options
                // without a color match the avatar value by id.
                val index = options.indexOfFirst {
                    if (it.color.isNotEmpty()) it.color.compareTo(color, true) == 0
                    else it.id == color
                }

                // An unmatched or empty value leaves the previous index for that type in place.
                if (index >= 0) {
                    selectedIndexes[type] = index
                }
            }
    }

    /**
     * Replaced as a whole by the fallback path and updated per type elsewhere.
     */
    private var selectedIndexes = mutableMapOf<String, Int>()

    fun getSelectedIndex(option: String) = selectedIndexes[option] ?: 0

    /**
     * 只有 avatar 的发型、眉毛、眼睛、嘴巴、上衣、裤子、鞋子都能在 options 中找到时才返回 true
     */
    private fun isAvatarInOptions(avatar: AvatarInfo, options: AvatarOptions): Boolean =
        options.hairStyle.any { it.id == avatar.hairStyle } &&
                options.eyebrow.any { it.id == avatar.eyebrow } &&
                options.eye.any { it.id == avatar.eye } &&
                options.mouth.any { it.id == avatar.mouth } &&
                options.coat.any { it.id == avatar.coat } &&
                options.pants.any { it.id == avatar.pants } &&
                options.shoes.any { it.id == avatar.shoes }

    /**
     * 随机切换一套搭配
     */
    private suspend fun randomlySelectSuit(userInfo: UserInfo, options: AvatarOptions): Boolean {
        // gender 为 11 时取女生套装
        val suits: List<AvatarInfo>
        val oldIndex: Int
        if (userInfo.gender == 11) {
            suits = options.suitsOfGirl
            oldIndex = girlSuitIndex
        } else {
            suits = options.suitsOfBoy
            oldIndex = boySuitIndex
        }
        PiLog.i("Profile@Pi", "AvatarViewModel.randomlySelectAll: suits.size = ${suits.size}")
        // With one suit and oldIndex 0, the do-while below could never pick a different index, so
        // fewer than two suits returns false and the caller uses the per-part fallback.
        if (suits.size <= 1) {
            return false
        }

        var newIndex: Int
        do {
            // Example: with 3 suits and oldIndex 1, draws repeat until they give 0 or 2.
            newIndex = Random.nextInt(suits.size)
        } while (newIndex == oldIndex) // 保证每次随机到的都不相同

        // The new index is stored only when Unity accepted the suit, so a failed suit can be drawn
        // again next time.
        if(setAvatar(suits[newIndex])){
            when (userInfo.gender) {
                11 -> girlSuitIndex = newIndex
                else -> boySuitIndex = newIndex
            }
        }
        return true
    }

    /**
     * 随机切换所有分类
     */
    suspend fun randomlySelectAll() {
        val userInfo = UserInfoManager.getCachedUserInfo()
        // Does nothing unless the cached user is valid and options and optionsByType are loaded.
        if (!userInfo.isValid) return
        val options = optionsLiveData.value ?: return
        val optionsByType = optionsByType ?: return

        selectingAvatar = true

        if (!randomlySelectSuit(userInfo, options)) {
            randomlySelectAllFallback(optionsByType)
        }

        selectingAvatar = false

        mutableData.value = data.value

        // Reports are sent only when a location was set on analytics.
        val location = analytics.location ?: return
        GlobalScope.launch {
            reportRandomSelect(location, analytics, "pi_avatar_change_click")
        }
    }

    suspend fun resetAvatar() {
        val userInfo = UserInfoManager.getCachedUserInfo()

        val options = optionsLiveData.value!!
        // Reapplies the last suit for the user's gender instead of savedAvatar.
        val avatarInfo = when (userInfo.gender) {
            11 -> options.suitsOfGirl[girlSuitIndex]
            else -> options.suitsOfBoy[boySuitIndex]
        }
        selectingAvatar = true
        setAvatar(avatarInfo)
        selectingAvatar = false
    }

    /**
     * 随机切换所有分类, 随机套装不可用时的备用方案
     */
    private suspend fun randomlySelectAllFallback(optionsByType: Map<String, List<AvatarOption>>) {
        val json = JSONObject()
        val selected = mutableMapOf<String, Int>()
        for ((type, options) in optionsByType) {
            // Each type is drawn on its own, so a draw may repeat the current choice.
            val newIndex = Random.nextInt(options.size)
            val option = this.optionsByType!![type]!![newIndex]
            // Sends the color when present, otherwise the id, the same rule setSelectedOptionIndex
            // uses.
            json.put(type, option.color.ifEmpty { option.id })
            selected[type] = newIndex
        }
        val res = UnityBridge.callUnityHard("setPersonAvatarParts", json.toString())
        PiLog.i("Profile@Pi", "AvatarViewModel.setSelectOptionAll: res = $res")
        // On a non-2xx code the user gets a toast, and selectedAvatar and selectedIndexes keep
        // their old values.
        if (res.code !in 200..299) {
            ToastUtils.showResource(
                ApplicationHolder.application,
                R.string.profile_create_avatar_msg_switch_config_failed
            )
            return
        }

        // Rebuilt from the JSON so it holds exactly the values Unity accepted.
        selectedAvatar = AvatarInfo(
            skinColor = json.getString("skinColor"),
            hairStyle = json.getString("hairStyle"),
            hairColor = json.getString("hairColor"),
            eyebrow = json.getString("eyebrows"),
            eye = json.getString("eyes"),
            mouth = json.getString("mouth"),
            coat = json.getString("coat"),
            pants = json.getString("pants"),
            shoes = json.getString("shoes"),
        )
        selectedIndexes = selected
    }

    suspend fun setAvatar(avatarInfo: AvatarInfo): Boolean {
        val json = JSONObject().apply {
            put("skinColor", avatarInfo.skinColor)
            put("hairStyle", avatarInfo.hairStyle)
            put("hairColor", avatarInfo.hairColor)
            put("eyebrows", avatarInfo.eyebrow)
            put("eyes", avatarInfo.eye)
            put("mouth", avatarInfo.mouth)
            put("coat", avatarInfo.coat)
            put("pants", avatarInfo.pants)
            put("shoes", avatarInfo.shoes)
        }
        // The whole outfit goes in one call with the same nine keys as optionsByType.
        val res = UnityBridge.callUnityHard("setPersonAvatarParts", json.toString())
        PiLog.i("Profile@Pi", "AvatarViewModel.setAvatar: res = $res")
        if (res.code !in 200..299) {
            ToastUtils.showResource(
                ApplicationHolder.application,
                R.string.profile_create_avatar_msg_switch_config_failed
            )
            return false
        }
        // A copy keeps later in-place part edits from changing the suit stored in the options
        // lists.
        selectedAvatar = avatarInfo.copy()
        syncSelectedIndexes(avatarInfo)
        mutableData.value = data.value
        return true
    }

    /**
     * Only reports success; the caller updates state. retries = 2 is passed to the bridge, and
     * unlike setAvatar no toast is shown.
     */
    suspend fun setAvatarOption2Unity(type: String, value: String): Boolean {
        val json = JSONObject().apply {
            put("part", type)
            put("value", value)
        }
        val res = UnityBridge.callUnityHard(
            "changePersonAvatarPart",
            json.toString(),
            retries = 2,
        )
        return res.code in 200..299
    }

    /**
     * 检查性别是否发生变更
     */
    fun hasGenderChanged(): Boolean {
        val userInfo = UserInfoManager.getCachedUserInfo()
        if (!userInfo.isValid) return false
        // lastGender starts at 0 and is overwritten on each valid call, so a second call with the
        // same gender returns false.
        val changed = lastGender != userInfo.gender
        lastGender = userInfo.gender
        return changed
    }

    /**
     * 切换 Unity 虚拟形象
     *
     * @param type option 类型
     * @param index 选中项下标
     */
    suspend fun setSelectedOptionIndex(type: String, index: Int): Boolean {
        selectingAvatar = true
        // index must be within that type's list; it comes from the same optionsByType lists.
        val option = optionsByType!![type]!![index]
        val value = option.run { color.ifEmpty { id } }

        // The report is sent before Unity answers, so it goes out even if the change fails.
        analytics.location?.let { location ->
            GlobalScope.launch {
                reportEdit(location, analytics, "pi_avatar_change_click", type, value)
            }
        }

        val ok = setAvatarOption2Unity(type, value)
        // Cleared before the result is applied, so it is false again on both success and failure.
        selectingAvatar = false
        if (ok) {
            selectedIndexes[type] = index

            // Edits selectedAvatar in place; savedAvatar stays as loaded because fetchData stored
            // a copy.
            selectedAvatar?.let {
                when (type) {
                    "skinColor" -> it.skinColor = value
                    "hairStyle" -> it.hairStyle = value
                    "hairColor" -> it.hairColor = value
                    "eyebrows" -> it.eyebrow = value
                    "coat" -> it.coat = value
                    "eyes" -> it.eye = value
                    "mouth" -> it.mouth = value
                    "pants" -> it.pants = value
                    "shoes" -> it.shoes = value
                    else -> throw RuntimeException("Unknown avatar option [$type]")
                }
            }

            return true
        }

        return false
    }

    /**
     * When analytics.location is null, no edit or random report is sent.
     */
    val analytics = AvatarEvents()

    /**
     * Each default list has a single suit, so when it is in use randomlySelectSuit returns false
     * and the per-part fallback runs.
     */
    companion object {
        // 如果获取服务端提供的默认虚拟形象失败， 用硬编码备份

        private val defaultGirlSuits = listOf(
            AvatarInfo(
                "#f1e3d6",
                "hair_style-2",
                "#85756e",
                "eyebrows-7",
                "eyes-0",
                "mouth-7",
                "coat-21",
                "pants-8",
                "shoes-22",
            ),
        )
        private val defaultBoySuits = listOf(
            AvatarInfo(
                "#f1e3d6",
                "hair_style-12",
                "#85756e",
                "eyebrows-4",
                "eyes-0",
                "mouth-0",
                "coat-13",
                "pants-4",
                "shoes-23",
            ),
        )
    }
}
