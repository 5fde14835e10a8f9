/*
 * Shows a popup dialog that hosts a ValbeRaView and loads a template named by the schema's "url"
 * query parameter. The fragment must get act and config from Factory.create before its view is
 * created; without them onViewCreated dismisses it and onDestroy does nothing. Once the root view
 * is measured, onViewCreated builds the kit, sets global props, wires bridges through initBridge
 * and wraps the kit in one of three sheet views chosen by config.mode. Bridge calls from the
 * template reach Bridge instances through BridgeEventHandler and BridgeMethodProvider, and results
 * return through BridgeResultCallback. The companion lists let popups find each other by
 * containerID, so one can show, hide or trigger the popup it was opened from.
 */
package app.lynx.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.bridge.BridgeReporter
import app.bridge.config.BridgeResult
import app.core.lynxkit.bridge.context.ActivityHolder
import vendor.bridge.sdk.core.host.BridgeOptions
import app.bridge.ParamStore
import app.bridge.webview.context.BridgeContext as BridgeCallback
import app.bridge.webview.dispatch.BridgeHandler
import app.bridge.webview.dispatch.BridgeRegistry
import app.bridge.webview.dispatch.RecentBridges
import valbera.container.registry.ContainerRegistry
import valbera.container.close.CloseBridge
import valbera.init.ValbeRaGlobals
import app.template.net.TemplateProvider
import app.popup.anim.AlphaTransition
import app.popup.anim.AnimState
import app.popup.anim.ExitDirection
import app.popup.anim.Transition
import app.popup.sheet.BottomSheetConfig
import app.popup.sheet.BottomSheetView
import app.popup.sheet.BottomUpConfig
import app.popup.sheet.BottomUpView
import app.popup.sheet.CancelClickListener
import app.popup.sheet.CenterSheetConfig
import app.popup.sheet.CenterSheetView
import app.popup.sheet.CloseLayoutRunnable
import app.popup.sheet.ConsumeTouchListener
import app.popup.sheet.DismissAccessibilityDelegate
import app.popup.sheet.DismissClickListener
import app.popup.sheet.HideClickListener
import app.popup.sheet.KeyboardStyle
import app.popup.sheet.CenterSheetActions
import app.popup.sheet.SheetCollapseRunnable
import app.popup.sheet.ShowClickListener
import app.lynx.ttview.ValbeRaView
import valbera.display.LynxValueConverter
import app.template.channel.request.UrlRequest
import com.bytedance.android.pi.R
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.bytedance.sdk.ttlynx.container.popup.round.RoundFrameLayout
import com.bytedance.sdk.ttlynx.container.popup.round.RoundLinearLayout
import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.react.bridge.JavaOnlyMap
import com.zenlafen.tasm.TemplateData
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import loader.resource.LoadReporter
import loader.resource.api.LoadResult
import loader.resource.api.LoggerWrapper
import loader.resource.api.PrintableLogger
import loader.resource.config.LoaderRegistry
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import loader.resource.impl.EmptyServiceManager
import loader.resource.impl.ServiceLocator
import org.json.JSONObject
import valbera.resource.dismiss.ResourceDismisser
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeProvider
import j.g.w.bridge.BridgeRegistryHolder
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import j.g.w.bridge.ValueType
import com.sdk.bridge.core.runtime.data.json.JsonBridgeParams
import com.sdk.bridge.core.runtime.context.BridgeContext
import com.zenlafen.tasm.ThreadStrategyForRendering
import java.lang.ref.WeakReference

/**
 * Open so that callers can pass a subclass through the factory lambda of create. PrintableLogger
 * is served by loggerWrapper.
 */
open class PopUpFragment : DialogFragment(), PrintableLogger {

    /**
     * Records why the popup closed. A back press sets GESTURE, closeWithReason can set JSB, and
     * onDismiss turns anything still UNKNOWN into TAP_MASK.
     */
    enum class CloseReason {
        UNKNOWN,
        TAP_MASK,
        GESTURE,
        JSB
    }

    companion object Factory {
        /**
         * findByContainerId searches this list. onDestroy removes the destroyed fragment from it
         * and then inspects the last entry left.
         */
        @JvmField
        val activeFragments: MutableList<PopUpFragment> = ArrayList()

        /**
         * onDestroy appends each destroyed fragment whose act and config were set.
         */
        @JvmField
        val closedFragments: MutableList<PopUpFragment> = ArrayList()

        /**
         * Calls the supplied factory and then assigns the lateinit act and config on the new
         * instance. It does not show the fragment; show must be called afterwards.
         */
        fun create(act: Activity, config: PopUpConfig, createValbeRaPopUpFragment: () -> PopUpFragment): PopUpFragment {
            return createValbeRaPopUpFragment().also {
                it.act = act
                it.config = config
            }
        }

        /**
         * Returns the first active fragment whose containerID matches, or null. If two fragments
         * share an ID, the earlier one in the list wins.
         */
        fun findByContainerId(containerID: String): PopUpFragment? {
            return activeFragments.firstOrNull {
                it.containerID == containerID
            }
        }
    }

