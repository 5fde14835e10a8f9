/*
 * Handles an incoming scheme by storing its JSON data and waiting until an activity with the given
 * class name resumes, then handing control to the subclass's onSchemeResumed. Subclasses can call
 * checkShowApplyFriendBar, which loads relation info for a user and, unless a bar for that uid
 * already sits in overlay layer 10, inflates a bar, adds it as an overlay, slides it down from
 * above the screen and reports one show event. A click on iconOne or an upward swipe calls
 * hideApplyFriendBar, which slides the bar back up and removes it from OverlayManager.
 */
package app.scheme.handler

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.util.AppLocation
import app.account.login.LoginService
import app.core.locator.getApi
import app.friend.event.RelationEvents
import app.friend.relation.RelationManager
import app.home.binding.HomeInfoBinding
import app.hybrid.monitor.util.application
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getScreenWidth
import app.hybrid.monitor.util.immersionStatusBarHeight
import app.hybrid.monitor.util.lazyViewBinding
import app.hybrid.monitor.util.loadImageWithDefault
import app.hybrid.monitor.util.makeTouchDraggable
import app.identity.api.RoomService
import app.ui.base.BaseActivity
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.im.avatar.getColorCompat
import app.ui.swipe.OverlayManager
import j.g.b.m0.leak.ref.ActivityCallbacks
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.json.JSONObject
import party.api.randomAlphanumeric

/**
 * activityClassName must be the fully qualified class name, because handle compares it with
 * targetActivity.javaClass.name.
 */
