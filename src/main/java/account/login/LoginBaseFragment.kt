/*
 * Base for login pages: it forwards login results to a parent callback, picks its enter and exit
 * animation from the enter_from argument, and blocks login until an agreement checkbox is ticked.
 * onDouYinLoginClick checks a register limit and then starts native or web authorization. Its
 * DouYinLoginCallback turns errors into a dialog or a toast, and on success runs shouldInviteCode
 * before reporting completion. shouldInviteCode either shows an InviteCodeFragment, backs out of
 * the activity or reports a pass, and falls back to a per-user stored flag when the config query
 * returns null. needsTipsOnResume links starting authorization to onResume, which then posts
 * tipsRunnable three seconds later.
 */
package account.login

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.ui.base.startLoadingWithDefaults
import com.bytedance.android.pi.R
import app.account.login.LoginCallback
import app.account.login.LoginInfo
import app.account.login.LoginMethod
import app.login.callback.StateListener
import app.account.douyinauth.DouYinAuthHelper
import app.account.douyinauth.DouYinLoginCallback as DouYinAuthListener
import app.info.AppUtil
import com.bytedance.android.pi.cache.SpStoreHolder
import com.bytedance.android.pi.log.PiLog
import app.download.check.ApiClient
import ads.schema.handler.AdsSchemaHandler
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import app.ui.base.BaseFragment
import app.dialog.tips.TipsDialog2
import app.ui.room.ToastUtils
import app.ui.dialog2.StyleSelectionDialog
import app.ui.expand.LinkType
import account.api.job.AccountSdkProvider
import com.bytedance.netkit.mime.BytesResponseBody
import com.gyf.immersionbar.ImmersionBar
import app.auth.api.model.UserInfo
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply their layout. The class is itself a LoginCallback, so a child page can pass
 * results back through setLoginView.
 */
