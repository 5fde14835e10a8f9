/*
 * Drives the head-icon setup page: it picks a gesture, waits for its generated avatar image, shows
 * it, and uploads the icon with an optional background. initDefaultGesture checks that a PNG
 * exists for every gesture id in the account's head_icons folder. If one is missing, it shows
 * loading and waits for a "personAvatar" scene event for the current account, with a 30-second
 * fallback when the bridge is not ready. selectGesture sets selectedGestureId and headIconUri,
 * which saveHeadIconAndBg later uploads; on success it saves the gesture id, deletes the custom
 * background file and moves the fragment on.
 */
package app.profile.setup.headicon

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.cache.CommonSpStore
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.ProfileApiImpl
import app.profile.impl.UserInfoManager
import app.profile.binding.ProfileFragmentCreateHeadIconBinding
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.keva.KevaBuilder
import game.viewmodel.tasks.UnityScenes
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pi.unity.bridge.handlers.UnityBridge
import com.bumptech.glide.load.engine.DiskCacheStrategy

internal class CreateHeadIconPresenter(val fragment: CreateHeadIconFragment) : View.OnClickListener {
    // 该页面 profile
    var model: ProfileFragmentCreateHeadIconBinding? = null

    /**
     * The list index is compared with the gesture id to set the selected state, so view i must
     * belong to gesture id i.
     */
    var gestureViews: List<View>? = null

    // 当前选择的手势 id
    var selectedGestureId = 0

    // 当前选择的背景索引
    var bgColorIndex = -1

    // 背景列表
    val gestureItems = HeadIconUtils.colors.map {
        // Every colour starts unselected.
        BgItem(it, false)
    }

    // 当前选择的手势头像
    var headIconUri: Uri? = null

    // 选择自定义背景时，该变量为用户选择的背景
    var pendingBgUri: Uri? = null

    /**
     * Holds the running generation so that a new selection cancels the previous one.
     */
    var selectJob: Job? = null

    // One target for the page, so a later gesture's load replaces an earlier one still loading
    private val headIconTarget = BgImageTarget(fragment)
    var gestureInitialized = false // 避免手势默认选中重复执行

    override fun onClick(v: View) {
        // Each gesture view must carry its id as an Int tag; any other tag makes this cast throw.
        val gestureId = v.tag as Int
        selectGesture(fragment.lifecycleScope, gestureId)
    }

    /**
     * 确保手势已生成:
     *   1. 若已生成 -> 则选中默认手势
     *   2. 若未生成 -> 则生成
     */
    suspend fun initDefaultGesture() {
        val handIconExistsGesture =
            withContext(Dispatchers.IO) {
                // Returns false at the first missing file, so true means the PNG exists for every
                // gesture id of this account.
                for(gestureId in HeadIconUtils.gestureIds) {
                    // The path is filesDir/pi.profile/head_icons<accountId>/<gestureId>.png, e.g.
                    // gesture 3 for account 42 gives head_icons42/3.png; mkdir returns false when
                    // the folder already exists.
                    val rootDir = File(CommonUtils.application.getFilesDir(), "pi.profile")
                    rootDir.mkdir()
                    val subDir = File(rootDir, "head_icons" + CommonUtils.readAccountLongValue())
                    subDir.mkdir()
                    val file = File(subDir, gestureId + ".png")
                    if(!file.exists()){
                        return@withContext false
                    }
                }
                return@withContext true
            }
        if (handIconExistsGesture) {
            selectDefaultGesture()
        } else { // 首次生成

            // 生成动作比较耗时，给用户 loading 界面
            CommonUtils.showLoadingFromRes(fragment, R.string.profile_create_head_icon_generating_head_icon)
            var job: Job? = null
            // job is declared before launch so the collector can cancel its own coroutine once the
            // matching event arrives.
            job = fragment.lifecycleScope.launch {
                UnityScenes.scenes.collectLatest {
                    // Events for other scenes or other accounts are ignored and collection goes
                    // on.
                    if (it.scene == "personAvatar"
                        && it.id == CommonUtils.readAccountLongValue()
                    ) {
                        job?.cancel()

                        // unity 动画生成了
                        selectDefaultGesture()
                    }

                }

            }

            // 超时策略(unity 初始化慢时)
            fragment.lifecycleScope.launch {
                // The check runs once, 30 seconds after loading starts; if the bridge is ready by
                // then, this coroutine does nothing.
                delay(30 * 1000)
                if (!UnityBridge.ready) {
                    fragment.stopLoading()
                    ToastUtils.showResource(CommonUtils.getAppContext(), R.string.profile_create_head_icon_msg_unity_init_fail)

                    // 创建角色的流程中
                    if(fragment.step == 0){
                        ProfileApiImpl.runPostSetup()
                    } else {
                        fragment.activity?.finish()
                    }

                }
            }
        }
    }

