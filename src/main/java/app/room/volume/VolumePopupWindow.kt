/*
 * Builds and runs a full-window volume panel: a main slider mirroring the voice-call stream level
 * plus, when RTC is running or show-more is set, extra sliders for RTC voice and media mixing
 * volume. Construction binds the views, attaches listeners, applies stored RTC volumes, fades in
 * and schedules an auto-dismiss two seconds out. The shared handler carries that timer: touching a
 * slider cancels it, releasing restarts it, and a fade-out is followed 200 ms later by the real
 * dismiss. An audio state listener refreshes the extra sliders on stream stats or route changes
 * until dismiss removes it.
 */
package app.room.volume

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.im.binding.ChatPanelBinding
import app.im.event.IMLog
import app.im.event.ImRoomSpStore
import app.im.service.AudioStateListenerAdapter
import app.im.service.PiRtcService
import com.bytedance.android.pi.R
import com.google.android.material.slider.Slider
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

/**
 * 音量条
 */
class VolumePopupWindow(context: Context) : PopupWindow(MATCH_PARENT, MATCH_PARENT) {

    @JvmField
    val binding: ChatPanelBinding
    private val context: Context
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Upper bound of the voice-call stream index, used by toPercent and by the update message.
     */
    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
    /**
     * Lowest voice-call index as a percent of maxVolume; the platform minimum is queried only on
     * Android P and later, falling back to 1 on older releases or if the call fails.
     */
    val minVolumeLevel: Float by lazy {
        val minVolume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            kotlin.runCatching {
                audioManager.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL)
            }.getOrDefault(1)
        } else 1
        return@lazy toPercent(minVolume)
    }
    @JvmField
    val handler = VolumePopupHandler(this)
    private val autoDismissDelayMs = 2000L

    /**
     * Copied from the key handler's flag when the popup is built, so later changes to that flag do
     * not affect an existing popup.
     */
    var showMoreButton = VolumeKeyHandler.showMoreEnabled
    /**
     * Starts at -1, a value refreshVolumeState never assigns, so the first refresh always counts
     * as a change.
     */
    private var lastExtraButtonState = -1

    private val sliderListener = object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(slider: Slider) {
            handler.removeMessages(MSG_DISMISS)
        }

        override fun onStopTrackingTouch(slider: Slider) {
            resetAutoDismiss()
        }
    }

    /** 监听音频流状态 */
    private val appLogListener = object : AudioStateListenerAdapter() {
        override fun onStreamStats(
            roomId: String,
            uid: String,
            sendBytes: Int,
            recvBytes: Int,
            sendKBitRate: Int,
            recvKBitRate: Int,
        ) {
            super.onStreamStats(roomId, uid, sendBytes, recvBytes, sendKBitRate, recvKBitRate)
            refreshVolumeState()
        }

        override fun onAudioRoute(routing: Int) {
            super.onAudioRoute(routing)
            refreshVolumeState()
        }
    }

    init {
        this.context = context
        val layoutInflater = LayoutInflater.from(context)
        val inflate = layoutInflater.inflate(R.layout.layout_rtc_volume_vertical_panel, null, false)
        // Id of the first required child that is missing from the inflated layout
        var missingId = R.id.main_slider
        // Each lookup records its id before trying, so on the first null the block exits and
        // missingId names the view that failed.
        val boundViews = run bind@{
            val mainSlider = inflate.findViewById<Slider>(R.id.main_slider) ?: return@bind null
            missingId = R.id.main_volume_layout
            val mainVolumeLayout = inflate.findViewById<LinearLayout>(R.id.main_volume_layout) ?: return@bind null
            missingId = R.id.media_slider
            val mediaSlider = inflate.findViewById<Slider>(R.id.media_slider) ?: return@bind null
            missingId = R.id.media_slider_layout
            val mediaSliderLayout = inflate.findViewById<FrameLayout>(R.id.media_slider_layout) ?: return@bind null
            missingId = R.id.media_tv
            val mediaTv = inflate.findViewById<TextView>(R.id.media_tv) ?: return@bind null
            missingId = R.id.more_volume
            val moreVolume = inflate.findViewById<ImageView>(R.id.more_volume) ?: return@bind null
            missingId = R.id.voice_media_layout
            val voiceMediaLayout = inflate.findViewById<ConstraintLayout>(R.id.voice_media_layout) ?: return@bind null
            missingId = R.id.voice_slider
            val voiceSlider = inflate.findViewById<Slider>(R.id.voice_slider) ?: return@bind null
            missingId = R.id.voice_slider_layout
            val voiceSliderLayout = inflate.findViewById<FrameLayout>(R.id.voice_slider_layout) ?: return@bind null
            missingId = R.id.voice_tv
            val voiceTv = inflate.findViewById<TextView>(R.id.voice_tv) ?: return@bind null
            ChatPanelBinding(
                inflate as FrameLayout, mainSlider, mainVolumeLayout, mediaSlider, mediaSliderLayout,
                mediaTv, moreVolume, voiceMediaLayout, voiceSlider, voiceSliderLayout, voiceTv
            )
        }
        binding = boundViews
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
        contentView = binding.root
        binding.root.setOnClickListener(CloseClickListener(this))

        binding.slider.addOnSliderTouchListener(sliderListener)
        binding.thirdSlider.addOnSliderTouchListener(sliderListener)
        binding.secondSlider.addOnSliderTouchListener(sliderListener)

        // The main slider is set before its change listener is attached, so this initial value
        // does not pass through MainVolumeSliderListener.
        syncSystemVolume()

        binding.slider.addOnChangeListener(MainVolumeSliderListener(this))
        binding.thirdSlider.addOnChangeListener(RtcVoiceSliderListener(this))
        binding.secondSlider.addOnChangeListener(MediaVolumeSliderListener(this))
        binding.imageView.setOnClickListener(ExtraButtonClickListener(this))

        refreshVolumeState()
        // The extra section opens automatically only on the first panel shown while RTC runs and
        // show-more is enabled; the stored flag then keeps it collapsed on later openings.
        if (PiRtcService.isRtcRunning() && showMoreButton &&
            !ImRoomSpStore.getBoolean(with(ImRoomSpStore) { "volume_more_show".buildKey() }, false)
        ) {
            ImRoomSpStore.putBoolean(with(ImRoomSpStore) { "volume_more_show".buildKey() }, true)
            setMoreButtonVisible(true)
        } else {
            setMoreButtonVisible(false)
        }

        val anim = AnimationUtils.loadAnimation(context, com.bytedance.android.pi.R.anim.anim_fade_in)
        binding.root.startAnimation(anim)
        setTouchable(true)
        // Auto-dismiss starts here; resetAutoDismiss pushes it back on each key press or slider
        // release.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, autoDismissDelayMs)

        PiRtcService.addAudioStateListener(appLogListener)
        AppLogNewUtils.onEventV3("pi_volume_panel_show", JSONObject())
        IMLog.logDebug("IMMikeEventUtils", "volumePanelShow ${true}")
    }

    /** 刷新每一项音量的状态 */
    fun refreshVolumeState() {
        // Zero means the extra controls are hidden and one means shown; only a change from the
        // previous state is recorded, and the show event fires only on a transition to one.
        var extraButtonState = 0
        if (PiRtcService.isRtcRunning() || showMoreButton) {
            // 音频状态 -> 初始化音量
            binding.imageView.visibility = View.VISIBLE
            // 语音传输音量
            PiRtcService.setVoiceVolume(ImRoomSpStore.getInt("rtc_voice_volume", ImRoomSpStore.rtcStrategyFirst))
            // 文件播放音量
            val globalAudioMixingVolume = ImRoomSpStore.getInt("rtc_media_volume", ImRoomSpStore.rtcStrategySecond)
            PiRtcService.rtcManager!!.setGlobalAudioMixingVolume(globalAudioMixingVolume)
            // 上台音量
            val daisVolume = ImRoomSpStore.getInt("rtc_rostrum_volume", ImRoomSpStore.rtcStrategyThird)
            PiRtcService.daisRtcRoom?.setVolume(daisVolume)
            val voiceVolume = PiRtcService.rtcRoom?.volume ?: 0
            // Maps RTC voice volume to the slider: below 50 it is used as is, otherwise (v + 100)
            // / 3, so 50 maps to 50 and 200 to 100.
            binding.thirdSlider.value = if (voiceVolume < 50) voiceVolume.toFloat() else (voiceVolume + 100) / 3f
            val mediaVolume = PiRtcService.rtcManager!!.globalAudioMixingVolume
            // Media mixing volume uses a two-segment curve: below 30 it is divided by 0.6,
            // otherwise (m + 40) / 1.4; 30 maps to 50 and 100 to 100.
            binding.secondSlider.value = if (mediaVolume < 30) mediaVolume / 0.6f else (mediaVolume + 40) / 1.4f
            extraButtonState = 1
        } else {
            binding.imageView.visibility = View.GONE
            binding.constraintContent.visibility = View.GONE
        }
        if (lastExtraButtonState != extraButtonState) {
            if (extraButtonState == 1) {
                AppLogNewUtils.onEventV3("pi_volume_panel_extra_button_show", JSONObject())
                IMLog.logDebug("IMMikeEventUtils", "volumePanelButtonShow")
            }
            lastExtraButtonState = extraButtonState
        }
    }

    /**
     * Inverse of the voice mapping in refreshVolumeState: 40 stays 40, 60 becomes 60 × 3 − 100 =
     * 80, truncated to Int.
     */
    fun toSliderValue(percent : Float) : Int {
        return if (percent < 50) {
            percent.toInt()
        } else {
            ((percent * 3) - 100f).toInt()
        }
    }

    /**
     * Replaces any pending fade-out with a new one two seconds from now.
     */
    fun resetAutoDismiss() {
        handler.removeMessages(MSG_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DISMISS, autoDismissDelayMs)
    }

    /**
     * Converts a stream index to a 0–100 percent of maxVolume, clamped at both ends; with a max of
     * 7, index 3 gives about 42.9.
     */
    fun toPercent(value: Int): Float = (value.toFloat() / maxVolume * 100).let { if (it < 0) 0f else it }.let { if (it > 100) 100f else it }

    fun syncSystemVolume() {
        binding.slider.value = toPercent(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
    }

    /**
     * Cancels the pending fade-out so it cannot restart the animation, fades out, and schedules
     * the actual dismiss 200 ms later.
     */
    fun hideWithAnimation() {
        handler.removeMessages(MSG_DISMISS)
        val anim = AnimationUtils.loadAnimation(context, com.bytedance.android.pi.R.anim.anim_fade_out)
        binding.root.startAnimation(anim)
        handler.sendEmptyMessageDelayed(MSG_DISMISS_IMMEDIATELY, 200)
    }

    /**
     * The toggle icon's selected state and image follow the section, showing the back image while
     * open and the enter image while closed.
     */
    fun setMoreButtonVisible(visible: Boolean) {
        if (visible) {
            binding.constraintContent.visibility = View.VISIBLE
            binding.imageView.isSelected = true
            binding.imageView.setImageResource(com.bytedance.android.pi.R.drawable.ic_volume_back)
        } else {
            binding.constraintContent.visibility = View.GONE
            binding.imageView.isSelected = false
            binding.imageView.setImageResource(com.bytedance.android.pi.R.drawable.ic_volume_enter)
        }
    }

    /**
     * Logs the quit event and unregisters the audio state listener so stream or route callbacks
     * stop refreshing this panel.
     */
    override fun dismiss() {
        super.dismiss()
        AppLogNewUtils.onEventV3("pi_volume_panel_quit", JSONObject())
        IMLog.logDebug("IMMikeEventUtils", "volumePanelShow ${false}")
        PiRtcService.removeAudioStateListener(appLogListener)
        // Drops the pending auto-dismiss.
        handler.removeMessages(MSG_DISMISS)
    }
}

/** Sets the volume of the room's voice RTC room (nothing while no room is joined). */
fun PiRtcService.setVoiceVolume(volume: Int) {
    rtcRoom?.setVolume(volume)
}
