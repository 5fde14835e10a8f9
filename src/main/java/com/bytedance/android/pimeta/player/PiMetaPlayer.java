/*
 * Wraps a VideoPlayer engine for a host app and turns its completion, load-state, playback-state
 * and first-frame callbacks into listener events and PlayerState/BufferStatus changes. Most public
 * calls first write a JSON report record to ALog. Control calls then update fields on the engine
 * and either post a numbered message to it, when the caller is not on the engine thread, or call
 * the engine directly. At most one TextureRenderer is held at a time: setGlSurfaceView,
 * setSurfaceTexture and setOutputTexture each stop the old renderer thread before they may start a
 * new one. A one-second timer reports progress only while the state is PLAYING. A phone-state
 * listener registered in the constructor pauses and resumes playback around calls until release
 * unregisters it.
 */
package com.bytedance.android.pimeta.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.bytedance.android.pimeta.core.PiMetaNativeFunctions;
import com.ss.android.agilelogger.ALog;
import com.ss.ttm.player.AudioProcessor;

import app.player.PlayerProxy;
import app.player.VideoPlayer;
import app.player.stats.EventMarker;
import app.log.registry.LogFormatterRegistry.LogType;
import media.player.core.MediaPlayer2;
import lib.common.util.text.StringBuilders;
import app.hybrid.monitor.util.CommonUtils;
import player.renderer.BufferStatus;
import player.renderer.PlayerState;
import player.renderer.RendererCallbackHolder;
import player.renderer.ScaleType;
import player.renderer.StateCallback;
import player.renderer.TextureRenderer;
import app.hybrid.report.ReportSender;
import rtc.RtcManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mCurrentState and mCurrentBufferState are the state that listeners see. They change only through
 * changeState and the engine's load-state callback, and both of these notify listeners only when
 * the new value differs from the stored one.
 */
public class PiMetaPlayer {
    /**
     * Filled by addOnInfoListener, which rejects null and duplicates. The list is public, so other
     * code can add to it directly and skip those checks. Every dispatch loop walks it by index,
     * and that includes the progress timer task.
     */
    public List<PiMetaPlayerOnInfoListener> mOnInfoListeners = new ArrayList<>();
    /**
     * Kept so that cancelListenPhoneState can pass the same listener object back to
     * TelephonyManager with LISTEN_NONE.
     */
    private PhoneStateListener mPhoneListener;
    /**
     * Null whenever no output target is attached. It is replaced only by releaseRender followed by
     * a new TextureRenderer, so two renderer threads are never owned by this object at once.
     */
    private TextureRenderer mRenderer;
    /**
     * Survives renderer replacement: recoverRenderSettings applies it to each newly started
     * renderer, so a rotation set before any output target exists still takes effect later.
     */
    private int mRotation;
    /**
     * Built in the constructor with 0 as its second argument, and used for the whole life of this
     * object, including after release.
     */
    public VideoPlayer mVideoEngine;
    /**
     * A fresh TimerTask is made for each entry into PLAYING, because a cancelled TimerTask cannot
     * be scheduled again.
     */
    private TimerTask mProgressUpdateTimerTask;
    /**
     * One Timer for the object's lifetime. release cancels it, and a cancelled java.util.Timer
     * throws IllegalStateException on schedule, so release must be the last call made on this
     * player.
     */
    private Timer mProgressUpdateTimer = new Timer();

    /**
     * Starts at STOPPED, so a first changeState(STOPPED), for example from stop() on a fresh
     * player, notifies no one.
     */
    private PlayerState mCurrentState = PlayerState.STOPPED;
    /**
     * UNKNOWN is both the start value and what load state 0, or any unmapped load state, turns
     * into.
     */
    public BufferStatus mCurrentBufferState = BufferStatus.UNKNOWN;
    private Context mContext;

    /**
     * Set only when a ringing or off-hook call pauses a PLAYING player, and cleared only when the
     * call ends and playback is resumed from PAUSED.
     */
    public boolean mPauseByPhone = false;

    /**
     * Reapplied to the engine on every play(), so the processor chosen by
     * enable/disableAudioProcessor survives engine restarts triggered through play.
     */
    private AudioProcessor mAudioProcessor;
    /**
     * Set by enableAudioProcessor and read by mute to silence or restore the RTC audio mix.
     * disableAudioProcessor does not clear it or mMixId.
     */
    private RtcManager mRTC;
    private int mMixId;