    /**
     * Adapts one BridgeProvider to the BridgeHandler interface, so that initBridge can register it
     * by bridge name in bridgeContext.
     */
    class BridgeEventHandler(
        private val provider: BridgeProvider
    ) : BridgeHandler {

        override fun release2() {
            provider.bridge.release()
        }

        /**
         * A null payload becomes an empty JSONObject, so the bridge always receives params. The
         * call runs in LYNX scope, and its result goes back to the caller's context through
         * BridgeResultCallback.
         */
        override fun handle(json: JSONObject?, context: BridgeCallback) {
            val params = json ?: JSONObject()
            val bridgeParams = JsonBridgeParams(params)
            val resultCallback = BridgeResultCallback(context)
            provider.bridge.call(bridgeParams, resultCallback, BridgeScope.LYNX)
        }

        /**
         * Converts a bridge's map result into a BridgeResult and sends it back through the
         * caller's context.
         */
        class BridgeResultCallback(private val callback: BridgeCallback) : Bridge.ResultCallback {
            override fun onResult(data: Map<String, Any>) {
                // A nested "data" map is unwrapped; otherwise the whole map is sent. For example,
                // {"data":{"ok":true},"code":1} sends {"ok":true}, while {"ok":true} sends itself.
                val json = (data["data"] as? Map<*, *>)?.let {
                    JSONObject(it)
                } ?: JSONObject(data)
                val msg = ""
                BridgeReporter.logger.log("BridgeResult", "createSuccessResult $json $msg")
                // The code is SUCCESS for every result that reaches onResult. The message is set
                // only when msg is non-empty.
                callback.send(
                    BridgeResult().apply {
                        code = BridgeResult.StatusCode.SUCCESS.value
                        if (!TextUtils.isEmpty(msg)) {
                            message = msg
                        }
                        this.data = json
                    }
                )
            }
        }
    }

    override fun printLog(msg: String, logLevel: LoadResult, subModule: String) {
        super.printLog(msg, logLevel, subModule)
    }

    /**
     * The first access reads config.bid, so config must already be set. Under a lock, it replaces
     * a global EmptyServiceManager with a new ServiceLocator, so that the LoadReporter lookup for
     * this bid runs against a real locator.
     */
    override val loggerWrapper: LoggerWrapper by lazy {
        val lock = ServiceLocator.instance
        val services = synchronized(lock) {
            var current = ServiceLocator.instance
            // Replace the empty placeholder with a real service locator on first use.
            if (current is EmptyServiceManager) {
                current = ServiceLocator()
                ServiceLocator.instance = current
            }
            current
        }
        LoggerWrapper(
            services.get(config.bid, LoadReporter::class.java),
            "ValbeRaPopUpFragment"
        )
    }

    /**
     * Each read of bridge sets the shared BridgeContext as the listener on the same Bridge
     * instance and then returns that instance. As a result, every call through BridgeEventHandler
     * re-attaches the listener.
     */
    class BridgeMethodProvider(
        private val method: Bridge,
        registry: BridgeRegistryHolder,
        popup: PopUpFragment,
        private val context: BridgeContext
    ) : BridgeProvider {
        override val bridge: Bridge
            get() = method.apply {
                setListener(context)
            }
    }

    /**
     * Registered as the BridgeOptions provider for the "bridge" module, and attached to the kit as
     * soon as the kit is created.
     */
    val lynxViewRegistry = ParamStore()

    lateinit var act: Activity
    lateinit var config: PopUpConfig
    /**
     * Stays null until the posted setup in onViewCreated runs. Every event send uses a safe call,
     * so events fired earlier are dropped.
     */
    var lynxKit: ValbeRaView? = null
    /**
     * The sheet view built for the chosen mode. The posted setup adds it to contentFrameLayout.
     */
    var contentView: View? = null

