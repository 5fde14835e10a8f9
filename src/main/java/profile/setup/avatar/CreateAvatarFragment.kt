/*
 * Drives the avatar step of profile setup: the first options value starts an observer, two buttons
 * share one click handler, and the next button runs a save sequence. That sequence commits the
 * selected avatar configuration if it differs from the saved one, asks Unity for a character
 * image, and then builds a new head icon. The head icon is a Unity snapshot drawn over a
 * background, uploaded and set on the server. Each stage reports to editProfileEvent under its own
 * code: 2 for the config, -1 for the picture, -2 for the head icon. The static isSaving flag and
 * the loading indicator stay set for the whole sequence.
 */
package profile.setup.avatar

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.profile.impl.ProfileApiImpl
import app.profile.impl.UserInfoManager
import app.profile.avatar.AvatarService
import app.profile.binding.ProfileFragmentCreateAvatarBinding
import app.profile.setup.SetupStepFragment
import app.profile.setup.headicon.generateHeadIconContinuation
import app.profile.setup.headicon.HeadIconUtils
import app.ui.room.ToastUtils
import app.hybrid.monitor.util.CommonUtils as PiAppContext
import app.hybrid.monitor.util.CommonUtils.applyFragmentTitleBarMargin
import app.hybrid.monitor.util.CommonUtils.dpToPx
import app.hybrid.monitor.util.CommonUtils.getImageRequestManagerFromFragment
import app.hybrid.monitor.util.CommonUtils.readAccountLongValue
import app.hybrid.monitor.util.CommonUtils.showLoadingFromRes as showLoading
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiDebug
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.profile.api.model.AvatarOptions
import com.bytedance.keva.KevaBuilder
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pi.unity.bridge.handlers.UnityBridge
import game.viewmodel.tasks.UnityScenes

/**
 * 创建捏脸
 */
class CreateAvatarFragment : SetupStepFragment()
{
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
     * share this instance and its selected or saved avatar.
     */
    internal lateinit var viewModel:AvatarViewModel

    internal lateinit var binding:ProfileFragmentCreateAvatarBinding

    /**
     * Holds at most one pending view-initialisation job; onCreateView cancels it before starting
     * another, so recreated views don't stack loaders.
     */
    private var loadJob:Job? = null

    /**
     * Unregisters itself on the first options value, so AvatarOptionsObserver is started once, not
     * on every later emission.
     */
    private val avatarOptionsObserver = object : Observer<AvatarOptions>
    {
        override fun onChanged(t: AvatarOptions)
        {
            viewModel.optionsLiveData.removeObserver(this)

            lifecycleScope.launch { AvatarOptionsObserver(this@CreateAvatarFragment).observe() }
        }
    }

    companion object
    {
        // Static, so every instance sees the same value; onBtnNextClicked sets it at the start and
        // clears it in its finally block, including when it throws.
        @JvmField
        var isSaving: Boolean = false
    }