abstract class LoginBaseFragment(@LayoutRes layoutRes: Int) :
    BaseFragment(layoutRes), LoginCallback, ExpandableTextView.OnLinkClickListener {

    /**
     * Assigned in onViewCreated. Reading it earlier, as checkAgreementAndShowTips would, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: View
        private set

    /**
     * Non-null while an invite-code child page exists. shouldInviteCode creates it once and reuses
     * it; dismissInviteCodeFragment or a successful InviteCodeResultCallback clears it.
     */
    protected var inviteCodeFragment: InviteCodeFragment? = null

    /**
     * Parent to which onLoginCompleted and onLoginError are forwarded. When it is another
     * LoginBaseFragment, it also gets onTransitionEnd after this page's exit animation.
     */
    internal var loginCallback: LoginCallback? = null

    @Volatile
    private var needsTipsOnResume = false

    /**
     * Stays -1 when there are no arguments, and onCreateAnimation treats that like any non-zero
     * value.
     */
    internal var enterFrom = -1

    /**
     * Hook for subclasses; the default does nothing.
     */
    open fun onLoginStart() {}

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this@LoginBaseFragment).transparentStatusBar().init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A bundle without KEY_ENTER_FROM gives 0, which selects the empty animation.
        arguments?.let {
            enterFrom = it.getInt(KEY_ENTER_FROM, 0)
        }
    }

    /**
     * Only enterFrom 0 gets R.anim.none in both directions. For example, enterFrom 1 slides in
     * from the right on enter and out to the right on exit. The transit and nextAnim arguments are
     * ignored.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = AnimationUtils
            .loadAnimation(context, when (enterFrom) {
                0 -> {
                    R.anim.none
                }
                else -> {
                    if (enter) {
                        R.anim.slide_right_in
                    } else {
                        R.anim.slide_right_out
                    }
                }
            })
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
            // Runs only for the exit animation, so a parent login page can react once this page
            // has slid away. Parents of any other type get no notice.
            override fun onAnimationEnd(animation: Animation) {
                if (!enter) {
                    val callback = this@LoginBaseFragment.loginCallback
                    if (callback is LoginBaseFragment) {
                        callback.onTransitionEnd(animation)
                    }
                }
            }
        })
        return animation
    }

    /**
     * Called on the parent page by a child's exit animation; the default does nothing.
     */
    open fun onTransitionEnd(animation: Animation) {

    }

    override fun onPause() {
        super.onPause()
        // Removes any agreement tip that is still showing once the page loses focus.
        activity?.apply { CommonUtils.dismissTipsOnFocusLost(this) }
    }

    override fun onResume() {
        super.onResume()
        activity?.let { CommonUtils.dismissTipsOnFocusLost(it) }
        // Fires at most once per authorization start, because the flag is cleared here even when
        // context is null and nothing is posted.
        if (needsTipsOnResume) {
            context?.let {
                AppUtil.getMainHandler().postDelayed(tipsRunnable, 3000)
            }
            needsTipsOnResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
        view.findViewById<View>(R.id.login_logo_image_view)
    }

    /**
     * Replaces any earlier callback. InviteCodeFragment pages get this fragment through it in
     * shouldInviteCode.
     */
    fun setLoginView(loginCallback: LoginCallback) {
        this.loginCallback = loginCallback
    }

    /**
     * Same as [setLoginView], under the name the pages that open a child login page use.
     */
    fun setLoginCallback(loginCallback: LoginCallback) = setLoginView(loginCallback)

    /**
     * The callback set by [setLoginView]; null until one is set.
     */
    internal val loginView: LoginCallback?
        get() = loginCallback

    override fun onLinkClick(linkType: LinkType, text: String?, href: String?) {
        // The href is URL-encoded in UTF-8 so its own query characters stay inside the url
        // parameter of the local webview schema.
        AdsSchemaHandler.openSchema(context, "pilocal://webview?url=${href?.let { URLEncoder.encode(it, "UTF-8") }}" + "&title=" + text)
    }

    /**
     * Pure forwarding; with no callback set, the result is dropped.
     */
    override fun onLoginCompleted(method: LoginMethod, userInfo: UserInfo) {
        loginCallback?.onLoginCompleted(method, userInfo)
    }

    override fun onLoginError(method: LoginMethod, accessToken: String?, refreshToken: String?) {
        loginCallback?.onLoginError(method, accessToken, refreshToken)
    }

    /**
     * Returns true only when the layout has an agreement_checkbox and it is checked. A layout
     * without one returns false with no feedback. An unchecked box returns false after shaking the
     * agreement row and showing a bottom tip.
     */
    open fun checkAgreementAndShowTips(): Boolean {
        val checkBox = contentView.findViewById<CheckBox>(R.id.agreement_checkbox) ?: return false
        if (checkBox.isChecked) {
            return true
        }
        val agreementLayout = contentView.findViewById<View>(R.id.agreement_layout)
        val uncheckTip = getString(R.string.login_uncheck_agreement_tips)
        // Listeners are removed before ending, so the old shake's end callbacks never run.
        // Ending it puts translationX back on its base, so a new shake centers on the same spot.
        val oldAnimator = agreementLayout?.getTag(R.id.tag_privacy_animator) as? ObjectAnimator
        if (oldAnimator != null) {
            oldAnimator.removeAllListeners()
            oldAnimator.end()
        }
        // Shakes translationX around its current value with offsets of -12, 6.5, -4, 2, -1, 0.5,
        // -0.25 and 0.12, each about half the one before with the sign flipped, ending back at
        // baseX. Over 500 ms with a linear interpolator, the second frame at fraction 0.133 is
        // reached after about 67 ms.
        agreementLayout?.apply {
            val baseX = translationX
            val frame1 = Keyframe.ofFloat(0F, baseX + 0F)
            val frame2 = Keyframe.ofFloat(0.133F, -12F + baseX)
            val frame3 = Keyframe.ofFloat(0.244F, 6.5F + baseX)
            val frame4 = Keyframe.ofFloat(0.356F, -4F + baseX)
            val frame5 = Keyframe.ofFloat(0.467F, 2F + baseX)
            val frame6 = Keyframe.ofFloat(0.578F, baseX + -1F)
            val frame7 = Keyframe.ofFloat(0.689F, baseX + 0.5F)
            val frame8 = Keyframe.ofFloat(0.778F, baseX + -0.25F)
            val frame9 = Keyframe.ofFloat(0.889F, baseX + 0.12F)
            val frame10 = Keyframe.ofFloat(1F, baseX + 0F)

            val holder = PropertyValuesHolder.ofKeyframe(
                "translationX",
                frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9, frame10
            )
            ObjectAnimator.ofPropertyValuesHolder(this, holder).apply {
                duration = 500
                interpolator = LinearInterpolator()
                // Stored on the view so the next unchecked call can find this animator and end it
                // before starting another.
                setTag(R.id.tag_privacy_animator, this)
            }.start()
        }
        // Clears any tip already showing before a new one is built, so tips do not pile up on
        // repeated taps.
        CommonUtils.findActivity(checkBox)?.apply { CommonUtils.dismissTipsOnFocusLost(this) }
        // The tip sits at the bottom with no close button, cannot be cancelled by the user and
        // dismisses itself after 3000 ms.
        val tipsDialog2 = TipsDialog2.Builder().apply {
            word = uncheckTip
            showClose = false
            cornerRadius = 0f
            cancelable = false
            placement = TipsDialog2.Placement.BOTTOM
            autoDismissDelay = 3000L
        }.create(checkBox.context)
        // Kept on the activity's decor view under tag_tips_view so it can be looked up later from
        // the activity alone.
        CommonUtils.findActivity(checkBox)?.apply { (window?.decorView?.apply { setTag(R.id.tag_tips_view, tipsDialog2) }) }
        // Anchored to the checkbox and shown once that view has been laid out.
        tipsDialog2.showWhenLaidOut(checkBox)
        return false
    }

    /**
     * Built with this fragment at construction, then posted from onResume after authorization
     * reports that tips were shown.
     */
    private val tipsRunnable = StopLoadingRunnable(this)

    open fun hasInviteCodeFragment() = inviteCodeFragment != null

    /**
     * Logs out before removing the child page. The field is read by removeFragment before it is
     * cleared, so the order matters.
     */
    open fun dismissInviteCodeFragment() {
        LoginCenter.logout2()
        LoginCenter.removeFragment(childFragmentManager, inviteCodeFragment)
        inviteCodeFragment = null
    }

    /**
     * Reports false at once when the fragment has no activity. Otherwise the result comes either
     * directly (true) or later from the invite-code page through InviteCodeResultCallback.
     */
    open fun shouldInviteCode(container: ViewGroup, inviteCodeCallback: (Boolean) -> Unit) {
        val activity = activity ?: run {
            inviteCodeCallback(false)
            return
        }
        val resultCallback = InviteCodeResultCallback(inviteCodeCallback)
        lifecycleScope.launch {
            // The config query suspends; a null result means it gave no answer, and the stored
            // flag then decides.
            val loginConfigResp = InvitationService.queryLoginConfig()
            withContext(Dispatchers.Main) {
                // The key is only built on the branches that read or write it.
                fun spKey() = "login_should_invite_code_${
                    AccountSdkProvider.get(CommonUtils.getAppContext()).userInfo.userId
                }"
                // For example, user id 42 gives the key "login_should_invite_code_42", so each
                // account keeps its own flag.
                if (loginConfigResp != null) {
                    when {
                        // Reuses an existing child page instead of stacking a second one. Storing
                        // true makes later failed queries still demand a code. The caller's
                        // callback waits for the child page's result.
                        loginConfigResp.needInviteCode() -> {
                            if (inviteCodeFragment == null) {
                                inviteCodeFragment = InviteCodeFragment().apply {
                                    setLoginView(this@LoginBaseFragment)
                                    this.resultCallback = resultCallback
                                }
                            }
                            LoginCenter.showFragment(
                                childFragmentManager,
                                container,
                                inviteCodeFragment
                            )
                            SpStoreHolder.commonStore.putBoolean(spKey(), true)
                        }
                        // Shows the server toast only when it is flagged and non-empty, then logs
                        // out and backs out of the activity. The caller's callback is not invoked
                        // on this branch.
                        loginConfigResp.appNotAllowed2Use() -> {
                            if (loginConfigResp.loginToastInfo?.shouldToast == true) {
                                loginConfigResp.loginToastInfo?.toastText?.let {
                                    if (it.isNotEmpty()) {
                                        ToastUtils.showShort(activity, loginConfigResp.loginToastInfo!!.toastText!!)
                                    }
                                }
                            }
                            LoginCenter.logout2()
                            activity.onBackPressed()
                        }
                        else -> {
                            // No code is needed, so the caller proceeds, and false is stored for
                            // later fallback lookups.
                            inviteCodeCallback(true)
                            SpStoreHolder.commonStore.putBoolean(spKey(), false)
                        }
                    }
                } else {
                    // Offline fallback: the flag stored by the last successful query for this user
                    // decides whether the invite page is shown.
                    val shouldInviteCode = SpStoreHolder.commonStore.getBoolean(spKey())
                    if (shouldInviteCode) {
                        if (inviteCodeFragment == null) {
                            inviteCodeFragment = InviteCodeFragment().apply {
                                setLoginView(this@LoginBaseFragment)
                                this.resultCallback = resultCallback
                            }
                        }
                        LoginCenter.showFragment(
                            childFragmentManager,
                            container,
                            inviteCodeFragment
                        )
                    } else {
                        inviteCodeCallback(true)
                    }
                }
            }
        }
    }

    /**
     * Wraps the caller's callback. On success it first removes the child page and clears the
     * field; if removal throws, the error is logged and the result is still passed on.
     */
    private inner class InviteCodeResultCallback constructor(
        private val inviteCodeCallback: (Boolean) -> Unit
    ) : Function1<Boolean, Unit> {
        override fun invoke(success: Boolean) {
            if (success) {
                try {
                    LoginCenter
                        .removeFragment(childFragmentManager, inviteCodeFragment)
                    inviteCodeFragment = null
                } catch (e: Exception) {
                    PiLog.w(
                        TAG,
                        "dismiss InviteCodeFragment error, $e"
                    )
                }
            }
            inviteCodeCallback.invoke(success)
        }
    }

    open fun isBindingError(errorResponse: LoginInfo): Boolean {
        // The error code arrives in the accessToken field of LoginInfo.
        return errorResponse.accessToken == ERROR_CODE_BINDING
    }

    open fun isLogoffError(errorResponse: LoginInfo): Boolean {
        // The openId must also be present because showLogoffDialog sends it as the token of the
        // cancel request.
        return errorResponse.accessToken == ERROR_CODE_LOGOFF &&
                !errorResponse.openId.isNullOrEmpty()
    }

    /**
     * Cached across calls and reused by showLogoffDialog.
     */
    private var logoffDialog: StyleSelectionDialog? = null

    /**
     * Latest logoff error, read by the cached dialog's right button when it is pressed.
     */
    private var logoffErrorResponse: LoginInfo? = null

    open fun showAccountBannedDialog(errorResponse: LoginInfo) {
        // Reads extra.data.sec_info. Any missing level gives an empty string, so the method logs,
        // toasts and returns without a dialog.
        val secInfo = errorResponse.extra?.optJSONObject("data")?.optString("sec_info") ?: ""
        if (secInfo.isNullOrEmpty()) {
            PiLog.w(TAG, "show account banned appeal dialog error, result = ${errorResponse.extra}")
            context?.apply {
                ToastUtils.showResource(this, R.string.account_banned_appeal_error_toast)
            }
            return
        }
        context?.apply {
            // Unlike the logoff dialog, a new dialog is built on every call.
            val dialog = StyleSelectionDialog
                .Builder(this)
                .apply {
                    setTitle(getString(R.string.login_account_banned_dialog_title))
                    setLeftText(getString(R.string.cancel))
                    setRightText(getString(R.string.account_banned_dialog_positive_button_text))
                    onLeftListener = DismissDialogAction
                    // Puts secInfo into the appeal URL through %s, then URL-encodes the whole
                    // address as the url parameter of the local webview schema.
                    onRightListener = { _, _ ->
                        val weburl = String.format(
                            "https://app.service.example/pi/feoffline/inapp_core/inapp-h5/appeal/index.html?" +
                                    "appeal_obj_id=%s&appeal_type=0" +
                                    "&enter_from=login_page",
                            secInfo
                        )
                        AdsSchemaHandler.openSchema(
                            activity,
                            "pilocal://webview?url=${URLEncoder.encode(weburl, "UTF-8")}"
                        )
                    }
                    // The user must choose a button; the dialog cannot be dismissed another way.
                    dismissible = false
                }
                .build()
            dialog.show()
        }
    }

    open fun showLogoffDialog(errorResponse: LoginInfo) {
        // Responses that are not logoff errors are ignored.
        if (isLogoffError(errorResponse)) {
            // The dialog is built once and cached. Its right button uses the openId of the latest
            // logoff error.
            logoffErrorResponse = errorResponse
            context?.let { ctx ->
                val dialog = logoffDialog ?: StyleSelectionDialog
                    .Builder(ctx)
                    .apply {
                        setTitle(ctx.getString(R.string.login_error_when_logoff_dialog_title))
                        onLeftListener = NoopDialogAction
                        // Shows loading and posts a form body to the cancel endpoint; for openId
                        // "abc" the body is "type=0&token=abc". CancelLogoffCallback receives this
                        // fragment, the context and the token.
                        onRightListener = { _, _ ->
                            val loadingTip = ctx.getString(R.string.login_loading_tips)
                            startLoadingWithDefaults(loadingTip)
                            val token = (logoffErrorResponse ?: errorResponse).openId
                            val params =
                                "type=0&token=$token".toByteArray()
                            val request = ApiClient
                                .wrapBody(BytesResponseBody("application/x-www-form-urlencoded", params))
                            request.setUrl("https://api.service.example/passport/cancel/login/")
                            request.isPost = true
                            request.postJSONObject(CancelLogoffCallback(this@LoginBaseFragment, ctx, token))
                        }
                    }
                    .build()
                    .also { logoffDialog = it }

                // The cached dialog may already be visible from an earlier error, so it is not
                // shown again.
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        }
    }

    /**
     * Used as the cancel button of the banned dialog; its invoke does nothing itself.
     */
    private object DismissDialogAction : Function2<Dialog, View, Unit> {
        override fun invoke(dialog: Dialog, view: View) {
            // NO-OP
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    open fun shouldInviteCodeOnLogin() {
    }

    open fun onDouYinLoginClick(container: ViewGroup, callback: LoginCallback) {
        // Without an activity it returns before loading starts, so no loading state is left
        // behind.
        val context = activity ?: return
        val loadingTip = getString(R.string.login_logging_in_tips)
        startLoadingWithDefaults(loadingTip)

        val isDouYinInstalled = DouYinAuthHelper.isDouYinInstalled(context)
        // Native authorization is chosen when the app is installed and the web flow otherwise; the
        // chosen method is reported with every result.
        val loginMethod =
            if (isDouYinInstalled) {
                LoginMethod.LOGIN_BY_DOUYIN_NATIVE
            } else {
                LoginMethod.LOGIN_BY_DOUYIN_WEB
            }

        val wrappedCallback = DouYinLoginCallback(loginMethod, container, callback)

        lifecycleScope.launch {
            val registerLimitResp = LoginCenter.queryRegisterLimit()
            // When registration is refused, loading stops and forbiddenTips is toasted if present;
            // authorization never starts.
            if (registerLimitResp.canRegister()) {
                withContext(Dispatchers.Main) {
                    // Each authorize call returns a Boolean that becomes needsTipsOnResume, so
                    // returning to this page after authorization posts tipsRunnable.
                    val hasTipsShown = if (isDouYinInstalled) {
                        val authApi = DouYinAuthHelper.authApi
                        val request = DouYinAuthHelper.buildAuthRequest(true, true)
                        val authListener = DouYinAuthListener(wrappedCallback, false, context)
                        authListener.isActive = true
                        authApi.authorizeNative(context, request, authListener)
                    } else {
                        val authApi = DouYinAuthHelper.authApi
                        val request = DouYinAuthHelper.buildAuthRequest(true, true)
                        val authListener = DouYinAuthListener(wrappedCallback, true, context)
                        authListener.isActive = true
                        authApi.authorizeWeb(context, request, authListener)
                    }
                    needsTipsOnResume = hasTipsShown
                }
            } else {
                stopLoading()
                val tips = registerLimitResp.forbiddenTips
                if (tips != null) {
                    ToastUtils.showShort(CommonUtils.getAppContext(), tips)
                }
            }
        }
    }

    /**
     * Receives the authorization result. Completion goes to the loginView given to
     * onDouYinLoginClick, while errors go through onLoginError to loginCallback.
     */
    private inner class DouYinLoginCallback(
        private val loginMethod: LoginMethod,
        private val container: ViewGroup,
        private val loginView: LoginCallback,
    ) : StateListener {

        /**
         * Checks run in order: a logoff error opens the logoff dialog, a binding error opens the
         * banned-appeal dialog, and any other code except STATE_ERROR_CODE gets a toast. The toast
         * uses refreshToken as the message, or the default failure text when refreshToken is
         * empty.
         */
        override fun onError(errorResponse: LoginInfo) {
            needsTipsOnResume = false
            stopLoading()

            onLoginError(
                loginMethod, errorResponse.accessToken,
                errorResponse.refreshToken
            )

            if (isLogoffError(errorResponse)) {
                showLogoffDialog(errorResponse)
            } else if (isBindingError(errorResponse)) {
                showAccountBannedDialog(errorResponse)
            } else if (errorResponse.accessToken != STATE_ERROR_CODE) {
                val errorMessage = if (errorResponse.refreshToken.isNullOrEmpty()) {
                    CommonUtils.getStringRes(R.string.login_failed_default_message)
                } else {
                    errorResponse.refreshToken
                }
                errorMessage?.apply { ToastUtils.showShort(CommonUtils.getAppContext(), this) }
            }
        }

        /**
         * Saves the method name under KEY_LOGIN_METHOD, then runs the invite-code check.
         * Completion is reported only on a pass; a false result reports nothing.
         */
        override fun onSuccess(userInfo: UserInfo) {
            needsTipsOnResume = false
            stopLoading()
            SpStoreHolder
                .commonStore
                .putString(KEY_LOGIN_METHOD, loginMethod.name)
            shouldInviteCode(container) { pass ->
                if (pass) {
                    loginView.onLoginCompleted(loginMethod, userInfo)
                }
            }
        }
    }

    companion object {

        /**
         * Argument key read in onCreate into enterFrom.
         */
        internal const val KEY_ENTER_FROM = "enter_from"
        private const val TAG = "LoginBaseFragment"
        private const val ERROR_CODE_BINDING = "1091"
        private const val ERROR_CODE_LOGOFF = "1075"
        private const val STATE_ERROR_CODE = "-1001"
        private const val KEY_LOGIN_METHOD = "key_login_method"

        /**
         * Left button of the logoff dialog; pressing it runs no action of its own.
         */
        private object NoopDialogAction : Function2<Dialog, View, Unit> {
            override fun invoke(dialog: Dialog, view: View) {
                // NO-OP
            }
        }
    }
}