    /**
     * The root view returned from onCreateView. It is created lazily with context!!, so the first
     * access must happen while the fragment is attached.
     */
    val contentFrameLayout: FrameLayout by lazy {
        FrameLayout(context!!).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    /**
     * Null when disableExtraUX is set, which turns the show and hide calls into no-ops. Otherwise
     * it fades the root frame.
     */
    val maskAnimation: Transition? by lazy {
        if (config.disableExtraUX) {
            null
        } else {
            AlphaTransition(contentFrameLayout)
        }
    }
    /**
     * onViewCreated overwrites this with config.allowClosed. While it is false, the back key does
     * nothing at all.
     */
    var backPressEnabled = true
    /**
     * Read by cancelableProvider only when closeByMask and closeByMaskUntilLoaded are both true.
     * Because it starts false, a mask tap cannot close the popup in that case until this becomes
     * true.
     */
    var canCloseOnMask = false
    /**
     * onPause and onResume forward disappear and appear to the kit only when this is exactly true.
     * Null counts as not visible.
     */
    var wasVisible: Boolean? = null
    /**
     * Null until the first onResume; after that onResume and onPause keep it in step with the
     * lifecycle.
     */
    var resumed: Boolean? = null

    /**
     * Defaults to this instance's hash code as text. It is sent in the global props, in back-press
     * events and in the close notification, and other popups look this fragment up by it.
     */
    var containerID: String = hashCode().toString()
    /**
     * Filled from the schema's query parameters in the posted setup, then passed to the template
     * as the "queryItems" global prop.
     */
    val queryItems = mutableMapOf<String, String>()
    /**
     * Holds the handlers for this popup. initBridge fills it; onDestroy takes it out of the recent
     * queue and clears it.
     */
    var bridgeContext: BridgeRegistry? = BridgeRegistry()
    /**
     * The current sheet as CenterSheetActions. Other popups reach it through findByContainerId to
     * call show, hide or triggerCallback.
     */
    var contentHolder: CenterSheetActions? = null

    // Stays UNKNOWN until a close path sets it; onDismiss falls back to TAP_MASK.
    var closeReason: CloseReason = CloseReason.UNKNOWN

    init {
        ExitDirection.NONE
    }

    var onCloseCallback: (() -> Unit)? = null

    // Decides whether tapping the mask may close the popup.
    val cancelableProvider: MaskCloseChecker by lazy {
        object : MaskCloseChecker {
            /**
             * With closeByMask and closeByMaskUntilLoaded both true, the answer is canCloseOnMask.
             * With closeByMask true and closeByMaskUntilLoaded false, it is true. With closeByMask
             * false, it is false whatever the other flags are.
             */
            override fun canClose() = if (config.closeByMask && config.closeByMaskUntilLoaded) canCloseOnMask else config.closeByMask
        }
    }

    init {
        AnimState.NONE
    }

    /**
     * Builds an ImmersiveDialog with the fragment's theme. The dialog's own dismiss swallows
     * exceptions, so dismissing twice or during teardown does not throw.
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = object : ImmersiveDialog(requireContext(), theme, 0) {
            override fun dismiss() {
                runCatching {
                    super.dismiss()
                }
            }

            // There are three outcomes. If backPressEnabled is false, nothing happens. If
            // blockBackPress is false, the reason is tagged GESTURE and the dialog closes
            // normally. If blockBackPress is true, the dialog stays open and the template receives
            // bulletOnBackPressAction with this containerID, so it can decide what to do.
            override fun onBackPressed() {
                if (backPressEnabled) {
                    // If we don't block it, super can close this dialog success.
                    if (!config.blockBackPress) {
                        closeReason = CloseReason.GESTURE
                        super.onBackPressed()
                    } else {
                        JSONObject().apply {
                            put("containerID", containerID)
                            lynxKit?.sendEvent("bulletOnBackPressAction", this)
                        }
                    }
                }
            }
        }
        // ownerActivity is set only while the fragment is attached to an activity.
        activity?.let {
            dialog.ownerActivity = it
        }
        return dialog
    }

    /**
     * Final, so every dismissal is routed through closeWithReason. Passing UNKNOWN leaves any
     * earlier reason, such as GESTURE, unchanged.
     */
    final override fun dismiss() {
        closeWithReason(CloseReason.UNKNOWN)
    }

    /**
     * Only JSB is recorded here; any other reason leaves closeReason as it was. Exceptions from
     * DialogFragment.dismiss are swallowed.
     */
    fun closeWithReason(reason: CloseReason) {
        if (reason == CloseReason.JSB) {
            closeReason = reason
        }
        runCatching {
            super.dismiss()
        }
    }

    /**
     * Runs from the posted setup after globalProps are set and before load. It marks bridgeContext
     * as recent and builds a BridgeContext that holds the activity as the Context and an
     * EventCallback. It then creates each bridge class for config.bid, keyed by its name, and
     * registers a BridgeEventHandler for each one. When two bridges share a name, the later one
     * replaces the earlier.
     */
    open fun initBridge() {
        RecentBridges.markRecent(bridgeContext)
        val providerContext = BridgeContext()
        providerContext.registerService(Context::class.java, activity)

        val eventCallback = object : Bridge.EventCallback {
            override fun onMessage(eventName: String, data: JsonMap?) {
                // Copies the JsonMap into a JavaOnlyMap by type. Nested maps and arrays go through
                // LynxValueConverter. Null or untyped entries, and maps or arrays that read back
                // as null, are left out. When data is null, baseMap is null.
                val baseMap = data?.run {
                    JavaOnlyMap().also { res ->
                        val iterator = keys()
                        while (iterator?.hasNextKey() == true) {
                            val key = iterator.nextKey()
                            when (getType(key)) {
                                ValueType.Boolean ->
                                    res.putBoolean(key, getBoolean(key))
                                ValueType.Int ->
                                    res.putInt(key, getInt(key))
                                ValueType.String ->
                                    res.putString(key, getString(key))
                                ValueType.Map ->
                                    getMap(key)
                                        ?.let { nested ->
                                            res.putMap(key, LynxValueConverter.toJavaOnlyMap(nested))
                                        }
                                ValueType.Array ->
                                    getArray(key)
                                        ?.let { arr ->
                                            res.putArray(key, LynxValueConverter.toJavaOnlyArray(arr))
                                        }
                                ValueType.Number ->
                                    res.putDouble(key, getDouble(key))
                                ValueType.Null, null -> {
                                }
                            }
                        }
                    }
                }
                // The event is delivered as a global event whose argument array holds exactly one
                // element, the converted map.
                val array = JavaOnlyArray().apply {
                    pushMap(baseMap)
                }
                lynxKit?.sendGlobalEvent(eventName, array)
            }
        }
        providerContext.registerService(Bridge.EventCallback::class.java, eventCallback)
        val registry = BridgeRegistryHolder()

        // If no container is registered for config.bid, or it returns no list, only CloseBridge is
        // installed.
        val list: List<Class<*>?> = ContainerRegistry.getContainer(config.bid)?.getBridgeClasses()
            ?: arrayListOf<Class<*>?>(CloseBridge::class.java)
        for (clz in list) {
            @Suppress("UNCHECKED_CAST")
            val method = (clz as Class<out Bridge>).newInstance()
            val name = method.name

            val provider = BridgeMethodProvider(
                method,
                registry,
                this,
                providerContext
            )

            registry.registry.bridges[name] = provider
        }

        bridgeContext?.let { handlers ->
            for ((name, value) in registry.registry.bridges.toMap()) {
                handlers.register(name, BridgeEventHandler(value))
            }
        }
    }

    /**
     * Adds the fragment in its own transaction with commit. Like any commit, calling this after
     * the host's state is saved throws IllegalStateException.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        fragmentManager.beginTransaction().add(this, tag).commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The frame starts empty; the sheet is added only after the posted setup in onViewCreated
        // runs.
        return contentFrameLayout
    }

    /**
     * Does nothing beyond the base class if act or config was never set. Otherwise it notifies the
     * template, tears down the bridges, schedules PopupRemoveTask, moves this fragment from the
     * active list to the closed list, re-shows neighbouring popups and releases the schema's
     * resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!::act.isInitialized || !::config.isInitialized) {
            return
        }

        val integratorExtra = JSONObject().apply {
            put("containerID", containerID)
        }
        val integratorEvent = JSONObject().apply {
            put("data", integratorExtra)
            put("eventName", "onClosePanel")
        }
        // Sent before bridgeContext is cleared: eventName onClosePanel with this containerID under
        // "data".
        lynxKit?.sendEvent("notification", integratorEvent)

        bridgeContext?.let {
            val queue = RecentBridges.queue
            if (queue.contains(it)) {
                queue.remove(it)
            }
            it.clearAll()
        }
        // PopupRemoveTask runs 100 ms later on a Handler bound to the current thread's looper,
        // after the steps below have finished.
        Handler().postDelayed(PopupRemoveTask(this), 100L)
        activeFragments.remove(this)
        // Notify the last active popup if it was opened with trigger origin 3.
        activeFragments.lastOrNull()?.let {
            if (it.config.triggerOrigin == 3) {
                it.contentHolder?.show()
            }
        }
        closedFragments.add(this)
        // With trigger origin 1, notify the popup this one was opened from.
        if (config.triggerOrigin == 1) {
            findByContainerId(config.lastContainerID)?.contentHolder?.show()
        }
        // Dismisses the resources for this schema and then removes them.
        ResourceDismisser.dismiss(config.schema)
        ResourceDismisser.remove(config.schema)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Any close that was not tagged by a back press or JSB is reported as TAP_MASK. For
        // example, a plain dismiss() keeps UNKNOWN and ends up as TAP_MASK here.
        if (closeReason == CloseReason.UNKNOWN) {
            closeReason = CloseReason.TAP_MASK
        }
        // Dismiss the dialog fragment unless its view is already destroyed.
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Stays in step with resumed. The kit hears about disappearing only when the popup was
        // marked visible.
        resumed = false
        if (wasVisible == true) {
            lynxKit?.notifyDisappeared()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        if (wasVisible == true) {
            lynxKit?.notifyAppeared()
        }
        activity?.let {
            // Stored as a WeakReference, so the shared holder does not keep the activity alive. It
            // is refreshed on every resume.
            ActivityHolder.activityRef = WeakReference(it)
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Shows the dialog again each time the fragment stops, ignoring any error that show
            // throws.
            dialog?.show()
        } catch (t: Throwable) {
        }
    }

    /**
     * Runs the synchronous parts first: the act/config guard, backPressEnabled, the mask colour,
     * hiding the mask and handling triggerOrigin. The kit and sheet are built later inside
     * view.post, once the view has a measured width and height.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fragments not created through Factory.create are closed at once, so no code below runs
        // without act and config.
        if (!::act.isInitialized || !::config.isInitialized) {
            android.util.Log.w("ValbeRaPopUpFragment", "act and config is not init, dismiss dialog fragment")
            dismiss()
            return
        }

        if (config.exitAnimateType == "left_ease_out") {
            ExitDirection.RIGHT_OUT
        }
        backPressEnabled = config.allowClosed
        // Posting delays this block until after layout, so w and h are real sizes. Modes 1–3 use
        // them as the world size and as the default peek size.
        view.post {
            val w = view.width
            val h = view.height
            val providers = HashMap<Class<*>, Any>()
            activity?.let {
                ActivityHolder.activityRef = WeakReference(it)
            }
            providers[BridgeOptions::class.java] = lynxViewRegistry
            // The builder gets the ALL_ON_UI thread strategy, a TemplateProvider, and the "bridge"
            // module entry with the providers map.
            val builder = j.n.h.o_2().apply {
                OooO = ThreadStrategyForRendering.ALL_ON_UI
                OooO00o = TemplateProvider()
                OooO00o("bridge", LynxDelegateBridgeModule::class.java, providers)
            }
            // The kit is attached to lynxViewRegistry and stored in lynxKit before globalProps,
            // bridges and load are set up.
            val bulletKit =
                ValbeRaView.create(act, builder, 3).also { kit ->
                    lynxViewRegistry.attachView(kit)
                    lynxKit = kit
                }
            val initialData = Bundle().apply {
                putString("initial_data", config.extras.toString())
            }
            // Every query parameter name is mapped to its value, and an exception stores "". For a
            // repeated key, Uri returns the first value.
            config.schema.let {
                for (key in it.queryParameterNames) {
                    queryItems[key] = try {
                        it.getQueryParameter(key)
                    } catch (t: Exception) {
                        ""
                    }
                }
            }

            if (config.width <= 0 && config.height <= 0) {
                config.screenWidth?.let { width ->
                    initialData.putInt("lynxview_width", width.toInt())
                }
                config.screenHeight?.let { height ->
                    initialData.putInt("lynxview_height", height.toInt())
                }
            }

            try {
                config.extraBundle?.let {
                    initialData.putAll(it)
                }
            } catch (t: Exception) {
                t.printStackTrace()
            }

            val monitor = PopUpCallback(this)
            val protocol = PopUpLifecycle(this)

            bulletKit.setLynxViewObserver(monitor)
            bulletKit.addLynxViewClient(protocol)
            val lynxconfig = ValbeRaGlobals.lynxConfig
            // Starts from a copy of the global Lynx config extras, or from an empty map when there
            // is no config.
            val commons = lynxconfig?.getExtras()?.toMutableMap() ?: mutableMapOf()
            if (queryItems.isNotEmpty()) {
                // Add queryItems into the global props when there are any.
                runCatching {
                    // A failure while building the JSONObject is swallowed, and queryItems is then
                    // missing from the props.
                    commons["queryItems"] = JSONObject(queryItems)
                }
            }
            var containerIDMap: MutableMap<String, Any>? = null
            // containerID is added only when the global extras do not already hold one. For
            // example, extras containing containerID "x" keep "x", and this popup's ID is not
            // sent.
            if (!commons.containsKey("containerID")) {
                containerIDMap = commons
            }
            containerIDMap?.put("containerID", containerID)
            bulletKit.globalProps = commons
            initBridge()

            // Begin load url.
            var opts = ResourceLoaderOptions()
            // The options use a timeout of 3 and the loader channels GECKO, CDN and BUILTIN.
            opts.timeout = 3
            opts.loaderConfig = LoaderRegistry(false).apply {
                loaders = listOf(ResourceChannel.GECKO, ResourceChannel.CDN, ResourceChannel.BUILTIN)
            }
            // An empty string is used when the schema has no "url" parameter.
            var url = config.schema.getQueryParameter("url") ?: ""
            val req = UrlRequest(url).apply {
                channel = this@PopUpFragment.config.bid
                config = opts
                this.enabled = true
            }
            // If building template data from config.extras throws, the fallback factory is used
            // instead, so load still runs.
            val initData = try {
                TemplateData.OooO0oO(config.extras.toString())
            } catch (e: Exception) {
                TemplateData.OooO0OO()
            }
            bulletKit.load(req, initData)
            // Modes 0, 1, 2 and 3 are handled. Any other value builds no sheet, so contentView
            // stays null and the root frame stays empty.
            when (config.mode) {
                0 -> {
                    if (!config.disableExtraUX) {
                        ExitDirection.ALPHA_OUT
                    }
                    maskAnimation?.show()
                    val ctx = bulletKit.context
                    // "top" wins over "bottom". For example, {"top":40,"bottom":10} becomes
                    // KeyboardStyle("top", 40), and a style with neither key, or no style at all,
                    // becomes KeyboardStyle(). Note that config.style feeds keyboardOnStyle and
                    // config.keyboardStyle feeds keyboardOffStyle.
                    val cover = config.style?.run {
                        if (has("top")) {
                            KeyboardStyle("top", optInt("top"))
                        } else if (has("bottom")) {
                            KeyboardStyle("bottom", optInt("bottom"))
                        } else {
                            KeyboardStyle()
                        }
                    } ?: KeyboardStyle()
                    val keyboardOff = config.keyboardStyle?.run {
                        if (has("top")) {
                            KeyboardStyle("top", optInt("top"))
                        } else if (has("bottom")) {
                            KeyboardStyle("bottom", optInt("bottom"))
                        } else {
                            KeyboardStyle()
                        }
                    } ?: KeyboardStyle()
                    val cfg = CenterSheetConfig(
                        keyboardOffStyle = keyboardOff,
                        keyboardOnStyle = cover,
                        showClose = config.showClose,
                        width = config.width,
                        height = config.height,
                        radius = config.radius,
                        cancelableProvider = cancelableProvider
                    )
                    val dismissAction = DismissAction(this)
                    val sheet = CenterSheetView(ctx).apply {
                        config = cfg
                        val factory = LayoutInflater.from(ctx.applicationContext)
                        factory.inflate(R.layout.valbera_layout_common_center_sheet, this)
                        val sheetContainer = getCachedView(R.id.container_center_sheet) as FrameLayout
                        // A tap on the outer container goes to CancelClickListener.
                        sheetContainer.setOnClickListener(CancelClickListener(this))
                        val sheetContent: FrameLayout = getCachedView(R.id.content_center_sheet) as RoundFrameLayout
                        val param = sheetContent.layoutParams
                        // A size of zero or less means MATCH_PARENT. For example, width 0 fills
                        // the parent, while width 300 stays 300.
                        param?.also { p ->
                            p.height = if (config.height <= 0) ViewGroup.LayoutParams.MATCH_PARENT else config.height
                            p.width = if (config.width <= 0) ViewGroup.LayoutParams.MATCH_PARENT else config.width
                        }
                        (getCachedView(R.id.content_center_sheet) as RoundFrameLayout).setRadius(config.radius)
                        (getCachedView(R.id.content_center_sheet) as RoundFrameLayout).addView(bulletKit)
                        val info = config.keyboardOnStyle
                        val target: FrameLayout = getCachedView(R.id.content_center_sheet) as RoundFrameLayout
                        val param1 = target.layoutParams
                        (param1 as? FrameLayout.LayoutParams)?.let { p ->
                            with(p) {
                                // Placement follows keyboardOnStyle.mode. Any mode other than top,
                                // center or bottom leaves the inflated gravity and margins
                                // unchanged.
                                when (info.mode) {
                                    "top" -> {
                                        gravity = Gravity.TOP or Gravity.CENTER
                                        topMargin = info.distance
                                    }

                                    "center" -> {
                                        gravity = Gravity.CENTER
                                        bottomMargin = 0
                                        topMargin = 0
                                    }

                                    "bottom" -> {
                                        gravity = Gravity.BOTTOM or Gravity.CENTER
                                        bottomMargin = info.distance
                                    }
                                }
                            }
                        }
                        setPadding(0, 0, 0, 0)
                        requestLayout()
                        // Posted so that CloseLayoutRunnable runs after the layout requested just
                        // above.
                        post(CloseLayoutRunnable(this))
                        // When the center sheet closes, it calls DismissAction.
                        closeCallback = dismissAction
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    contentHolder = sheet
                    contentView = sheet
                }

                // Both modes slide a fixed BottomUpView into place; mode 3 enters from the right
                // and mode 1 enters from the bottom.
                1, 3 -> {
                    if (!config.disableExtraUX) {
                        ExitDirection.ALPHA_OUT
                    }
                    maskAnimation?.show()
                    val ctx = bulletKit.context
                    // Non-positive sizes fall back to the measured root size. For example,
                    // config.width 0 with w 1080 gives a peekWidth of 1080.
                    val cfg = BottomUpConfig(
                        rightIn = config.mode == 3,
                        worldHeight = h,
                        worldWidth = w,
                        peekWidth = if (config.width > 0) config.width else w,
                        peekHeight = if (config.height > 0) config.height else h,
                        radius = config.radius,
                        cancelableProvider = cancelableProvider
                    )
                    val resultAction = BooleanResultAction(this)
                    val sheet = BottomUpView(ctx).apply BottomUpView@ {
                        config = cfg
                        val factory = LayoutInflater.from(ctx.applicationContext)
                        factory.inflate(R.layout.valbera_layout_common_bottom_sheet_fixed, this)
                        (findCachedView(R.id.content_bottom_sheet_fixed) as RoundLinearLayout).setRadius(config.radius)
                        (findCachedView(R.id.content_bottom_sheet_fixed) as RoundLinearLayout).addView(bulletKit)
                        val sheetContainer = findCachedView(R.id.container_bottom_sheet_fixed) as RelativeLayout
                        sheetContainer.setOnClickListener(ShowClickListener(this))
                        // The kit and its rounded container get the same peek size. A non-positive
                        // width becomes MATCH_PARENT.
                        bulletKit.layoutParams?.apply {
                            height = this@BottomUpView.config.peekHeight
                            width = if (this@BottomUpView.config.peekWidth <= 0) {
                                ViewGroup.LayoutParams.MATCH_PARENT
                            } else {
                                this@BottomUpView.config.peekWidth
                            }
                        }
                        val container: LinearLayout = findCachedView(R.id.content_bottom_sheet_fixed) as RoundLinearLayout
                        container.layoutParams?.apply {
                            height = this@BottomUpView.config.peekHeight
                            width = if (this@BottomUpView.config.peekWidth <= 0) {
                                ViewGroup.LayoutParams.MATCH_PARENT
                            } else {
                                this@BottomUpView.config.peekWidth
                            }
                        }
                        // The sheet starts off screen, shifted by the full world width or height,
                        // then animates back to 0 over 200 ms.
                        if (this.config.rightIn) {
                            translationX = this.config.worldWidth.toFloat()
                        } else {
                            translationY = this.config.worldHeight.toFloat()
                        }
                        animate().applyTranslation(this.config.rightIn, 0f, 0f).setDuration(200L).start()
                        // When the sheet is dismissed, it reports through BooleanResultAction.
                        onDismissCallback = resultAction
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    contentHolder = sheet
                    contentView = sheet
                }

                // A draggable BottomSheetView. The posted setup never calls maskAnimation.show for
                // this mode.
                2 -> {
                    if (!config.disableExtraUX) {
                        ExitDirection.BOTTOM_OUT
                    }
                    val ctx = bulletKit.context
                    val cfg = BottomSheetConfig(
                        worldWidth = w,
                        worldHeight = h,
                        touchLimit = config.touchLimit,
                        peekWidth = if (config.width > 0) config.width else w,
                        peekHeight = if (config.height > 0) config.height else h,
                        radius = config.radius,
                        cancelableProvider = cancelableProvider
                    )
                    val appearAction = ReleaseAction(this)
                    val dismissHandler = BooleanResultHandler(this)
                    val sheet = BottomSheetView(ctx).apply {
                        config = cfg
                        val factory = LayoutInflater.from(ctx.applicationContext)
                        val inflated = factory.inflate(R.layout.valbera_layout_common_bottom_sheet, this)
                        contentView = inflated
                        val sheetCoordinatorLayout = inflated.findViewById<View>(R.id.coordinator) as CoordinatorLayout

                        val sheetContent =
                            sheetCoordinatorLayout.findViewById<RoundFrameLayout>(R.id.commerce_design_bottom_sheet)
                        sheetContent.setRadius(config.radius)

                        val layoutParams = sheetContent.layoutParams
                        // The inflated layout must place the sheet content in a CoordinatorLayout
                        // with a BottomSheetBehavior. Otherwise this throws, and the sheet is
                        // never added.
                        if (layoutParams !is CoordinatorLayout.LayoutParams) {
                            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
                        }
                        val sheetBehavior = layoutParams.behavior
                        if (sheetBehavior !is BottomSheetBehavior<*>) {
                            throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
                        }
                        @Suppress("UNCHECKED_CAST")
                        behavior = sheetBehavior as BottomSheetBehavior<FrameLayout>
                        // Expanded sheets stop touchLimit from the top, and the collapsed state is
                        // skipped.
                        behavior?.setBottomSheetCallback(behaviorCallback)
                        behavior?.skipCollapsed = true
                        behavior?.expandedOffset = config.touchLimit
                        behavior?.setState(5)

                        sheetContent.addView(bulletKit)

                        // A tap outside the sheet goes to DismissClickListener.
                        sheetCoordinatorLayout.findViewById<View>(R.id.touch_outside).setOnClickListener(DismissClickListener(this))
                        // This branches on the sheet's own config.mode, not the popup's. Mode 0
                        // fixes the peek height on all three views, and the width when it is
                        // positive. Mode 1 stretches the containers and wraps the kit's height.
                        // Modes 2 and 3 throw.
                        when (config.mode) {
                            0 -> {
                                behavior?.setPeekHeight(config.peekHeight)
                                sheetCoordinatorLayout.layoutParams?.height = config.peekHeight
                                sheetContent.layoutParams?.height = config.peekHeight
                                bulletKit.layoutParams?.height = config.peekHeight
                                if (config.peekWidth > 0) {
                                    sheetCoordinatorLayout.layoutParams?.width = config.peekWidth
                                    sheetContent.layoutParams?.width = config.peekWidth
                                    bulletKit.layoutParams?.width = config.peekWidth
                                }
                            }

                            1 -> {
                                behavior?.setPeekHeight(config.peekHeight)
                                sheetCoordinatorLayout.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                sheetContent.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                bulletKit.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }

                            2 -> {
                                throw Exception("auto height is an incubating feature")
                            }

                            3 -> {
                                throw Exception("auto height is an incubating feature")
                            }
                        }
                        ViewCompat.setAccessibilityDelegate(sheetContent, DismissAccessibilityDelegate(this))
                        // ConsumeTouchListener handles touches on the sheet content, so they are
                        // kept from the views behind it.
                        sheetContent.setOnTouchListener(ConsumeTouchListener)
                        // The collapse step runs after layout and receives ReleaseAction for when
                        // the sheet appears.
                        post(SheetCollapseRunnable(this, appearAction))
                        // A click on the sheet view itself goes to HideClickListener, and a
                        // dismissal reports through BooleanResultHandler.
                        setOnClickListener(HideClickListener(this))
                        onDismissCallback = dismissHandler
                        this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    contentHolder = sheet

                    contentView = sheet
                }
            }
            contentView?.let {
                contentFrameLayout.addView(it)
            }
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. This runs
        // before the posted setup.
        view.setBackgroundColor(Color.parseColor(config.maskColor))
        // Starts the mask hidden. The posted setup later shows it for modes 0, 1 and 3.
        maskAnimation?.hide()

        // Origin 0 fires the previous popup's triggerCallback. Origin 3 clears the previous
        // popup's onCloseCallback and hides its sheet, which the onDestroy of a later origin-3
        // popup shows again. Other origins do nothing here.
        when (config.triggerOrigin) {
            0 -> {
                findByContainerId(config.lastContainerID)?.contentHolder?.triggerCallback()
            }

            3 -> { // hide the last popUp
                findByContainerId(config.lastContainerID)?.also {
                    it.onCloseCallback = null
                }?.contentHolder?.hide()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
