/*
 * Shows an in-app push banner built from a NotificationBannerInfo payload. bindContent fills in
 * the avatar, the title and a highlighted subtitle, then uses the payload's style string to choose
 * which apply and close controls are visible. Each bind attaches new click listeners that hold
 * both the payload and this view. handleAction takes an action value: it first refreshes any
 * PushDialogFragment on the top FragmentActivity, then dismisses the banner for the values it
 * knows. computeScroll moves the view along with a private Scroller, one frame at a time.
 */
package app.push.banner.ui

import ads.schema.handler.AdsSchemaHandler
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.getAppResources
import app.core.locator.PluginManager
import app.im.RoomService
import app.slide.preview.ActivityStack
import banner.payload.BannerPayload
import banner.window.BannerStyle
import com.bytedance.android.pi.R
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo
import net.ViewUtils

class NotificationBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = defaultValue
) : BannerView(context, attrs, defStyleAttr) {
    /**
     * Inflating with this view as the parent attaches the layout to the banner and returns the
     * root, so every lookup below searches only this banner's own hierarchy.
     */
    private val rootView =
        inflate(context, R.layout.im_view_im_push_notification_light_layout, this)
    private val contentView = rootView.findViewById<View>(R.id.content)

    private val avatarView = rootView.findViewById<ImageView>(R.id.avatar_iv)
    private val nameView = rootView.findViewById<TextView>(R.id.name_tv)
    private val descriptionView = rootView.findViewById<TextView>(R.id.description)

    private var avatarContainer = rootView.findViewById<FrameLayout>(R.id.avatar_fl)

    val handleButton = rootView.findViewById<TextView>(R.id.push_group_apply_handle_btn)
    private val closeButton = rootView.findViewById<ImageView>(R.id.push_group_apply_close)
    private val applyContainer = rootView.findViewById<FrameLayout>(R.id.push_group_apply_container)

    private val statusBarHeight: Int = ViewUtils.getStatusBarHeight(context)

    private val scroller = Scroller(context)

    override val bannerViewStyle get() = BannerStyle.PUSH

    override fun bindContent(content: BannerPayload) {
        // A payload of any other type leaves the view untouched, including the listeners from an
        // earlier bind.
        if (content !is NotificationBannerInfo) {
            return
        }

        val data = content.data
        val style = content.style

        // The avatar container is shown for every style, but for "activity_start_bubble" no image
        // is loaded, so avatarView keeps whatever it showed before.
        avatarContainer.visibility = View.VISIBLE
        if (style != "activity_start_bubble") {
            data.image?.let {
                CommonUtils.loadImage(avatarView, it, R.drawable.home_page_user_default)
            }
        }

        nameView.text = data.title

        // The text is cleared when the subtitle is null or empty, so a view that is bound again
        // never keeps the previous subtitle.
        if (!data.subTitle.isNullOrEmpty()) {
            val spanText =
                PluginManager.getApi(RoomService::class.java).getRoomStatus().createHighlightText(
                    context,
                    data.subTitle
                )
            descriptionView.text = spanText
        } else {
            descriptionView.text = ""
        }

        // For example, "friend_apply_bubble" shows the apply container with the approve text and
        // hides the close button. The group and rostrum styles both show the handle text and the
        // close button. Any other style, null included, hides both controls but leaves
        // handleButton's text as it was.
        when (style) {
            "group_apply_bubble" -> {
                applyContainer.visibility = View.VISIBLE
                handleButton.text = getAppResources().getString(R.string.push_handle)
                closeButton.visibility = View.VISIBLE

            }

            "rostrum_apply_bubble" -> {
                applyContainer.visibility = View.VISIBLE
                handleButton.text = getAppResources().getString(R.string.push_handle)
                closeButton.visibility = View.VISIBLE
            }


            "friend_apply_bubble" -> {
                applyContainer.visibility = View.VISIBLE
                handleButton.text = getAppResources().getString(R.string.push_approve)
                closeButton.visibility = View.GONE

            }

            else -> {
                applyContainer.visibility = View.GONE
                closeButton.visibility = View.GONE
            }

        }

        // The listeners are replaced on every bind, so they always refer to the payload bound most
        // recently.
        rootView.setOnClickListener(BannerRootClickListener(content, this))
        applyContainer.setOnClickListener(BannerClickListener(content, this))
        closeButton.setOnClickListener(BannerCloseClickListener(content, this))
    }

    override fun prepare() {

    }


    override fun startAnimation() {
    }

    override fun setActionListener(listener: (action: Int) -> Unit) {

    }


    fun openUrl(url: String?) {
        // The tagged url is built, but the original url is the one opened
        val taggedUrl = url + "\\u0026source=push"
        val uri = Uri.parse(url)
        AdsSchemaHandler.openSchemaForPackage(context, uri.toString(), null)
    }

    fun handleAction(value: Int) {
        // The fragment refresh runs before the value is dispatched, and any exception it throws is
        // printed and swallowed, so the dismissal below still runs.
        try {
            val topActivity = ActivityStack.getTopActivity()
            if (topActivity is FragmentActivity) {
                topActivity.supportFragmentManager.fragments.forEach {
                    if (it is PushDialogFragment) {
                        it.ensureViews()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Value 0 dismisses through windowHandle with an empty callback and does nothing if
        // windowHandle is null. Value 3 calls dismiss(). Any other value dismisses nothing.
        when (value) {
            0 -> {
                windowHandle?.dismiss { }
            }

            3 -> {
                dismiss()
            }
        }

    }


    /**
     * While the scroller is still running, each frame scrolls to its current offset and
     * invalidates the view, which schedules the next computeScroll. This stops once
     * computeScrollOffset returns false.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