    /**
     * 替换头像
     */
    private suspend fun autoUpdateHeadIcon()
    {
        // 清除头像缓存
        withContext(Dispatchers.IO) { HeadIconUtils.getHeadIconDir().deleteRecursively() }

        // 获取背景
        var headIconBg = ProfileApiImpl.getCurrentUserInfo().headIconBg
        // Any value not starting with "http" counts as having no background image; the composite
        // later falls back to a random preset colour.
        if (!headIconBg.startsWith("http"))
        {
            // 若背景非图片则上报异常
            if (step != 0)
            {
                PiDebug.report("profile.auto_head_icon_without_bg")
            }

            PiLog.e("Profile@Pi", "CreateAvatarFragment.autoUpdateHeadIcon: no headIconBg")
        }

        // 截图 Unity
        var gestureId = HeadIconUtils.getGestureId()
        // The snapshot runs on the Default dispatcher; a null uri means it failed, and the
        // head-icon stage ends with code -2.
        var resId = R.string.profile_create_avatar_msg_updating_head_icon
        var headIconUri = withContext(Dispatchers.Default) {
            generateHeadIconContinuation(gestureId, this@CreateAvatarFragment, resId)
        }
        if (headIconUri == null)
        {
            editProfileEvent.reportFailure(-2, "unity-failed")
            PiLog.e("Profile@Pi", "CreateAvatarFragment.autoUpdateHeadIcon: generate head icon failed")
            ToastUtils.showResource(PiAppContext.getContext(), R.string.profile_create_avatar_msg_update_head_icon_failed)
            return
        }

        // 准备一个视图用以接收合成后的图片
        var composeView = ImageView(PiAppContext.getContext())
        // The view is never attached to a window, so it is measured and laid out by hand as a
        // fixed square; without this it has zero size when uploaded.
        var composeViewSize = dpToPx(PiAppContext.getContext(), 100)
        var measureSpec = View.MeasureSpec.makeMeasureSpec(composeViewSize, View.MeasureSpec.EXACTLY)
        composeView.measure(measureSpec, measureSpec)
        composeView.layout(0, 0, composeViewSize, composeViewSize)

        // 合成
        var fg = loadImage(headIconUri, true)
        if (fg == null)
        {
            editProfileEvent.reportFailure(-2, "load-head-icon-failed")
            return
        }
        var bg:Drawable? = null
        // Stays 0 when the background is an image URL, and that 0 is what gets saved under the
        // account's colour key below.
        var bgColor = 0
        if (!headIconBg.startsWith("http"))
        {
            bgColor = HeadIconUtils.presetColors.random()
            bg = ColorDrawable(bgColor)
        }
        else
        {
            bg = loadImage(headIconBg, false)
        }
        if (bg == null)
        {
            editProfileEvent.reportFailure(-2, "load-bg-failed")
            return
        }
        composeView.setImageDrawable(fg)
        composeView.background = bg

        // 上传合成后的图片
        var uploadedToken = HeadIconUtils.uploadHeadIcon(composeView, editProfileEvent, -2)
        if (uploadedToken == null)
        {
            editProfileEvent.reportFailure(-2, "upload-bitmap-failed")
            PiLog.e("Profile@Pi", "CreateAvatarFragment.autoUpdateHeadIcon: upload head icon failed")
            ToastUtils.showResource(PiAppContext.getContext(), R.string.profile_create_avatar_msg_update_head_icon_failed)
            return
        }

        // 替换服务端头像
        var r = UserInfoManager.setHeadIcon(uploadedToken, null)
        // A null response also fails here, since null compared with 0 is unequal.
        if (r?.baseResp?.code != 0)
        {
            editProfileEvent.reportFailure(-2, "server-failed")
            PiLog.e("Profile@Pi", "CreateAvatarFragment.autoUpdateHeadIcon: set head icon failed, res = $r")
            ToastUtils.showResource(PiAppContext.getContext(), R.string.profile_create_avatar_msg_update_head_icon_failed)
            return
        }

        // 保存背景色
        val accountId = readAccountLongValue()
        // With the storage flag on, the Keva builder gets its context once, guarded by kevaReady,
        // and preferences go through the wrapping context; otherwise the plain app context is
        // used.
        var context:Context = if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            if (!StorageFlags.kevaReady)
            {
                KevaBuilder.getInstance().setContext(PiAppContext.getContext())
                StorageFlags.kevaReady = true
            }
            KevaContextWrapper(PiAppContext.getContext(), true)
        } else {
            PiAppContext.getContext()
        }
        var editor = context.getSharedPreferences("pi.sp.common", Context.MODE_PRIVATE).edit()
        // The key ends with the account id, e.g. account 42 gives "profile.bg_color42"; apply
        // writes asynchronously.
        editor.putInt("profile.bg_color$accountId", bgColor)
        editor.apply()

