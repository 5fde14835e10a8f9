package app.hybrid.monitor.util

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Top-level forms of the [CommonUtils] helpers, for Kotlin callers that import them one by one.
 */

/** The running Application (see [CommonUtils.application]). */
val application: Application
    get() = CommonUtils.application

/** The application context. */
val appContext: Context
    @JvmName("appContextProperty") get() = CommonUtils.getAppContext()

fun getAppContext(): Context = CommonUtils.getAppContext()

fun getContext(): Context = CommonUtils.getContext()

/** Rounds dp to the nearest pixel at the context's density. */
fun dpToPx(context: Context?, dp: Int): Int = CommonUtils.dpToPx(context, dp)

fun dpToPx(context: Context?, dp: Float): Int = CommonUtils.dpToPx(context, dp)

@JvmName("dpToPxOf")
fun Context.dpToPx(dp: Float): Int = CommonUtils.dpToPx(this, dp)

/** Width of the display in pixels. */
fun getScreenWidth(): Int = CommonUtils.getScreenWidth()

/** Pushes the views down by the status bar height (see [CommonUtils.applyFragmentTitleBarMargin]). */
fun Fragment.applyFragmentTitleBarMargin(vararg views: View) = CommonUtils.applyFragmentTitleBarMargin(this, *views)

/**
 * `editText.addTextChangeListener(watcher)`: the extension form of [CommonUtils.addTextChangeListener].
 */
fun android.widget.EditText.addTextChangeListener(watcher: app.im.avatar.EditTextWatcher) =
    CommonUtils.addTextChangeListener(this, watcher)

/**
 * `view.showKeyboard()`: focuses the view and opens the soft keyboard for it.
 */
fun View.showKeyboard() = CommonUtils.showKeyboard(this)

/** Fades the view's alpha from [from] to [to] over 300 ms. */
fun View.fadeAlpha(from: Float, to: Float) = CommonUtils.fadeAlpha(this, from, to)

/**
 * `val binding by dialogViewBinding(XxxBinding::inflate)`: the dialog's view binding, inflated with
 * the dialog's inflater and set as its content view on first access (normally from onCreate).
 */
fun <T : androidx.viewbinding.ViewBinding> android.app.Dialog.dialogViewBinding(
    inflate: (android.view.LayoutInflater) -> T
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    inflate(layoutInflater).also { setContentView(it.root) }
}

/**
 * `json.putJsonValue(key, value)`: the extension form of [CommonUtils.putJsonValue].
 */
fun org.json.JSONObject.putJsonValue(key: String?, value: Any?) = CommonUtils.putJsonValue(this, key, value)

/** The application's resources. */
fun getAppResources(): android.content.res.Resources = CommonUtils.getAppResources()

/** `view.hideKeyboard()`: closes the soft keyboard opened for the view's window. */
fun View.hideKeyboard() = CommonUtils.hideKeyboard(this)

/** `page.showLoading(R.string.x)`: the page's loading dialog with that text. */
fun app.ui.base.LoadingView.showLoading(resId: Int) = startLoading(CommonUtils.getAppResources().getString(resId), true)

/**
 * `text.removeSpaces()`: the text without its spaces, e.g. "138 0013 8000" gives "13800138000".
 */
fun String.removeSpaces(): String = CommonUtils.removeSpaces(this)

/** A string of the application's resources (see [CommonUtils.getString]). */
fun getString(resId: Int): String = CommonUtils.getString(resId)
