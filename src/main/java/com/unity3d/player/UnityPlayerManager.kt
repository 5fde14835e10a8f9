/*
 * Lazily builds one UnityPlayer on an Activity created here from the application context, watches
 * that player's SurfaceView lifecycle, and balances pause and resume requests from callers.
 * getUnityPlayer creates the player under a lock and hooks surface callbacks that keep
 * isSurfaceCreated current and run pendingTask after the surface is destroyed. Pause and resume
 * are posted to a single background HandlerThread, so they execute in call order off the main
 * thread. resumeUnity and pauseUnity share resumeCount so only the first resume and the matching
 * last pause reach the player. The first resume also starts a coroutine that keeps requesting
 * layout until the player's height matches its parent.
 */
package com.unity3d.player

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.core.view.children
import com.bytedance.android.pi.log.PiLog
import com.bytedance.frameworks.gpm.GPMConfig
import com.bytedance.frameworks.gpm.GPMMonitor
import com.bytedance.pi.android.unity.UnityCompat
import androidx.fragment.app.FragmentActivity
import app.hybrid.monitor.util.CommonUtils
import app.pi.util.MainHandlerHolder
import j.g.monitor.ApmReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import pi.unity.bridge.handlers.BridgeRegistrar
import unity.preinit.UnityBoost
import java.lang.ref.WeakReference

/**
 * The object keeps an Activity and views for the life of the process, which is what this lint
 * check flags.
 */
@SuppressLint("StaticFieldLeak")
object UnityPlayerManager {
    /**
     * Volatile so the unlocked fast path in unityRequestHandler sees a handler published inside
     * the synchronized block.
     */
    @Volatile
    private var _unityRequestHandler: Handler? = null
    /**
     * Set by the first resumeUnity and cancelled and cleared when pauseUnity brings resumeCount
     * back to zero.
     */
    private var fixLayoutJob: Job? = null

    @JvmField
    var isSurfaceCreated = false

    /**
     * Assigned while the player is built; if the player had several SurfaceView children, the last
     * one found is kept.
     */
    var surfaceView: SurfaceView? = null
        private set

    var isFirstTimeToUseUnity = true

    /**
     * Volatile for the double-checked creation in getUnityPlayer; it is assigned only after the
     * surface callbacks and bridge handlers are registered.
     */
    @JvmField
    @Volatile
    var unityPlayer: UnityPlayer? = null

    // Number of outstanding resumeUnity calls not yet balanced by pauseUnity
    @JvmField
    var resumeCount = 0

    @JvmField
    val unityBoost = UnityBoost()

    private val fakeActivity = FakeActivity()

    var isUnityPrevInitDone = false
        internal set
    var isUnityPreInitialized = false
        internal set

    /**
     * Holds at most one deferred task; a second runAfterSurfaceDestroyed call before the surface
     * is destroyed replaces the first.
     */
    @JvmField
    var pendingTask: (() -> Unit)? = null