    /**
     * The constructor sends an init report, creates the engine, installs the callback bridge and
     * registers for call-state changes. This order means the engine exists before the phone
     * listener can call pause() or play() on it.
     */
    public PiMetaPlayer(Context context) {
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", "init1", null);
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "init context: " + context);
        // Stored because cancelListenPhoneState looks up TelephonyManager again at release time,
        // not through the context passed here.
        mContext = context;
        mVideoEngine = new VideoPlayer(context, 0);
        // These callbacks are the only path by which engine events reach mOnInfoListeners, apart
        // from the progress timer and changeState.
        VideoPlayer.EngineCallback callback = new VideoPlayer.EngineCallback() {
            // Playback completion only fires onFinished. mCurrentState is left as it was, so after
            // the end of media the state stays PLAYING and the progress timer keeps ticking until
            // the caller pauses or stops.
            @Override
            public void onCompletion(VideoPlayer videoPlayer) {
                CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onCompletion");
                for (int i = 0; i < mOnInfoListeners.size(); i++) {
                    mOnInfoListeners.get(i).onFinished();
                }
            }

            // Maps the engine's integer load state onto BufferStatus and reports only real
            // transitions. For example, states 2, 2, 1 produce BUFFER_BEGIN once and then
            // BUFFER_END once; the repeated 2 produces nothing.
            @Override
            public void onLoadStateChanged(VideoPlayer videoPlayer, int state) {
                CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onLoadStateChanged: " + state);
                BufferStatus newState = BufferStatus.UNKNOWN;
                // 1 maps to BUFFER_END, 2 to BUFFER_BEGIN and 3 to ERROR. Case 0 and any value
                // without a case keep the UNKNOWN default, so an unexpected code such as 7 still
                // counts as a change when the stored state is not already UNKNOWN.
                switch (state) {
                    case 0:
                        break;
                    case 1:
                        newState = BufferStatus.BUFFER_END;
                        break;
                    case 2:
                        newState = BufferStatus.BUFFER_BEGIN;
                        break;
                    case 3:
                        newState = BufferStatus.ERROR;
                        break;
                }
                if (mCurrentBufferState != newState) {
                    CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("buffer state changed from ").append(mCurrentBufferState).append(" to: ").append(newState).toString());
                    ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
                    JSONObject parameters = new JSONObject();
                    // Each put has its own try, so a failure on one key still lets the other key
                    // and the record below be written.
                    try {
                        parameters.put("new_state", newState != null ? newState : "null");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        parameters.put("old_state", mCurrentBufferState != null ? mCurrentBufferState : "null");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every JSON record in this class has the same five fields: report_type,
                    // report_module, report_name, timestamp and parameters. reportType is fixed to
                    // ReportEvent, so report_type is always "event". These records go only to ALog
                    // at level 4 under the PiMetaReportManager tag, not through ReportSender.send.
                    JSONObject log = new JSONObject();
                    try {
                        log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                        log.put("report_module", "Player");
                        log.put("report_name", "change_buffer_state");
                        log.put("timestamp", System.currentTimeMillis());
                        log.put("parameters", parameters);
                        ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The field is updated before listeners run, so a listener that calls
                    // getCurrentBufferState from inside onBufferStateChanged reads the new value.
                    mCurrentBufferState = newState;
                    for (int i = 0; i < mOnInfoListeners.size(); i++) {
                        mOnInfoListeners.get(i).onBufferStateChanged(mCurrentBufferState);
                    }
                }
            }

            // Only two engine playback states are acted on. 3 forces PlayerState.ERROR, which also
            // stops the progress timer through changeState. 1 records the engine's duration at
            // that moment. Other values change nothing here: PLAYING, PAUSED and STOPPED come only
            // from this class's own play, pause and stop calls.
            @Override
            public void onPlaybackStateChanged(VideoPlayer videoPlayer, int state) {
                CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onPlaybackStateChanged: " + state);
                if (state == 3) {
                    changeState(PlayerState.ERROR);
                }

                if (state == 1) {
                    ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
                    JSONObject parameters = new JSONObject();
                    try {
                        // Reads the duration field of the VideoPlayer handed to the callback,
                        // which is the same engine held in mVideoEngine.
                        parameters.put("duration_ms", videoPlayer.duration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject log = new JSONObject();
                    try {
                        log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                        log.put("report_module", "Player");
                        log.put("report_name", "duration");
                        log.put("timestamp", System.currentTimeMillis());
                        log.put("parameters", parameters);
                        ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The first rendered frame is forwarded as onFirstVideoFrame to every listener present
            // at that moment; listeners added later do not get it replayed.
            @Override
            public void onRenderStart(VideoPlayer videoPlayer) {
                CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onRenderStart");
                for (int i = 0; i < mOnInfoListeners.size(); i++) {
                    mOnInfoListeners.get(i).onFirstVideoFrame();
                }
            }
        };
        // Until this assignment the engine has no callback, so nothing it reports during its own
        // construction reaches listeners.
        mVideoEngine.listener = callback;

        listenPhoneState(context);
    }

    /**
     * Unregisters the listener stored by listenPhoneState. Unlike registration, this call is not
     * wrapped in a try, so an exception from TelephonyManager here propagates out of release().
     */
    private void cancelListenPhoneState() {
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Builds the call-state listener and registers it. If registration throws, for example because
     * the app lacks a permission the platform demands for call-state updates, the error is logged
     * at level 6 and the player runs without call handling.
     */
    private void listenPhoneState(Context context) {
        // Pause playback during a phone call and resume once the call ends
        mPhoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // The base call is kept before the custom handling, as PhoneStateListener
                // subclasses normally do.
                super.onCallStateChanged(state, incomingNumber);
                CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onCallStateChanged, state = " + state);
                switch (state) {
                    // Ringing and off-hook share one branch and differ only in the report name.
                    // Playback is paused only from PLAYING, so a player the user had already
                    // paused keeps mPauseByPhone false and is not restarted when the call ends.
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", state == TelephonyManager.CALL_STATE_RINGING ? "phone_in" : "phone_out", null);
                        if (getCurrentState() == PlayerState.PLAYING) {
                            CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onCallStateChanged, phone call, pause video.");
                            mPauseByPhone = true;
                            pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", "phone_end", null);
                        // Both conditions are needed. If the user resumed or stopped playback
                        // during the call, the state is no longer PAUSED and the call end leaves
                        // it alone. If the pause was the user's own, mPauseByPhone is false.
                        // Example: call pauses, then user calls stop(); at IDLE the state is
                        // STOPPED, so there is no play.
                        if (mPauseByPhone && getCurrentState() == PlayerState.PAUSED) {
                            CommonUtils.logMetaInfo(4, "PiMetaPlayer", "onCallStateChanged, resume idle state, play video.");
                            mPauseByPhone = false;
                            play();
                        }
                        break;
                }
            }
        };
        TelephonyManager telephonyManger = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        try {
            telephonyManger.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            CommonUtils.logMetaInfo(6, "PiMetaPlayer", StringBuilders.newBuilderWithText("listen phone state error: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Only rotation is carried over to a new renderer. Scale mode and viewport are pushed straight
     * to the old renderer and are not stored here, so callers must set them again after any setter
     * that replaces the renderer.
     */
    private void recoverRenderSettings() {
        if (this.mRenderer != null) {
            this.mRenderer.setRotation(this.mRotation);
        }
    }

    /**
     * Stops and forgets the current renderer. setGlSurfaceView, setSurfaceTexture,
     * setOutputTexture and release all call it, each before creating a replacement. It writes a
     * release record, and when a renderer exists it asks the thread to stop, blocks on join until
     * that thread ends, and logs begin/end records around the wait.
     */
    private void releaseRender() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("releaseRender mRenderer: ").append(mRenderer).toString());
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            // The renderer object goes in by reference; what appears in the log depends on how
            // JSONObject stringifies it.
            parameters.put("renderer", mRenderer != null ? mRenderer : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "release_renderer");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A local copy is used for the stop sequence so the field can be cleared only after the
        // thread has finished.
        TextureRenderer renderer = this.mRenderer;
        if (renderer != null) {
            CommonUtils.logMetaInfo(4, "PiMetaPlayerRenderer", "stopRunning");
            JSONObject beginParameters = new JSONObject();
            try {
                // This is the id of the calling thread that is waiting, not of the render thread
                // being stopped.
                beginParameters.put("tid", Thread.currentThread().getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject beginLog = new JSONObject();
            try {
                beginLog.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                beginLog.put("report_module", "Renderer");
                beginLog.put("report_name", "thread_stop_begin");
                beginLog.put("timestamp", System.currentTimeMillis());
                beginLog.put("parameters", beginParameters);
                ALog.println(4, "PiMetaReportManager", beginLog.toString(), LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Ask the render thread to stop and wait for it to finish
            renderer.stopRequested.set(true);
            try {
                // join makes the caller wait for the render thread to exit after it sees
                // stopRequested. If the caller is interrupted, the wait ends early, the trace is
                // printed, and mRenderer is still cleared below.
                renderer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ReportSender.ReportType endReportType = ReportSender.ReportType.ReportEvent;
            JSONObject endParameters = new JSONObject();
            try {
                endParameters.put("tid", Thread.currentThread().getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject endLog = new JSONObject();
            try {
                endLog.put("report_type", endReportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                endLog.put("report_module", "Renderer");
                endLog.put("report_name", "thread_stop_end");
                endLog.put("timestamp", System.currentTimeMillis());
                endLog.put("parameters", endParameters);
                ALog.println(4, "PiMetaReportManager", endLog.toString(), LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Clearing the field makes render, setRotation, setScaleMode and setViewport no-ops
            // until a new renderer is attached.
            this.mRenderer = null;
        }
    }

    /**
     * Runs only from changeState on entry to PLAYING. It cancels any earlier task first, so at
     * most one progress task is scheduled. Delay 0 and period 1000 give a report at once and then
     * about one per second on the Timer's own thread: ticks at 0, 1000 and 2000 ms after the call.
     */
    private void startProgressTimer() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("startProgressTimer: ").append(mProgressUpdateTimer).toString());
        stopProgressTimer();
        mProgressUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The listener list and engine are read from the Timer thread while other threads
                // may call addOnInfoListener or engine methods.
                for (int i = 0; i < mOnInfoListeners.size(); i++) {
                    PiMetaPlayerOnInfoListener listener = mOnInfoListeners.get(i);
                    VideoPlayer videoEngine = mVideoEngine;
                    // Sends the engine's duration field and current position as they are, the same
                    // two values getDurationMs and getCurrentProgressMs return.
                    listener.onProgressChanged(videoEngine.duration, videoEngine.getCurrentPosition());
                }
            }
        };
        mProgressUpdateTimer.schedule(mProgressUpdateTimerTask, 0, 1000);
    }

    /**
     * Cancels only the task. The shared Timer stays usable so a later PLAYING can schedule a new
     * task; release cancels the Timer itself. Calling this when no task exists only logs.
     */
    private void stopProgressTimer() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("stopProgressTimerTask: ").append(mProgressUpdateTimerTask).toString());
        if (mProgressUpdateTimerTask != null) {
            mProgressUpdateTimerTask.cancel();
            mProgressUpdateTimerTask = null;
        }
    }

    /**
     * Registration is idempotent: null is ignored, and a listener already in the list, as judged
     * by equals through contains, is not added twice. The report record is written even when the
     * listener is rejected.
     */
    public void addOnInfoListener(PiMetaPlayerOnInfoListener listener) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "addOnInfoListener: " + listener);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("listener", listener != null ? listener : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "add_listener");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null && !mOnInfoListeners.contains(listener)) {
            mOnInfoListeners.add(listener);
        }
    }

    /**
     * The single entry point for mCurrentState. When the value differs, it writes a record, stores
     * the state, starts the progress timer for PLAYING or stops it for any other state, then
     * notifies every listener. Example: PLAYING to PAUSED cancels the task and sends
     * onStateChanged(PAUSED); PAUSED to PAUSED does nothing at all.
     */
    public void changeState(PlayerState state) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "changeState: " + state);
        if (mCurrentState != state) {
            CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("state changed from ").append(mCurrentState).append(" to: ").append(state).toString());
            ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("new_state", state != null ? state : "null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                parameters.put("old_state", mCurrentState != null ? mCurrentState : "null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject log = new JSONObject();
            try {
                log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                log.put("report_module", "Player");
                log.put("report_name", "change_state");
                log.put("timestamp", System.currentTimeMillis());
                log.put("parameters", parameters);
                ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Storing before the timer and listener steps means a listener calling getCurrentState
            // inside onStateChanged sees the new state.
            mCurrentState = state;
            if (mCurrentState == PlayerState.PLAYING) {
                startProgressTimer();
            } else {
                stopProgressTimer();
            }
            for (int i = 0; i < mOnInfoListeners.size(); i++) {
                mOnInfoListeners.get(i).onStateChanged(mCurrentState);
            }
        }
    }

    /**
     * Undoes enableAudioProcessor on the engine. It sets the two engine options keyed 430 and 610
     * to other values than enable uses and removes the processor from the engine. Clearing
     * mAudioProcessor first ensures later play() calls also pass null.
     */
    public void disableAudioProcessor() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "disableAudioProcessor");
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mix_id", mMixId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "audio_processor_disable");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same two keys are set in enableAudioProcessor with different values; any change to
        // one method's pair needs the matching change in the other.
        this.mVideoEngine.setSize(430, -1);
        this.mVideoEngine.setSize(610, 1);
        this.mAudioProcessor = null;
        this.mVideoEngine.setAudioProcessor(null);
    }

    /**
     * Attaches an audio processor and remembers the RTC manager and mix id that mute later
     * adjusts. The processor is stored here, for play() to reapply, and on the engine's field.
     * When the engine already has a media player, the processor is also pushed to it at once; the
     * cast requires that media player to be a PlayerProxy.
     */
    public void enableAudioProcessor(RtcManager rtc, int mixId, AudioProcessor processor) {

        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "enableAudioProcessor processor: " + processor);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rtc", rtc != null ? rtc : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("mix_id", mixId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("processor", processor != null ? processor : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "audio_processor_enable");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These are stored before the engine is touched and are not reset by
        // disableAudioProcessor, so mute keeps controlling this mix afterwards.
        this.mRTC = rtc;
        this.mMixId = mixId;
        this.mVideoEngine.setSize(430, 2);
        this.mVideoEngine.setSize(610, 0);
        VideoPlayer videoEngine = this.mVideoEngine;
        this.mAudioProcessor = processor;
        videoEngine.audioProcessor = processor;
        // With no media player yet, only the engine field holds the processor; the direct push
        // happens only when a player instance exists.
        MediaPlayer2 mediaPlayer = videoEngine.mediaPlayer;
        if (mediaPlayer != null) {
            ((PlayerProxy) mediaPlayer).setAudioProcessor(processor);
        }
    }

    public BufferStatus getCurrentBufferState() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("getCurrentBufferState: ").append(mCurrentBufferState).toString());
        return mCurrentBufferState;
    }

    /**
     * The engine's int position is widened to long; no unit conversion happens here.
     */
    public long getCurrentProgressMs() {
        int progress = this.mVideoEngine.getCurrentPosition();
        CommonUtils.logMetaInfo(3, "PiMetaPlayer", "getCurrentProgressMs: " + progress);
        return progress;
    }

    public PlayerState getCurrentState() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("getCurrentState: ").append(mCurrentState).toString());
        return mCurrentState;
    }

