package app.hybrid.monitor.util

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import app.share.util2.ActivityStack
import app.im.avatar.ImGroupAvatarCreator
import app.im.avatar.ViewUtils.toBitmap
import app.share.panel.roomShareCoverCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.base.LoadingView
import com.bytedance.android.pi.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * App-wide helpers: the application context and its resources, screen and density conversions,
 * JSON puts that never throw, and the soft keyboard.
 */
object CommonUtils {

    /**
     * The running Application. The Application assigns itself here in its onCreate; reading it
     * earlier throws.
     */
    @JvmStatic
    lateinit var application: Application

    /**
     * The same context as [getAppContext], for Kotlin callers that read it as a property.
     */
    @get:JvmName("appContextProperty")
    val appContext: Context
        get() = application

    /**
     * The newest activity that is created and not yet destroyed, or null when there is none.
     */
    @JvmStatic
    val topActivity: Activity?
        get() = ActivityStack.activities.peekLast()

    @JvmStatic
    fun getAppContext(): Context = application

    @JvmStatic
    fun getContext(): Context = application

    @JvmStatic
    fun getAppResources(): Resources = application.resources

    @JvmStatic
    fun getResources(): Resources = application.resources

    @JvmStatic
    fun getString(resId: Int): String = application.getString(resId)

    @JvmStatic
    fun getStringRes(resId: Int): String = application.resources.getString(resId)

    /** Whether a visitor of the room may chat in it: only a room that anyone may join lets them. */
    @JvmStatic
    fun isRoomRestricted(roomInfo: com.bytedance.android.pi.room.model.RoomInfo): Boolean =
        roomInfo.metaInfo.joinPerm == 1

    @JvmStatic
    fun getResourceString(resId: Int): String = application.resources.getString(resId)

    /** The start of the timestamp's day in milliseconds, see [toDisplayTime]. */
    @JvmStatic
    fun toDisplayTime(timestamp: Long): Long = timestamp.toDisplayTime()

    /**
     * Rounds to the nearest pixel, e.g. 16 dp at density 2.75 gives 44 px.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val density = (context ?: application).resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dpToPx(context, dp.toFloat())

    /**
     * Width of the current display in pixels (the window's orientation).
     */
    @JvmStatic
    fun getScreenWidth(): Int = application.resources.displayMetrics.widthPixels

    /**
     * Full display height in pixels, the navigation bar included.
     */
    @JvmStatic
    fun getScreenHeightWithNavBar(): Int {
        val windowManager = application.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return application.resources.displayMetrics.heightPixels
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * The system status bar height in pixels, 0 when the platform does not declare one.
     */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = application.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isEmptyString(text: CharSequence?): Boolean = text == null || text.length == 0

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0

    /**
     * Drops every space, e.g. "138 0013 8000" gives "13800138000".
     */
    @JvmStatic
    fun removeSpaces(text: String?): String = text?.replace(" ", "") ?: ""

    /**
     * Lower-case hex, two digits a byte, e.g. {0x0f, 0xa0} gives "0fa0".
     */
    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xff
            if (v < 0x10) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }

    /**
     * Puts key/value into json; a null object or key, or a value JSONObject refuses (NaN), is
     * skipped.
     */
    @JvmStatic
    fun putJsonValue(json: JSONObject?, key: String?, value: Any?) {
        if (json == null || key == null) return
        try {
            json.put(key, value)
        } catch (e: JSONException) {
            Log.w("CommonUtils", "putJsonValue $key", e)
        }
    }

    @JvmStatic
    fun putJsonValueSilently(json: JSONObject?, key: String?, value: Any?) {
        if (json == null || key == null) return
        try {
            json.put(key, value)
        } catch (ignored: JSONException) {
        }
    }

    @JvmStatic
    fun safePut(json: JSONObject?, key: String?, value: Any?) {
        putJsonValueSilently(json, key, value)
    }

    @JvmStatic
    fun putSafely(json: JSONObject?, key: String?, value: Any?) {
        putJsonValueSilently(json, key, value)
    }