abstract class BaseSchemeHandler(val activityClassName: String) {
    var userInfo: UserInfo? = null
    /**
     * Set only by handle, so reading shareKey before handle has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var schemeData: JSONObject

    val shareKey: String get() = schemeData.optString("share_key")

    // Defers the actual handling until the target activity is resumed.
    open fun handle(activity: BaseActivity, uri: Uri, data: JSONObject) {
        PiLog.d("SchemeHandler", "data = $data")
        schemeData = data
        // The callback sees only resumes that happen after it is registered. It unregisters itself
        // on the first match, so onSchemeResumed runs at most once per handle call.
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
            override fun onActivityResumed(targetActivity: Activity) {
                if (activityClassName == targetActivity.javaClass.name) {
                    application.unregisterActivityLifecycleCallbacks(this)
                    // The cast throws if the matching activity is not a BaseActivity.
                    onSchemeResumed(targetActivity as BaseActivity, uri, data)
                }
            }
        })
    }

    abstract fun onSchemeStarted(
        activity: BaseActivity,
        uri: Uri,
        data: JSONObject
    )

    abstract fun onSchemeResumed(
        activity: BaseActivity,
        uri: Uri,
        data: JSONObject
    )

    open fun checkShowApplyFriendBar(
        activity: BaseActivity,
        userInfo: UserInfo,
        messageId: Int,
    ) {
        // Returns without showing anything when getSessionTimeout() equals the given uid.
        if (LoginService::class.java.getApi().getSessionTimeout() == userInfo.uid) return
        activity.lifecycleScope.launch {
            val info = RelationManager.getUserInfo(userInfo.uid, false, true)
            // The bar is built only when friendship is anything other than 2.
            if (info.friendship != 2) {
                // Skip if a bar for this user is already shown in overlay layer 10
                val views = OverlayManager.viewsByLayer[10]
                if (views != null) {
                    for (view in views) {
                        // Duplicate check: each bar's root carries the uid as its tag, which is
                        // set further down before the bar is added.
                        if (view.tag == userInfo.uid) return@launch
                    }
                }
                // Resolved from the runtime subclass, so any other subclass is reported as
                // "unknown".
                val page = when (this@BaseSchemeHandler) {
                    is RoomSchemeHandler -> {
                        "room"
                    }

                    is PartyDetailSchemeHandler -> {
                        "activity_detail"
                    }

                    is ProfileSchemeHandler -> {
                        "profile"
                    }

                    else -> {
                        "unknown"
                    }
                }
                val context = getAppContext()
                val viewBinding = context.lazyViewBinding(SchemeApplyFriendInflater).value
                val targetY = immersionStatusBarHeight(activity)

                // The head icon is cropped to a circle.
                viewBinding.iconTwo.loadImageWithDefault(
                    userInfo.headIcon,
                    CircleCrop()
                )
                viewBinding.textTwo.text = userInfo.nickname
                viewBinding.textOne.text = context.getString(messageId)
                // The container holds targetY so that the hide animation starts from the same
                // position the show animation ended at.
                viewBinding.iconOne.setOnClickListener(ClickContainer(this@BaseSchemeHandler, viewBinding, targetY))
                // One random id is shared by the show report below and the click listener, which
                // ties the two events together.
                val applyFriendMessageId = randomAlphanumeric()
                val startColor = context.getColorCompat(R.color.P2)
                val endColor = context.getColorCompat(R.color.P1)
                // The gradient spans textSize times the character count. For example, a 40px size
                // and 5 characters give 200px, and CLAMP keeps endColor past that width.
                viewBinding.titleText.paint.shader = LinearGradient(
                    0f,
                    0f,
                    viewBinding.titleText.paint.textSize * viewBinding.titleText.text.length,
                    0f,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )
                // Redraws the text so the new shader takes effect.
                viewBinding.titleText.invalidate()
                viewBinding.titleText.setOnClickListener(
                    ApplyFriendClickListener(
                        userInfo,
                        page,
                        applyFriendMessageId,
                        this@BaseSchemeHandler,
                        viewBinding,
                        targetY
                    )
                )
                viewBinding.rootLayout.tag = userInfo.uid
                // The empty listener makes the root clickable, so taps on blank parts of the bar
                // are handled by the bar itself.
                viewBinding.rootLayout.setOnClickListener { }
                viewBinding.rootLayout.makeTouchDraggable(SlideOrientationListener(this@BaseSchemeHandler, viewBinding, targetY))
                // The bar is the screen width minus 20dp wide, 62dp tall and offset 10dp, and it
                // goes into layer 10, the same layer the duplicate check scans.
                OverlayManager.addOverlay(
                    viewBinding.rootLayout,
                    getScreenWidth() - getAppContext().dpToPx(20f),
                    getAppContext().dpToPx(62f),
                    getAppContext().dpToPx(10f),
                    0,
                    10,
                )
                // Starts 62dp above the top, the full bar height, so the bar slides fully into
                // view, ending at the status bar height.
                ValueAnimator.ofFloat(-getAppContext().dpToPx(62f).toFloat(), targetY)
                    .setDuration(400L)
                    .apply {
                        addUpdateListener {
                            viewBinding.rootLayout.translationY = it.getAnimatedValue() as Float
                        }
                    }.start()
                activity.lifecycleScope.launch {
                    // take(1) reports exactly one show event, using the first room info emitted.
                    // The room JSON is attached only when errorCode is 0 and is null otherwise.
                    RoomService::class.java.getApi().observeRoomInfo().take(1).collect {
                        val roomJson = if (it.errorCode == 0) {
                            RoomService::class.java.getApi().toRoomJson(it)
                        } else null
                        RelationEvents.reportApplyFriendShow(
                            AppLocation(page),
                            LoginService::class.java.getApi().getSessionTimeout(),
                            userInfo.uid,
                            applyFriendMessageId,
                            true,
                            roomJson
                        )
                    }
                }
            }
        }
    }

    /**
     * The reverse of the show animation: it runs from targetY back to 62dp above the top in 250ms.
     */
    fun hideApplyFriendBar(view: View, targetY: Float) {
        ValueAnimator.ofFloat(targetY, -getAppContext().dpToPx(62f).toFloat())
            .setDuration(250)
            .apply {
                addUpdateListener {
                    view.translationY = it.getAnimatedValue() as Float
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The view is removed only after the slide ends, so it stays visible for
                        // the whole animation.
                        OverlayManager.removeView(view)
                    }
                })
            }.start()
    }

    private class ClickContainer(
        private val handler: BaseSchemeHandler,
        private val viewBinding: HomeInfoBinding,
        private val targetY: Float,
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            handler.hideApplyFriendBar(viewBinding.rootLayout, targetY)
        }
    }
}
