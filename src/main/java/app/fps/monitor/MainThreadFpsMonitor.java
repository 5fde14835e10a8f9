/*
 * Tracks main-thread frames for registered FpsListeners. init installs a LooperMonitor collector
 * whose start and stop bracket each scene and report its timestamps to enabled listeners. In
 * full-FPS mode, onFront reaches into Choreographer by reflection so frameCheckTask can sit in its
 * first callback queue and record a frame's start time. A scene that stops after such a sample
 * re-arms the callback and queues a FrameCallbackTask, plus a ListenerNotifyTask when frame info
 * exists, on the looper_monitor handler. init must run on the main thread before addListener in
 * the main process.
 */
package app.fps.monitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.services.apm.api.EnsureManager;
import com.bytedance.services.apm.api.IActivityLifeObserver;

import j.g.monitor.ApmConfig;
import app.fps.FpsListener;
import app.looper.monitor.BaseCollector;
import app.looper.monitor.LooperMonitor;
import app.looper.monitor.MonitorCollector;
import app.looper.monitor.MonitorState;
import app.thread.ControlledHandler;
import app.thread.AsyncEventManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainThreadFpsMonitor implements IActivityLifeObserver {

    public static final MainThreadFpsMonitor INSTANCE = new MainThreadFpsMonitor();

    /**
     * Queue for FrameCallbackTask and ListenerNotifyTask; its thread is started in the
     * constructor.
     */
    public final ControlledHandler looperMonitor;
    public Choreographer choreographer;
    /**
     * Choreographer's per-frame array, read in onFront; null on API 22 and below or when lookup
     * fails, and then firstTimestamp stands in for the frame start.
     */
    public long[] frameInfo;
    /**
     * Null leaves postFullFpsCallback doing nothing.
     */
    public Method addCallbackMethod;
    public Object callbackQueueLock;
    public Object[] callbackQueues;
    public boolean initialized;
    public boolean fullFpsEnabled = false;
    /**
     * Volatile so addListener's unlocked check sees a start made under the lock by another thread.
     */
    public volatile boolean started;
    /**
     * Start of the last sampled frame; -1 until frameCheckTask first runs.
     */
    public long fullFpsStartTime = -1;
    /**
     * Set by frameCheckTask and cleared by stop, so a scene end reports a sample only if the
     * callback ran since the previous end.
     */
    public boolean hasFrameSample = false;
    public Runnable frameCheckTask;
    /**
     * True between scene start and stop; input events reach frameStats only while it is false.
     */
    public boolean inFrame = false;
    /**
     * Keeps at most one frameCheckTask pending; frameCheckTask clears it when it runs.
     */
    public boolean callbackPosted = false;
    public final FrameStats frameStats = new FrameStats();
    /**
     * Indexes 0 and 2 hold firstTimestamp and lastTimestamp at scene start, 1 and 3 the same at
     * stop.
     */
    public long[] frameTimes =  new long[4];


    public MainThreadFpsMonitor() {
        this.looperMonitor = new ControlledHandler("looper_monitor");
        this.looperMonitor.thread.start();
    }

    /**
     * Calls Class.getDeclaredMethod itself through reflection and makes the result accessible; any
     * failure, including no such method, yields null.
     */
    public static Method getDeclaredMethodSafely(Class clazz, String methodName, Class<?>... parameterTypes) {
        Method declaredMethod = null;
        try {
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", new Class[]{String.class, Class[].class});
            declaredMethod = (Method) getDeclaredMethod.invoke(clazz, new Object[]{methodName, parameterTypes});
            declaredMethod.setAccessible(true);
        } catch (Exception e) {
        }
        return declaredMethod;
    }

    // Adds the runnable straight into Choreographer's first callback queue through reflection.
    public synchronized void postFullFpsCallback(Runnable r) {
        // Does nothing before addListener starts monitoring, or while an earlier post has not yet
        // run.
        if (this.started) {
            if (!this.callbackPosted) {
                try {
                    Object obj = this.callbackQueueLock;
                    synchronized (obj) {
                        // Left false when the method is missing or invoke throws, so a later call
                        // tries again.
                        if (this.addCallbackMethod != null) {
                            this.addCallbackMethod.invoke(this.callbackQueues[0], new Object[]{Long.valueOf(-1), r, null});
                            this.callbackPosted = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void addListener(FpsListener listener) {
        // The unlocked read skips the lock once started; outside the main or unknown process
        // monitoring never starts, yet the listener is still added.
        if (!this.started) {
            synchronized (this) {
                if (ApmConfig.isMainProcessOrUnknown()) {
                    if (!this.initialized) {
                        throw new RuntimeException("never init!");
                    }
                    if (!this.started) {
                        this.started = true;
                    }
                    if (this.fullFpsEnabled) {
                        // Before onFront's setup finishes, addCallbackMethod is null and nothing
                        // is posted; whichever of this and that setup runs last makes the first
                        // post.
                        postFullFpsCallback(this.frameCheckTask);
                    }
                }
            }
        }
        // Duplicates are skipped.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @TargetApi(16)
    public void init() {
        // Runs once; later calls return at once.
        if (!this.initialized) {

            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                throw new AssertionError("must be init in main thread!");
            }

            // Registers for the activity callbacks below, which set up the reflection and input
            // tracking.
            ActivityLifeObserver.getInstance().register(this);
            LooperMonitor.install();
            // Installed as LooperMonitor's primary monitor; start and stop bracket a scene, and
            // isRunning follows started.
            BaseCollector module = new BaseCollector() {

                @Override
                public boolean isRunning() {
                    return started;
                }

                @Override
                public void start(String scene) {
                    // Scene start and scene end go only to listeners whose enabled is true.
                    this.running = true;
                    inFrame = true;
                    frameTimes[0] = firstTimestamp;
                    frameTimes[2] = lastTimestamp;

                    List<FpsListener> list = listeners;
                    int fromIndex = list.size();
                    for (int index = 0; index < fromIndex; index++) {
                        FpsListener listener = list.get(index);
                        if (listener.enabled) {
                            listener.onSceneStart(scene);
                        }
                    }
                }

                @Override
                public void stop(String scene) {
                    this.running = false;
                    // Read once so onSceneEnd gets the value this branch used, even after
                    // hasFrameSample is cleared.
                    boolean hasSample = hasFrameSample;
                    if (fullFpsEnabled && hasSample) {
                        // Re-arms frameCheckTask for the next frame; the task cleared
                        // callbackPosted when it ran, so this post goes through.
                        postFullFpsCallback(frameCheckTask);
                        hasFrameSample = false;
                        long startTime = BaseCollector.firstTimestamp;
                        // Kept in a local so the queued FrameCallbackTask keeps this frame's start
                        // after the next callback overwrites the field.
                        long fullFpsStartTime = MainThreadFpsMonitor.this.fullFpsStartTime;
                        if (frameInfo != null) {
                            MonitorCollector collector = MonitorCollector.getInstance();
                            MonitorState state = collector.dataSource;
                            // Frame info slots are attached only when a sample source exists, its
                            // owner is enabled and the current frame has type 8.
                            if ((state == null ? null : state.sampleSource) != null) {
                                MonitorState latestState = MonitorCollector.getInstance().dataSource;
                                MonitorState.SampleSource source = latestState != null ? latestState.sampleSource : null;
                                long[] values = MainThreadFpsMonitor.this.frameInfo;
                                // The sample source must be a SourceAdapter for this cast to
                                // succeed.
                                MonitorState.SourceAdapter adapter = (MonitorState.SourceAdapter) source;
                                MonitorState state2 = adapter.owner;
                                if (state2.enabled) {
                                    MonitorState.FrameSource framesource = state2.frameSource;
                                    if (framesource != null) {
                                        MonitorState.FrameState frame = framesource.currentFrame();
                                        if (frame != null && frame.type == 8) {
                                            MonitorState.FrameDetail frameDetail = new MonitorState.FrameDetail();
                                            if (values != null) {
                                                frameDetail.slot1 = values[1];
                                                frameDetail.slot5 = values[5];
                                                frameDetail.slot6 = values[6];
                                                frameDetail.slot7 = values[7];
                                                frameDetail.slot8 = values[8];
                                            }
                                            frame.frameDetail = frameDetail;
                                        }
                                    }
                                }
                            }

                            // The volatile field lets the unlocked read see a fully built holder;
                            // the locked recheck keeps creation to one.
                            if (FrameListenerHolder.instance == null) {
                                synchronized (FrameListenerHolder.class) {
                                    if (FrameListenerHolder.instance == null) {
                                        FrameListenerHolder.instance = new FrameListenerHolder();
                                    }
                                }
                            }
                            FrameListenerHolder holder = FrameListenerHolder.instance;
                            long[] frameData = MainThreadFpsMonitor.this.frameInfo;
                            Objects.requireNonNull(holder.listener);
                            ControlledHandler sharedHandler = MainThreadFpsMonitor.INSTANCE.looperMonitor;
                            // Queues ListenerNotifyTask with this scene's start time and frame
                            // info.
                            sharedHandler.enqueueMessage(Message.obtain(sharedHandler.handler, (new ListenerNotifyTask(holder, startTime, frameData))), 0L);

                            FrameListenerHolder.enabled = true;
                        }
                        ControlledHandler controlledHandler = looperMonitor;
                        // An FpsDropMonitor listener turns these into a frame span: start 1000 and
                        // stop 1050 give 50.
                        controlledHandler.enqueueMessage(Message.obtain(controlledHandler.handler, (new FrameCallbackTask(MainThreadFpsMonitor.this, fullFpsStartTime, startTime))), 0L);


                    }
                    long[] frameTime = MainThreadFpsMonitor.this.frameTimes;
                    frameTime[1] = BaseCollector.firstTimestamp;
                    frameTime[3] = BaseCollector.lastTimestamp;
                    List<FpsListener> list = listeners;
                    int fromIndex = list.size();
                    for (int index = 0; index < fromIndex; index++) {
                        FpsListener listener = list.get(index);
                        if (listener.enabled) {
                            // Arguments run start-first, start-last, stop-first, stop-last, then
                            // whether a frame was sampled.
                            listener.onSceneEnd(frameTime[0], frameTime[2], frameTime[1], frameTime[3], hasSample);
                        }
                    }

                    // Prepares frameStats for the next gap: 0 lets recordFrame restamp uptime, and
                    // Long.MAX_VALUE lets the first event become the earliest.
                    long[] stats = MainThreadFpsMonitor.this.frameStats.frameTimes;
                    stats[0] = 0L;
                    stats[1] = 0L;
                    stats[2] = Long.MAX_VALUE;
                    stats[3] = 0L;
                    // From here input events are recorded again.
                    inFrame = false;
                }

            };
            LooperMonitor.primaryMonitor = module;
            this.initialized = true;
        }

    }

    /**
     * Reads a field declared on the object's own class, not a superclass, with an unchecked cast;
     * errors, including a null object, print a stack trace and give null.
     */
    public <T> T getFieldValue(Object o, String fieldName) {
        try {
            Field field = o.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(o);
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    /**
     * Same as getFieldValue but gets the Field by calling Class.getDeclaredField through
     * reflection; used as fallback, and alone on API 28 and above.
     */
    public <T> T getFieldValueViaClass(Object o, String fieldName) {
        try {
            Method classMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            Field field = (Field) classMethod.invoke(o.getClass(), fieldName);
            field.setAccessible(true);
            return (T) field.get(o);
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    /**
     * Copy-on-write, so FrameCallbackTask iterates a stable snapshot while listeners are added.
     */
    public final List<FpsListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onBackground(Activity activity) {

    }

    @Override
    public void onChange(Activity activity, Fragment fragment) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            // On API 23 and up, wraps the window callback so key and touch events outside a scene
            // feed frameStats with their event times; dispatch then returns the delegate's result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                Window.Callback callback = window.getCallback();
                window.setCallback(new VideoMenuPresenter(callback) {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        if (!MainThreadFpsMonitor.this.inFrame) {
                            MainThreadFpsMonitor.this.frameStats.recordFrame(event.getEventTime());
                        }
                        return this.delegate.dispatchKeyEvent(event);
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent event) {
                        if (!MainThreadFpsMonitor.this.inFrame) {
                            MainThreadFpsMonitor.this.frameStats.recordFrame(event.getEventTime());
                        }
                        return this.delegate.dispatchTouchEvent(event);
                    }
                });
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onFront(Activity activity) {
        // Setup runs only while no Choreographer is held and full-FPS mode is on, so later
        // foreground events do nothing once it is held.
        if (this.choreographer == null) {
            if (this.fullFpsEnabled) {
                try {
                    // getInstance returns the calling thread's Choreographer and throws on a
                    // thread without a Looper; that failure is ignored, leaving choreographer null
                    // so the next onFront retries.
                    this.choreographer = Choreographer.getInstance();
                } catch (Exception e) {
                }
                // The reflective setup runs on AsyncEventManager, not in this call.
                AsyncEventManager.Holder.INSTANCE.post((new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainThreadFpsMonitor moduleVar = MainThreadFpsMonitor.this;
                            // Runs from Choreographer's first callback queue and stores the
                            // frame's start in fullFpsStartTime for the next scene end.
                            moduleVar.frameCheckTask = new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Objects.requireNonNull(MainThreadFpsMonitor.this);
                                        try {
                                            // On API 23 and up with frame info, the start is
                                            // frameInfo[1] divided by 1000000, so 5000000000 gives
                                            // 5000; otherwise firstTimestamp is used.
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                if (frameInfo == null) {
                                                    fullFpsStartTime = BaseCollector.firstTimestamp;
                                                } else {
                                                    // FrameInfo holds nanoseconds
                                                    fullFpsStartTime = frameInfo[1] / 1000000;
                                                }
                                            } else {
                                                fullFpsStartTime = BaseCollector.firstTimestamp;
                                            }
                                            hasFrameSample = true;
                                        } finally {
                                            // Cleared in finally so a throw in the body still lets
                                            // postFullFpsCallback add the task again.
                                            callbackPosted = false;
                                        }
                                    } catch (Throwable th) {
                                    }
                                }
                            };

                            // Each field is read directly first, then through
                            // getFieldValueViaClass if that gave null.
                            moduleVar.callbackQueueLock = moduleVar.getFieldValue(moduleVar.choreographer, "mLock");
                            if (moduleVar.callbackQueueLock == null) {
                                moduleVar.callbackQueueLock = moduleVar.getFieldValueViaClass(moduleVar.choreographer, "mLock");
                            }
                            moduleVar.callbackQueues = (Object[]) moduleVar.getFieldValue(moduleVar.choreographer, "mCallbackQueues");
                            if (moduleVar.callbackQueues == null) {
                                moduleVar.callbackQueues = (Object[]) moduleVar.getFieldValueViaClass(moduleVar.choreographer, "mCallbackQueues");
                            }
                            // The array sits inside Choreographer's mFrameInfo object under a name
                            // that differs by release: mFrameInfo on API 23 to 28, frameInfo above
                            // 28.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                                moduleVar.frameInfo = (long[]) moduleVar.getFieldValueViaClass(moduleVar.getFieldValueViaClass(moduleVar.choreographer, "mFrameInfo"), "mFrameInfo");
                            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                moduleVar.frameInfo = (long[]) moduleVar.getFieldValueViaClass(moduleVar.getFieldValueViaClass(moduleVar.choreographer, "mFrameInfo"), "frameInfo");
                            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                moduleVar.frameInfo = moduleVar.getFieldValue(moduleVar.getFieldValue(moduleVar.choreographer, "mFrameInfo"), "mFrameInfo");
                            }
                            // Missing fields are reported without stopping setup; a null
                            // callbackQueues makes the index below throw, which the outer catch
                            // reports.
                            if (moduleVar.frameInfo == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                EnsureManager.ensureNotReachHere("FrameInfoIsNull");
                            }
                            if (moduleVar.callbackQueueLock == null) {
                                EnsureManager.ensureNotReachHere("CallbackQueueLockIsNull");
                            }
                            if (moduleVar.callbackQueues == null) {
                                EnsureManager.ensureNotReachHere("callbackQueuesIsNull");
                            }

                            Object callbackQueue = moduleVar.callbackQueues[0];
                            // A long and two Objects, the three arguments postFullFpsCallback
                            // passes.
                            Class[] parameterTypes = {Long.TYPE, Object.class, Object.class};
                            Objects.requireNonNull(moduleVar);
                            Method addCallbackMethod = null;

                            try {
                                addCallbackMethod = callbackQueue.getClass().getDeclaredMethod("addCallbackLocked", parameterTypes);
                                addCallbackMethod.setAccessible(true);
                            } catch (Exception e) {
                                // A missing method leaves addCallbackMethod null, so
                                // postFullFpsCallback never posts.
                                addCallbackMethod = null;
                            }
                            moduleVar.addCallbackMethod = addCallbackMethod;
                            // First post of the task; it goes through only if addListener already
                            // started monitoring.
                            moduleVar.postFullFpsCallback(frameCheckTask);
                        } catch (Exception e2) {
                            EnsureManager.ensureNotReachHere(e2, "MainThreadMonitor_fullFps");
                        }
                    }


                }));
            }
        }
    }

}