    /**
     * The activity's view binding, built on first access with the activity's inflater and set as
     * its content view.
     */
    @JvmStatic
    fun <VB : androidx.viewbinding.ViewBinding> viewBinding(
        activity: Activity,
        inflate: (LayoutInflater) -> VB
    ): Lazy<VB> = lazy(LazyThreadSafetyMode.NONE) {
        inflate(activity.layoutInflater).also { activity.setContentView(it.root) }
    }

    /**
     * Copies every key of source into target; a key present in both takes the value of source.
     */
    @JvmStatic
    fun mergeJson(target: JSONObject?, source: JSONObject?) {
        if (target == null || source == null) return
        val keys = source.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            putJsonValueSilently(target, key, source.opt(key))
        }
    }

    /**
     * Stamps a monitor record the way exception logs are stamped: its log type, the time it was
     * taken, and the process it was taken in.
     */
    @JvmStatic
    fun fillCrashInfo(json: JSONObject, logType: String) {
        val now = System.currentTimeMillis()
        json.put("log_type", logType)
        json.put("timestamp", now)
        json.put("crash_time", now)
        json.put("is_main_process", j.g.monitor.ApmConfig.isMainProcess())
        json.put("process_name", j.g.monitor.ApmConfig.getProcessName())
    }

    /**
     * The parsed object, or null for null, empty or malformed text.
     */
    @JvmStatic
    fun parseJsonOrNull(text: String?): JSONObject? {
        if (text.isNullOrEmpty()) return null
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Logs at the android.util.Log priority given (e.g. Log.INFO).
     */
    @JvmStatic
    fun logMetaInfo(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }

    /**
     * Shows the page's loading dialog with the default text; the user may close it.
     */
    @JvmStatic
    fun showDefaultLoading(view: LoadingView) {
        view.startLoading(application.getString(R.string.common_loading_text), true)
    }

    /**
     * Shows the page's loading dialog with the text of [resId]; the user may close it.
     */
    @JvmStatic
    fun showLoadingFromRes(view: LoadingView, resId: Int) {
        view.startLoading(application.getString(resId), true)
    }

    /**
     * Shows the page's loading dialog with msg; the user may close it.
     */
    @JvmStatic
    fun startLoading(view: LoadingView, msg: String) {
        view.startLoading(msg, true)
    }

    /**
     * Pushes the views down by the status bar height (top margin), for pages drawn under an
     * immersive status bar.
     */
    @JvmStatic
    fun applyTitleBarMargin(activity: Activity, vararg views: View) {
        ImmersionBar.setTitleBarMarginTop(activity, *views)
    }

    /**
     * The fragment form of [applyTitleBarMargin].
     */
    @JvmStatic
    fun applyFragmentTitleBarMargin(fragment: androidx.fragment.app.Fragment, vararg views: View) {
        ImmersionBar.setTitleBarMarginTop(fragment, *views)
    }

    /**
     * Sizes the views (placeholders at the top of a page drawn under the status bar) to the
     * status bar height.
     */
    @JvmStatic
    fun fitsStatusBar(fragment: androidx.fragment.app.Fragment, vararg views: View) {
        ImmersionBar.setStatusBarView(fragment, *views)
    }

    /**
     * True when text is neither null nor empty.
     */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    @JvmStatic
    fun showKeyboard(view: View?) {
        if (view == null) return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Puts text on the system clipboard under the given label.
     */
    @JvmStatic
    @JvmOverloads
    fun copyToClipboard(text: CharSequence?, label: String = "text") {
        val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text ?: ""))
    }

    /**
     * Inflates the binding on first read, with the context's inflater and no parent.
     */
    @JvmStatic
    fun <T> binding(context: Context, inflate: (LayoutInflater) -> T): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { inflate(LayoutInflater.from(context)) }

    /**
     * Inflates the binding into viewGroup on first read; with attachToParent the root is added to
     * viewGroup.
     */
    @JvmStatic
    fun <T> viewGroupBinding(
        viewGroup: ViewGroup,
        inflate: (LayoutInflater, ViewGroup?, Boolean) -> T,
        attachToParent: Boolean
    ): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
        inflate(LayoutInflater.from(viewGroup.context), viewGroup, attachToParent)
    }

    /**
     * Loads url into imageView; the placeholder drawable shows while loading and when loading
     * fails (or url is empty).
     */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, placeholderResId: Int) {
        Glide.with(imageView)
            .load(url)
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .into(imageView)
    }

    /**
     * Loads url into imageView through transformation (e.g. center crop then circle crop); the
     * placeholder drawable shows while loading and when loading fails.
     */
    @JvmStatic
    fun loadImageRes(imageView: ImageView, url: String?, placeholderResId: Int, transformation: Transformation<Bitmap>) {
        Glide.with(imageView)
            .load(url)
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .transform(transformation)
            .into(imageView)
    }

    /**
     * Loads url into imageView cropped to a circle. A url that loads nothing (e.g. the
     * "[no-icon]" marker) leaves the view empty.
     */
    @JvmStatic
    fun loadCircleImage(imageView: ImageView, url: String?) {
        Glide.with(imageView)
            .load(url)
            .circleCrop()
            .into(imageView)
    }

    /**
     * Loads url into imageView through transformation (rounded corners, a circle with a border,
     * ...). placeholder shows while loading and on failure; crossFade fades the result in.
     */
    @JvmStatic
    fun loadRoundedImage(
        imageView: ImageView,
        url: String?,
        placeholder: Drawable?,
        crossFade: Boolean,
        transformation: Transformation<Bitmap>
    ) {
        var request = Glide.with(imageView)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(transformation)
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade())
        }
        request.into(imageView)
    }

    /**
     * Opens this app's page in the system settings (e.g. to grant a denied permission). True when
     * the settings screen was started, false when no activity could take the intent.
     */
    @JvmStatic
    fun openAppDetailsSettings(context: Context): Boolean {
        val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(android.net.Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: android.content.ActivityNotFoundException) {
            false
        }
    }

    /**
     * Stores a boolean preference asynchronously (apply()).
     */
    @JvmStatic
    fun putBooleanPref(prefs: android.content.SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Whether a message belongs in the chat list: not deleted locally and in the server's normal
     * state (svrStatus 0).
     */
    @JvmStatic
    fun shouldShowChatMessage(message: app.im.model.Message2): Boolean {
        return !message.isDeleted && message.svrStatus == 0
    }

    /**
     * Whether the message's parsed content shows in the list (PartyMessage.isVisible); content
     * that does not parse does not show.
     */
    @JvmStatic
    fun isMessageVisible(message: app.im.model.Message2): Boolean {
        return app.im.event.MessageParser.parseMessageContent(message)?.isVisible == true
    }

    /**
     * Glide's request manager bound to fragment's lifecycle: its loads pause and are cleared with
     * the fragment.
     */
    @JvmStatic
    fun getImageRequestManagerFromFragment(fragment: androidx.fragment.app.Fragment): com.bumptech.glide.RequestManager =
        Glide.with(fragment)

    /**
     * Glide's request manager for [context]: an Activity's lifecycle when it is one, else the app's.
     */
    @JvmStatic
    fun getImageRequestManagerFromContext(context: android.content.Context): com.bumptech.glide.RequestManager =
        Glide.with(context)

    /**
     * The birthday stored in a user info as "year/month/day" (e.g. "2000/3/7"); null when it is
     * empty or not in that form.
     */
    @JvmStatic
    fun cachedValue(birthday: String?): app.model.birthday.Birthday? {
        val parts = birthday?.trim()?.split("/") ?: return null
        if (parts.size != 3) return null
        val year = parts[0].toIntOrNull() ?: return null
        val month = parts[1].toIntOrNull() ?: return null
        val day = parts[2].toIntOrNull() ?: return null
        return app.model.birthday.Birthday(year, month, day)
    }

    /**
     * Glide's request manager bound to [activity]'s lifecycle.
     */
    @JvmStatic
    fun getImageRequestManagerFromActivity(activity: androidx.fragment.app.FragmentActivity): com.bumptech.glide.RequestManager =
        Glide.with(activity)

    /**
     * A new builder that already holds [text], e.g. newBuilderWithText("task [") then append.
     */
    @JvmStatic
    fun newBuilderWithText(text: String?): StringBuilder = StringBuilder().append(text)

    /**
     * Same as [newBuilderWithText], e.g. newBuilder("http connect error:").append(t).
     */
    @JvmStatic
    fun newBuilder(text: String?): StringBuilder = StringBuilder().append(text)

    /**
     * A new HandlerThread named [name], already started so its Looper is ready; the caller owns
     * quitting it.
     */
    @JvmStatic
    fun startHandlerThread(name: String): android.os.HandlerThread {
        val thread = android.os.HandlerThread(name)
        thread.start()
        return thread
    }

    /**
     * Appends [first] then [second] to [sb] and returns the whole text of the builder.
     */
    @JvmStatic
    fun appendTwoStrings(sb: StringBuilder, first: String?, second: String?): String {
        sb.append(first)
        sb.append(second)
        return sb.toString()
    }

    /**
     * [first] followed by [second]; a null part is written as "null", as string concatenation does.
     */
    @JvmStatic
    fun concatStrings(first: String?, second: String?): String = first + second

    /**
     * Appends [text], [c] and [next] to [sb], e.g. the closing quote of one field and the name of
     * the next one of a toString.
     */
    @JvmStatic
    fun appendStringCharString(sb: StringBuilder, text: String?, c: Char, next: String?) {
        sb.append(text)
        sb.append(c)
        sb.append(next)
    }

    /**
     * Appends [text], [c] and [c2] to [sb] and returns the whole text of the builder.
     */
    @JvmStatic
    fun appendStringTwoChars(sb: StringBuilder, text: String?, c: Char, c2: Char): String {
        sb.append(text)
        sb.append(c)
        sb.append(c2)
        return sb.toString()
    }

    /**
     * Appends [value] and [c] to [sb] and returns the whole text of the builder.
     */
    @JvmStatic
    fun appendIntChar(sb: StringBuilder, value: Int, c: Char): String {
        sb.append(value)
        sb.append(c)
        return sb.toString()
    }

    /**
     * A random number in [0, bound); bound must be positive.
     */
    @JvmStatic
    fun randomInt(bound: Int): Int = java.util.Random().nextInt(bound)

    /**
     * Counts back from the end of [list]: 1 is the last element. 0 or more than the size throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic
    fun getItemFromEnd(list: List<*>, fromEnd: Int): Any? = list[list.size - fromEnd]

    /**
     * prefix followed by the decimal value, e.g. ("version-", 12) gives "version-12".
     */
    @JvmStatic
    fun concatInt(prefix: String, value: Int): String = prefix + value

    /**
     * Animates the view's alpha from [from] to [to] over 300 ms, starting after [startDelay] ms;
     * [listener] hears the animation's start and end.
     */
    @JvmStatic
    @JvmOverloads
    fun fadeAlpha(
        view: View,
        from: Float,
        to: Float,
        startDelay: Long = 0L,
        listener: android.animation.Animator.AnimatorListener? = null
    ) {
        view.alpha = from
        val animator = android.animation.ObjectAnimator.ofFloat(view, View.ALPHA, from, to)
        animator.duration = 300L
        animator.startDelay = startDelay
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.start()
    }

    /**
     * Slides the view vertically: its translationY goes from [from] to [to] over 300 ms;
     * [listener] hears the animation's start and end (e.g. to dismiss a dialog once it is out).
     */
    @JvmStatic
    @JvmOverloads
    fun animateTranslationY(
        view: View,
        from: Float,
        to: Float,
        listener: android.animation.Animator.AnimatorListener? = null
    ) {
        view.translationY = from
        val animator = android.animation.ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to)
        animator.duration = 300L
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.start()
    }

    /**
     * Fades the view in, from transparent to opaque.
     */
    @JvmStatic
    fun showAnimated(view: View) {
        fadeAlpha(view, 0f, 1f)
    }

    /**
     * Fades the view out, from opaque to transparent.
     */
    @JvmStatic
    fun hideAnimated(view: View) {
        fadeAlpha(view, 1f, 0f)
    }

    /**
     * A new StringBuilder holding first then second, for callers that append more before
     * toString().
     */
    @JvmStatic
    fun buildTwoStrings(first: String?, second: String?): StringBuilder =
        StringBuilder().append(first).append(second)

    /**
     * Reads a system property through the getprop tool (for when android.os.SystemProperties
     * can't be reached). Null when the tool fails; an empty string when the property is unset.
     */
    @JvmStatic
    fun getSystemProperty(name: String): String? {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("getprop", name))
            process.inputStream.bufferedReader().use { it.readLine() }?.trim() ?: ""
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Renders the room share cover: the room icon at [headIcon] on the 5:4 cover layout, drawn into
     * a bitmap. Null when the icon cannot be loaded.
     */
    suspend fun renderShareCoverBitmap(activity: Activity, headIcon: String): Bitmap? {
        val icon = ImGroupAvatarCreator.loadBitmapSafely(headIcon) ?: return null
        return withContext(Dispatchers.Main) {
            val cover = LayoutInflater.from(activity).inflate(R.layout.room_share_cover, null)
            cover.roomShareCoverCoroutine(icon)
            cover.toBitmap(dpToPx(activity, 250f), dpToPx(activity, 200f))
        }
    }

    /**
     * dp to pixels at the app's display density, unrounded (e.g. 1 dp at density 2.75 gives 2.75).
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * application.resources.displayMetrics.density

    /**
     * Reads the ID-value entries of the APK Signing Block of the APK at path (for example the
     * channel entry that packaging tools write there), each value as text. The v2 signature
     * entry (ID 0x7109871a) is left out. Null for a null or empty path; an empty map when the
     * file can't be read or has no signing block.
     */
    @JvmStatic
    fun readApkSignatureEntries(path: String?): Map<Int, String>? {
        if (path.isNullOrEmpty()) return null
        val entries = HashMap<Int, String>()
        try {
            java.io.RandomAccessFile(path, "r").use { apk ->
                val block = findApkSigningBlock(apk.channel) ?: return entries
                // Pairs lie between the leading 8-byte size and the 24-byte footer.
                var pos = 8
                val end = block.capacity() - 24
                while (pos + 12 <= end) {
                    val len = block.getLong(pos)
                    if (len < 4 || len > end - pos - 8) break
                    val id = block.getInt(pos + 8)
                    val valueStart = pos + 12
                    val valueLen = (len - 4).toInt()
                    if (id != 0x7109871a) {
                        val bytes = ByteArray(valueLen)
                        for (i in 0 until valueLen) bytes[i] = block.get(valueStart + i)
                        entries[id] = String(bytes)
                    }
                    pos = valueStart + valueLen
                }
            }
        } catch (e: Exception) {
            // unreadable or not a zip: no entries
        }
        return entries
    }

    /**
     * The whole APK Signing Block (little-endian, from its leading size to its magic) that sits
     * just before the ZIP central directory, or null when there is none.
     */
    private fun findApkSigningBlock(apk: java.nio.channels.FileChannel): java.nio.ByteBuffer? {
        val order = java.nio.ByteOrder.LITTLE_ENDIAN
        val fileSize = apk.size()
        if (fileSize < 22) return null
        // Find the End of Central Directory record: its signature, with a comment length that
        // reaches exactly to the end of the file.
        val maxComment = minOf(fileSize - 22, 0xffffL)
        var eocd = -1L
        var comment = 0L
        val four = java.nio.ByteBuffer.allocate(4).order(order)
        val two = java.nio.ByteBuffer.allocate(2).order(order)
        while (comment <= maxComment) {
            val offset = fileSize - 22 - comment
            four.clear(); apk.read(four, offset)
            if (four.getInt(0) == 0x06054b50) {
                two.clear(); apk.read(two, offset + 20)
                if ((two.getShort(0).toInt() and 0xffff).toLong() == comment) {
                    eocd = offset
                    break
                }
            }
            comment++
        }
        if (eocd < 0) return null
        four.clear(); apk.read(four, eocd + 16)
        val centralDir = four.getInt(0).toLong() and 0xffffffffL
        if (centralDir < 32) return null
        val footer = java.nio.ByteBuffer.allocate(24).order(order)
        apk.read(footer, centralDir - 24)
        // "APK Sig Block 42"
        if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) return null
        val size = footer.getLong(0)
        if (size < 24 || size > Int.MAX_VALUE - 8) return null
        val total = (size + 8).toInt()
        val start = centralDir - total
        if (start < 0) return null
        val block = java.nio.ByteBuffer.allocate(total).order(order)
        apk.read(block, start)
        if (block.getLong(0) != size) return null
        return block
    }

    /**
     * Id of the logged-in user, read from the account module's LoginService.
     */
    @JvmStatic
    fun readAccountLongValue(): Long =
        app.core.locator.PluginManager.getApi(app.account.login.LoginService::class.java).getSessionTimeout()

    /**
     * Runs [block] in [scope] at once and then again every [intervalMillis] ms, until the scope or
     * the returned job is cancelled.
     */
    @JvmStatic
    fun launchRepeating(scope: CoroutineScope, intervalMillis: Long, block: suspend () -> Unit): Job =
        scope.launch {
            while (isActive) {
                block()
                delay(intervalMillis)
            }
        }

    /**
     * Shows the string [resId] as a toast with the application context. [contextSource] only names
     * where the context comes from (callers pass "getContext()").
     */
    @JvmStatic
    fun applyContextSetting(contextSource: String, resId: Int) {
        app.ui.room.ToastUtils.showResource(getContext(), resId)
    }

    /**
     * The activity a view is shown in, found by unwrapping its context; null when there is none.
     */
    @JvmStatic
    fun findActivity(view: View?): Activity? {
        var context: Context? = view?.context
        while (context != null) {
            if (context is Activity) return context
            context = (context as? android.content.ContextWrapper)?.baseContext ?: return null
        }
        return null
    }

    /**
     * Dismisses the tip bubble an earlier tip left on the activity's decor view (tag
     * R.id.tag_tips_view) and clears the tag, so a tip never outlives the focus of its screen.
     */
    @JvmStatic
    fun dismissTipsOnFocusLost(activity: Activity) {
        val decorView = activity.window?.decorView ?: return
        val tips = decorView.getTag(R.id.tag_tips_view) as? android.app.Dialog ?: return
        decorView.setTag(R.id.tag_tips_view, null)
        if (tips.isShowing) {
            try {
                tips.dismiss()
            } catch (e: Exception) {
                Log.w("CommonUtils", "dismiss tips error, $e")
            }
        }
    }

    /**
     * Forwards the edit text's changes to watcher, each call naming the edit text.
     */
    @JvmStatic
    fun addTextChangeListener(editText: android.widget.EditText, watcher: app.im.avatar.EditTextWatcher) {
        editText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                watcher.beforeTextChanged(editText, s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                watcher.onTextChanged(editText, s, start, before, count)
            }

            override fun afterTextChanged(s: android.text.Editable?) {
                watcher.afterTextChanged(editText, s)
            }
        })
    }

    /**
     * Id of the logged-in user, as the login service reports it.
     */
    @JvmStatic
    fun currentUserId(): Long =
        app.core.locator.PluginManager.safeGet(app.account.login.LoginService::class.java).userId

    /**
     * The logged-in account's user id, the same value as currentUserId().
     */
    @JvmStatic
    fun getAccountLongValue(): Long = currentUserId()

    /**
     * Logs the prefix followed by the boolean, at info level.
     */
    @JvmStatic
    fun logInfoWithBoolean(value: Boolean, prefix: String, tag: String) {
        com.bytedance.android.pi.log.PiLog.i(tag, prefix + value)
    }

    /**
     * Puts a real service container in place of the empty placeholder, so resource loader
     * services can be registered and looked up by bid. Later calls keep the container in place.
     */
    @JvmStatic
    fun initResourceLoader() {
        synchronized(loader.resource.locator.ServiceLocator.container) {
            if (loader.resource.locator.ServiceLocator.container is loader.resource.locator.EmptyServiceManager) {
                val locator = loader.resource.locator.ServiceLocator()
                // Lynx scheme URIs (LynxSchemeHandler) are routed by the "valbera" interceptor.
                locator.registerService("valbera", loader.resource.UriInterceptor::class.java, valbera.route.UriRouteHandler())
                // Lynx page URIs open the full-screen Lynx page.
                @Suppress("UNCHECKED_CAST")
                val pageHolder = page.lynx.ActivityPageConfig.ActivityHolder().apply {
                    activityClass = com.bytedance.android.pi.pilynx.page.MainLynxActivity::class.java as Class<Activity>
                }
                locator.registerService("valbera", loader.resource.LoaderListener::class.java, page.lynx.SchemaOpener(page.lynx.ActivityPageConfig(pageHolder)))
                // Lynx pop-up URIs (lynxview_popup) open the pop-up dialog over the current page.
                locator.registerService("valbera", loader.resource.LoaderFilter::class.java, app.lynx.popup.LynxPopupSchemaHandler { app.lynx.popup.PopUpFragment() })
                loader.resource.locator.ServiceLocator.container = locator
            }
        }
    }

    /**
     * Sends a caught throwable to the APM exception report, with its class as the tag.
     */
    @JvmStatic
    fun reportException(throwable: Throwable) {
        apm.log.ExceptionReporter.reportException(throwable.javaClass.simpleName, throwable.message, throwable)
    }

    /**
     * Removes from [queue] every element that [matcher] pairs with [value].
     */
    @JvmStatic
    fun <A, B> removeMatching(queue: java.util.Queue<A>, value: B, matcher: app.apm.util.PairPredicate<A, B>) {
        val iterator = queue.iterator()
        while (iterator.hasNext()) {
            if (matcher.test(iterator.next(), value)) {
                iterator.remove()
            }
        }
    }

    /**
     * The method [name] declared by [clazz] with [parameterTypes] (none when null), made
     * accessible; null when there is none.
     */
    @JvmStatic
    fun getMethodSafely(clazz: Class<*>, name: String, parameterTypes: Array<Class<*>>?): java.lang.reflect.Method? =
        try {
            clazz.getDeclaredMethod(name, *(parameterTypes ?: emptyArray())).apply { isAccessible = true }
        } catch (t: Throwable) {
            null
        }

    /**
     * The throwable's own line and at most [maxLines] of its stack frames, one a line; an empty
     * string for null.
     */
    @JvmStatic
    fun formatStackTrace(throwable: Throwable?, maxLines: Int): String {
        if (throwable == null) {
            return ""
        }
        val sb = StringBuilder(throwable.toString())
        for (element in throwable.stackTrace.take(maxLines)) {
            sb.append("\n\tat ").append(element)
        }
        return sb.toString()
    }

    /**
     * The keys of the object under key whose value is on (true or a positive number); empty when
     * there is no such object.
     */
    @JvmStatic
    fun optEnabledKeys(json: JSONObject?, key: String): MutableList<String> {
        val result = ArrayList<String>()
        val obj = json?.optJSONObject(key) ?: return result
        val keys = obj.keys()
        while (keys.hasNext()) {
            val name = keys.next()
            if (obj.optBoolean(name) || obj.optInt(name) > 0) result.add(name)
        }
        return result
    }

    /**
     * The non-empty strings of the array under key; empty when there is no such array.
     */
    @JvmStatic
    fun optStringList(json: JSONObject?, key: String): MutableList<String> {
        val result = ArrayList<String>()
        val array = json?.optJSONArray(key) ?: return result
        for (i in 0 until array.length()) {
            val value = array.optString(i)
            if (value.isNotEmpty()) result.add(value)
        }
        return result
    }

    /** Whether the room's visibility status is one of [forbiddenVStatuses] (the session's entry param). */
    fun isVStatusForbidden(roomInfo: com.bytedance.android.pi.room.model.RoomInfo, forbiddenVStatuses: Collection<Int>): Boolean =
        roomInfo.metaInfo.visibilityStatus in forbiddenVStatuses
}