    /**
     * Builds the player on the request thread and then runs unityBoost.prevInit on the main
     * looper; if the activity has been collected, the application context is used instead.
     */
    private fun doPrevInit(activityWeakReference: WeakReference<FragmentActivity>) {
        GlobalScope.launch {
            unityRequestHandler.post {
                val context: Context = (activityWeakReference.get() ?: CommonUtils.getAppContext())
                getUnityPlayer(context)
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    unityBoost.prevInit(activityWeakReference)
                } else {
                    MainHandlerHolder.mainHandler.post {
                        unityBoost.prevInit(activityWeakReference)
                    }
                }
            }
        }
    }

    /**
     * Checks once at once and then every 1000 ms; it keeps polling while there is no player or
     * parent, and stops only when heights match or the job is cancelled.
     */
    private fun fixLayoutIfNeeded() {
        fixLayoutJob = GlobalScope.launch(Dispatchers.Main) {
            doFixLayoutIfNeeded(0)
            delay(1000)
            var counter = 1
            while (true) {
                val finished = doFixLayoutIfNeeded(counter++)
                if (finished) {
                    return@launch
                } else {
                    delay(1000)
                }
            }
        }
    }

    /**
     * Requires context.applicationContext to be an Application, otherwise the cast throws; the
     * activity's intent is copied only when an Activity is passed.
     */
    private fun initFakeActivity(context: Context) {
        val application = context.applicationContext as Application
        fakeActivity.attachBaseContext(application)
        if (context is Activity) {
            fakeActivity.intent = context.intent
        }

        // Activity.getApplication() reads this private field
        val mApplication = Activity::class.java.getDeclaredField("mApplication")
        // Needed because the field is private; without the write, getApplication() on this
        // activity would not return the application.
        mApplication.isAccessible = true
        mApplication.set(fakeActivity, application)
    }

    /**
     * The uploader forwards each event to ApmReporter; a params string that is not valid JSON is
     * logged and dropped instead of thrown.
     */
    private fun initGPM() {
        val gpmConfig = GPMConfig()
        gpmConfig.setRegion(GPMConfig.REGION.CHINA)
            .setAID(6858)
            .setUploader { eventName, paramsJson ->
                try {
                    ApmReporter.report(eventName, JSONObject(paramsJson))
                } catch (e: Exception) {
                    PiLog.e("UnityPlayerManager", e.toString(), e)
                }
            }
        GPMMonitor.init(CommonUtils.getAppContext(), gpmConfig)
    }

    /**
     * Returns true when the task ran immediately, or false when it was stored and will run on the
     * main thread after surfaceDestroyed.
     */
    internal fun runAfterSurfaceDestroyed(task: () -> Unit): Boolean {
        PiLog.i("Unity@Pi", "UnityPlayerManager.runAfterSurfaceDestroyed: isSurfaceCreated = $isSurfaceCreated")
        if (isSurfaceCreated) {
            pendingTask = task
            return false
        } else {
            task()
            return true
        }
    }

    /**
     * Starts one HandlerThread on first use with double-checked locking; since every pause and
     * resume is posted to its single looper, they run strictly in posting order.
     */
    val unityRequestHandler: Handler
        get() {
            _unityRequestHandler?.let { return it }
            return synchronized(UnityPlayerManager) {
                var handler = _unityRequestHandler
                if (handler == null) {
                    val handlerThread = HandlerThread("UnityRequestHandler")
                    handlerThread.start()
                    handler = Handler(handlerThread.looper)
                    _unityRequestHandler = handler
                }
                handler
            }
        }

    fun prevInit(activity: FragmentActivity) {
        doPrevInit(WeakReference(activity))
    }

    /**
     * Example: player height 1800 and parent height 1920 give forceLayout plus requestLayout and
     * false; once both are 1920 it returns true.
     */
    fun doFixLayoutIfNeeded(counter: Int): Boolean {
        val unityPlayer = unityPlayer ?: return false
        val parent = unityPlayer.parent as? View ?: return false
        if (unityPlayer.height != parent.height) {
            unityPlayer.forceLayout()
            unityPlayer.requestLayout()
            return false
        }
        return true
    }

    /**
     * Steps run in this order: signal hook, then the Activity must be prepared before the
     * UnityPlayer constructor receives it, and unityPlayer is published last so no thread sees a
     * half-configured player.
     */
    fun getUnityPlayer(context: Context): UnityPlayer {
        var player = unityPlayer
        if (player == null) {
            synchronized(this) {
                player = unityPlayer
                if (player == null) {
                    UnityCompat.installSignalHook()
                    initFakeActivity(context)
                    initGPM()
                    player = UnityPlayer(fakeActivity)
                    player!!.children.forEach { view ->
                        if (view is SurfaceView) {
                            surfaceView = view
                            view.holder.addCallback(object : SurfaceHolder.Callback {
                                override fun surfaceCreated(holder: SurfaceHolder) {
                                    isSurfaceCreated = true
                                    PiLog.i("Unity@Pi", "UnityPlayerManager.getUnityPlayer\$surfaceCreated: ")
                                }

                                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                                    PiLog.i("Unity@Pi", "UnityPlayerManager.getUnityPlayer\$surfaceChanged: resumeCount = $resumeCount")
                                    // While at least one resume is outstanding, a size change
                                    // restarts the player by queuing a pause and then a resume on
                                    // the request thread.
                                    if (resumeCount > 0) {
                                        unityPlayer?.apply {
                                            pauseSafely()
                                            resumeSafely()
                                        }
                                    }
                                }

                                override fun surfaceDestroyed(holder: SurfaceHolder) {
                                    isSurfaceCreated = false
                                    PiLog.i("Unity@Pi", "UnityPlayerManager.getUnityPlayer\$surfaceDestroyed: ")
                                    // Cleared before invoking, so the task runs once even if the
                                    // surface is destroyed again.
                                    MainHandlerHolder.mainHandler.post {
                                        pendingTask?.let {
                                            pendingTask = null
                                            it.invoke()
                                        }
                                    }
                                }
                            })
                        }
                    }
                    BridgeRegistrar.registerHandlers()
                    unityPlayer = player
                }
            }
        }
        return player!!
    }

    /**
     * Asynchronous: returns before pause() runs on the request thread.
     */
    fun UnityPlayer.pauseSafely() {
        unityRequestHandler.post {
            PiLog.i("Unity@Pi", "UnityPlayerManager.pauseSafely: ")
            pause()
            PiLog.i("Unity@Pi", "UnityPlayerManager.pauseSafely: done")
        }
    }

    fun UnityPlayer.resumeSafely() {
        unityRequestHandler.post {
            PiLog.i("Unity@Pi", "UnityPlayerManager.resumeSafely: ")
            resume()
            PiLog.i("Unity@Pi", "UnityPlayerManager.resumeSafely: done")
        }
    }

    fun pauseUnity(player: UnityPlayer?) {
        player ?: return
        PiLog.i("Unity@Pi", "UnityPlayerManager.pauseUnity: resumeCount = $resumeCount")
        // Example: with resumeCount 2, one call drops it to 1 and does nothing else; the next
        // drops it to 0, pauses the player and cancels the layout job.
        if (--resumeCount == 0) {
            player.pauseSafely()
            fixLayoutJob?.let {
                fixLayoutJob = null
                it.cancel()
            }
        }
    }

    fun resumeUnity(player: UnityPlayer?) {
        player ?: return
        PiLog.i("Unity@Pi", "UnityPlayerManager.resumeUnity: resumeCount = $resumeCount")
        // Post-increment means only the 0 to 1 step resumes the player and starts layout polling;
        // further calls just raise the count.
        if (resumeCount++ == 0) {
            player.resumeSafely()
            fixLayoutIfNeeded()
        }
    }

    fun putUnityPlayer(activity: Activity, unityPlayer: UnityPlayer) {
    }
}