        // Reached only after every step above succeeded; each failure path reports and returns
        // early.
        editProfileEvent.reportSuccess(-2)
    }

    /**
     * 生成捏脸图片
     */
    private suspend fun generatePictureOfAvatar()
    {
        var accountId = readAccountLongValue()

        // 应当在捏脸场景下
        if (!UnityScenes.isInScene("personAvatar", accountId))
        {
            editProfileEvent.reportFailure(-1, "not-in-avatar-scene")
            return
        }

        // 截图
        var file = AvatarManager.getAvatarImgFile()
        // Any result code outside 200..299 counts as failure, after up to two retries.
        var res = UnityBridge.callUnityHard("requestCharacterImg",
                                            file.absolutePath,
                                            retries = 2)
        if (res.code !in 200..299)
        {
            editProfileEvent.reportFailure(-1, "unity-failed")
            return
        }

        AvatarManager.onAvatarImgGenerated(editProfileEvent)
    }

    /**
     * Suspends until AvatarImageTarget resumes it, returning the drawable or null on failure; the
     * request uses this fragment's request manager.
     */
    private suspend fun loadImage(model:Any, isFg:Boolean):Drawable? = suspendCancellableCoroutine {
        cont ->

        var request = getImageRequestManagerFromFragment(this).asDrawable().load(model)
        if (isFg)
        {
            request.skipMemoryCache(true)
            request.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        request.into(AvatarImageTarget(cont))
    }

    /**
     * The stages run in order: config commit, character picture, head icon, then goNext. Only a
     * failed config commit stops the sequence, because the picture and head-icon stages report
     * their failures and return normally.
     */
    internal suspend fun onBtnNextClicked()
    {
        isSaving = true
        showLoading(this, R.string.profile_create_avatar_msg_saving)
        try
        {

        // 向后端提交捏脸配置
        var success = true
        var savedAvatar = viewModel.savedAvatar
        // With no saved or no selected avatar nothing is sent and success stays true, so the
        // sequence carries on.
        if (savedAvatar != null)
        {
            var selectedAvatar = viewModel.selectedAvatar
            if (selectedAvatar != null)
            {
                // 上报流程捏脸结果
                viewModel.analytics.location?.let {
                    // The commit analytics run in GlobalScope, apart from this coroutine, and are
                    // sent whether or not the avatar changed.
                    GlobalScope.launch {
                        reportCommit(it, viewModel.analytics, "pi_avatar_change_success", savedAvatar, selectedAvatar)
                    }
                }

                // Compared with equals, so an unchanged selection skips the network call.
                if (savedAvatar != selectedAvatar)
                {
                    // 捏脸发生修改
                    success = AvatarService.setAvatarInfo(selectedAvatar)
                }
            }
        }

        if (!success)
        {
            editProfileEvent.reportFailure(2, "server-failed")
            stopLoading()
            ToastUtils.showResource(requireContext(), R.string.profile_create_avatar_msg_save_config_failed)
            isSaving = false
            return
        }
        editProfileEvent.reportSuccess(2)

        // 生成捏脸图片
        generatePictureOfAvatar()

        // 更换头像
        autoUpdateHeadIcon()

        goNext()
        }
        finally
        {
        stopLoading()

        isSaving = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(AvatarViewModel::class.java)

        viewModel.analytics.location?.let {
            GlobalScope.launch { reportEnter(it, viewModel.analytics, "pi_enter_avatar_change_page") }
        }

        // Tied to the fragment lifecycle rather than the view's, so it outlives view recreation
        // until the value arrives.
        viewModel.optionsLiveData.observe(this, avatarOptionsObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        binding = ProfileFragmentCreateAvatarBinding.inflate(inflater, container, false)

        // 处理标题栏
        applyFragmentTitleBarMargin(this, binding.btnNext)

        binding.pager.adapter = (AvatarPagerAdapter(childFragmentManager, lifecycle))
        TabLayoutMediator(binding.tab, binding.pager, false,
            AvatarTabTitleConfigurator.INSTANCE).attach()

        // A non-zero step relabels the next button as done.
        if (step != 0)
        {
            binding.btnNext.setText(R.string.common_done)
        }

        // 设置随机与下一步按钮的点击
        var onClickListener = AvatarButtonClickHandler(lifecycleScope, 300L, this)
        binding.btnRandom.setOnClickListener(onClickListener)
        binding.btnNext.setOnClickListener(onClickListener)

        // 非 personAvatar 场景时禁止点击
        var unityScene = UnityScenes.scenes.value
        // The next button is enabled only while the current Unity scene is personAvatar.
        var enabled = "personAvatar" == unityScene.scene
        binding.btnNext.isEnabled = enabled

        loadJob?.cancel()
        // The initialisation job starts only when the scene isn't personAvatar yet.
        if (!enabled)
        {
            loadJob = lifecycleScope.launch { initViewSuspendLambda() }
        }

        return binding.root
    }
}