    /**
     * Reads the engine's duration field directly, without a message to the engine thread.
     */
    public long getDurationMs() {
        int duration = this.mVideoEngine.duration;
        CommonUtils.logMetaInfo(3, "PiMetaPlayer", "getDurationMs: " + duration);
        return duration;
    }

    public int getVideoHeight() {
        int height = this.mVideoEngine.getVideoHeight();
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "getVideoHeight: " + height);
        return height;
    }

    public int getVideoWidth() {
        int width = this.mVideoEngine.getVideoWidth();
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "getVideoWidth: " + width);
        return width;
    }

    /**
     * Starts from the engine's cached muted flag and asks the live player only when engineState is
     * 3 and the engine is prepared or its playbackState is 2. Off the engine thread it sends
     * message 155 and decodes the reply; on the engine thread it asks the media player directly,
     * falling back to the cached flag when there is none.
     */
    public boolean isMute() {
        VideoPlayer videoEngine = this.mVideoEngine;
        boolean result = videoEngine.muted;
        if (videoEngine.engineState == 3 && (videoEngine.prepared || videoEngine.playbackState == 2)) {
            if (videoEngine.messageDispatcher.isNotOnEngineThread(true)) {
                // Query the mute flag from the remote player and read it from the reply
                videoEngine.messageDispatcher.sendMessageAndWait(155, -1L, 0, 0, null);
                // The reply parcel is rewound to position 0 before reading, because a Parcel's
                // read position follows earlier writes; the first int equal to 1 means muted.
                videoEngine.messageDispatcher.replyParcel.setDataPosition(0);
                result = videoEngine.messageDispatcher.replyParcel.readInt() == 1;
            } else {
                result = videoEngine.muted;
                MediaPlayer2 mediaPlayer = videoEngine.mediaPlayer;
                if (mediaPlayer != null) {
                    result = mediaPlayer.isMute();
                }
            }
        }
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "isMute: " + result);
        return result;
    }

    /**
     * Mutes or unmutes the engine, then, if an RTC manager was attached, silences or restores its
     * mix volume for mMixId. Example: with mixVolumes holding 80 for the mix, mute(true) saves 80
     * in pendingMixVolumes and sets 0. mute(false) removes the saved 80 and applies it. A further
     * mute(false) finds no saved entry and leaves RTC alone.
     */
    public void mute(boolean enable) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "mute: " + enable);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("mix_id", mMixId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "mute");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoPlayer videoEngine = this.mVideoEngine;
        // The cached flag is written before dispatch, so isMute's fallback reads the new value
        // even before the engine thread handles message 10.
        videoEngine.muted = enable;
        if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
            videoEngine.messageDispatcher.sendMessage(10, enable ? 1 : 0);
        } else {
            videoEngine.setMuted(enable);
        }
        RtcManager rtc = this.mRTC;
        if (rtc != null) {
            int mixId = this.mMixId;
            CommonUtils.logMetaInfo(4, "PiMetaRTC", "muteAudioMixing: " + enable + " mixId: " + mixId);
            JSONObject rtcParameters = new JSONObject();
            try {
                rtcParameters.put("enable", enable);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                rtcParameters.put("mix_id", mixId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (enable) {
                // Remember the current mixing volume so it can be restored on unmute
                rtc.pendingMixVolumes.put(mixId, rtc.mixVolumes.get(mixId));
                rtc.engine.getAudioMixingManager()
                        .setAudioMixingVolume(mixId, 0, RtcManager.mixingTypeMap.get(rtc.mixTypes.get(mixId)));
            } else if (rtc.pendingMixVolumes.containsKey(mixId)) {
                // remove both fetches the saved volume and deletes it, so each saved value is
                // restored at most once.
                int volume = rtc.pendingMixVolumes.remove(Integer.valueOf(mixId)).intValue();
                rtc.engine.getAudioMixingManager()
                        .setAudioMixingVolume(mixId, volume, RtcManager.mixingTypeMap.get(rtc.mixTypes.get(mixId)));
                try {
                    rtcParameters.put("volume", volume);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ReportSender.ReportType rtcReportType = ReportSender.ReportType.ReportEvent;
            JSONObject rtcLog = new JSONObject();
            try {
                rtcLog.put("report_type", rtcReportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                rtcLog.put("report_module", "RTC");
                rtcLog.put("report_name", "audio_mixing_mute");
                rtcLog.put("timestamp", System.currentTimeMillis());
                rtcLog.put("parameters", rtcParameters);
                ALog.println(4, "PiMetaReportManager", rtcLog.toString(), LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only from PLAYING. In any other state only the pause report is sent, and neither the
     * engine nor mCurrentState changes. The engine is paused by message 2 or directly, then the
     * state becomes PAUSED, which stops the progress timer.
     */
    public void pause() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "pause");
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", "pause", null);
        if (mCurrentState == PlayerState.PLAYING) {
            VideoPlayer videoEngine = this.mVideoEngine;
            if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
                videoEngine.messageDispatcher.sendMessage(2);
            } else {
                videoEngine.pause();
            }
            changeState(PlayerState.PAUSED);
        }
    }

    /**
     * Has no state guard: the engine's play is called in every state, including STOPPED and ERROR.
     * The stored processor is reapplied, possibly null after disableAudioProcessor, and the state
     * is set to PLAYING, which starts the progress timer. The report is named "resume" only when
     * coming from PAUSED.
     */
    public void play() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "play");
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", (mCurrentState == PlayerState.PAUSED) ? "resume" : "play", null);
        mVideoEngine.play();
        mVideoEngine.setAudioProcessor(mAudioProcessor);
        changeState(PlayerState.PLAYING);
    }

    /**
     * Tears down in a fixed order: progress task, Timer, renderer thread (joined), engine, then
     * phone listener. The renderer, built with the engine, stops before the engine is released.
     * mCurrentState is not changed and listeners get no state event.
     */
    public void release() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "release");
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", "release", null);
        stopProgressTimer();
        mProgressUpdateTimer.cancel();
        releaseRender();
        mVideoEngine.release();
        cancelListenPhoneState();
    }

    /**
     * Asks the current renderer to draw one frame; with no renderer attached it only logs, at
     * level 3 rather than the level 4 used elsewhere.
     */
    public void render() {
        CommonUtils.logMetaInfo(3, "PiMetaPlayer", StringBuilders.newBuilderWithText("render: ").append(mRenderer).toString());
        if (this.mRenderer != null) {
            this.mRenderer.renderFrame();
        }
    }

    /**
     * Seeks the engine and registers listener, wrapped in a RendererCallbackHolder, as the
     * engine's fetchTask, replacing any earlier one. progressMs is cast to int, so it must fit in
     * int: 3000000000 would become -1294967296. mCurrentState is not changed by a seek.
     */
    public void seek(long progressMs, StateCallback listener) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "seek: " + progressMs + ", listener: " + listener);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("seek_time_ms", progressMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "seek");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoPlayer videoEngine = this.mVideoEngine;
        int position = (int) progressMs;
        videoEngine.fetchTask = new RendererCallbackHolder(listener);
        // The target is also stored as pendingSeek only when a media player exists, playback has
        // started and at least one frame has been counted.
        if (videoEngine.mediaPlayer != null && videoEngine.started && videoEngine.frameCount > 0) {
            videoEngine.pendingSeek = position;
        }
        // Off the engine thread the seek goes as message 7 with the position; on it,
        // seekToPosition is called with false as its second argument.
        if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
            videoEngine.messageDispatcher.sendMessage(7, position);
        } else {
            videoEngine.seekToPosition(position, false);
        }
    }

    /**
     * Replaces the renderer with one drawing to the given GL view. The old renderer is always
     * stopped and joined first, even when surfaceView is null; null therefore just detaches
     * output. A new renderer thread is started before rotation is reapplied.
     */
    public void setGlSurfaceView(GLSurfaceView surfaceView) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setGlSurfaceView: " + surfaceView);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("gl_view", surfaceView != null ? surfaceView : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_gl_surfaceview");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        releaseRender();
        if (surfaceView != null) {
            this.mRenderer = new TextureRenderer(surfaceView, mVideoEngine);
            this.mRenderer.start();
            recoverRenderSettings();
        }
    }

    /**
     * The flag is cached on the engine first. Off the engine thread it is sent as message 6 with 1
     * or 0; on it, the flag is applied to the media player if one exists and mirrored into the
     * engine's EventMarker logger, which the cast requires the logger to be.
     */
    public void setLooping(boolean looping) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setLooping: " + looping);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("enable", looping);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_looping");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoPlayer videoEngine = this.mVideoEngine;
        videoEngine.looping = looping;
        if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
            videoEngine.messageDispatcher.sendMessage(6, looping ? 1 : 0);
        } else {
            MediaPlayer2 mediaPlayer = videoEngine.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(videoEngine.looping);
            }
            ((EventMarker) videoEngine.eventLogger).looping = videoEngine.looping;
        }
    }

    /**
     * Replaces the renderer with an offscreen one of the given size and returns its output texture
     * id. The old renderer is released first in every case. A zero or negative width or height
     * returns 0 and leaves no renderer: setOutputTexture(0, 720) yields 0 and mRenderer null.
     */
    public int setOutputTexture(int width, int height) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.concatIntStrInt("setOutputTexture width: ", width, " height: ", height));
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("width", width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_output_texture");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        releaseRender();
        if (width <= 0 || height <= 0) {
            return 0;
        }
        this.mRenderer = new TextureRenderer(width, height, mVideoEngine);
        this.mRenderer.start();
        recoverRenderSettings();
        CommonUtils.logMetaInfo(4, "PiMetaPlayerRenderer", "getOutputTextureId: " + mRenderer.outputTextureId);
        // The id is read right after start() and rotation restore, so it is whatever value the new
        // TextureRenderer holds at that moment.
        int outputTextureId = mRenderer.outputTextureId;
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setOutputTexture mRenderer.getOutputTextureId(): " + outputTextureId);
        return outputTextureId;
    }

    /**
     * Stores the rotation unconditionally and applies it to a live renderer if there is one.
     * Because of the stored copy, renderers created later by the three output setters also receive
     * it through recoverRenderSettings.
     */
    public void setRotation(int rotation) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setRotation: " + rotation);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rotation", rotation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_rotation");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mRotation = rotation;
        if (this.mRenderer != null) {
            this.mRenderer.setRotation(mRotation);
        }
    }

    /**
     * Sends the scale mode to the native drawer only when a renderer exists and its native handle
     * is non-zero; otherwise only the report is written. The mode is not stored, so a replaced
     * renderer does not keep it.
     */
    public void setScaleMode(ScaleType mode) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("setScaleMode mRenderer: ").append(mRenderer).append(" mode: ").append(mode).toString());
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mode", mode != null ? mode : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_scale_mode");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextureRenderer renderer = this.mRenderer;
        if (renderer != null) {
            // With a renderer attached, mode must be non-null because name() is called on it here.
            CommonUtils.logMetaInfo(4, "PiMetaPlayerRenderer", "setScaleMode: " + mode.name());
            long nativeHandle = renderer.mNativeDrawer;
            if (nativeHandle != 0L) {
                // Native code receives the enum's ordinal, so reordering or inserting ScaleType
                // constants changes which mode native code applies.
                PiMetaNativeFunctions.nativeSetScaleMode(nativeHandle, mode.ordinal());
                JSONObject rendererParameters = new JSONObject();
                try {
                    rendererParameters.put("mode", mode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject rendererLog = new JSONObject();
                try {
                    rendererLog.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                    rendererLog.put("report_module", "Renderer");
                    rendererLog.put("report_name", "set_scale_mode");
                    rendererLog.put("timestamp", System.currentTimeMillis());
                    rendererLog.put("parameters", rendererParameters);
                    ALog.println(4, "PiMetaReportManager", rendererLog.toString(), LogType.MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like setGlSurfaceView, but the renderer draws into a new Surface wrapping the given
     * SurfaceTexture. A null argument only releases the current renderer.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setSurfaceTexture: " + surfaceTexture);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("surface_texture", surfaceTexture != null ? surfaceTexture : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_surface_texture");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        releaseRender();
        if (surfaceTexture != null) {
            this.mRenderer = new TextureRenderer(new Surface(surfaceTexture), mVideoEngine);
            this.mRenderer.start();
            recoverRenderSettings();
        }
    }

    /**
     * Hands the URL, possibly null, straight to the engine's setDataSource; no state change or
     * playback start happens here.
     */
    public void setURL(String url) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setURL: " + url);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("url", url != null ? url : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_url");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVideoEngine.setDataSource(url);
    }

    /**
     * Stores the size on the current renderer's viewWidth and viewHeight fields even when its
     * native drawer is not ready. It pushes the size to native code, with origin 0,0, only when
     * the handle is non-zero. With no renderer only the report is written, and the size is not
     * kept for later renderers.
     */
    public void setViewport(int width, int height) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.newBuilderWithText("setViewport mRenderer: ").append(mRenderer).append(" width: ").append(width).append(" height: ").append(height).toString());
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("width", width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_viewport");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextureRenderer renderer = this.mRenderer;
        if (renderer != null) {
            CommonUtils.logMetaInfo(4, "PiMetaPlayerRenderer", "setViewport width: " + width + " height: " + height);
            renderer.viewWidth = width;
            renderer.viewHeight = height;
            JSONObject rendererParameters = new JSONObject();
            try {
                rendererParameters.put("width", width);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                rendererParameters.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject rendererLog = new JSONObject();
            try {
                rendererLog.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                rendererLog.put("report_module", "Renderer");
                rendererLog.put("report_name", "set_viewport");
                rendererLog.put("timestamp", System.currentTimeMillis());
                rendererLog.put("parameters", rendererParameters);
                ALog.println(4, "PiMetaReportManager", rendererLog.toString(), LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long nativeHandle = renderer.mNativeDrawer;
            if (nativeHandle != 0L) {
                PiMetaNativeFunctions.nativeSetViewport(nativeHandle, 0, 0, renderer.viewWidth, renderer.viewHeight);
            }
        }
    }

    /**
     * Both channel volumes are cached on the engine first. Off the engine thread they are sent as
     * message 9 carrying the two floats; on it, the engine's setVolume is called directly. No
     * range check is made here.
     */
    public void setVolume(float left, float right) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "setVolume left: " + left + " right: " + right);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("left", left);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("right", right);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "set_volume");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoPlayer videoEngine = this.mVideoEngine;
        videoEngine.leftVolume = left;
        videoEngine.rightVolume = right;
        if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
            videoEngine.messageDispatcher.sendMessageWithParams(9, 0, 0, left, right, null);
        } else {
            videoEngine.setVolume(left, right);
        }
    }

    /**
     * Resets the engine's prepared, render, buffering, seeking and counter fields and sets stopped
     * before dispatching. The stop itself goes as message 3 or via stopPlayback. The state then
     * becomes STOPPED, which stops the progress timer. mPauseByPhone is not cleared, but the
     * call-end branch needs PAUSED, so a stopped player is not restarted.
     */
    public void stop() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", "stop");
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Player", "stop", null);
        VideoPlayer videoEngine = this.mVideoEngine;
        videoEngine.prepared = false;
        videoEngine.renderStarted = false;
        videoEngine.bufferingStarted = false;
        videoEngine.seeking = false;
        videoEngine.stopped = true;
        videoEngine.bufferingCount = 0;
        videoEngine.errorCount = 0;
        videoEngine.retryCount = 0;
        if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
            videoEngine.messageDispatcher.sendMessage(3);
        } else {
            videoEngine.stopPlayback();
        }
        changeState(PlayerState.STOPPED);
    }

    /**
     * Sets an optional start position before delegating to play(). A value of 0 or more is cast to
     * int and written to the engine's startTime and its EventMarker logger. A negative value, for
     * example -1, skips that step, leaves any earlier startTime in place and behaves like play().
     */
    public void play(long startTimeMs) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayer", StringBuilders.buildStringLongString("play startTime: ", startTimeMs, "ms, processor: ").append(mAudioProcessor).toString());
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("start_time_ms", startTimeMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject log = new JSONObject();
        try {
            log.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            log.put("report_module", "Player");
            log.put("report_name", "play_with_start_time");
            log.put("timestamp", System.currentTimeMillis());
            log.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", log.toString(), LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (startTimeMs >= 0) {
            VideoPlayer videoEngine = this.mVideoEngine;
            // The chained assignment stores the same int in the engine and in the local variable
            // used for the logger, so both always get the same start time.
            int startTime = videoEngine.startTime = (int) startTimeMs;
            ((EventMarker) videoEngine.eventLogger).startTime = startTime;
        }
        this.play();
    }
}