    /**
     * 选择手势
     */
    fun selectGesture(scope: CoroutineScope, gestureId: Int) {
        selectJob?.cancel()
        selectJob = scope.launch {
            // Generation gets 20 seconds; a timeout yields null and takes the failure branch
            // below.
            val uri = withTimeoutOrNull(20 * 1000) {
                withContext(Dispatchers.Default) {
                    generateHeadIconContinuation(gestureId.toString(), fragment, R.string.profile_create_head_icon_generating_head_icon)
                }
            }
            // Loading stops on both branches.
            fragment.stopLoading()
            if (uri == null) {
                fragment.editProfileEvent.reportFailure(4, "unity-failed")
                ToastUtils.showResource(fragment.requireContext(), R.string.profile_create_head_icon_msg_generating_head_icon_failed)
                // 未生成成功且尚无头像时，在创建角色流程中继续后续流程
                if (headIconUri == null && fragment.step == 0) {
                    ProfileApiImpl.runPostSetup()
                }
            } else {
                // Only a successful generation updates these fields, so a failed switch keeps the
                // earlier gesture and image for saving.
                selectedGestureId = gestureId
                headIconUri = uri
                CommonUtils.getImageRequestManagerFromFragment(fragment).asDrawable().load(uri)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(headIconTarget)
                // For example, gesture 2 marks only the third view as selected.
                gestureViews?.forEachIndexed { index, view ->
                    view.isSelected = index == gestureId
                }
            }
        }
    }

    fun selectDefaultGesture() {
        if (gestureInitialized) {
            return
        }
        // Set before selecting, so the file-exists path and repeated scene events select the
        // default only once.
        gestureInitialized = true
        val gestureId = HeadIconUtils.getGestureId()
        selectGesture(fragment.lifecycleScope, gestureId.toInt())
    }

    suspend fun saveHeadIconAndBg() {
        CommonUtils.showLoadingFromRes(fragment, R.string.profile_create_head_icon_setting_head_icon)
        // 上传头像和背景
        val deferredUploadResults =
            fragment.lifecycleScope.run {
                // Both uploads start at once on the fragment's lifecycleScope and are cancelled
                // with it; results[0] is the icon and results[1] is the background.
                arrayOf(
                    async { uploadHeadIcon() },
                    async { uploadHeadIconBgAsync() }
                )
            }
        val results = awaitAll(*deferredUploadResults)

        // 结果检查
        if (results.any {
                // A null from either upload stops here, before any colour is stored or any request
                // is sent.
                it == null
            }) {
            fragment.editProfileEvent.reportFailure(4, "upload-bitmap-failed")
            ToastUtils.showResource(fragment.requireContext(), R.string.profile_create_head_icon_msg_set_head_icon_failed)
            fragment.stopLoading()
            return
        }

        // 上传头像/设置背景
        val headIconForUpload = results[0]!!
        val bgImgForUpload = results[1]!!
        var baseResp: BasicResponse? = null
        // An empty background result sends only the icon, with a null background, and stores no
        // colour.
        if (bgImgForUpload.isNotEmpty()) {
            // 标记背景颜色
            val accountId = CommonUtils.readAccountLongValue()
            // With the flag on, preferences go through the wrapper, and the builder gets the app
            // context only once, guarded by kevaReady.
            val context: Context = if (StorageFlags.enabled) {
                StorageFlags.enabled = true
                if (!StorageFlags.kevaReady) {
                    KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                    StorageFlags.kevaReady = true
                }
                KevaContextWrapper(CommonUtils.getAppContext(), true)
            } else {
                CommonUtils.getAppContext()
            }
            // The key is per account, e.g. account 42 writes "profile.bg_color42".
            context.getSharedPreferences("pi.sp.common", Context.MODE_PRIVATE)
                .edit()
                .putInt(
                    "profile.bg_color" + accountId,
                    if (bgColorIndex > 0) {
                        HeadIconUtils.colors[bgColorIndex]
                    } else {
                        Color.TRANSPARENT
                    }
                )
                .apply()

            // 上传
            baseResp = UserInfoManager.setHeadIcon(headIconForUpload, bgImgForUpload)
        } else {
            baseResp = UserInfoManager.setHeadIcon(headIconForUpload, null)
        }
        fragment.stopLoading()
        // Success needs a non-null response with code 0; anything else reports "server-failed".
        if (baseResp != null && baseResp.baseResp.code == 0) {
            fragment.editProfileEvent.reportSuccess(4)

            // 记录所选手势 id
            CommonSpStore.instance.putString(
                "profile.gesture_id" + CommonUtils.readAccountLongValue(),
                selectedGestureId.toString()
            )

            // The custom background file is no longer needed once the server has accepted it.
            clearCustomBg()

            // 设置成功
            fragment.requireActivity().setResult(Activity.RESULT_OK)

            // 结束设置流程
            fragment.goNext()
        } else {
            fragment.editProfileEvent.reportFailure(4, "server-failed")
            if (baseResp != null) {
                // The server's own message is shown when a response came back.
                ToastUtils.showShort(fragment.requireContext(), baseResp.baseResp.message)
            } else {
                ToastUtils.showResource(fragment.requireContext(), R.string.profile_create_head_icon_msg_set_head_icon_failed)
            }
        }
    }

    fun clearCustomBg() {
        // Returns at once with no pending background; the field is cleared before deletion, so a
        // second call does nothing.
        val uri = pendingBgUri ?: return
        pendingBgUri = null

        // Deletion runs on IO in GlobalScope, so it does not depend on the fragment's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val file = File(uri.path!!)
            file.delete()
        }
    }
}
